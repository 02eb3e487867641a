/*
 * Passes each outcome of an album list request to a DataResult.Result callback. A delivered list,
 * the status and message of an ErrorEntity, and the ResultException of a network error each go
 * into a different DataResult constructor. Every override runs the RxObserver superclass handler
 * first and then the callback.
 */
package app.seldador.album;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.DubbingAlbumListEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlbumListObserver extends RxObserver<List<? extends DubbingAlbumListEntity>> {
  /**
   * Raw-typed callback set once in the constructor; it gets one DataResult for each outcome the
   * observer sees.
   */
  public final DataResult.Result callback;

  public AlbumListObserver(DataResult.Result callback) {
    super();
    this.callback = callback;
  }

  @Override
  public void onNext(@NotNull List<? extends DubbingAlbumListEntity> t) {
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
