/*
 * Relays the outcome of the full label request to a DataResult.Result callback. The label list, an
 * ErrorEntity's status and message, or a network ResultException is wrapped in the matching
 * DataResult constructor. This happens after the RxObserver superclass sees the event.
 */
package app.tutor.dubbing.label;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorLabelEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LabelListObserver extends RxObserver<List<? extends SeldaDorLabelEntity>> {
   /**
    * Raw-typed callback kept for the observer's life; every outcome produces exactly one call to
    * it.
    */
   public final DataResult.Result callback;

   public LabelListObserver(DataResult.Result callback) {
      this.callback = callback;
   }

   @Override
   public void onNext(@NotNull List<? extends SeldaDorLabelEntity> t) {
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
