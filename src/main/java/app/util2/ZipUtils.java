package app.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>描述: Zip压缩工具类 </p>
 */
public class ZipUtils {

    /**
     * 将path转换为file
     *
     * @param path 文件路径
     * @return 文件对象，可能为null
     */
    public static File toFileOrNull(String path) {
        // Blank or null paths give null, which makes zipFile return false.
        return isBlank(path) ? null : new File(path);
    }

    /**
     * 判空
     *
     * @param cs 字符序列
     * @return 是否为空
     */
    public static boolean isBlank(final String cs) {
        // Null, empty and all-whitespace strings are all blank.
        if (cs == null) {
            return true;
        }
        int sz = cs.length();
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 压缩文件夹/文件
     * 例如：
     * /abc 是一个文件夹，/abc/b 也是一个文件夹，/abc文件夹下保存着 /def1.mp3, /def2.mp3 两个文件
     * 调用接口zipFile(/abc, /abc.zip) 后产生的abc.zip，结构如下：
     * /abc/b
     * /abc/def1.mp3
     * /abc/def2.mp3
     *
     * @param srcPath     需要压缩的源路径
     * @param destZipPath 压缩目标输出路径
     * @param comment     压缩文件时的注释，可以为null
     * @return boolean 压缩文件是否成功
     * @throws IOException 当destZipPath路径错误时抛出
     */
    public static boolean zipFile(final File srcPath, final File destZipPath, final String comment) throws IOException {
        if (srcPath == null || destZipPath == null)
            return false;
        ZipOutputStream zipOutputStream = null;
        try {
            // An existing destination file is overwritten; the stream is closed in the finally
            // block even when zipping throws.
            zipOutputStream = new ZipOutputStream(new FileOutputStream(destZipPath));
            return zipRecursive(srcPath, "", zipOutputStream, comment);
        } finally {
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }
        }
    }

    /**
     * 递归压缩文件/文件夹
     *
     * @param srcPath 需要压缩的源路径
     * @param rootDir 上级目录 比如/aaa目录下还有/aaa/bbb目录 rootDir就是指/aaa
     * @param zos     输出流
     * @return boolean 压缩文件是否成功
     * @throws IOException 压缩过程中抛出因打开，关闭io操作抛出的异常
     */
    public static boolean zipRecursive(final File srcPath, final String rootDir, final ZipOutputStream zos, String comment) throws IOException {
        // The source's own name is the first path segment, so zipping /abc gives entries under
        // "abc"; segments are joined with File.separator.
        String relPath = rootDir + (isBlank(rootDir) ? "" : File.separator) + srcPath.getName();
        if (srcPath.isDirectory()) {
            File[] files = srcPath.listFiles();
            // An unreadable directory (null list) is handled like an empty one.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!zipRecursive(file, relPath, zos, comment)) {
                        return false;
                    }
                }
            } else {
                // The trailing slash marks a directory entry, so empty directories survive in the
                // archive.
                ZipEntry entry = new ZipEntry(relPath + "/");
                entry.setComment(comment);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
        } else {
            InputStream is = null;

            try {
                is = new BufferedInputStream(new FileInputStream(srcPath));
                ZipEntry entry = new ZipEntry(relPath);
                entry.setComment(comment);
                zos.putNextEntry(entry);
                // Only the bytes actually read are written, so the last partial chunk adds nothing
                // extra.
                byte[] buffer = new byte[8192];
                int size;
                while ((size = is.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, size);
                }
                zos.closeEntry();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        return true;
    }

    /**
     * 压缩文件/文件夹
     * 例如：
     * /abc 是一个文件夹，/abc/b 也是一个文件夹，/abc文件夹下保存着 /def1.mp3, /def2.mp3 两个文件
     * 调用接口zipFile(/abc, /abc.zip) 后产生的abc.zip，结构如下：
     * /abc/b
     * /abc/def1.mp3
     * /abc/def2.mp3
     *
     * @param srcPath     需要压缩的源路径
     * @param destZipPath 压缩目标输出路径
     * @return boolean 压缩文件是否成功
     * @throws IOException 当destZipPath路径错误时抛出
     */
    public static boolean zipPaths(String srcPath, String destZipPath) throws IOException {
        // Entries get no comment.
        return zipFile(toFileOrNull(srcPath), toFileOrNull(destZipPath), null);
    }
}
