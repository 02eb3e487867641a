/*
 * Delivers the result of a dubbing video list request to a DataResult.Result callback. The entity,
 * an ErrorEntity's status and message, or a network ResultException is wrapped in the matching
 * DataResult constructor. This happens only after the RxObserver superclass has handled the same
 * event.
 */
package app.seldador.list;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeldaDorListObserver extends RxObserver<SeldaDorListNewEntity> {
  /**
   * Raw-typed callback fixed at construction; one DataResult reaches it for each outcome.
   */
  public final DataResult.Result callback;

  public SeldaDorListObserver(DataResult.Result callback) {
    super();
    this.callback = callback;
  }

  @Override
  public void onNext(@NotNull SeldaDorListNewEntity t) {
    super.onNext(t);
    callback.onResult(new DataResult<>(t));
  }

  @Override
  public void onFailed(@NotNull ErrorEntity errorEntity) {
    super.onFailed(errorEntity);
    callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
  }

  @Override
  public void onNetError(@Nullable ResultException e) {
    super.onNetError(e);
    callback.onResult(new DataResult<>(e));
  }
}
