/*
 * Fetches two self-study resources and reports each to a LoginResultListener. getUrl posts a type
 * and yields a UrlBean; getSelfStudy sends a GET and yields a SelfStudyBean. Each response is
 * parsed by its own converter, adapted with a generic ObservableBody, passed through
 * RxUtils.apply(), and then delivered by a matching HttpObserver subclass.
 */
package selfstudy;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.SelfStudyBean;
import com.lanvifen.tutor.entity.UrlBean;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import app.login.LoginResultListener;

import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SelfStudyApi {
    /**
     * The type string is the only form parameter sent. UrlObserver wraps the outcome in a
     * DataResult for cb.
     */
    public final void getUrl(@NotNull String type, @NotNull LoginResultListener<UrlBean> cb) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(cb, "cb");
        ((Observable)((PostRequest)((PostRequest) RxHttps.getInstance().post("https://mapi.learning.example/student/url/get").params("type", type, new boolean[0])).converter(new UrlConverter())).adapt(new ObservableBody())).compose(RxUtils.apply()).subscribe(new UrlObserver(cb));
    }

    /**
     * Uses GET rather than POST and adds no parameters of its own.
     */
    public final void getSelfStudy(@NotNull LoginResultListener<SelfStudyBean> cb) {
        Intrinsics.checkNotNullParameter(cb, "cb");
        ((Observable)((GetRequest) RxHttps.getInstance().get("https://mapi.learning.example/student/college/doselfstudy").converter(new SelfStudyConverter())).adapt(new ObservableBody())).compose(RxUtils.apply()).subscribe(new SelfStudyObserver(cb));
    }
}
