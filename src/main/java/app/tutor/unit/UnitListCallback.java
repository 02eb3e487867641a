/*
 * Forwards the unit-list response to a LoginResultListener as a DataResult: the parsed list on
 * success, status and message on a server error, and the exception on a network failure. Each
 * handler calls the base observer before it notifies the listener.
 */
package app.tutor.unit;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.TutorUnitsListEntity;

import app.http.HttpObserver;
import app.login.LoginResultListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UnitListCallback extends HttpObserver<List<? extends TutorUnitsListEntity>> {
    private final LoginResultListener cb;
    public UnitListCallback(LoginResultListener cb) {
        this.cb = cb;
    }

    @Override
    public void onNext(@NotNull List<? extends TutorUnitsListEntity> entity) {
        super.onNext(entity);
        // The list is passed on as received, so an empty list arrives as a successful result.
        this.cb.onResult(new DataResult(entity));
    }

    @Override
    public void onFailed(@NotNull ErrorEntity errorEntity) {
        super.onFailed(errorEntity);
        this.cb.onResult(new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    @Override
    public void onNetError(@NotNull ResultException e) {
        super.onNetError(e);
        this.cb.onResult(new DataResult(e));
    }
}
