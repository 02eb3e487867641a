/*
 * Stores one object per class in the app's private files directory as JSON whose bytes are each
 * XORed with KEY. saveObject serializes the object with JsonBuilder and writes it to
 * SimpleClassName.bin. readObject reads that same file, XORs the bytes back and parses them into
 * the requested class, and removeFile deletes it. The file name comes only from the simple class
 * name, so two classes with the same simple name share one file.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 功   能：提供快速读写对象到文件方法<br/>
 */
public class BinaryFile {

    /**
     * 获取保存文件后缀
     */
    private static final String SUFFIX = ".bin";

    /**
     * 保存文件Key
     */
    private static final byte KEY = 0x76;

    /**
     * 从文件中读取对象
     *
     * @param context Context
     * @param clazz Class<T>
     * @param <T>
     * @return T
     */
    public static <T> T readObject(final Context context, Class<T> clazz) {
        File dir = context.getFilesDir();
        File file = new File(dir, clazz.getSimpleName() + SUFFIX);
        if (file.exists()) {
            try (FileInputStream fin = new FileInputStream(file)) {
                // The buffer is sized from available() and filled with a single read.
                int length = fin.available();
                byte[] bytes = new byte[length];
                fin.read(bytes);
                for (int i = 0; i < length; i++) {
                    // XORing with the same KEY again restores each byte, since (b ^ k) ^ k == b,
                    // which undoes the step in saveObject.
                    bytes[i] ^= KEY;
                }
                return JsonBuilder.toObject(new String(bytes), clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when the file is absent or an IOException occurs.
        return null;
    }

    public static <T> void removeFile(final Context context, Class<T> clazz) {
        File dir = context.getFilesDir();
        File file = new File(dir, clazz.getSimpleName() + SUFFIX);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * 保存对象到文件
     *
     * @param context Context
     * @param object Object
     */
    public static void saveObject(final Context context, Object object) {
        // A null object writes nothing and leaves any existing file as it is.
        if (object == null) {
            return;
        }
        File dir = context.getFilesDir();
        File file = new File(dir, object.getClass().getSimpleName() + SUFFIX);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            byte[] bytes = JsonBuilder.toJsonString(object).getBytes();

            int length = bytes.length;
            for (int i = 0; i < length; i++) {
                bytes[i] ^= KEY;
            }
            fOut.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
