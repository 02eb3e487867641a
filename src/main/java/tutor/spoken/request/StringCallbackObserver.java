/*
 * Forwards each outcome of a String request to a DataResult.Result callback after the parent
 * RxObserver has handled it. It sends the body on success, the status and message on a server
 * error, or the exception on a network error.
 */
package tutor.spoken.request;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 把请求结果转交给回调的内部观察者
 *
 */
public final class StringCallbackObserver extends RxObserver<String> {
    private final DataResult.Result callBack;

    public StringCallbackObserver(DataResult.Result callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onNext(@NotNull String t) {
        super.onNext(t);
        callBack.onResult(new DataResult(t));
    }

    @Override
    public void onFailed(@NotNull ErrorEntity errorEntity) {
        super.onFailed(errorEntity);
        callBack.onResult(new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    @Override
    public void onNetError(@Nullable ResultException e) {
        // e may be null here, and it is passed unchanged to both the parent handler and the
        // DataResult constructor.
        super.onNetError(e);
        callBack.onResult(new DataResult(e));
    }
}
