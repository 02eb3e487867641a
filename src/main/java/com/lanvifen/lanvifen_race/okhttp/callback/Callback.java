package com.lanvifen.lanvifen_race.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a RequestCall reports, on the main thread: onBefore, then inProgress while a body loads, then onResponse or
 * onError (onCancel when the call was cancelled), then onAfter.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * @param progress 0..1
     */
    public void inProgress(float progress, long total, int id) {
    }

    public void onCancel(Request request, int id) {
    }

    /**
     * Reads the reply off the main thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
