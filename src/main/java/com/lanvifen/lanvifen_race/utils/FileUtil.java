package com.lanvifen.lanvifen_race.utils;

import java.io.File;

import app.homework.parse.FileUtils2;
import app.main.common.config.StoragePaths;
import app.util2.AppContextHolder;
import app.util2.FileUtil2;

/**
 * Files of downloaded and recorded media. A path that does not start with '/' is taken under the
 * app's base folder (StoragePaths' root), as toPath and toRecordPath give them.
 */
public class FileUtil {

    /** The local file name for a media url (the app's one naming rule, FileUtil2.getUrlFileName). */
    public static String convertUrlToFileName(String url) {
        return FileUtil2.getUrlFileName(url);
    }

    public static String getFileName(String url) {
        return convertUrlToFileName(url);
    }

    /** Where a downloaded sound of the url is kept, under the base folder: "sound/name". */
    public static String toPath(String url) {
        return "sound/" + convertUrlToFileName(url);
    }

    /** Where a recording of the url is kept, under the base folder: "record/name". */
    public static String toRecordPath(String url) {
        return "record/" + convertUrlToFileName(url);
    }

    public static boolean isFileExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (!path.startsWith("/")) {
            path = StoragePaths.getInstance().getRootDir() + "/" + path;
        }
        return new File(path).isFile();
    }

    /**
     * Whether the race's sound folder holds a file of that name: "race/sound/" under the app's
     * external files folder, where the race screens point SOUND_ADDRESS.
     */
    public static boolean isSoundFileExists(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        File dir = new File(AppContextHolder.getContext().getExternalFilesDir(null), "race/sound");
        return new File(dir, name).isFile();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean isExists(String path) {
        return isFileExists(path);
    }

    public static void deleteFile(String path) {
        FileUtil2.deleteFile(path);
    }

    public static boolean renameFile(String path, String newPath) {
        return FileUtil2.renameFile(path, newPath);
    }

    public static boolean copyFile(String path, String newPath) {
        return FileUtils2.copyFile(path, newPath);
    }
}
