// Part of the OkRx2 stand-in (com.lzy.okrx2.adapter): the Observable of the whole OkGo Response that
// ObservableBody and ObservableResult are made from; a failed call ends it with its error.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

final class ObservableResponse {

    private ObservableResponse() {
    }

    /** Each subscription runs its own copy of the call; disposing it cancels the call. */
    static <T> Observable<Response<T>> responses(Call<T> call) {
        return Observable.create(emitter -> {
            Call<T> copy = call.clone();
            emitter.setCancellable(copy::cancel);
            Response<T> response = copy.execute();
            if (emitter.isDisposed()) return;
            if (response.isSuccessful()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.tryOnError(response.getException());
            }
        });
    }
}
