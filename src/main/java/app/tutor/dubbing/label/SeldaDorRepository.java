/*
 * Gathers the dubbing label data from three places: a local table reached through SeldaDorDao, a
 * string cached in TutorPrefs, and four server calls that post and report back through observers.
 * The query methods return the dao's string results, or null when there is no dao. replaceLabels
 * swaps the table's contents for a fresh label list. getCachedLabels and saveResult read and write
 * the same preference.
 */
package app.tutor.dubbing.label;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.dao.SeldaDorDao;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorLabelEntity;
import com.lanvifen.tutor.entity.SeldaDorListEntity;
import com.lzy.okgo.request.PostRequest;

import tutor.store.TutorPrefs;
import app.util2.AppContextHolder;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @业务说明 有趣配音分类数据仓库
 */
public final class SeldaDorRepository {

  /**
   * Created with the app context when the repository is built; the query methods test it for null
   * before each use.
   */
  @Nullable
  public SeldaDorDao dao = new SeldaDorDao(AppContextHolder.getContext());

  @NotNull
  public final String getCachedLabels() {
    // Returns whatever saveResult last stored in the dubbing label preference.
    String labels = TutorPrefs.getDubbingLabelList();
    return labels;
  }

  /**
   * Clears the table before inserting, so afterwards it holds exactly entityList; an empty list
   * leaves the table empty. Doing the steps in the other order would wipe the new rows.
   */
  public final void replaceLabels(@NotNull List<? extends SeldaDorLabelEntity> entityList) {
    if (this.dao != null) {
      if (this.dao != null) {
        this.dao.clearAll();
      }

      if (this.dao != null) {
        this.dao.insertAll((List) entityList);
      }
    }

  }

  /**
   * Passes sortType ahead of isVip to the dao, an order that differs from this method's parameter
   * list, so keep that mapping when editing. Returns null when there is no dao.
   */
  @Nullable
  public final String queryDubbingList(@NotNull String topicId, int offset, int limit, boolean isVip,
      @NotNull String diff, int sortType,int category) {
    String ret = null;
    if (this.dao != null) {
      SeldaDorDao localDao = this.dao;
      ret = localDao != null?localDao.queryLabelsByTopic(topicId, offset, limit, sortType,isVip, diff,category):null;
    }

    return ret;
  }

  /**
   * Returns the dao's row count for the label table.
   */
  public final long countLabels() {
    Long count = this.dao != null?this.dao.getCount():null;
    return count.longValue();
  }

  /**
   * Same paging and filters as queryDubbingList, but selected by grade and school period instead
   * of topic; null when there is no dao.
   */
  @Nullable
  public final String queryDubbingPage(int offset, int limit, int grade, boolean isVip, @NotNull String diff,
      int sortType,int category) {
    String ret = null;
    if (this.dao != null) {
      SeldaDorDao localDao = this.dao;
      ret = localDao != null?localDao.queryLabelsBySchoolPeriod(offset, limit, grade, isVip, diff, sortType,category):null;
    }

    return ret;
  }

  /**
   * Posts with no parameters; the reply is converted to a plain String and handed to callback by
   * TopicObserver.
   */
  public final void fetchTopic(@NotNull DataResult.Result<String> callback) {
    ((Observable) ((PostRequest) RxHttps.getInstance()
        .post("https://mapi.tutor.example/student/spoken/gettopic")
        .converter(new TopicConverter()))
        .adapt(new TopicType()))
        .subscribe(new TopicObserver(callback));
  }

  /**
   * Posts with no parameters and gets the full label list, which a caller can store with
   * replaceLabels.
   */
  public final void fetchAllLabels(@NotNull DataResult.Result<List<SeldaDorLabelEntity>> callback) {
    ((Observable) ((PostRequest) RxHttps.getInstance()
        .post("https://mapi.tutor.example/student/spoken/peiyinall")
        .converter(new LabelListConverter()))
        .adapt(new LabelListType()))
        .subscribe(new LabelListObserver(callback));
  }

  /**
   * Sends only labelStr, as the ids parameter.
   */
  public final void fetchDubbingListByIds(@NotNull String labelStr, @NotNull String queryType,
      @NotNull DataResult.Result<List<SeldaDorListEntity>> callback) {
    ((Observable) ((PostRequest) ((PostRequest) RxHttps.getInstance()
        .post("https://mapi.tutor.example/student/spoken/peiyinlist")
        .params("ids", labelStr))
        .converter(new DubbingListConverter()))
        .adapt(new DubbingListType()))
        .subscribe(new DubbingListObserver(callback));
  }

  /**
   * Stores result in the preference that getCachedLabels reads.
   */
  public final void saveResult(@NotNull String result) {
    TutorPrefs.setDubbingLabelList(result);
  }
}
