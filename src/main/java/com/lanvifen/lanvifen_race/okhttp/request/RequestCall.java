/*
 * Wraps one built request and its id. execute makes a new call on the shared client, posts
 * onBefore to the main thread, then enqueues the call. The result is checked and parsed on the
 * network thread by the callback's parseNetworkResponse. It is then delivered on the main thread
 * as onResponse, onError or onCancel, followed by onAfter. cancel stops the call made by the
 * latest execute.
 */
package com.lanvifen.lanvifen_race.okhttp.request;

import com.lanvifen.lanvifen_race.okhttp.OkHttpUtils;
import com.lanvifen.lanvifen_race.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: execute(callback) sends it, cancel() stops it.
 */
public class RequestCall {
    private final Request mRequest;
    private final int mId;
    private Call mCall;

    public RequestCall(Request request, int id) {
        mRequest = request;
        mId = id;
    }

    public Call getCall() {
        return mCall;
    }

    public Request getRequest() {
        return mRequest;
    }

    public <T> void execute(final Callback<T> callback) {
        // Each execute replaces mCall, so cancel reaches only the most recent call.
        mCall = OkHttpUtils.getClient().newCall(mRequest);
        if (callback != null) {
            OkHttpUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(mRequest, mId);
                }
            });
        }
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback == null) return;
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled call also arrives as a failure; isCanceled separates it so
                        // the callback gets onCancel instead of onError.
                        if (call.isCanceled()) {
                            callback.onCancel(mRequest, mId);
                        } else {
                            callback.onError(call, e, mId);
                        }
                        callback.onAfter(mId);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    // A non-2xx status becomes an IOException so it takes the same path as a
                    // network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    // Parsing runs on the network thread, so reading the body (as StringCallback
                    // does) stays off the main thread.
                    final T result = callback.parseNetworkResponse(response, mId);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, mId);
                            callback.onAfter(mId);
                        }
                    });
                } catch (final Exception e) {
                    // Status and parse errors go through onFailure, with non-IO exceptions
                    // wrapped, so the callback still gets onError and onAfter.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Closing in finally releases the body whether parsing succeeded or threw.
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (mCall != null) mCall.cancel();
    }
}
