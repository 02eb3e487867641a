/*
 * Takes the share request's outcome and forwards each of its three cases to a DataResult.Result
 * callback after the superclass handler runs. The cases are the parsed ShareDataEntity, a server
 * error's status and message, or the network exception.
 */
package app.seldador.share;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.ShareDataEntity;

import app.main.common.config.AppConfig;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareObserver extends RxObserver<ShareDataEntity> {
    public final DataResult.Result callback;

    public void onNext(@NotNull ShareDataEntity t) {
        Intrinsics.checkNotNullParameter(t, "t");
        super.onNext(t);
        // Changes the entity itself before the callback sees it, so the page URL that is passed on
        // carries the app version. For example, "…?id=7" with versionCode 120 becomes
        // "…?id=7&v=120".
        t.setPageurl(t.getPageurl() + "&v=" + AppConfig.versionCode);
        this.callback.onResult(new DataResult(t));
    }

    public void onFailed(@NotNull ErrorEntity errorEntity) {
        Intrinsics.checkNotNullParameter(errorEntity, "errorEntity");
        super.onFailed(errorEntity);
        this.callback.onResult(
                new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    public void onNetError(@Nullable ResultException e) {
        super.onNetError(e);
        this.callback.onResult(new DataResult(e));
    }

    public ShareObserver(DataResult.Result callback) {
        super();
        this.callback = callback;
    }
}
