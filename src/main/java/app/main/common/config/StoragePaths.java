/*
 * Builds every app storage path from one root directory, chosen once at construction: the external
 * app files folder when available, otherwise internal files. Each getter appends a fixed subfolder
 * to that root, and createDirs makes the folders on disk. The static instance is built when the
 * class first loads, so AppContextHolder must already hold a context by then.
 */
package app.main.common.config;

import app.util2.AppContextHolder;

import java.io.File;

/**
 * 说明:统一管理应用中使用到的存储路径
 */
public class StoragePaths {

    public static StoragePaths instance = new StoragePaths();
    //根路径
    public String rootDir;

    public StoragePaths() {
        // getExternalFilesDir returns null when shared storage is unavailable, which is why there
        // is an internal fallback; e.g. rootDir becomes .../files and getDbDir then gives
        // .../files/db/.
        File f = AppContextHolder.getContext().getExternalFilesDir(null);
        if (f != null) {
            rootDir = f.getAbsolutePath();
        } else {
            rootDir = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
        }
    }

    public static StoragePaths getInstance() {
        return instance;
    }

    /**
     * 数据库存放文件夹
     */
    public String getDbDir() {
        return getRootDir() + "/db/";
    }

    /**
     * 错误日志存放文件夹
     */
    public String getErrorDir() {
        return getRootDir() + "/error/";
    }

    /**
     * 图片存放文件夹
     */
    public String getImagesDir() {
        return getRootDir() + "/images/";
    }

    /**
     * 包资源
     */
    public String getPackageDir() {
        return getRootDir() + "/package/";
    }

    /**
     * 录音存放文件夹
     */
    public String getRecordDir() {
        return getRootDir() + "/record/";
    }

    public String getRecordTempDir() {
        // This folder sits inside getRecordDir, so creating it with mkdirs also creates the record
        // folder.
        return getRootDir() + "/record/temp/";
    }

    public String getRootDir() {
        return rootDir;
    }

    /**
     * 音效存放文件夹
     */
    public String getSoundDir() {
        return getRootDir() + "/sound/";
    }

    /**
     * WebView 相关路径
     */
    public String getWebViewDir() {
        // Unlike the other getters this path has no trailing slash, so callers appending a file
        // name must add one.
        return getRootDir() + "/app_webview";
    }

    /**
     * 课件资源存放文件夹
     */
    public String getPptDir() {
        return getRootDir() + "/ppt/";
    }

    /**
     * 创建相关目录
     */
    public void createDirs() {
        // Every folder except ppt and app_webview is created here, and mkdirs builds any missing
        // parents. An exception part way through stops the remaining folders and is only printed,
        // so the caller is not told.
        try {
            //数据库文件目录
            File dbFile = new File(StoragePaths.getInstance().getDbDir());
            if (!dbFile.exists()) {
                dbFile.mkdirs();
            }
            //音频资源目录
            File soundFile = new File(StoragePaths.getInstance().getSoundDir());
            if (!soundFile.exists()) {
                soundFile.mkdirs();
            }
            //图片资源目录
            File imageFile = new File(StoragePaths.getInstance().getImagesDir());
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            //录音临时文件目录
            File recordTempFile = new File(StoragePaths.getInstance().getRecordTempDir());
            if (!recordTempFile.exists()) {
                recordTempFile.mkdirs();
            }
            //录音目录
            File recordFile = new File(StoragePaths.getInstance().getRecordDir());
            if (!recordFile.exists()) {
                recordFile.mkdirs();
            }
            //包资源目录
            File packageFile = new File(StoragePaths.getInstance().getPackageDir());
            if (!packageFile.exists()) {
                packageFile.mkdirs();
            }
            //错误日志目录
            File errorFile = new File(StoragePaths.getInstance().getErrorDir());
            if (!errorFile.exists()) {
                errorFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
