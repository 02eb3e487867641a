// Stand-in for OkGo 3's com.lzy.okgo.adapter.CallAdapter: turns a request's Call into what adapt(..) returns
// (OkRx2's ObservableBody makes an Observable of the body).
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
