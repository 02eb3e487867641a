/*
 * Extracts tar and zip archives from an input stream into a destination directory, writing each
 * entry to disk as it is read. Both extractors build each entry's output path by joining the
 * destination with the entry name, and pass that path to checkInside before touching the disk, so
 * an entry whose canonical path leaves the destination stops extraction with an IOException.
 * Entries written before a rejected or failing entry stay on disk.
 */
package com.selrarel.speech_eval_sdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.kamranzafar.jtar.TarInputStream;
import org.kamranzafar.jtar.TarEntry;

public class CompressUtil {
    /**
     * 解压tar文件到指定路径
     *
     * @param tarFileStream tar文件InputStream
     * @param dest          解压到的路径
     * @throws IOException IOException
     */
    public static void decompressTar(InputStream tarFileStream, String dest) throws IOException {
        File dir = new File(dest);
        if (dir.exists()) {
            dir.delete();                    // 删除已存在的目标目录
        }

        // 创建解压缩流
        org.kamranzafar.jtar.TarInputStream tin = new org.kamranzafar.jtar.TarInputStream(tarFileStream);
        org.kamranzafar.jtar.TarEntry te;
        BufferedOutputStream bos;
        // Entries are handled in stream order. A file entry opens its output file without creating
        // parent directories, so its directory must already exist or come from an earlier
        // directory entry.
        while ((te = tin.getNextEntry()) != null) {
            byte[] buf = new byte[2048];
            String filename = te.getName();
            String outputFileName = dest + "/" + filename;
            checkInside(dest + "/", outputFileName);
            if (te.isDirectory()) {
                File outputFile = new File(outputFileName);
                outputFile.mkdirs();        // 如果指定目录不存在，则创建之
            } else {
                FileOutputStream fos = new FileOutputStream(outputFileName);
                bos = new BufferedOutputStream(fos);
                try {
                    int bytesRead = 0;
                    // Copies the current entry's content in 2048-byte chunks. The finally block
                    // closes the output file even when a write fails.
                    while ((bytesRead = tin.read(buf)) != -1) {
                        bos.write(buf, 0, bytesRead);
                    }
                    bos.flush();
                } finally {
                    bos.close();
                }
            }
        }
        tin.close();
    }

    /**
     * 解压缩功能.
     * 将zipIs流解压到folderPath目录下.
     */
    public static void unzip(InputStream zipIs, String folderPath) throws IOException {
        // Any exception here, including a checkInside rejection, is passed on to the caller as an
        // IOException.
        try {
            File desDir = new File(folderPath);
            if (!desDir.isDirectory()) {
                desDir.mkdirs();
            }
            ZipInputStream zin = new ZipInputStream(zipIs);
            ZipEntry entry = null;
            try {
                while ((entry = zin.getNextEntry()) != null) {
                    String entryPath = folderPath + File.separator + entry.getName();
                    checkInside(folderPath + File.separator, entryPath);
                    if (!entry.isDirectory()) {
                        // Unlike the tar path, parent directories are created for every file
                        // entry. Opening with append set to false overwrites any existing file of
                        // the same name.
                        new File(entryPath).getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(entryPath, false);
                        try {
                            byte[] buf = new byte[1024];
                            int off = 0;
                            while ((off = zin.read(buf)) > 0) {
                                fos.write(buf, 0, off);
                            }
                            zin.closeEntry();
                        } finally {
                            fos.close();
                        }
                    } else {
                        File file = new File(entryPath);
                        if (!file.isDirectory()) {
                            file.mkdirs();
                        }
                    }
                }
            } finally {
                zin.close();
            }

        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * For example, base "/data/model/" with entry "../etc/x" gives target "/data/etc/x", which
     * neither equals "/data/model" nor starts with "/data/model/", so an IOException is thrown. An
     * entry that resolves to the base itself is allowed.
     */
    private static void checkInside(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling directory such as "/data/model2" from passing as
        // inside "/data/model".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + path);
        }
    }
}
