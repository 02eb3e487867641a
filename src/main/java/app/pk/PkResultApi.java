/*
 * Posts a PK id as the pkid field to the PK result endpoint and hands the outcome to a listener.
 * The request is built with OkGo, parsed by PkResultConvert, turned into an Observable, passed
 * through RxUtils.apply() and consumed by PkResultObserver.
 */
package app.pk;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lzy.okgo.request.PostRequest;

import app.login.LoginResultListener;

import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: PK结果接口
 */
public final class PkResultApi {




    public final void postPkResult(@NotNull String pkId, @NotNull LoginResultListener<Void> cb) {

        Observable o = (Observable) ((PostRequest) ((PostRequest) RxHttps.getInstance().post("https://mapi.tutor.example/student/spoken/pkresult")
                .params("pkid", pkId)).converter(new PkResultConvert()))
                .adapt(new ObservableBody());
        o.compose(RxUtils.apply()).subscribe(new PkResultObserver(cb));
    }


}
