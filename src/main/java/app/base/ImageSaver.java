/*
 * Writes a bitmap as a JPEG into the given folder or an app pictures folder, then asks the media
 * scanner to index the new file.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把图片保存成 JPEG 文件并通知媒体库
 */
public class ImageSaver {

    /**
     * @param dir     保存目录，null 时为应用的图片目录
     * @param quality JPEG 质量 0~100
     * @return 保存的文件，失败时为 null
     */
    public static File saveBitmap(Bitmap bitmap, Context context, String fileName, String dir, int quality) {
        if (bitmap == null) {
            return null;
        }
        File folder = dir != null ? new File(dir) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the pictures
        // folder under the internal files dir is used instead.
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A folder that cannot be created ends the save before any stream is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        // FileOutputStream replaces a file of the same name, and try-with-resources closes the
        // stream on failure too.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return null;
        }
        // The scan runs asynchronously with no callback, so the file is returned before indexing
        // ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file;
    }
}
