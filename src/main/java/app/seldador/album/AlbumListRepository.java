/*
 * Fetches one page of dubbing albums from the server and hands the result, or the error, to a
 * callback the caller supplies.
 */
package app.seldador.album;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.DubbingAlbumListEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @业务说明 有趣配音题单列表数据仓库
 */
public final class AlbumListRepository {

  /**
   * Posts page and period (sent as the xueduan parameter) to the album list endpoint. It converts
   * the reply with AlbumListConverter, adapts it into an Observable through AlbumListType, then
   * subscribes AlbumListObserver.
   */
  public final void loadAlbumList(int page, @NotNull String period,
      @NotNull DataResult.Result<List<DubbingAlbumListEntity>> callback) {
    ((Observable) ((PostRequest) ((PostRequest) ((PostRequest) RxHttps.getInstance()
        .post("https://mapi.tutor.example/student/spoken/albumlist")
        .params("page", page))
        .params("xueduan", period))
        .converter(new AlbumListConverter()))
        .adapt(new AlbumListType()))
        .subscribe(new AlbumListObserver(callback));
  }
}
