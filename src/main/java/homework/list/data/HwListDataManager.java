/*
 * Keeps the homework lists behind a homework list screen: unfinished items (type "0"), finished or
 * history items ("1") and a study-center list ("3"), each seeded from JSON cached by
 * UnFinishDataManager under type-string keys. Entry methods register one DataListener in
 * listenerRef, post a request on a single-thread executor and tag it with a request code.
 * onSuccess and onFailure route that code to a handle*Json method or a failure callback, which
 * updates the lists under the read/write lock, notifies the listener and clears listenerRef.
 * saveLocalData writes the lists back to the cache or drops them on login failure, and the getters
 * hand out locked copies.
 */
package homework.list.data;

import android.content.Context;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.datamanager.UnFinishDataManager;
import com.lanvifen.study.db.HwListDao;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.KSDataEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;

import app.speech.download.NetworkProbe;
import app.homework.parse.HomeworkJsonParser;
import com.lanvifen.lanvifen_race.utils.Logger;
import app.util2.Logger3;
import app.util2.CollectionUtils;
import app.util2.ValueUtil;
import app.core.callback.net.RequestCallback;
import app.json.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

/**
 * Serves as the RequestCallback for every request it posts, so onStart, onSuccess and onFailure
 * receive the responses for all of its own request codes.
 */
public class HwListDataManager implements RequestCallback {

  public Context context;
  public NetworkRequestWrapper requestWrapper;
  public UnFinishDataManager unfinishManager;
  /**
   * Holds only the page from the latest type "0" response. It is replaced on each response, not
   * appended.
   */
  public List<HwListEntity> latestList;
  /**
   * Accumulates unfinished items across pages. loadLocalData may swap it for the cached entity's
   * list, and a login-failure save sets it to null.
   */
  public List<HwListEntity> unfinishList = new ArrayList<>();
  public List<HwListEntity> historyList = new ArrayList<>();
  public List<StudyCenterListEntity> studyCenterList = new ArrayList<>();
  public HwEntity mainEntity;
  /**
   * unfinishPage and historyPage give the current and total page counts that requestMoreList
   * compares.
   */
  public HwPageEntity unfinishPage;
  public HwPageEntity historyPage;
  public HwEntity historyEntity;
  public HwEntity extraEntity;
  public KSDataEntity ksData;
  /**
   * Chooses the cache keys: "6", "7" and "8" when true, and "0", "4" and "5" when false.
   */
  public boolean basicMode;
  public HwListDao dao;
  /**
   * A non-null value means a request is pending. Entry methods return early while it is set, and
   * each completion path sets it back to null. It is volatile because network callbacks and
   * executor tasks read it from other threads.
   */
  public volatile WeakReference<DataListener> listenerRef;
  public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  /**
   * With a single thread, queued requests and saves start in the order they were submitted.
   */
  public ExecutorService executor = Executors.newFixedThreadPool(1);

  public HwListDataManager(Context context, boolean basicMode) {
    this.context = context;
    this.basicMode = basicMode;
    // dao and unfinishManager must exist before loadLocalData, because that method reads the cache
    // through unfinishManager.
    dao = new HwListDao(context);
    requestWrapper = new NetworkRequestWrapper(this.context);
    unfinishManager = new UnFinishDataManager(context);
    loadLocalData();
  }

  public final String buildListUrl() {
    // The endpoint depends on the global user's basic flag, not on the basicMode field.
    boolean isBasic = UserInfoManager.getInstance().isBasic();
    return isBasic ? "https://api.study.example/student/Hw/getBasicList"
        : "https://api.study.example/student/Hw/getList";
  }

  public KSDataEntity getKsData() {
    // Reads the cache again on every call and falls back to an empty entity, so the result is
    // never null.
    this.ksData = loadKsDataEntity();
    if (this.ksData == null)
      this.ksData = new KSDataEntity();
    return this.ksData;
  }

