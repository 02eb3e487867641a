/*
 * Sends one file as a multipart POST with the common headers and a "format" field. Each OkHttp
 * callback is forwarded to the OSSUploadCallback, with gameType carried as the request id.
 */
package com.lanvifen.lanvifen_race.okhttp;

import android.content.Context;

import com.lanvifen.lanvifen_race.okhttp.callback.StringCallback;
import com.lanvifen.lanvifen_race.utils.DataUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Uploads one file to the given address (multipart field "file", with its format), reporting to the
 * OSSUploadCallback under the game type as id.
 */
public class OSSUploader {
    private final Context mCtx;
    private final NetWorkRequest.OSSUploadCallback mCb;

    public OSSUploader(Context ctx, NetWorkRequest.OSSUploadCallback cb) {
        mCtx = ctx;
        mCb = cb;
    }

    public void upload(final String url, String filePath, int format, final int gameType) {
        File file = new File(filePath);
        // A missing path or a directory is reported at once with gameType as the id, and no
        // request is made.
        if (!file.isFile()) {
            if (mCb != null) mCb.onFailure(url, "file not exists", gameType);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("format", String.valueOf(format));
        // id(gameType) is why every later callback's id equals gameType. Adding a file makes the
        // builder produce a multipart body rather than a plain form.
        OkHttpUtils.post().headers(DataUtils.getHeadData(mCtx)).url(url).id(gameType).params(params)
                .addFile("file", file.getName(), file).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (mCb != null) mCb.onStart(id);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                if (mCb != null) mCb.onLoading(progress, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the exception's text reaches the caller.
                if (mCb != null) mCb.onFailure(url, e.toString(), id);
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw reply text is passed on unparsed, so any server-side status check is
                // left to the callback.
                if (mCb != null) mCb.onSuccess(url, response, id);
            }
        });
    }
}
