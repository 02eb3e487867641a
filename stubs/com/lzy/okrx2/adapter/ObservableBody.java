// Stand-in for OkRx2's com.lzy.okrx2.adapter.ObservableBody: adapt(new ObservableBody<T>()) gives an Observable
// that, when subscribed, runs the request and emits the converted body on the main thread (or the error).
// Disposing cancels the call. The app also subclasses it as a type token.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Call<T> call) {
        return ObservableResponse.responses(call).map(response -> {
            T body = response.body();
            if (body == null) throw new NullPointerException("the converter returned null for " + call.getRequest().getUrl());
            return body;
        });
    }
}
