/*
 * Wraps the count request's outcome in a DataResult for the caller: the String body on success,
 * the status and message on a server failure, and the exception on a network error.
 */
package app.share;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpokenCountObserver
        extends RxObserver<String> {

    public SpokenCountObserver(DataResult.Result result) {
        super();
        this.callBack = result;
    }

    private final DataResult.Result callBack;

    /**
     * The base class handles each event first; only then is the callback invoked, once for each
     * event it receives.
     */
    @Override
    public void onNext(@NotNull String t) {
        super.onNext(t);
        callBack.onResult(
                new DataResult<String>(t));
    }


    @Override
    public void onFailed(@NotNull ErrorEntity errorEntity) {
        super.onFailed(errorEntity);
        callBack.onResult(new DataResult<String>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
    }


    @Override
    public void onNetError(@Nullable ResultException e) {
        super.onNetError(e);
        callBack.onResult(new DataResult<String>(e));
    }

}
