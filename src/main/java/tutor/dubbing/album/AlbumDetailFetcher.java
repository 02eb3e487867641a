/*
 * Posts an album id to the album-detail endpoint and hands the decoded entity, or the error, to a
 * caller's callback through AlbumDetailObserver.
 */
package tutor.dubbing.album;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.FunnyAlbumDetailEntity;

import org.jetbrains.annotations.NotNull;

public final class AlbumDetailFetcher {

  /**
   * 获取专辑详情请求
   * @param id 专辑id
   * @param callback 结果回调接口
   */
  public final void fetchAlbumDetail(@NotNull String id,
      @NotNull DataResult.Result<FunnyAlbumDetailEntity> callback) {
    // The converter parses the response body into the entity, the adapter wraps the call as an
    // observable, and the observer receives its outcome.
    RxHttps.getInstance()
        .<FunnyAlbumDetailEntity>post("https://mapi.example/student/spoken/albumdetail")
        .params("id", id)
        .converter(new AlbumDetailConverter())
        .adapt(new AlbumDetailCallAdapter())
        .subscribe(new AlbumDetailObserver(callback));
  }
}
