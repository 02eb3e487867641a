/*
 * Maps audio URLs to file names and to paths in the StoragePaths sound directory, checks whether
 * such a cached file exists, and copies files.
 */
package app.params;

import app.util2.FileUtil2;
import app.main.common.config.StoragePaths;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TutorFileUtils {
    public static String getCacheDir() {
        return StoragePaths.getInstance().getSoundDir();
    }

    public static String getLocalFilePath(String audioUrl) {
        // Plain concatenation adds no separator, so the path is only well formed if getSoundDir
        // already ends with one.
        return getCacheDir() + FileUtil2.getUrlFileName(audioUrl);
    }

    public static String processFileName(String audioUrl) {
        return FileUtil2.getUrlFileName(audioUrl);
    }

    public static boolean isFileExists(String audioUrl) {
        String cachedPath = getLocalFilePath(audioUrl);
        return FileUtil2.fileExists(cachedPath);
    }

    public static String resolveFileName(String audioUrl){
       return FileUtil2.getUrlFileName(audioUrl);
    }

    /**
     * Streams oldPath to newPath in 1 KB chunks, creating or truncating the target; any exception,
     * such as a missing source, returns false instead of throwing.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0; // 读取的字节数
            try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                return true;
            }

        } catch (Exception e) {
            return false;
        }
    }
}
