/*
 * Sends the two spoken-practice requests that share this API object: fetchCount posts the given
 * fields and returns a String, and share posts them and returns a ShareDataEntity. Each builds an
 * OkGo POST, attaches its own converter and Rx adapter, and subscribes an observer that wraps the
 * callback, so results arrive asynchronously.
 */
package app.share;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.ShareDataEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SpokenApi {


    public final void fetchCount(@NotNull Map<String, String> args, @NotNull DataResult.Result<String> callBack) {
        Observable t = (Observable) ((PostRequest) ((PostRequest) RxHttps.getInstance().post("https://mapi.tutor.example/student/spoken/getcnt")
                .params(args)).converter(new SpokenCountConvert())).adapt(new SpokenCountAdapter());
        t.subscribe(new SpokenCountObserver(callBack));
    }


    public final void share(@NotNull Map<String, String> args, @NotNull DataResult.Result<ShareDataEntity> callBack) {

        Observable t = (Observable) ((PostRequest) ((PostRequest) RxHttps.getInstance().post("https://mapi.tutor.example/student/spoken/share")
                .params(args)).converter(new ShareDataConvert())).adapt(new ShareDataAdapter());
        t.subscribe(new ShareDataObserver(callBack));
    }

}
