/*
 * Issues the two spoken-practice POST requests of the PK screen. Each one builds the request on
 * the shared RxHttps instance and converts the body with its typed converter. It then adapts the
 * request to an observable of that body, composes RxUtils.apply() and subscribes an observer that
 * forwards the outcome to the caller's listener.
 */
package tutor.pk;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.TutorPKFindEntity;

import app.login.LoginResultListener;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class PKRequest {


    /**
     * pkType is sent as the "type" form field; the result arrives as a TutorPKFindEntity through
     * PKFindObserver.
     */
    public final void requestPkArenas(@NotNull String pkType, @NotNull LoginResultListener<TutorPKFindEntity> cb) {
        RxHttps.getInstance().<TutorPKFindEntity>post("https://api.learning.example/student/spoken/pkarenas")
                .params("type",pkType)
                .converter(new PKFindConvert())
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<TutorPKFindEntity>())
                .compose(RxUtils.apply())
                .subscribe(new PKFindObserver(cb));

    }

    /**
     * Every entry of param is sent as a form field, and the count comes back as a raw String
     * through CountObserver.
     */
    public final void requestSpokenCount(@NotNull Map<String, String> param, @NotNull LoginResultListener<String> cb) {
        RxHttps.getInstance().<String>post("https://api.learning.example/student/spoken/getcnt")
                .params(param)
                .converter(new CountConvert())
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<String>())
                .compose(RxUtils.apply())
                .subscribe(new CountObserver(cb));

    }
}