  public HwEntity getExtraEntity() {
    this.extraEntity = loadHwEntity(basicMode ? "7" : "4");
    if (this.extraEntity == null)
      this.extraEntity = new HwEntity();
    return this.extraEntity;
  }
  /**
   * Parses the data field as a list of StudyCenterListEntity. Only type "3" replaces
   * studyCenterList and caches that data JSON under "3".
   */
  public final void handleUnfinishAllJson(final String type, String json, boolean isAddMore, boolean isRefresh) {
    lock.writeLock().lock();
    if (studyCenterList == null)
      studyCenterList = new ArrayList<>();
    int size = studyCenterList.size();
    // Despite its name, this is true when the list already had entries before the response.
    boolean isListEmpty = size > 0;
    boolean isDataSuccess = true;
    try {
      json = HomeworkJsonParser.getDataField(json);
      Logger.error("HwListDataManager", "handleAllUnfinishJson: json------1---------->" + json);
      // 全部
      List<StudyCenterListEntity> entity = JsonUtils.fromJsonList(json, StudyCenterListEntity.class);
      // For any other type nothing changes, and isDataSuccess stays true.
      if (type.equals("3")) {
        studyCenterList.clear();
        // The extracted data JSON is cached, which is the form that loadStudyCenterList parses
        // back.
        unfinishManager.saveJson(type, json);
        if (CollectionUtils.isNotEmpty(entity))
          studyCenterList.addAll(entity);
        isDataSuccess = !(studyCenterList == null || studyCenterList.size() == 0);
      }
    } catch (Exception localException) {
      localException.printStackTrace();
      isDataSuccess = !(studyCenterList == null || studyCenterList.size() == 0);
    } finally {
      // The lock is released before the listener runs, so the listener does not hold it.
      lock.writeLock().unlock();
      if (listenerRef != null) {
        DataListener listener = listenerRef.get();
        if (listener != null) {
          Logger.error("HwListDataManager", "handleUnfinishJson: finally------------------>");
          // When isAddMore is false (code 1701), unfinishDataChanged is always sent. Otherwise
          // (code 170) it is sent only if items remain, else hwReqSuccessNoData is sent only when
          // the list was empty beforehand. For example, with a previously empty list and an empty
          // response, code 170 gives hwReqSuccessNoData.
          if (!isAddMore)
            listener.unfinishDataChanged(HwListDataManager.this, type, isRefresh);
          else if (isDataSuccess)
            listener.unfinishDataChanged(HwListDataManager.this, type, isRefresh);
          else if (!isListEmpty)
            listener.hwReqSuccessNoData(HwListDataManager.this, type);
        }
        // Cleared even when the listener was already collected, so the next request can register.
        listenerRef = null;
      }
    }
  }
  /**
   * Used when a request code has no handler of its own. It sends the refresh through
   * unfinishDataChanged with the type given, and the error paths pass "2".
   */
  public final void notifyUnfinishDataChanged(String type, boolean isRefreshView){
    if (listenerRef == null)
      return;
    DataListener listener = listenerRef.get();
    if (listener != null) {
      Logger.error("HwListDataManager", "handleJson: finally------------------>");
      listener.unfinishDataChanged(HwListDataManager.this, type, isRefreshView);
    }
    listenerRef = null;
  }

  /**
   * For type "1", a first page (isAddMore false) empties the list and the dao rows of type "1"
   * before appending. A later page appends to what is loaded.
   */
  public final void handleHistoryJson(final String type, String json, boolean isAddMore, boolean isRefresh) {
    lock.writeLock().lock();
    if (historyList == null)
      historyList = new ArrayList<>();
    int size = historyList.size();
    boolean isSizeFail = size > 0;
    boolean isDataSuccess = true;
    try {
      json = HomeworkJsonParser.getDataField(json);
      Logger.error("HwListDataManager", "handleHistoryJson: json------1---------->" + json);
      // 已完成
      HwEntity entity = JsonUtils.fromJson(json, HwEntity.class);
      // historyPage is taken from the response before the list is appended, so requestMoreList
      // sees the new page numbers.
      if (type.equals("1")) {
        historyPage = entity.getPage();
        if (!isAddMore) {
          historyList.clear();
          dao.deleteByType("1");
        }
        historyList.addAll(entity.getList());
        isDataSuccess = !(historyList == null || historyList.size() == 0);
      }
    } catch (Exception e) {
      Logger3.debug("HwListDataManager", e.toString());
      // If something throws after the clear, the list stays empty and no data is reported.
      isDataSuccess = !(historyList == null || historyList.size() == 0);
    } finally {
      lock.writeLock().unlock();
      if (listenerRef != null) {
        DataListener listener = listenerRef.get();
        if (listener != null) {
          Logger.error("HwListDataManager", "handleHistoryJson: finally------------------>");
          // The choice depends on isRefresh. Code 159 passes true, so an empty response with an
          // empty prior list gives hwReqSuccessNoData. Codes 161 and 163 pass false, so
          // historyDataChanged is always sent with isAddMore.
          if (!isRefresh)
            listener.historyDataChanged(HwListDataManager.this, type, isAddMore);
          else if (isDataSuccess)
            listener.historyDataChanged(HwListDataManager.this, type, isAddMore);
          else if (!isSizeFail)
            listener.hwReqSuccessNoData(HwListDataManager.this, type);
        }
        listenerRef = null;
      }
    }
  }

