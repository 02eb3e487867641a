/*
 * Unwraps HttpResult responses for RxJava observers: a status of 0 hands the payload to the
 * subclass's onSuccess, while failures are shown as bottom toasts on top of the base observer's
 * error routing. Subclasses implement only onSuccess.
 */
package app.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;

import app.util2.ToastUtils;

public abstract class HttpDataObserver<T> extends HttpObserver<HttpResult<T>> {

    @Override
    public void onFailed(@NonNull ErrorEntity entity) {
        super.onFailed(entity);
        ToastUtils.showBottomToast(entity.getErrorMsg());
    }

    @Override
    public void onNetError(ResultException e) {
        super.onNetError(e);
        ToastUtils.showBottomToast(e.getToast());
    }

    @Override
    public void onNext(HttpResult<T> result) {
        super.onNext(result);
        T object = result.getData();
        // A non-zero status whose payload is not an ErrorEntity reaches neither onSuccess nor
        // onFailed.
        if (result.getStatus() == 0) {
            onSuccess(object);
        } else if (object instanceof ErrorEntity) {
            onFailed((ErrorEntity) object);
        }
    }

    public abstract void onSuccess(@Nullable T result);

}
