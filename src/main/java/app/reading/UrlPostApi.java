/*
 * Posts caller-supplied form fields to a caller-supplied URL and reports the String result through
 * a DataResult callback. Unlike the PK request, the Observable is subscribed directly, with no
 * RxUtils.apply() step.
 */
package app.reading;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class UrlPostApi {



    public final void postUrl(@NotNull Map<String, String> params, @NotNull String url, @NotNull DataResult.Result<String> callBack) {
        Observable t = (Observable) ((PostRequest) ((PostRequest) RxHttps.getInstance().post(url)
                .params(params)).converter(new UrlPostConvert())).adapt(new UrlPostAdapter());
        t.subscribe(new UrlPostObserver(callBack));
    }

}
