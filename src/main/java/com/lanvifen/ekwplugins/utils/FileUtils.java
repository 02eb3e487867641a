package com.lanvifen.ekwplugins.utils;

import android.text.TextUtils;

import app.util2.FileUtil2;

import java.io.File;

public class FileUtils {

    /**
     * The local file name an audio url is downloaded under (the url's last path part, without its query).
     */
    public static String convertUrlToFileName(String url) {
        return FileUtil2.getUrlFileName(url);
    }

    /**
     * The name a download is saved under: the same name convertUrlToFileName looks the file up by.
     */
    public static String getFileNameFromUrl(String url) {
        return convertUrlToFileName(url);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
