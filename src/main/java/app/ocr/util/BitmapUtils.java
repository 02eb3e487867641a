/*
 * Shrinks Android bitmaps by JPEG quality or by scaling, and writes a bitmap to a JPEG file after
 * preparing its path. saveToFile relies on createFile, which relies on createDir. The compression
 * and saving methods can recycle the input bitmap, after which the caller must stop using it.
 */
package app.ocr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class BitmapUtils {
    /**
     * Returns a bitmap decoded from the JPEG of the highest quality whose byte size fits
     * memorySize. If the bitmap is empty or memorySize is not positive, the input is returned as
     * is and is not recycled.
     */
    @NotNull
    public static final Bitmap compressByQuality(@NotNull Bitmap bitmap, long memorySize, boolean recycle) {
        Intrinsics.checkParameterIsNotNull(bitmap, "$this$compressByQuality");
        if (!isEmpty(bitmap) && memorySize > 0L) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int size;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes;
            if (baos.size() <= memorySize) {
                bytes = baos.toByteArray();
                Intrinsics.checkExpressionValueIsNotNull(bytes, "baos.toByteArray()");
            } else {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                // Even quality 0 is too large here, so the quality-0 bytes are used and the result
                // can exceed memorySize.
                if (baos.size() >= memorySize) {
                    bytes = baos.toByteArray();
                    Intrinsics.checkExpressionValueIsNotNull(bytes, "baos.toByteArray()");
                } else {
                    // binary search for the highest quality that fits into memorySize
                    int st = 0;
                    int end = 100;
                    int mid = 0;

                    // Assumes size grows with quality. With memorySize 50,000: if quality 50 gives
                    // 40,000 bytes, st becomes 51; if 75 gives 60,000, end becomes 74. The loop
                    // ends with end as the highest quality that fit, or stops early on an exact
                    // match.
                    while (st <= end) {
                        mid = (st + end) / 2;
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, mid, baos);
                        size = baos.size();
                        if (size == memorySize) {
                            break;
                        }

                        if (size > memorySize) {
                            end = mid - 1;
                        } else {
                            st = mid + 1;
                        }
                    }

                    // The last probe overshot, so compress again at end. Otherwise baos still holds
                    // the last probe.
                    if (end == mid - 1) {
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, end, baos);
                    }

                    bytes = baos.toByteArray();
                    Intrinsics.checkExpressionValueIsNotNull(bytes, "baos.toByteArray()");
                }
            }

            // The source is recycled only after its bytes are captured, because the result is a
            // new bitmap decoded from those bytes.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Intrinsics.checkExpressionValueIsNotNull(bitmap, "BitmapFactory.decodeByte\u2026ray(bytes, 0, bytes.size)");
        }

        return bitmap;
    }

    /**
     * Replaces any existing file. Returns false for null, when the old file can't be deleted, when
     * the parent directory can't be made, or when createNewFile fails or throws.
     */
    public static final boolean createFile(File file) {
        if (file == null) {
            return false;
        } else if (file.exists() && !file.delete()) {
            return false;
        } else if (!createDir(file.getParentFile())) {
            return false;
        } else {
            boolean created = false;

            try {
                created = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return created;
        }
    }

    public static final boolean createDir(File dir) {
        // A null parent, as for a bare relative name, counts as failure; an existing path succeeds
        // only if it is a directory.
        if (dir == null) {
            return false;
        } else {
            if (dir.exists()) {
                return dir.isDirectory();
            }

            return dir.mkdirs();
        }
    }

    /**
     * Scales down to fit inside maxWidth by maxHeight, keeping the aspect ratio, unless both sides
     * are already strictly smaller. For 4000x3000 into 1000x1000, 1.33 is not below 1, so scale is
     * 1000/4000 = 0.25, giving 1000x750; 3000x4000 gets 1000/4000 and becomes 750x1000.
     */
    @NotNull
    public static final Bitmap fixBelowSize(@NotNull Bitmap source, int maxWidth, int maxHeight) {
        Intrinsics.checkParameterIsNotNull(source, "$this$fixBelowSize");
        int w = source.getWidth();
        int h = source.getHeight();
        if (w < maxWidth && h < maxHeight) {
            return source;
        } else {
            float scale = (float) w / (float) h < (float) maxWidth / (float) maxHeight ? (float) maxHeight / (float) h : (float) maxWidth / (float) w;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
            Intrinsics.checkExpressionValueIsNotNull(bitmap, "Bitmap.createBitmap(this\u2026h, height, matrix, false)");
            return bitmap;
        }
    }

    public static final boolean isEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to path, overwriting any file there, and returns
     * whether compress succeeded. An opened stream is closed in finally, and an IOException gives
     * false.
     */
    public static final boolean saveToFile(@NotNull Bitmap bitmap, @NotNull String path, boolean recycle) {
        Intrinsics.checkParameterIsNotNull(bitmap, "$this$saveToFile");
        Intrinsics.checkParameterIsNotNull(path, "path");
        File file = new File(path);
        if (!isEmpty(bitmap) && createFile(file)) {
            OutputStream stream = null;
            boolean saved = false;

            try {
                stream = new BufferedOutputStream(new FileOutputStream(file));
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                if (recycle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return saved;
        }
        return false;
    }
}
