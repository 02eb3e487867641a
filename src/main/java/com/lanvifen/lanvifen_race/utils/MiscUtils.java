/*
 * Treats null, blank text and the literal string "null" as empty.
 */
package com.lanvifen.lanvifen_race.utils;

public class MiscUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
