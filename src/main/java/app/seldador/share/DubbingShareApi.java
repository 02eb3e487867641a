/*
 * Shares a dubbing in two calls, neither of which returns a value; results reach the
 * DataResult.Result callback only. uploadFile sends a local file through the OSS uploader, and
 * shareDubbing posts an audio URL, such as the one the upload reports, together with a dubbing id.
 */
package app.seldador.share;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.ShareDataEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 分享 Api
 */
public final class DubbingShareApi {

    /**
     * Apart from filePath, every uploader argument is fixed. The result arrives only through
     * UploadCallback's onSuccess or onFailure.
     */
    public final void uploadFile(@NotNull String filePath, @NotNull DataResult.Result<String> callback) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(callback, "callback");
        new OSSFileUploaderService(new UploadCallback(callback)).upload("https://common.learning.example/getPass?", true, null, filePath, 3, 0);
    }

    /**
     * Posts audio_url, id and the fixed type "dub". ShareConverter parses the body, ShareAdapter
     * turns it into an Observable, and ShareObserver hands it to callback.
     */
    public final void shareDubbing(@NotNull String url, @NotNull String id, @NotNull DataResult.Result<ShareDataEntity> callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(callback, "callback");
        ((Observable)((PostRequest)((PostRequest)((PostRequest)((PostRequest) RxHttps.getInstance().post("https://mapi.learning.example/student/spoken/share").params("audio_url", url, new boolean[0])).params("id", id, new boolean[0])).params("type", "dub", new boolean[0])).converter(new ShareConverter())).adapt(new ShareAdapter())).subscribe(new ShareObserver(callback));
    }

}
