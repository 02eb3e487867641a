/*
 * Static helpers for local storage. They delete the direct entries of a directory, total the bytes
 * under a directory by walking it recursively, and render a byte count with a binary unit.
 */
package app.user.helper;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件帮助类
 */
public class FileUtils2 {

    /**
     * 清理目录文件
     * @param path 文件路径
     */
    public static void clearDirectory(String path) {
        final File file = new File(path);
        clearFiles(file);
    }

    /**
     * 清理文件夹下所有的文件
     * @param file 文件
     */
    public static void clearFiles(File file) {
        try {
            // Any exception is swallowed, and only direct children are deleted. File.delete
            // returns false for a non-empty subdirectory, so such a subdirectory and its contents
            // stay in place.
            if (file != null && file.exists() && file.isDirectory() && file.length() > 0) {
                File[] files = file.listFiles();
                for (File value : files) {
                    value.delete();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取目录大小
     * @param file 文件
     * @return long 返回字节
     */
    public static long getDirectorySize(File file) {
        // Recurses into subdirectories and adds the lengths of plain files; a path that does not
        // exist yields 0.
        long size = 0L;
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirectorySize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 格式化文件的大小
     * @param size 文件大小
     * @return String 返回单位后的大小
     */
    public static String formatSize(double size) {
        // Each unit is the previous one divided by 1024, rounded half-up to two decimals. Example:
        // 1536 gives 1.5 KB, which is below one MB, so the result is "1.50K". 500 stays below one
        // KB and prints as "500.0B" because the value is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) return size + "B";

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        return new BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
}
