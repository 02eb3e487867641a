// Stand-in for OkRx2's com.lzy.okrx2.adapter.ObservableResponse: an Observable of the whole OkGo Response
// (body, code, headers); a failed call ends it with its error.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(Call<T> call) {
        return responses(call);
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
