// Stand-in for OkGo 3's com.lzy.okgo.adapter.DefaultCall: runs a Request through OkHttp, retrying failed
// connections up to the request's retry count, and converts the reply with the request's converter (else the
// callback's). A 404 or 5xx reply is an error (HttpException); any other reply goes to the converter.
package com.lzy.okgo.adapter;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DefaultCall<T> implements Call<T> {

    private final Request<T, ? extends Request> request;
    private volatile boolean canceled;
    private boolean executed;
    private volatile okhttp3.Call rawCall;
    private int retried;

    public DefaultCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @Override
    public Response<T> execute() throws Exception {
        markExecuted();
        okhttp3.Call call = null;
        okhttp3.Response response = null;
        try {
            IOException failure;
            // Unlike OkGo, whose DefaultCall hands each call to a cache policy chosen from the
            // request's cache mode, this stub reads no cache mode, so every call goes to the
            // network and no reply is cached or read from a cache.
            do {
                call = newRawCall();
                try {
                    response = call.execute();
                    failure = null;
                } catch (IOException e) {
                    failure = e;
                }
            } while (failure != null && !canceled && retried++ < request.getRetryCount());
            if (failure != null) throw failure;
            return convert(call, response, request.getConverter());
        } catch (Throwable t) {
            return Response.error(response, t);
        }
    }

    @Override
    public void execute(final Callback<T> callback) {
        markExecuted();
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart((Request) request));
        final Converter<T> converter = request.getConverter() != null ? request.getConverter() : callback;
        okhttp3.Call call;
        try {
            call = newRawCall(callback);
        } catch (Throwable t) {
            deliver(callback, Response.error(null, t));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call failed, IOException e) {
                if (!failed.isCanceled() && !canceled && retried++ < request.getRetryCount()) {
                    newRawCall(callback).enqueue(this);
                    return;
                }
                deliver(callback, Response.error(null, e));
            }

            @Override
            public void onResponse(okhttp3.Call done, okhttp3.Response response) {
                Response<T> result;
                try {
                    result = convert(done, response, converter);
                } catch (Throwable t) {
                    result = Response.error(response, t);
                }
                deliver(callback, result);
            }
        });
    }

    private Response<T> convert(okhttp3.Call call, okhttp3.Response response, Converter<T> converter) throws Throwable {
        int code = response.code();
        if (code == 404 || code >= 500) {
            response.close();
            return Response.error(response, new HttpException(code, response.message()));
        }
        if (converter == null) throw new IllegalStateException("no converter for " + request.getUrl());
        return Response.success(converter.convertResponse(response), response);
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }

    private synchronized void markExecuted() {
        if (executed) throw new IllegalStateException("Already executed.");
        executed = true;
    }

    private okhttp3.Call newRawCall() {
        return newRawCall(null);
    }

    private okhttp3.Call newRawCall(Callback<T> uploadCallback) {
        okhttp3.Call call = request.getRawCall(uploadCallback);
        rawCall = call;
        if (canceled) call.cancel();
        return call;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    @Override
    public Call<T> clone() {
        return new DefaultCall<>(request);
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
