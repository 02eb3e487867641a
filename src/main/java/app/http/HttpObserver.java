/*
 * Base RxJava Observer that records its upstream Disposable so cancel can stop the request, calls
 * onStart once a subscription is accepted, and sorts errors into network, failed-result and
 * other-code hooks. Subclasses override only the hooks they need; onNext and onComplete do nothing
 * here.
 */
package app.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.httpplus.observer.FailedException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class HttpObserver<T> implements Observer<T> {

    @Nullable
    private Disposable disposable;

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // EndConsumerHelper rejects a second subscription, so onStart runs only for the first
        // accepted Disposable.
        if (EndConsumerHelper.validate(disposable, d, getClass())) {
            disposable = d;
            onStart();
        }
    }

    /**
     * 请求已经开始
     */
    public void onStart() {
    }

    public final void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        // do nothing
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResultException) {
            onNetError((ResultException) e);
        } else if (e instanceof FailedException) {
            onFailed(((FailedException) e).getErrorEntity());
        } else {
            onCodeError(e);
        }
        // onComplete is called after every error branch, so completion hooks also run on failure.
        onComplete();
    }

    public void onNetError(ResultException e) {
    }

    public void onCodeError(Throwable e) {
        e.printStackTrace();
    }

    public void onFailed(@NonNull ErrorEntity entity) {
    }

    @Override
    public void onComplete() {
        // do nothing
    }

}
