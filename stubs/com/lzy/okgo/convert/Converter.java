// Stand-in for OkGo 3's com.lzy.okgo.convert.Converter: turns OkHttp's response into the request's result type.
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Called on the thread that runs the call; may read (and must close or fully read) the body. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
