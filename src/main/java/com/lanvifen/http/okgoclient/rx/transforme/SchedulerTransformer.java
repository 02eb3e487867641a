/*
 * Supplies a reusable transformer that subscribes upstream on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.lanvifen.http.okgoclient.rx.transforme;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lzy.okgo.exception.HttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * 请求在 io 线程执行，结果回到主线程；网络错误（IOException、http 错误码）换成 ResultException，其他错误原样传下去
 */
public class SchedulerTransformer {

    public static <T> ObservableTransformer<T, T> apply() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The error mapping sits before observeOn, so the replaced error is also delivered
                // on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(Throwable throwable) {
                                // Only IOException and HttpException are wrapped. FailedException
                                // and converter errors pass through unchanged, so RxObserver can
                                // still route FailedException to onFailed.
                                if (throwable instanceof IOException || throwable instanceof HttpException) {
                                    return Observable.error(ResultException.from(throwable, null, null));
                                }
                                return Observable.error(throwable);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
