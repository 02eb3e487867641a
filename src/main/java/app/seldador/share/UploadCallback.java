/*
 * Connects the OSS uploader's events to a DataResult.Result. Only success and failure produce a
 * result; start, progress and order events are ignored.
 */
package app.seldador.share;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.tutor.entity.DataResult;

import org.jetbrains.annotations.Nullable;

public final class UploadCallback implements OSSFileUploadCallback {
    public final DataResult.Result callback;

    public void onStart(int id) {
    }

    public void onLoading(float progress, int id) {
    }

    /**
     * Only the URL is passed on; key, id and expireTime are dropped.
     */
    public void onSuccess(@Nullable String key, @Nullable String url, int id, long expireTime) {
        this.callback.onResult(new DataResult(url));
    }

    /**
     * The uploader's error number and message go into the failure result.
     */
    public void onFailure(@Nullable String key, int errNo, @Nullable String errorMsg, int id, long expireTime) {
        this.callback.onResult(new DataResult(errNo, errorMsg));
    }

    public void onOssOrder(@Nullable String key, int order) {
    }

    public UploadCallback(DataResult.Result callback) {
        super();
        this.callback = callback;
    }
}
