/*
 * Forwards the URL request's outcome to a LoginResultListener as a DataResult after each
 * HttpObserver handler runs. It passes the UrlBean on success, a server error's status and
 * message, or the network exception.
 */
package selfstudy;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.UrlBean;

import app.http.HttpObserver;

import app.login.LoginResultListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UrlObserver extends HttpObserver<UrlBean> {
    public final LoginResultListener callback;

    public void onNext(@NotNull UrlBean entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        super.onNext(entity);
        this.callback.onResult(new DataResult(entity));
    }

    public void onFailed(@NotNull ErrorEntity errorEntity) {
        Intrinsics.checkNotNullParameter(errorEntity, "errorEntity");
        super.onFailed(errorEntity);
        this.callback.onResult(
                new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    /**
     * e must be non-null here; a null value throws from the check, so neither super nor the
     * listener runs.
     */
    public void onNetError(@NotNull ResultException e) {
        Intrinsics.checkNotNullParameter(e, "e");
        super.onNetError(e);
        this.callback.onResult(new DataResult(e));
    }

    public UrlObserver(LoginResultListener callback) {
        super();
        this.callback = callback;
    }
}
