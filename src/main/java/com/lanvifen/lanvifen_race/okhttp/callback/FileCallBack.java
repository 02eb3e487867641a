/*
 * Writes a reply's body to destFileDir/destFileName in 8 KB chunks on the thread that parses the
 * response. After each chunk it posts the progress to the main thread. The returned File is the
 * result handed to onResponse.
 */
package com.lanvifen.lanvifen_race.okhttp.callback;

import com.lanvifen.lanvifen_race.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the reply's body as destFileDir/destFileName, reporting inProgress as it goes.
 */
public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public FileCallBack() {
    }

    /**
     * The place the next download is saved.
     */
    public void setBatchFile(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        // Missing parent directories are created; an existing file of the same name is
        // overwritten.
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        // contentLength is -1 when the length is unknown, and then every progress report is 0.
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // With a total of 16384, the first 8192-byte chunk gives 0.5 and the second gives
                // 1.0.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                // Posting from the read loop sends one progress callback per chunk to the main
                // thread; the values are captured per iteration.
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            // try-with-resources closes both streams even when a read or write fails, and the
            // exception then propagates to the caller.
            fos.flush();
        }
        return file;
    }
}
