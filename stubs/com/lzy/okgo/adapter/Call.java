// Stand-in for OkGo 3's com.lzy.okgo.adapter.Call: one request, run synchronously (execute()) or with a callback.
package com.lzy.okgo.adapter;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Call<T> {

    Response<T> execute() throws Exception;

    void execute(Callback<T> callback);

    void cancel();

    Call<T> clone();

    Request getRequest();
}
