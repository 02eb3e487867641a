/*
 * Supplies RxJava 2 helpers: transformers that apply the thread switching from
 * SchedulerTransformer, optionally bound to an RxLifecycle provider, and a global handler for
 * errors that RxJava cannot deliver to a subscriber.
 */
package com.lanvifen.http.okgoclient.utils;

import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.UndeliverableException;

import java.io.IOException;

public class RxUtils {

    public static <T> ObservableTransformer<T, T> apply() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Adds only the SchedulerTransformer step and no lifecycle binding.
                return upstream.compose(SchedulerTransformer.<T>apply());
            }
        };
    }

    public static void initErrorHandler(){
        // Replaces any global error handler already set, so this should run once at startup before
        // streams can fail.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // RxJava wraps undeliverable errors, so the cause is what gets checked below.
                if (throwable instanceof UndeliverableException) {
                    throwable = throwable.getCause();
                }
                // I/O and interruption errors after disposal are dropped silently.
                if ((throwable instanceof IOException)) {
                    return;
                }
                if (throwable instanceof InterruptedException) {
                    return;
                }
                // Null-pointer, illegal-argument and illegal-state errors go to the current
                // thread's uncaught handler, as an uncaught throw would. Every other type, and a
                // null cause, is ignored.
                if ((throwable instanceof NullPointerException)
                        || (throwable instanceof IllegalArgumentException)) {
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
                if (throwable instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    public static <T> ObservableTransformer<T, T> apply(@NonNull final LifecycleProvider lifecycle) {
        // A null provider falls back to the plain transformer. Otherwise, schedulers are applied
        // first and the lifecycle binding last, so the subscription is disposed with the
        // provider's lifecycle.
        return lifecycle == null ? RxUtils.<T>apply() : new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.compose(SchedulerTransformer.<T>apply()).compose(lifecycle.<T>bindToLifecycle());
            }
        };
    }
}