  public final void handleUnfinishJson(final String type, String json, boolean isAddMore, boolean isRefresh) {
    lock.writeLock().lock();
    if (unfinishList == null)
      unfinishList = new ArrayList<>();
    int size = unfinishList.size();
    boolean isListEmpty = size > 0;
    boolean isDataSuccess = true;
    try {
      json = HomeworkJsonParser.getDataField(json);
      Logger.error("HwListDataManager", "handleUnfinishJson: json------1---------->" + json);
      // 未完成
      HwEntity entity = JsonUtils.fromJson(json, HwEntity.class);
      if (type.equals("0")) {
        // latestList keeps only this page, while unfinishList keeps every page loaded so far.
        latestList = entity.getList();
        unfinishPage = entity.getPage();
        if (!isAddMore){
          unfinishList.clear();
          dao.deleteByType("0");
        }
        unfinishList.addAll(entity.getList());
        // Removes from historyList any entries that equal the items on this page, so an item is
        // not shown in both lists.
        historyList.removeAll(entity.getList());
        isDataSuccess = !(unfinishList == null || unfinishList.size() == 0);
        // a list left empty by this response always reports no data
        if (!isDataSuccess)
          isListEmpty = false;
      }
    } catch (Exception localException) {
      Logger3.debug("HwListDataManager", localException.toString());
      isDataSuccess = !(unfinishList == null || unfinishList.size() == 0);
    } finally {
      lock.writeLock().unlock();
      if (listenerRef != null) {
        DataListener listener = listenerRef.get();
        if (listener != null) {
          Logger.error("HwListDataManager", "handleUnfinishJson: finally------------------>");
          // Same choice as in handleHistoryJson, but it sends unfinishDataChanged and passes
          // isAddMore as its last argument.
          if (!isRefresh)
            listener.unfinishDataChanged(HwListDataManager.this, type, isAddMore);
          else if (isDataSuccess)
            listener.unfinishDataChanged(HwListDataManager.this, type, isAddMore);
          else if (!isListEmpty)
            listener.hwReqSuccessNoData(HwListDataManager.this, type);
        }
        listenerRef = null;
      }
    }
  }

  public void loadLocalData() {
    // A cached entity's list becomes the live list object itself and may be null. The getters
    // allow for a null list.
    mainEntity = loadHwEntity(basicMode ? "6" : "0");
    if (mainEntity != null) {
      unfinishList = mainEntity.getList();
      unfinishPage = mainEntity.getPage();
    } else {
      mainEntity = new HwEntity();
    }
    extraEntity = loadHwEntity(basicMode ? "7" : "4");
    if (extraEntity == null)
      extraEntity = new HwEntity();
    ksData = loadKsDataEntity();
    if (ksData == null)
      ksData = new KSDataEntity();

    // The null check covers a parse that yields no list.
    studyCenterList = loadStudyCenterList("3");
    if (studyCenterList == null){
      studyCenterList = new ArrayList<>();
    }
    // History uses key "1" in both modes.
    historyEntity = loadHwEntity("1");
    if (historyEntity != null) {
      historyList = historyEntity.getList();
      historyPage = historyEntity.getPage();
    } else {
      historyEntity = new HwEntity();
    }
  }

  public final HwEntity loadHwEntity(String type) {
    lock.readLock().lock();
    try {
      String json = unfinishManager.getJson(type);
      // An empty cached string gives null, and each caller replaces null with an empty entity.
      return (json.isEmpty() || "".equals(json)) ? null
          : JsonUtils.fromJson(json, HwEntity.class);
    } finally {
      lock.readLock().unlock();
    }
  }

