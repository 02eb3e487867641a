// Stand-in for OkRx2's com.lzy.okrx2.adapter.ObservableResult: an Observable that always emits one Result,
// holding either the call's Response or the error that ended it.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Result;

import io.reactivex.Observable;

public class ObservableResult<T> implements CallAdapter<T, Observable<Result<T>>> {

    @Override
    public Observable<Result<T>> adapt(Call<T> call) {
        return ObservableResponse.responses(call)
                .map(Result::response)
                .onErrorReturn(Result::error);
    }
}
