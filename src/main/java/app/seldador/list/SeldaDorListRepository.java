package app.seldador.list;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * @业务说明 有趣配音列表数据仓库
 */
public final class SeldaDorListRepository {

  /**
   * Posts the page, book, unit and difficulty filters and applies RxUtils.apply() before
   * subscribing. SeldaDorListObserver delivers the entity or the error to callback.
   */
  public final void loadDubbingList(int page, @NotNull String bookId, @NotNull String unitId,
      @NotNull String diff, @NotNull DataResult.Result<SeldaDorListNewEntity> callback) {
    ((Observable) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) RxHttps.getInstance()
        .post("https://mapi.tutor.example/student/spoken/getvideolist")
        .params("page", page))
        .params("book_id", bookId))
        .params("unit_id", unitId))
        .params("difficulty", diff))
        .converter(new SeldaDorListConverter()))
        .adapt(new SeldaDorListType()))
        .compose(RxUtils.apply())
        .subscribe(new SeldaDorListObserver(callback));
  }
}
