/*
 * Copies files through a 1 KB byte buffer and maps a URL to a file name inside the sound
 * directory. Copies report success as a boolean and swallow every exception. The path helpers
 * build the same local path, so a file copied to resolveUserPath(url) is what the existence checks
 * look for.
 */
package app.homework.parse;

import app.main.common.config.StoragePaths;
import app.util2.FileUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
    /**
     * 拷贝文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Becomes true only after every byte is written and both streams close without error.
        boolean flag = false;
        try {
            int byteread = 0; // 读取的字节数
            InputStream in = null;
            OutputStream out = null;

            try {
                in = new FileInputStream(oldPath);
                // The target is created, or truncated if it already exists, before any byte is
                // read.
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];

                // read returns -1 at end of file, which ends the loop.
                while ((byteread = in.read(buffer)) > 0) {
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.close();
                flag = true;
            } catch (Exception e) {

            } finally {
                try { if (in != null) in.close(); } catch (Exception e) { }
                try { if (out != null) out.close(); } catch (Exception e) { }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public static String resolvePath(String url) {
        return FileUtil2.getUrlFileName(url);
    }

    public static boolean copyFileAlt(String oldPath, String newPath) {
        return copyFile(oldPath, newPath);
    }

    public static String resolveUserPath(String url) {
        // The directory and the file name are joined by plain concatenation, with no separator
        // added.
        return getUserRootDir() + resolvePath(url);
    }

    public static String getUserRootDir() {
        return StoragePaths.getInstance().getSoundDir();
    }

    public static boolean isUserFileExists(String url) {
        return FileUtil2.fileExists(getUserRootDir() + resolvePath(url));
    }

    /**
     * Builds the same path as isUserFileExists, but checks it directly with File.exists.
     */
    public static boolean hasLocalFile(String url) {
        String path = StoragePaths.getInstance().getSoundDir() + FileUtils2.resolvePath(url);
        return new File(path).exists();
    }

}
