/*
 * Issues POST requests to the spoken-practice service, each built the same way: form parameters, a
 * JsonConvert that parses an HttpResult envelope, an ObservableBody adapter and the
 * RxUtils.apply() transformer. Each request subscribes an HttpDataObserver whose three outcomes
 * (network error, success, server-reported failure) are turned into a DataResult and passed to the
 * caller's callback. Callers therefore inspect the DataResult rather than handle exceptions. The
 * class keeps no state between calls.
 */
package tutor.funny.dubbing;

import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.TutorEntity;
import com.lanvifen.tutor.entity.TutorFunnyBean;

import app.http.HttpDataObserver;
import com.lzy.okrx2.adapter.ObservableBody;

public class SeldaDorRepository {

    /**
     * Asks for the article-type spoken index. The unit and book sent are whatever UnitInfoManager
     * has selected when the call is made, and chooseDefault goes out as a boolean parameter.
     */
    public void fetchSpokenIndex(final String unitId,
                                 final String bookId,
                                 boolean chooseDefault,
                                 DataResult.Result<TutorEntity> callback) {
        // The empty-bodied anonymous JsonConvert subclass keeps the full generic type
        // HttpResult<TutorEntity> available at runtime for parsing. A plain instance would lose it
        // to type erasure.
        RxHttps.getInstance().<HttpResult<TutorEntity>>post("https://mapi.tutor-app.example/student/spoken/spokenindex")
                .params("unit_id", UnitInfoManager.getInstance().getSelectUnitId())
                .params("book_id", UnitInfoManager.getInstance().getSelectBookId())
                .params("type", "article")
                .params("choose_default", chooseDefault)
                .converter(new JsonConvert<HttpResult<TutorEntity>>() {
                })
                .adapt(new ObservableBody<>())
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<TutorEntity>() {
                    @Override
                    public void onNetError(ResultException resultException) {
                        // The base observer's handling runs before the callback hears of the
                        // failure.
                        super.onNetError(resultException);
                        // The exception is wrapped in a DataResult and passed on as a normal
                        // result rather than as an error signal, so the caller's single onResult
                        // covers every outcome.
                        callback.onResult(new DataResult<>(resultException));
                    }

                    @Override
                    public void onSuccess(TutorEntity tutorEntity) {
                        callback.onResult(new DataResult<>(tutorEntity));
                    }

                    @Override
                    public void onFailed(ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        // The server's status code and message are carried into the result, so the
                        // caller can show or branch on them.
                        callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
                    }
                });
    }

    /**
     * Unlike the other requests, this one sends its book argument and all the other arguments
     * exactly as given. The success value is the raw string from the server, left unparsed, so a
     * caller that needs a number must convert it.
     */
    public void fetchCount(String biz, String bookId, String chapterId, String path, DataResult.Result<String> callback) {
        RxHttps.getInstance().<HttpResult<String>>post("https://mapi.tutor-app.example/student/spoken/getcnt")
                .params("biz", biz)
                .params("book_id", bookId)
                .params("chapter_id", chapterId)
                .params("path", path)
                .converter(new JsonConvert<HttpResult<String>>() {
                })
                .adapt(new ObservableBody<>())
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<String>() {
                    @Override
                    public void onNetError(ResultException resultException) {
                        super.onNetError(resultException);
                        callback.onResult(new DataResult<>(resultException));
                    }

                    @Override
                    public void onSuccess(String cnt) {
                        callback.onResult(new DataResult<>(cnt));
                    }

                    @Override
                    public void onFailed(ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
                    }
                });
    }

    /**
     * Fetches the dubbing index for the book and unit selected in UnitInfoManager, with no type or
     * choose_default parameter.
     */
    public void fetchPeiyinIndex(final String unitId, final String bookId, DataResult.Result<TutorFunnyBean> callback) {
        RxHttps.getInstance().<HttpResult<TutorFunnyBean>>post("https://mapi.tutor-app.example/student/spoken/peiyinindex")
                .params("book_id", UnitInfoManager.getInstance().getSelectBookId())
                .params("unit_id", UnitInfoManager.getInstance().getSelectUnitId())
                .converter(new JsonConvert<HttpResult<TutorFunnyBean>>() {
                })
                .adapt(new ObservableBody<>())
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<TutorFunnyBean>() {
                    @Override
                    public void onNetError(ResultException resultException) {
                        super.onNetError(resultException);
                        callback.onResult(new DataResult<>(resultException));
                    }

                    @Override
                    public void onSuccess(TutorFunnyBean bean) {
                        callback.onResult(new DataResult<>(bean));
                    }

                    @Override
                    public void onFailed(ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
                    }
                });
    }

    public void fetchWordIndex(final String unitId, final String bookId, DataResult.Result<TutorEntity> callback) {
        // Same endpoint as the article request, but with type "word" and choose_default sent as
        // the string "false", so this request never asks the server to pick a default.
        RxHttps.getInstance().<HttpResult<TutorEntity>>post("https://mapi.tutor-app.example/student/spoken/spokenindex")
                .params("unit_id", UnitInfoManager.getInstance().getSelectUnitId())
                .params("book_id", UnitInfoManager.getInstance().getSelectBookId())
                .params("type", "word")
                .params("choose_default", "false")
                .converter(new JsonConvert<HttpResult<TutorEntity>>() {
                })
                .adapt(new ObservableBody<>())
                .compose(RxUtils.apply())
                .subscribe(new HttpDataObserver<TutorEntity>() {
                    @Override
                    public void onNetError(ResultException resultException) {
                        super.onNetError(resultException);
                        callback.onResult(new DataResult<>(resultException));
                    }

                    @Override
                    public void onSuccess(TutorEntity entity) {
                        callback.onResult(new DataResult<>(entity));
                    }

                    @Override
                    public void onFailed(ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
                    }
                });
    }
}
