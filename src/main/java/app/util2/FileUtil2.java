/*
 * File, SharedPreferences and storage helpers. deleteFile recurses through deleteRecursive.
 * checkUrlFilesExist combines getUrlFileName with fileExists to test whether every URL already has
 * a file in a directory, matched by the same name rule.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class FileUtil2 {
    /**
     * 删除文件或文件夹
     */
    public static void deleteFile(String path) {
        deleteRecursive(new File(path));
    }

    /**
     * 安全删除文件
     */
    public static boolean deleteFileSafely(String path) {
        if (CollectionUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // A missing file counts as success. Only an empty path, or a failed delete of an
            // existing file, gives false.
            return file.delete();
        }
        return true;
    }

    public static void clearSharedPreferences(String filename) {
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        preferences.edit().clear().commit();
    }

    /**
     * 解析url地址获取文件名
     * 用于做缓存条件
     */
    public static String getUrlFileName(String url) {
        if ("".equals(url) || url == null) {
            return "";
        }
        // The query string is cut only when '?' comes after index 0. For example,
        // "a/b/img.png?x=1" becomes "a/b/img.png", whose last part "img.png" is returned.
        int i = url.indexOf("?");
        if (i > 0) {
            url = url.substring(0, i);
        }
        String parts[] = url.split("/");
        int size = parts.length;
        // With no slash at all, the query-stripped string is returned unchanged.
        if (size <= 1) {
            return url;
        }
        String name = parts[size - 1];
        // split drops trailing empty strings, so "a/b/" ends with "b". A last part of three
        // characters or fewer is joined to the part before it, so "a/dir/ab" gives "dir_ab".
        if (name == null || name.length() <= 3) {
            name = parts[size - 2] + "_" + parts[size - 1];
        }
        int nameSize = name.length();
        // Long names keep their last 64 characters, so the extension survives.
        if (nameSize > 64) {
            name = name.substring(nameSize - 64);
        }
        return name;
    }

    /**
     * 获取SharedPrefs文件大小
     */
    public static long getSharedPrefsFileSize(String filename) {

        if (CollectionUtils.isEmpty(filename)) {
            return 0;
        }
        if (!filename.endsWith(".xml")) {
            filename = filename + ".xml";
        }
        // Path is built from the app data dir; returns 0 when that file does not exist.
        String prefs = AppContextHolder.getContext().getApplicationInfo().dataDir +
                File.separatorChar + "shared_prefs" + File.separatorChar + filename;
        File file = new File(prefs);
        if (file.exists()) {
            return file.length();
        }
        return 0;

    }

    /**
     * 获取外部存储可用空间
     */
    public static long getAvailableExternalStorage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            return path.getUsableSpace();
        }
        return -1;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        try {
            if (path == null || path.isEmpty()) {
                return false;
            }
            File fileName = new File(path);
            return fileName.exists();
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * 检查url地址对应的文件是否全部存在
     *
     * @param dir  上级目录
     * @param urls 下级目录的url集合
     */
    public static boolean checkUrlFilesExist(String dir, List<String> urls) {
        Logger3.error("customizedLocalEvent","==dir:"+dir+"\nurls:"+urls);
        if (CollectionUtils.isEmpty(dir) || urls == null) {
            throw new NullPointerException("目录或者url地址为空");
        }
        for (String url : urls) {
            // The URL-derived name is appended straight to dir, so dir must end with a separator.
            if (!fileExists(dir + getUrlFileName(url))) {
                return false;
            }
        }
        return true;

    }

    /**
     * 递归删除文件夹或文件
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // A file is renamed to its path plus the current milliseconds, then deleted under the new
        // name. Return values are ignored, so failures go unreported.
        if (fileOrDirectory.isFile()) {
            File newName = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
            fileOrDirectory.renameTo(newName);
            newName.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] child = fileOrDirectory.listFiles();
            // Children are deleted before their directory because File.delete removes only empty
            // directories.
            if (child == null || child.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            for (File f : child) {
                deleteRecursive(f);
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 重命名文件
     */
    public static boolean renameFile(String filePath, String newPath) {
        File file = new File(filePath);
        File newFile = new File(newPath);
        if (file.exists() && file.isFile()) {
            return file.renameTo(newFile);
        }
        return false;
    }
}
