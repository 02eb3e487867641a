/*
 * Forwards the self-study outcome to a LoginResultListener as a DataResult after each HttpObserver
 * handler runs. It passes the SelfStudyBean on success, a server error's status and message, or
 * the network exception.
 */
package selfstudy;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SelfStudyBean;

import app.http.HttpObserver;

import app.login.LoginResultListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SelfStudyObserver extends HttpObserver<SelfStudyBean> {
    public final LoginResultListener callback;

    public void onNext(@NotNull SelfStudyBean entity) {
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
     * Unlike the RxObserver-based observers, this one requires e to be non-null. A null exception
     * throws before the listener hears anything.
     */
    public void onNetError(@NotNull ResultException e) {
        Intrinsics.checkNotNullParameter(e, "e");
        super.onNetError(e);
        this.callback.onResult(new DataResult(e));
    }

    public SelfStudyObserver(LoginResultListener callback) {
        super();
        this.callback = callback;
    }
}
