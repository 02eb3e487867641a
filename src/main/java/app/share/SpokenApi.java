package app.share;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.ShareDataEntity;
import com.lzy.okgo.request.PostRequest;

import g.a.h_2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SpokenApi {


    /**
     * Posts args to the spoken count endpoint. The String result, or the failure, reaches callBack
     * through SpokenCountObserver.
     */
    public final void fetchCount(@NotNull Map<String, String> args, @NotNull DataResult.Result<String> callBack) {
        h_2 t = (h_2) ((PostRequest) ((PostRequest) RxHttps.getInstance().post("https://mapi.tutor.example/student/spoken/getcnt")
                .params(args)).converter(new SpokenCountConvert())).adapt(new SpokenCountAdapter());
        t.a(new SpokenCountObserver(callBack));
    }


    /**
     * Same request chain as fetchCount, but the body becomes a ShareDataEntity and is delivered
     * through ShareDataObserver.
     */
    public final void share(@NotNull Map<String, String> args, @NotNull DataResult.Result<ShareDataEntity> callBack) {

        h_2 t = (h_2) ((PostRequest) ((PostRequest) RxHttps.getInstance().post("https://mapi.tutor.example/student/spoken/share")
                .params(args)).converter(new ShareDataConvert())).adapt(new ShareDataAdapter());
        t.a(new ShareDataObserver(callBack));
    }

}
