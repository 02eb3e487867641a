/*
 * Relays each outcome of the book-list request to a LoginResultListener as a DataResult: the
 * parsed AllBooksEntity on success, status and message on a server error, and the exception on a
 * network failure.
 */
package app.books.stage;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.tutor.entity.AllBooksEntity;
import com.lanvifen.tutor.entity.DataResult;

import app.http.HttpObserver;
import app.login.LoginResultListener;

import org.jetbrains.annotations.NotNull;

public final class BookListCallback extends HttpObserver<AllBooksEntity> {
    private final LoginResultListener cb;
    public BookListCallback(LoginResultListener cb) {
        this.cb = cb;
    }

    @Override
    public void onNext(@NotNull AllBooksEntity entity) {
        // The base observer handles the value first, and only then is the listener called with the
        // entity wrapped in a DataResult.
        super.onNext(entity);
        this.cb.onResult(new DataResult(entity));
    }

    @Override
    public void onFailed(@NotNull ErrorEntity errorEntity) {
        super.onFailed(errorEntity);
        this.cb.onResult(new DataResult(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }

    @Override
    public void onNetError(@NotNull ResultException e) {
        super.onNetError(e);
        this.cb.onResult(new DataResult(e));
    }
}
