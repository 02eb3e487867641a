// Stand-in for OkGo 3's com.lzy.okgo.model.Result (OkRx2's ObservableResult emits it): either the call's
// Response or the error that ended it.
package com.lzy.okgo.model;

public final class Result<T> {

    private Response<T> response;
    private Throwable error;

    public static <T> Result<T> error(Throwable error) {
        if (error == null) throw new NullPointerException("error == null");
        Result<T> result = new Result<>();
        result.error = error;
        return result;
    }

    public static <T> Result<T> response(Response<T> response) {
        if (response == null) throw new NullPointerException("response == null");
        Result<T> result = new Result<>();
        result.response = response;
        return result;
    }

    public boolean isError() {
        return error != null;
    }

    public Response<T> response() {
        return response;
    }

    public Throwable error() {
        return error;
    }
}