  public final KSDataEntity loadKsDataEntity() {
    String type = this.basicMode ?  "8" : "5";
    lock.readLock().lock();
    try {
      String json = unfinishManager.getJson(type);
      return (json.isEmpty() || "".equals(json)) ? null
          : JsonUtils.fromJson(json, KSDataEntity.class);
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Unlike the other loaders, an empty cache gives an empty list instead of null.
   */
  public final List<StudyCenterListEntity> loadStudyCenterList(String type) {
    lock.readLock().lock();
    try {
      String json = unfinishManager.getJson(type);
      return (json.isEmpty() || "".equals(json)) ? new ArrayList<StudyCenterListEntity>()
          : JsonUtils.fromJsonList(json, StudyCenterListEntity.class);
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * 请求布置作业、已完成、全部作业列表
   *
   * @param type     作业类型
   * @param hid      type为0时作为method参数
   * @param listener 数据监听接口
   */
  public void requestListDataAsync(final String type, final String hid, DataListener listener) {
    // A call made while another listener is pending is dropped, and this listener is never
    // notified.
    if (listenerRef != null)
      return;
    listenerRef = new WeakReference<>(listener);
    // handleNoNetwork notifies refreshView(false) and clears the listener.
    if (handleNoNetwork())
      return;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // Type "3" posts code 1701. Other types post code 160 or 161 through requestRefreshList.
        if (type.equals("3"))
          requestMainList(false);
        else
          requestRefreshList(type, hid);
      }
    });
  }
  /**
   * 请求布置作业、已完成、全部作业列表
   *
   * @param listener 数据监听接口
   * @param type     作业类型
   * @param hid      type为0时作为method参数
   */
  public void requestListDataChecked(DataListener listener, final String type, final String hid) {
    if (listenerRef != null)
      return;
    listenerRef = new WeakReference<>(listener);
    // Unlike requestListDataAsync, having no network clears the listener without calling it.
    if (!NetworkProbe.isNetworkAvailable(context)) {
      listenerRef = null;
      return;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // "0" maps to code 158 and "3" to code 170. Every other type falls to the finished list,
        // code 159, and hid is then ignored.
        if (type.equals("0"))
          requestPublishList(hid);
        else if (type.equals("3"))
          requestMainList(true);
        else
          requestFinishedList();
      }
    });

  }

  /**
   * 保存作业列表Json
   */
  public void saveListJson(String json, String type) {
    // Writes straight to the cache without taking the lock.
    unfinishManager.saveJson(type, json);
  }

  /**
   * 请求全部作业列表
   */
  public final void requestMainList(boolean isBasic) {
    Map<String, String> params = new HashMap<>();
    // isBasic picks only the request code. Code 170 later reaches handleUnfinishAllJson with
    // isAddMore true, and code 1701 with isAddMore false.
    int requestCode = isBasic ? 170 : 1701;
    boolean isBasicHome = UserInfoManager.getInstance().isBasic();
    String interfaceUrl = isBasicHome ?
        "https://api.study.example/student/Hw/getbasicnewmainlist" : "https://api.study.example/student/Hw/getnewmainlist";
    requestWrapper.postWithParams(interfaceUrl, context, params, requestCode, this);
  }

  /**
   * 获取已完成作业列表
   */
  public final void requestFinishedList() {
    Map<String, String> params = new HashMap<>();
    params.put("method", "finish");
    params.put("page", "1");
    params.put("sortMethod", "desc");
    params.put("sortField", "finish_times");
    requestWrapper.postWithParams(buildListUrl(), context, params, 159, this);
  }

  public final void requestMoreList(String type, String hid) {
    // For type "0", hid is sent as the method and sorting uses publish times. Every other type
    // loads finished items.
    String method = type.equals("0") ? hid : "finish";
    String sortField = type.equals("0") ? "publish_times" : "finish_times";
    int requestCode = type.equals("0") ? 162 : 163;
    try {
      int publishPage = unfinishPage == null ? 0 : unfinishPage.getCurrentPage();
      int publishTotalPage = unfinishPage == null ? 0 : unfinishPage.getTotalPage();
      // For example, with a current page of 2 and a total of 5, 5 - 2 > 0, so page 3 is requested.
      // At 5 of 5, the else branch sends refreshView(true). A null historyPage throws here, and
      // the catch reports the same way.
      int hwPageNo = type.equals("0") ? publishPage : ValueUtil.toInt(historyPage.getCurrentPage(), 0);
      int hwPageCount = type.equals("0") ? publishTotalPage : ValueUtil.toInt(historyPage.getTotalPage(), 0);
      if (hwPageCount - hwPageNo > 0) {
        executor.execute(new Runnable() {
          @Override
          public void run() {
            Map<String, String> params = new HashMap<>();
            params.put("method", method);
            params.put("page", "" + (hwPageNo + 1));
            params.put("sortMethod", "desc");
            params.put("sortField", sortField);
            if (type.equals("0")) {
              // archiveId is taken from the last loaded item at the moment the task runs, next to
              // the page number.
              if (unfinishList != null && unfinishList.size() > 0) {
                HwListEntity list = unfinishList.get(unfinishList.size() - 1);
                params.put("archiveId", list.getArchiveId());
              }
            } else {
              if (historyList != null && historyList.size() > 0) {
                HwListEntity list = historyList.get(historyList.size() - 1);
                params.put("archiveId", list.getArchiveId());
              }
            }
            requestWrapper.postWithParams(buildListUrl(), context, params, requestCode, HwListDataManager.this);
          }
        });
      } else {
        if (listenerRef != null) {
          DataListener listener = listenerRef.get();
          if (listener != null)
            listener.refreshView(HwListDataManager.this, true);
          listenerRef = null;
        }
      }
    } catch (Exception e) {
      // Any failure while preparing the request ends the pending request with refreshView(true).
      Logger.error("HwListDataManager", "sendHwListDataAddMoreReq——>e=" + e.toString());
      if (listenerRef != null) {
        DataListener listener = listenerRef.get();
        if (listener != null)
          listener.refreshView(HwListDataManager.this, true);
        listenerRef = null;
      }
    }
  }

  public final void requestRefreshList(String type, String hid) {
    // Always requests page 1. Code 160 refreshes the unfinished list and code 161 the finished
    // list.
    String method = type.equals("0") ? hid : "finish";
    String sortField = type.equals("0") ? "publish_times" : "finish_times";
    Map<String, String> params = new HashMap<>();
    params.put("method", method);
    params.put("page", "1");
    params.put("sortMethod", "desc");
    params.put("sortField", sortField);
    int requestCode = type.equals("0") ? 160 : 161;
    requestWrapper.postWithParams(buildListUrl(), context, params, requestCode, this);
  }

  public final void requestPublishList(String hid) {
    Map<String, String> params = new HashMap<>();
    params.put("method", hid);
    params.put("page", "1");
    params.put("sortMethod", "desc");
    params.put("sortField", "publish_times");
    // Code 158 is the first unfinished load. Its start, failure and success are all handled
    // specially in the callbacks.
    requestWrapper.postWithParams(buildListUrl(), context, params, 158, this);
  }

  /**
   * 更新数据项中已完成提交数
   *
   * @param hid     作业id
   * @param isFlag  为true时才更新
   * @param num     已完成提交数
   * @param listener 数据变更监听接口
   */
  public void updateFinishCount(String hid, boolean isFlag, int num, DataListener listener) {
    if (listenerRef != null)
      return;
    listenerRef = new WeakReference<>(listener);
    // Matching entries are changed in place. When isFlag is false the loop changes nothing, but
    // the listener is still notified below.
    lock.writeLock().lock();
    for (HwListEntity entity : unfinishList) {
      if (hid.equals(entity.getHid())) {
        if (isFlag)
          entity.setFinishCntNum(num);
      }
    }
    lock.writeLock().unlock();
    // Notifies synchronously on the caller's thread with type "0" and refresh true.
    if (listenerRef != null) {
      DataListener listenerN = listenerRef.get();
      if (listenerN != null)
        listener.unfinishDataChanged(HwListDataManager.this, "0", true);
      listenerRef = null;
    }
  }

  @Override
  public void onStart(int requestCode) {
    // Any cached unfinished item suppresses the start notice, for code 170 as well. A loading
    // state is signalled only for first loads (codes 158 and 170).
    if (unfinishList != null && unfinishList.size() > 0)
      return;
    if (requestCode == 158 || requestCode == 170) {
      if (listenerRef != null) {
        DataListener listener = listenerRef.get();
        if (listener != null)
          listener.hwReqStart(HwListDataManager.this);
      }
    }
  }

  @Override
  public void onSuccess(String tag, String result, int requestCode, long now) {
    Logger.error("HwListDataManager", "onSuccess: list------------------>" + result);
    if (HomeworkJsonParser.isStatusError(result)) {
      // Status stays 0 and message stays empty when the parser throws neither of the caught
      // exceptions.
      int status = 0;
      String message = "";
      try {
        EkwCommonJsonParser.parse(result);
      } catch (JSONException e) {
        status = 1011;
        message = context.getResources().getString(R.string.common_result_json_failure);
        e.printStackTrace();
      } catch (EkwCommonJsonParser.StatusOneException e) {
        e.printStackTrace();
        status = e.intent;
        message = e.reason;
      }
      // Status 10000 resets the login instead of reporting a list failure.
      if (status == 10000){
        // The login is reset and the listener is dropped without any callback.
        NetworkProbe.handleErrorResponse(status, message);
        LoginApiImp loginApiImp = new LoginApiImp();
        loginApiImp.resetLogin();
        listenerRef = null;
      } else {
        // The first loads report hwReqFailure with their list type. Every other code only
        // refreshes through notifyUnfinishDataChanged("2", true).
        if (requestCode == 158){
          if (listenerRef != null){
            DataListener listener = listenerRef.get();
            if (listener != null)
              listener.hwReqFailure(HwListDataManager.this, "0");
          }
          listenerRef = null;
        } else if (requestCode == 170){
          if (listenerRef != null){
            DataListener listener = listenerRef.get();
            if (listener != null)
              listener.hwReqFailure(HwListDataManager.this, "3");
          }
          listenerRef = null;
        } else {
          notifyUnfinishDataChanged("2", true);
        }
        NetworkProbe.handleErrorResponse(status, message);
      }
      return;
    }

    // Codes 158 and 159 pass isRefresh true, which enables the no-data callback. Refresh and
    // load-more codes pass false, so their listener always receives a data-changed call.
    switch (requestCode) {
      case 158: // 布置作业列表
        handleUnfinishJson("0", result, false, true);
        break;
      case 159: // 已完成作业列表,刷新
        handleHistoryJson("1", result, false, true);
        break;
      case 160: // 布置作业列表下拉刷新
        handleUnfinishJson("0", result, false, false);
        break;
      case 161: // 已完成作业列表下拉刷新
        handleHistoryJson("1", result, false, false);
        break;
      case 162: // 布置作业列表下拉加载更多
        handleUnfinishJson("0", result, true, false);
        break;
      case 163: // 已完成作业列表加载更多
        handleHistoryJson("1", result, true, false);
        break;
      case 170:
        handleUnfinishAllJson("3", result, true, false);
        break;
      case 1701:
        handleUnfinishAllJson("3", result, false, false);
        break;
      default:
        break;
    }
  }

  @Override
  public void onFailure(String tag, int errorCode, String message, int requestCode, long now) {
    Logger.error("HwListDataManager", "onFailure: result------------------>" + message);
    try {
      switch (requestCode){
        case 158://布置作业
          NetworkProbe.handleErrorResponse(errorCode, message);
          // With unfinished items already cached, a failed first load keeps them on screen and
          // reports nothing.
          if (unfinishList.size() > 0) {
            listenerRef = null;
            return;
          }
          if (listenerRef != null) {
            DataListener listener = listenerRef.get();
            if (listener != null)
              listener.hwReqFailure(HwListDataManager.this, "0");
          }
          listenerRef = null;
          break;
        case 159://已完成,刷新
          NetworkProbe.handleErrorResponse(errorCode, message);
          // As with code 158, a cached history list hides the failure.
          if (historyList.size() > 0) {
            listenerRef = null;
            return;
          }
          if (listenerRef != null) {
            DataListener listener = listenerRef.get();
            if (listener != null)
              listener.hwReqFailure(HwListDataManager.this, "1");
          }
          listenerRef = null;
          break;
        case 170://全部作业
          NetworkProbe.handleErrorResponse(errorCode, message);
          // A non-empty study-center list likewise suppresses the failure for code 170.
          if (studyCenterList.size() > 0) {
            listenerRef = null;
            return;
          }
          if (listenerRef != null) {
            DataListener listener = listenerRef.get();
            if (listener != null)
              listener.hwReqFailure(HwListDataManager.this, "3");
          }
          listenerRef = null;
          break;
        // Refresh, load-more and code 1701 failures are reported as a type "2" data change rather
        // than as hwReqFailure.
        default:
          notifyUnfinishDataChanged("2", true);
          NetworkProbe.handleErrorResponse(errorCode, message);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void loadMoreList(String type, String hId, DataListener listener) {
    if (listenerRef != null)
      return;
    listenerRef = new WeakReference<>(listener);
    // requestMoreList runs on the caller's thread, and only the request itself is queued on the
    // executor.
    if (!handleNoNetwork())
      requestMoreList(type, hId);
  }

  public final boolean handleNoNetwork() {
    // Returns true even when no listener is registered, so callers skip the request either way.
    if (!NetworkProbe.isNetworkAvailable(context)) {
      if (listenerRef != null) {
        DataListener listener = listenerRef.get();
        if (listener != null) {
          listener.refreshView(HwListDataManager.this, false);
        }
        listenerRef = null;
      }
      return true;
    }
    return false;
  }

  public void saveLocalData(final boolean isUserLoginFailure) {
     // Runs after tasks queued earlier have started, but it does not wait for their responses.
     executor.execute(new Runnable() {
      @Override
      public void run() {
        lock.writeLock().lock();
        try {
          // The entities take the live list objects, so the cache stores exactly what is in
          // memory.
          mainEntity.setList(unfinishList);
          mainEntity.setPage(unfinishPage);
          historyEntity.setPage(historyPage);
          historyEntity.setList(historyList);
          // On login failure nothing is saved. The lists are cleared and every field is set to
          // null, while copies already returned by getHwListByType are unaffected.
          if (isUserLoginFailure) {
            unfinishPage = null;
            if (unfinishList != null) {
              unfinishList.clear();
              unfinishList = null;
            }
            mainEntity = null;
            historyPage = null;
            if (historyList != null) {
              historyList.clear();
              historyList = null;
            }
            historyEntity = null;
          } else {
            String mainJson = basicMode ? "6" : "0";
            unfinishManager.saveJson(mainJson, JsonUtils.toJson(mainEntity));
            unfinishManager.saveJson("1", JsonUtils.toJson(historyEntity));
          }
        } catch (Exception e) {
          // Any exception is swallowed, and the finally block still releases the lock.
          e.toString();
        } finally {
          lock.writeLock().unlock();
        }
      }
    });
  }
  /**
   * Returns a new list filled under the read lock. An unknown type or a null list gives an empty
   * list.
   */
  public List<HwListEntity> getHwListByType(String type) {
    lock.readLock().lock();
    List<HwListEntity> list = new ArrayList<>();
    switch (type) {
      case "0":
        if (unfinishList != null)
          list.addAll(unfinishList);
        break;
      case "1":
        if (historyList != null)
          list.addAll(historyList);
        break;
      default:
        break;
    }
    lock.readLock().unlock();
    return list;
  }
  /**
   * Only "3" has data, and other types return an empty list.
   */
  public List<StudyCenterListEntity> getStudyCenterListByType(String type) {
    lock.readLock().lock();
    List<StudyCenterListEntity> list = new ArrayList<>();
    switch (type) {
      case "3":
        list.addAll(studyCenterList);
        break;
      default:
        break;
    }
    lock.readLock().unlock();
    return list;
  }

  /**
   * Apart from hwReqStart, a registered listener receives at most one of these calls before
   * listenerRef is cleared.
   */
  public interface DataListener {
    /**
     * isRefreshAll receives isRefresh from handleUnfinishAllJson, isAddMore from
     * handleUnfinishJson, and true from updateFinishCount and notifyUnfinishDataChanged.
     */
    void unfinishDataChanged(HwListDataManager manager, String type, boolean isRefreshAll);
    void historyDataChanged(HwListDataManager manager, String type, boolean isRefreshAll);
    void hwReqFailure(HwListDataManager manager, String type);
    void hwReqSuccessNoData(HwListDataManager manager, String type);
    void hwReqStart(HwListDataManager manager);
    /**
     * showResult is false when there is no network, and true when no further page exists or
     * preparing a load-more request fails.
     */
    void refreshView(HwListDataManager manager, boolean showResult);
  }
}
