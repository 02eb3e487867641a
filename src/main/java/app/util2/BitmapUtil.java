/*
 * Static bitmap helpers that save a bitmap to a file, save a drawable resource as JPEG, and crop a
 * bitmap to a circle. saveBitmap calls createFile, which calls ensureDirectory, so a save always
 * starts from a freshly created empty file. toCircleBitmap draws into a new bitmap and leaves the
 * input bitmap untouched.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * bitmap工具类
 */

public class BitmapUtil {
    /**
     * 创建文件
     */
    public static boolean createFile(File file) {
        // Any existing file is deleted first, so the result is a new empty file. A failed delete,
        // a missing or uncreatable parent, or an IOException gives false.
        if (file == null) return false;
        if (file.exists()) {
            if (!file.delete()) {
                return false;
            }
        }
        // getParentFile returns null for a bare name such as "a.png", and ensureDirectory then
        // reports false, so such paths are refused.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 确保目录存在
     */
    public static boolean ensureDirectory(File dir) {
        // An existing path counts only if it is a directory; otherwise mkdirs creates it along
        // with any missing ancestors.
        if (dir != null) {
            if (dir.exists()) {
                return dir.isDirectory();
            } else {
                return dir.mkdirs();
            }
        }
        return false;
    }

    /**
     * bitmap是否为空
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * 保存Bitmap，如果宽度或高度为0，认为该Bitmap是无效的，返回false，不保存
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        // A null bitmap, or one with a zero side, is never written, and no file is created for it.
        if (isBitmapEmpty(bitmap)) {
            return false;
        }
        if (!createFile(file)) return false;
        boolean result = false;
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest setting, and PNG ignores it. The result stays false if
            // the stream cannot be opened.
            result = bitmap.compress(format, 100, outputStream);
            // The bitmap is recycled only after compress has run, so callers passing true must not
            // use it afterwards.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 保存本地图片
     */
    public static void saveResourceAsJpeg(int resourceId, String savePath) {
        //新建文件
        File imageFile = new File(savePath);
        // Unlike saveBitmap, this overwrites an existing file in place rather than deleting it
        // first, and reports no success or failure.
        if (!imageFile.getParentFile().exists())
            imageFile.getParentFile().mkdirs();
        Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), resourceId);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(imageFile);
            //第二个参数是图像质量，0到100。值越小质量越差
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 图片变为圆形图片【按最短边截取正方形区域做为圆形图片】
     */
    public static Bitmap toCircleBitmap(Bitmap bm) {
        if (bm == null) return null;
        int w = bm.getWidth(), h = bm.getHeight();
        float radius;
        Rect rectSrc;
        Rect rectDst;
        int dstLength;

        // A portrait or square image takes its square from the top edge, while a landscape one is
        // centred horizontally. For example, 300x200 gives dstLength 200, radius 100, source
        // (50,0,250,200) and destination (0,0,200,200).
        if (w <= h) {
            dstLength = w;
            radius = w / 2;

            rectSrc = new Rect(0, 0, w, w);
            rectDst = new Rect(0, 0, w, w);
        } else {
            dstLength = h;
            radius = h / 2;
            rectSrc = new Rect((w - h) / 2, 0, w - (w - h) / 2, h);
            rectDst = new Rect(0, 0, h, h);
        }

        Bitmap bmReturn = Bitmap.createBitmap(dstLength, dstLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmReturn);
        Paint paint = new Paint();
        RectF rectF = new RectF(rectDst);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A round rect with a corner radius of half the side is a filled circle. It acts as an
        // opaque mask, so only its alpha matters.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps bitmap pixels only where the mask is opaque, so everything outside the
        // circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rectSrc, rectDst, paint);

        return bmReturn;
    }

}
