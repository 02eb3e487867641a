/*
 * Requests the units of a book by posting its id, parses the reply into a list of
 * TutorUnitsListEntity with UnitListConverter, and reports the outcome through UnitListCallback.
 */
package app.tutor.unit;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.TutorUnitsListEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import app.login.LoginResultListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UnitListLoader {
    public final void loadUnits(@NotNull final String bookId, @NotNull final LoginResultListener<List<TutorUnitsListEntity>> cb) {
        PostRequest req = RxHttps.getInstance()
                .post("https://api.school-app.example/student/spoken/getunitlist")
                .params("book_id", bookId);
        ((Observable) req.converter(new UnitListConverter())
                .adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .compose(RxUtils.apply())
                .subscribe(new UnitListCallback(cb));
    }
}
