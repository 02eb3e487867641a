/*
 * Forwards the preview-list outcome to a DataResult.Result callback after each superclass handler
 * runs. It passes the whole SeldaDorListEntity on success, a server error's status and message, or
 * the network exception.
 */
package seldador.api;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorListEntity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListObserver extends RxObserver<SeldaDorListEntity> {
    public final DataResult.Result callback;

    public void onNext(@NotNull SeldaDorListEntity t) {
        Intrinsics.checkNotNullParameter(t, "t");
        super.onNext(t);
        this.callback.onResult(new DataResult(t));
    }

    public void onFailed(@NotNull ErrorEntity errorEntity) {
        Intrinsics.checkNotNullParameter(errorEntity, "errorEntity");
        super.onFailed(errorEntity);
        this.callback.onResult(
                new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    /**
     * The parameter is nullable and is not checked, so a null exception is wrapped and passed on
     * as it is.
     */
    public void onNetError(@Nullable ResultException e) {
        super.onNetError(e);
        this.callback.onResult(new DataResult(e));
    }

    public ListObserver(DataResult.Result callback) {
        super();
        this.callback = callback;
    }
}
