/*
 * Two static helpers that report any failure as false instead of throwing: writeString replaces a
 * file's contents with text, and copyFile streams one file into another after making the target's
 * folders.
 */
package lib.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a text to a file and copies a file (the offline engine's result and its converted recording).
 */
public class FileHelper {
    public static boolean writeString(String path, String content) {
        try (OutputStream out = new FileOutputStream(path)) {
            // The text is encoded as UTF-8 whatever the platform default, and the stream, opened
            // without append, truncates an existing file.
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            // The folders are made before the output stream opens, because opening fails when the
            // parent folder is missing; the result of mkdirs is ignored.
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
