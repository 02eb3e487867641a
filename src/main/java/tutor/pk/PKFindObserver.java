/*
 * Receives the PK arena response and reports each of its three outcomes to the stored listener as
 * a DataResult. Each callback lets the parent HttpObserver run first. It then wraps the parsed
 * TutorPKFindEntity on success, the status and message on a server error, or the exception on a
 * network error.
 */
package tutor.pk;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.TutorPKFindEntity;

import app.http.HttpObserver;
import app.login.LoginResultListener;

import org.jetbrains.annotations.NotNull;

public final class PKFindObserver extends HttpObserver<TutorPKFindEntity> {
    private final LoginResultListener callBack;

    public PKFindObserver(LoginResultListener cb) {
        super();
        this.callBack=cb;
    }

    @Override
    public void onNext(@NotNull TutorPKFindEntity entity) {
        super.onNext(entity);
        callBack.onResult(new DataResult(entity));
    }

    @Override
    public void onFailed(@NotNull ErrorEntity errorEntity) {
        super.onFailed(errorEntity);
        // A server-side failure reaches the listener as a status plus message rather than as an
        // exception.
        callBack.onResult(new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));

    }

    @Override
    public void onNetError(@NotNull ResultException e) {
        super.onNetError(e);
        callBack.onResult(new DataResult(e));
    }
}
