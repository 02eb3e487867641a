// Part of the OkRx2 stand-in (com.lzy.okrx2.adapter): the Observable of the whole OkGo Response that
// ObservableBody and ObservableResult are made from; a failed call ends it with its error.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

final class ObservableResponse {

    private ObservableResponse() {
    }

    /**
     * Each subscription runs its own copy of the call, as OkRx2's default (asynchronous) adapter does: the call goes
     * out on OkHttp's threads and the response is emitted where OkGo delivers its callbacks, on the main thread.
     * Disposing cancels the call.
     */
    static <T> Observable<Response<T>> responses(Call<T> call) {
        return Observable.create(emitter -> {
            Call<T> copy = call.clone();
            emitter.setCancellable(copy::cancel);
            copy.execute(new AbsCallback<T>() {
                @Override
                public T convertResponse(okhttp3.Response response) {
                    throw new IllegalStateException("no converter for " + call.getRequest().getUrl());
                }

                @Override
                public void onSuccess(Response<T> response) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(Response<T> response) {
                    emitter.tryOnError(response.getException());
                }
            });
        });
    }
}
