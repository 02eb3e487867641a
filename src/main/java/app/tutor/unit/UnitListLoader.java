package app.tutor.unit;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.TutorUnitsListEntity;
import com.lzy.okgo.request.PostRequest;

import g.a.h_2;

import app.login.LoginResultListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Posts book_id to the unit-list endpoint. UnitListCallback then hands the parsed unit list or the
 * error to the listener.
 */
public final class UnitListLoader {
    public final void loadUnits(@NotNull final String bookId, @NotNull final LoginResultListener<List<TutorUnitsListEntity>> cb) {
        // The converter is set before adapt so the body is parsed into the unit list ahead of
        // subscription.
        PostRequest req = RxHttps.getInstance()
                .post("https://api.school-app.example/student/spoken/getunitlist")
                .params("book_id", bookId);
        ((h_2) req.converter(new UnitListConverter())
                .adapt(new f.k.b.a.b()))
                .f(RxUtils.apply())
                .a(new UnitListCallback(cb));
    }
}
