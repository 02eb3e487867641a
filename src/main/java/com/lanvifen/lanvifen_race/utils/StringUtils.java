package com.lanvifen.lanvifen_race.utils;

import app.util2.FileUtil2;

/**
 * Text checks, and the local file name under which a media url is kept (the app's one naming
 * rule, FileUtil2.getUrlFileName).
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static String convertAudioUrlToFileName(String url) {
        return FileUtil2.getUrlFileName(url);
    }
}
