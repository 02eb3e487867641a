/*
 * Turns each outcome of the PK result request into a DataResult for the caller's listener: success
 * wraps the empty body, server failures carry the status and message, and network errors carry the
 * exception.
 */
package app.pk;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.tutor.entity.DataResult;

import app.http.HttpObserver;

import app.login.LoginResultListener;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: 观察者
 */
public final class PkResultObserver
        extends HttpObserver<Void> {

    public PkResultObserver(LoginResultListener<Void> cb) {
        super();
        this.cb = cb;
    }

    private final LoginResultListener<Void> cb;

    /**
     * The base handler runs first and the result is forwarded after it; both failure paths follow
     * the same order.
     */
    @Override
    public void onNext(@NotNull Void entity) {
        super.onNext(entity);
        cb.onResult(new DataResult<Void>(entity));
    }

    @Override
    public void onFailed(@NotNull ErrorEntity errorEntity) {
        super.onFailed(errorEntity);
        cb.onResult(new DataResult<Void>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    @Override
    public void onNetError(@NotNull ResultException e) {
        super.onNetError(e);
        cb.onResult(new DataResult<Void>(e));
    }


}
