package app.tutor.dubbing.label;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends the result of the topic request to a DataResult.Result callback. It wraps the String, an
 * ErrorEntity's status and message, or a network ResultException in the matching DataResult. Each
 * handler runs after the RxObserver superclass handler.
 */
public final class TopicObserver extends RxObserver<String> {
   /**
    * Raw-typed callback set by the constructor.
    */
   public final DataResult.Result callback;

   public TopicObserver(DataResult.Result callback) {
      this.callback = callback;
   }

   @Override
   public void onNext(@NotNull String t) {
      super.onNext(t);
      this.callback.onResult(new DataResult<>(t));
   }

   @Override
   public void onFailed(@NotNull ErrorEntity errorEntity) {
      super.onFailed(errorEntity);
      this.callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
   }

   @Override
   public void onNetError(@Nullable ResultException e) {
      super.onNetError(e);
      this.callback.onResult(new DataResult<>(e));
   }
}
