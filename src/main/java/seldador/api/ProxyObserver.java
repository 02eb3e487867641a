/*
 * Forwards the chapter-text outcome to a DataResult.Result callback after each superclass handler
 * runs. It passes only part of the entity on success, a server error's status and message, or the
 * network exception, which may be null.
 */
package seldador.api;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorProxyEntity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProxyObserver extends RxObserver<SeldaDorProxyEntity> {
    public final DataResult.Result callback;

    public void onNext(@NotNull SeldaDorProxyEntity t) {
        Intrinsics.checkNotNullParameter(t, "t");
        super.onNext(t);
        // Only the value from getText() reaches the callback, never the proxy entity itself. Any
        // other fields of the entity are dropped here.
        this.callback.onResult(new DataResult(t.getText()));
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

    public ProxyObserver(DataResult.Result callback) {
        super();
        this.callback = callback;
    }
}
