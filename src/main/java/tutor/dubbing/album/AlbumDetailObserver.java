/*
 * Passes each outcome of the album-detail request to one callback as a DataResult: the entity on
 * success, the status and message on a failed response, or the exception on a network error. That
 * exception may be null. Each handler runs the RxObserver base handling first and then calls the
 * callback.
 */
package tutor.dubbing.album;

import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.FunnyAlbumDetailEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlbumDetailObserver extends RxObserver<FunnyAlbumDetailEntity> {

  /**
   * Must not be null, because every handler calls it without a check.
   */
  private final DataResult.Result<FunnyAlbumDetailEntity> callback;

  public AlbumDetailObserver(DataResult.Result<FunnyAlbumDetailEntity> callback) {
    super();
    this.callback = callback;
  }

  @Override
  public void onNext(@NotNull FunnyAlbumDetailEntity entity) {
    super.onNext(entity);
    this.callback.onResult(new DataResult<>(entity));
  }

  @Override
  public void onFailed(@NotNull ErrorEntity errorEntity) {
    super.onFailed(errorEntity);
    this.callback.onResult(new DataResult<>(errorEntity.getStatus(), errorEntity.getErrorMsg()));
  }

  @Override
  public void onNetError(@Nullable ResultException exception) {
    super.onNetError(exception);
    this.callback.onResult(new DataResult<>(exception));
  }

}
