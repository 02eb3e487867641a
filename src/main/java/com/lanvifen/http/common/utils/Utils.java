/*
 * Null-safe emptiness checks in which null and zero-length inputs both count as empty.
 */
package com.lanvifen.http.common.utils;

import java.util.Collection;

public class Utils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
