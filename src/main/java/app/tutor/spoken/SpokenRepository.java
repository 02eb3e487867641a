/*
 * Fetches spoken-practice tutor data and a spoken count from a remote HTTP API, and hands each
 * outcome to a DataResult.Result callback. requestTutor posts the book id and stores the returned
 * TutorEntity through TutorPrefs, so getCachedTutor can later replay it without the network. Both
 * network methods use the same chain: post with parameters, convert the JSON into an HttpResult,
 * adapt it to an Observable, apply RxUtils.apply(), then subscribe an HttpDataObserver. Each of
 * that observer's three outcome handlers calls the callback once.
 */
package app.tutor.spoken;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.TutorEntity;

import app.http.HttpDataObserver;
import tutor.store.TutorPrefs;
import app.util2.StringUtils2;

import io.reactivex.Observable;

import com.lzy.okrx2.adapter.ObservableBody;

public class SpokenRepository {
    /**
     * Single shared instance, created eagerly when the class loads; getInstance returns it.
     */
    public static final SpokenRepository INSTANCE = new SpokenRepository();

    public static SpokenRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Delivers the stored tutor synchronously; when nothing is stored the callback is never
     * called, so callers must not wait on it.
     */
    public void getCachedTutor(final DataResult.Result<TutorEntity> callback) {
        TutorEntity entity = TutorPrefs.getXlSpokenTutor();
        if(entity != null) {
            callback.onResult(new DataResult<>(entity));
        }
    }

    public void requestTutor(String bookId, final DataResult.Result<TutorEntity> callback) {
        ((Observable) RxHttps.getInstance().post("https://api.tutor.example/student/spoken/index")
                .params("book_id", bookId)
                .converter(new JsonConvert<HttpResult<TutorEntity>>() {
                }).adapt(new ObservableBody()))
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<TutorEntity>() {
                    @Override
                    public void onSuccess(TutorEntity data) {
                        // The response goes to TutorPrefs before the chapters check, even when it
                        // is null or has no chapters.
                        TutorPrefs.setXlSpoken(data);

                        // The chosen book id is saved only when chapters pass
                        // StringUtils2.isNotEmpty; otherwise the previously saved id is left
                        // untouched.
                        if(data != null && StringUtils2.isNotEmpty(data.getChapters())) {
                            TutorPrefs.setXlBookId(data.getBook_chosen().getBook_id());
                        }
                        callback.onResult(new DataResult<>(data));
                    }

                    @Override
                    public void onFailed(ErrorEntity error) {
                        super.onFailed(error);
                        // Server-reported failures become a result holding status and message, so
                        // errors reach callers through the same callback as data.
                        callback.onResult(new DataResult<TutorEntity>(
                                error.getStatus(),
                                error.getErrorMsg()));
                    }

                    @Override
                    public void onNetError(ResultException ex) {
                        super.onNetError(ex);
                        // Network exceptions are wrapped whole instead of being split into status
                        // and message.
                        callback.onResult(new DataResult<TutorEntity>(ex));
                    }
                });
    }

    /**
     * The count is scoped by biz, book, chapter and path, and arrives as a string that is passed
     * on unparsed.
     */
    public void requestSpokenCount(String biz, String bookId, String chapterId, String path, final DataResult.Result<String> callback) {
        ((Observable) RxHttps.getInstance().post("https://api.tutor.example/student/spoken/getcnt")
                .params("biz", biz)
                .params("book_id", bookId)
                .params("chapter_id", chapterId)
                .params("path", path)
                .converter(new JsonConvert<HttpResult<String>>(){})
                .adapt(new ObservableBody()))
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onResult(new DataResult<>(data));
                    }

                    @Override
                    public void onFailed(ErrorEntity error) {
                        super.onFailed(error);
                        callback.onResult(new DataResult<String>(
                                error.getStatus(),
                                error.getErrorMsg()));
                    }

                    @Override
                    public void onNetError(ResultException ex) {
                        super.onNetError(ex);
                        callback.onResult(new DataResult<String>(ex));
                    }
                });
    }

}
