/*
 * Base RxJava observer that keeps the subscription so cancel can dispose it, and calls onStart on
 * subscribe. It splits errors: a FailedException goes to onFailed with its ErrorEntity, and
 * anything else is wrapped into a ResultException for onNetError. All hooks are empty by default.
 */
package com.lanvifen.http.okgoclient.rx.observer;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.httpplus.observer.FailedException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * LanvifenConvert 请求的观察者：成功 onNext，服务器返回失败 onFailed，网络错误 onNetError；出错后也调用 onComplete
 */
public abstract class RxObserver<T> implements Observer<T> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        onStart();
    }

    public void onStart() {
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof FailedException) {
            onFailed(((FailedException) e).getErrorEntity());
        } else {
            onNetError(ResultException.from(e, null, null));
        }
        // onComplete runs after either error hook, so cleanup placed there also happens on
        // failures.
        onComplete();
    }

    public void onFailed(ErrorEntity errorEntity) {
    }

    public void onNetError(ResultException e) {
    }

    @Override
    public void onComplete() {
    }
}
