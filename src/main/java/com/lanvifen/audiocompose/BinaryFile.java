/*
 * Persists one object per class as JSON in the app's private files directory, under the class's
 * simple name plus ".bin". Bytes are XORed with KEY on write and XORed again on read, which
 * restores them, so readObject only understands files written by saveObject. removeFile deletes
 * the same path.
 */
package com.lanvifen.audiocompose;

import android.content.Context;

import app.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Desc：读取和写入二进制文件工具类
 */
public class BinaryFile {
    /**
     * 后缀名
     */
    private static final String SUFFIX = ".bin";
    /**
     * 加密因子
     */
    private static final byte KEY = 0x76;

    /**
     * 写入一个对象进入文件
     * 文件名为对象类名
     */
    public static void saveObject(Context context, Object o) {
        // A null object is ignored before getClass() is reached, and no file is written.
        if (o == null) return;
        // The name comes from the runtime class, so a subclass instance is saved under the
        // subclass's name and must be read back with that class.
        File file = new File(context.getFilesDir(), o.getClass().getSimpleName() + SUFFIX);
        try (FileOutputStream fs = new FileOutputStream(file)) {
            // getBytes() here and new String(bytes) in readObject both use the platform default
            // charset, so writing and reading must run with the same one.
            byte[] bytes = JsonUtils.toJson(o).getBytes();
            // 加密文件
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= KEY;
            }
            fs.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件获取对象
     *
     * @param context 上下文
     * @param c       需要转化的对象
     * @param <T>     返回泛型
     */
    public static <T> T readObject(Context context, Class<T> c) {
        // A missing file and an IOException both yield null, so callers cannot tell absent data
        // from a read error.
        File file = new File(context.getFilesDir(), c.getSimpleName() + SUFFIX);
        //判断文件是否存在
        if (file.exists()) {
            try (FileInputStream fs = new FileInputStream(file)) {
                byte[] bytes = new byte[fs.available()];
                fs.read(bytes);
                // 解密文件
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] ^= KEY;
                }
                return JsonUtils.fromJson(new String(bytes), c);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将文件进行删除
     */
    public static <T> void removeFile(Context context, Class<T> c) {
        File file = new File(context.getFilesDir(), c.getSimpleName() + SUFFIX);
        //判断文件是否存在
        if (file.isFile()) {
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
