/*
 * Posts a stage id to the book-list endpoint, parses the reply into AllBooksEntity with
 * BookListConverter, and reports the result to the caller's listener through BookListCallback.
 */
package app.books.stage;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.AllBooksEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import app.login.LoginResultListener;

import org.jetbrains.annotations.NotNull;

public final class BookListLoader {
    public final void loadBooks(@NotNull final String stageId, @NotNull final LoginResultListener<AllBooksEntity> cb) {
        // The request becomes an Observable only after the converter and the ObservableBody
        // adapter are applied, and subscribing the callback starts it.
        PostRequest req = RxHttps.getInstance().post("https://api.school-app.example/student/spoken/getbook")
                .params("stage_id", stageId);
        ((Observable) req.converter(new BookListConverter())
                .adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .compose(RxUtils.apply())
                .subscribe(new BookListCallback(cb));
    }
}
