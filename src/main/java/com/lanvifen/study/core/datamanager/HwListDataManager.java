/*
 * Keeps homework lists in memory: unfinished items, history items and a study-center list, plus
 * two single entities. They are backed by JSON strings that UnFinishDataManager caches under the
 * keys "0", "1", "3", "4" and "5". The constructor restores those caches. Request methods post to
 * the homework endpoints on a one-thread executor and tag each call with a request code, 158 to
 * 163 or 170, which onStart, onSuccess and onFailure use to pick a handler. Handlers rewrite the
 * lists under dataLock's write lock and then notify the one listener, which is held weakly; that
 * field also acts as a busy flag that refuses new requests until the previous one has reported
 * back.
 */
package com.lanvifen.study.core.datamanager;

import android.content.Context;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.study.core.R;
import com.lanvifen.study.db.HwListDao;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.KSDataEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;

import app.lib.common.util.NetworkUtils;
import app.lib.http.callback.HttpResponseCallback;
import app.lib.json.util.JsonUtils;
import app.lib.response.util.ResponseUtils;
import app.lib.util.LogUtils;
import app.lib.util.NumberUtils;
import app.lib.util.ErrorReporter;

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
 * 通用数据管理类
 */
public class HwListDataManager implements HttpResponseCallback {
    public Context context;
    public NetworkRequestWrapper requestWrapper;
    public UnFinishDataManager unFinishDataManager;
    /**
     * The read side guards the cache loads and the get methods; the write side guards the list
     * changes made in persistData, updateFinishCntNum and the three json handlers.
     */
    public ReentrantReadWriteLock dataLock;
    /**
     * Caller of the request in progress, held weakly so the manager does not keep it alive. A
     * non-null value means a request is pending. If the referent has been collected, get() returns
     * null and notifications are skipped, but the field is still reset, which frees the gate.
     */
    public volatile WeakReference<HwDataListener> listener;
    /**
     * A fixed pool of one thread, so queued requests and persistData run one after another in
     * submission order, off the caller's thread.
     */
    public ExecutorService executor;
    /**
     * Unfinished items across all loaded pages. The handlers recreate it when it is null, and
     * persistData(true) sets it to null.
     */
    public List<HwListEntity> unfinishItems = new ArrayList<>();
    public HwPageEntity unfinishPage;
    public HwPageEntity historyPage;
    /**
     * History items across all loaded pages, with the same null handling as unfinishItems.
     */
    public List<HwListEntity> historyItems;
    public HwEntity unfinishEntity;
    public KSDataEntity ksDataEntity;
    public HwEntity historyEntity;
    public HwListDao hwListDao;
    public List<StudyCenterListEntity> studyCenterList;
    /**
     * Only the list from the most recent unfinished reply, whereas unfinishItems also keeps
     * earlier pages.
     */
    public List<HwListEntity> unfinishEntityList;
    public HwEntity fourEntity;

    public HwListDataManager(Context context) {
        // These defaults survive only when nothing is cached. historyItems keeps its empty list
        // when no history entity is stored, and loadCachedData replaces studyCenterList.
        studyCenterList = new ArrayList<>();
        historyItems = new ArrayList<>();
        dataLock = new ReentrantReadWriteLock();
        executor = Executors.newFixedThreadPool(1);
        this.context = context;
        hwListDao = new HwListDao(context);
        requestWrapper = new NetworkRequestWrapper(this.context);
        unFinishDataManager = new UnFinishDataManager(context);
        // Must come after unFinishDataManager is created, since every cache read goes through it.
        loadCachedData();
    }

    /**
     * 获取作业详情
     */
    public HwEntity getFourEntity(String type) {
        // Reloads key "4" from the cache on each call and stores it in fourEntity, falling back to
        // a blank entity.
        fourEntity = loadHwEntity("4");
        if (fourEntity == null) {
            fourEntity = new HwEntity();
        }
        // Any type other than "4" returns null, although fourEntity has already been refreshed.
        if (type.equals("4")) {
            return fourEntity;
        }
        return null;
    }


    /**
     * 恢复数据
     */
    public void loadCachedData() {
        // When nothing is cached under "0", a blank HwEntity is kept so persistData has an object
        // to fill, and unfinishItems stays the empty list from its declaration. Otherwise the
        // items and the page come from the cached entity.
        unfinishEntity = loadHwEntity("0");
        if (unfinishEntity == null) {
            unfinishEntity = new HwEntity();
        } else {
            unfinishItems = unfinishEntity.getList();
            unfinishPage = unfinishEntity.getPage();
        }
        fourEntity = loadHwEntity("4");
        if (fourEntity == null) {
            fourEntity = new HwEntity();
        }
        // A missing entry for key "5" is replaced by a blank KSDataEntity, so later reads never
        // see null here.
        ksDataEntity = loadKsDataEntity("5");
        if (ksDataEntity == null) {
            ksDataEntity = new KSDataEntity();
        }

        // loadStudyCenterList already yields an empty list for an empty cache; this check guards a
        // null parse result.
        studyCenterList = loadStudyCenterList("3");
        if (studyCenterList == null) {
            studyCenterList = new ArrayList<>();
        }

        // Restores the history entity the same way as the unfinished one, under key "1".
        historyEntity = loadHwEntity("1");
        if (historyEntity == null) {
            historyEntity = new HwEntity();
        } else {
            historyItems = historyEntity.getList();
            historyPage = historyEntity.getPage();
        }
    }

    /**
     * Returns null when the cached string for type is empty, and callers then substitute a new
     * entity. The read happens under the read lock, so it cannot overlap persistData's
     * write-locked save.
     */
    public final HwEntity loadHwEntity(String type) {
        dataLock.readLock().lock();
        try {
            String res = unFinishDataManager.getCache(type);
            HwEntity hwEntity = null;
            if (!res.isEmpty() && !"".equals(res)) {
                hwEntity = JsonUtils.fromJson(res, HwEntity.class);
            }
            return hwEntity;
        } finally {
            dataLock.readLock().unlock();
        }
    }

    public final KSDataEntity loadKsDataEntity(String type) {
        dataLock.readLock().lock();
        try {
            String res = unFinishDataManager.getCache(type);
            KSDataEntity hwEntity = null;
            if (!res.isEmpty() && !"".equals(res)) {
                hwEntity = JsonUtils.fromJson(res, KSDataEntity.class);
            }
            return hwEntity;
        } finally {
            dataLock.readLock().unlock();
        }
    }

    public final List<StudyCenterListEntity> loadStudyCenterList(String type) {
        dataLock.readLock().lock();
        try {
            String res = unFinishDataManager.getCache(type);
            // Unlike the two entity loaders, this one starts from an empty list, so an empty cache
            // returns an empty list rather than null.
            List<StudyCenterListEntity> hwEntity = new ArrayList<>();
            if (!res.isEmpty() && !"".equals(res)) {
                hwEntity = JsonUtils.fromJsonList(res, StudyCenterListEntity.class);
            }
            return hwEntity;
        } finally {
            dataLock.readLock().unlock();
        }
    }

    /**
     * @param clear 是否清缓存标志
     */
    public void persistData(final boolean clear) {
        // Runs on the executor thread, so it waits behind any queued request task. The write lock
        // stops the handlers from changing the lists while they are set into the entities.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dataLock.writeLock().lock();
                try {
                    unfinishEntity.setList(unfinishItems);
                    unfinishEntity.setPage(unfinishPage);

                    historyEntity.setPage(historyPage);
                    historyEntity.setList(historyItems);
                    // With clear true, the two item lists are emptied and all six unfinish and
                    // history fields are set to null. Nothing is saved, so the earlier cache
                    // entries under "0" and "1" remain.
                    if (clear) {
                        unfinishPage = null;
                        if (unfinishItems != null) {
                            unfinishItems.clear();
                        }
                        unfinishItems = null;
                        unfinishEntity = null;

                        historyPage = null;
                        if (historyItems != null) {
                            historyItems.clear();
                        }
                        historyItems = null;
                        historyEntity = null;
                    } else {
                        // Only the unfinish and history entities are written here. Within this
                        // class, the study-center list is saved in handleStudyCenterJson, and keys
                        // "4" and "5" only through cacheJson.
                        unFinishDataManager.saveCache("0", JsonUtils.toJson(unfinishEntity));
                        unFinishDataManager.saveCache("1", JsonUtils.toJson(historyEntity));
                    }
                } catch (Exception e) {
                    // Exceptions are dropped; the finally block still releases the write lock.
                    e.toString();
                } finally {
                    dataLock.writeLock().unlock();
                }
            }
        });
    }

    public void loadFirstPage(final String method, HwDataListener listener1) {
        // Returns quietly while another request's listener is pending; the new listener is then
        // never called.
        if (listener != null) {
            return;
        }
        listener = new WeakReference<>(listener1);
        // When offline, handleNoNetwork reports refreshView(false) and clears the listener, so no
        // request is queued.
        if (handleNoNetwork()) {
            return;
        }
        // The request is built on the executor thread. Method "0" asks for page 1 of unfinished
        // items under code 160, and any other value asks for page 1 of finished items under code
        // 161. Both replace the list on success without the isFirstInit checks.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestListByMethod(method);
            }
        });
    }
    /**
     * 请求作业列表数据
     */
    public void requestListData(HwDataListener listener1, final String method) {
        // Same busy gate as loadFirstPage: a pending listener makes this call a no-op.
        if (listener != null) {
            return;
        }
        listener = new WeakReference<>(listener1);
        // Offline, the listener is dropped without any callback, unlike loadFirstPage and
        // loadMore, which report refreshView(false).
        if (!NetworkUtils.isConnected(context)) {
            listener = null;
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // "0" sends code 158, "3" sends code 170, and any other value sends code 159.
                // These are the first-load codes, whose empty or failed replies are judged against
                // the data already held.
                if (method.equals("0")) {
                    requestUnfinishList();
                }else if (method.equals("3")) {
                    requestNewMainList();
                } else {
                    requestFinishList();
                }
            }
        });
    }

    /**
     * 创建缓存数据
     */
    public void cacheJson(final String json, final String method) {
        // Writes straight to the cache without dataLock and without touching the in-memory fields.
        // The value is seen only by a later load call for that key.
        unFinishDataManager.saveCache(method, json);
    }

    /**
     * 查询作业列表
     */
    public List<HwListEntity> getHwList(String t) {
        dataLock.readLock().lock();
        // Returns a new list holding the same item objects, so callers can iterate it without the
        // lock, while changes to the items themselves are shared. A type other than "0" or "1"
        // gives an empty list.
        List<HwListEntity> hwEntities = new ArrayList<>();
        switch (t) {
            case "0":
                if (unfinishItems != null) {
                    hwEntities.addAll(unfinishItems);
                }
                break;
            case "1":
                if (historyItems != null) {
                    hwEntities.addAll(historyItems);
                }
                break;
            default:
                break;
        }
        dataLock.readLock().unlock();
        return hwEntities;
    }


    /**
     * 查询测评
     */
    public KSDataEntity getKsDataEntity(String t) {
        // Like getFourEntity, this reloads key "5" on each call and returns the entity only when t
        // is "5"; otherwise it returns null.
        ksDataEntity = loadKsDataEntity("5");
        if (ksDataEntity == null) {
            ksDataEntity = new KSDataEntity();
        }
        if (t.equals("5")) {
            return ksDataEntity;
        }
        return null;
    }

    public List<StudyCenterListEntity> getStudyCenterList(String t) {
        dataLock.readLock().lock();
        // Only "3" is recognised. The copy is taken under the read lock, so a handler cannot clear
        // studyCenterList halfway through.
        List<StudyCenterListEntity> hwEntities = new ArrayList<>();
        switch (t) {
            case "3":
                hwEntities.addAll(studyCenterList);
                break;
            default:
                break;
        }
        dataLock.readLock().unlock();
        return hwEntities;
    }

    /**
     * 请求网络失败的回调
     *
     * @param url         请求url
     * @param statusCode  错误码
     * @param jsonContent 数据
     * @param requestCode 请求所带参数
     * @param requestId   请求id
     */
    @Override
    public void onFailure(String url, int statusCode, String jsonContent, int requestCode, long requestId) {
        LogUtils.d("HwListDataManager", "onFailure: result------------------>" + jsonContent);
        try {
            // For the three first-load codes, the error goes to NetworkUtils.handleError, and
            // hwReqFailure is sent only when the matching list is still empty. For example, a
            // failed 159 while historyItems holds 5 entries sends no callback: the listener is
            // cleared and the 5 items remain.
            switch (requestCode) {
                case 159:
                    NetworkUtils.handleError(statusCode,jsonContent);
                    if (historyItems.size() > 0) {
                        listener = null;
                        return;
                    }
                    if (listener != null) {
                        HwDataListener dataListener = listener.get();
                        if (dataListener != null) {
                            dataListener.hwReqFailure(this, "1");
                        }
                        listener = null;
                    }
                    break;
                case 170:
                    NetworkUtils.handleError(statusCode,jsonContent);
                    if (studyCenterList.size() > 0) {
                        listener = null;
                        return;
                    }
                    if (listener != null) {
                        HwDataListener dataListener = listener.get();
                        if (dataListener != null) {
                            dataListener.hwReqFailure(this, "3");
                        }
                        listener = null;
                    }
                    break;
                case 158:
                    NetworkUtils.handleError(statusCode,jsonContent);
                    if (unfinishItems.size() > 0) {
                        listener = null;
                        return;
                    }
                    if (listener != null) {
                        HwDataListener dataListener = listener.get();
                        if (dataListener != null) {
                            dataListener.hwReqFailure(this, "0");
                        }
                        listener = null;
                    }
                    break;
                // Codes 160 to 163, and any other code, land here and get unfinishDataChanged with
                // type "2" and deletePreviousData true before the error is handled.
                default:
                    notifyUnfinishChanged("2", true);
                    NetworkUtils.handleError(statusCode,jsonContent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取数据开始的回调
     *
     * @param requestCode 请求所带参数
     */
    @Override
    public void onStart(int requestCode) {
        // Start is reported only for codes 158 and 170, and only while unfinishItems is empty or
        // null, for both codes. The listener is kept because the request has not finished yet.
        if (unfinishItems != null && unfinishItems.size() > 0) {
            return;
        }
        if (requestCode != 158 && requestCode != 170) {
            return;
        }
        if (listener != null) {
            HwDataListener dataListener = listener.get();
            if (dataListener != null) {
                dataListener.hwReqStart(this);
            }
        }
    }

    /**
     * 请求网络成功的回调
     *
     * @param url         请求url
     * @param jsonContent 数据
     * @param requestCode 请求所带参数
     * @param requestId   请求id
     */
    @Override
    public void onSuccess(String url, String jsonContent, int requestCode, long requestId) {
        LogUtils.d("HwListDataManager", "onSuccess: list------------------>" + jsonContent);
        // An error body delivered as a success is decoded here into statusCode and reason.
        // EkwCommonJsonParser.parse reports through exceptions: a JSONException gives 1011 and a
        // StatusOneException carries its own code and reason. If parse returns normally, the code
        // stays 0 and the reason empty.
        if (ResponseUtils.isErrorResponse(jsonContent)) {
            int statusCode = 0;
            String reason = "";
            try {
                EkwCommonJsonParser.parse(jsonContent);
            } catch (JSONException e) {
                statusCode = 1011;//json格式错误
                reason = context.getResources().getString(R.string.common_result_json_failure);
                e.printStackTrace();
            } catch (EkwCommonJsonParser.StatusOneException oe) {
                oe.printStackTrace();
                statusCode = oe.intent;
                reason = oe.reason;
            }
            // Code 10000 starts a new login and drops the listener without notifying it.
            if (statusCode == 10000) {//token失效
                NetworkUtils.handleError(statusCode,reason);
                LoginApiImp loginApi = new LoginApiImp();
                loginApi.reLogin();
                listener = null;
            } else {
                // For other codes, 158 and 170 get hwReqFailure with "0" and "3". Every other
                // code, 159 and the paging codes included, gets unfinishDataChanged("2", true).
                if (requestCode == 158) {
                    if (listener != null) {
                        HwDataListener dataListener = listener.get();
                        if (dataListener != null) {
                            dataListener.hwReqFailure(this, "0");
                        }
                        listener = null;
                    }
                } else if (requestCode == 170) {
                    if (listener != null) {
                        HwDataListener dataListener = listener.get();
                        if (dataListener != null) {
                            dataListener.hwReqFailure(this, "3");
                        }
                        listener = null;
                    }
                } else {
                    notifyUnfinishChanged("2", true);
                }
                NetworkUtils.handleError(statusCode,reason);
            }
            return;
        }
        // Codes 158 and 159 are first loads (isFirstInit true, list replaced). 160 and 161 replace
        // the list without the isFirstInit checks. 162 and 163 append a further page
        // (addMoreOperation true). Codes not listed leave the listener set.
        switch (requestCode) {
            case 158:
                handleUnfinishJson("0", jsonContent, false, true);
                break;
            case 159:
                handleHistoryJson("1", jsonContent, false, true);
                break;
            case 160:
                handleUnfinishJson("0", jsonContent, false, false);
                break;
            case 161:
                handleHistoryJson("1", jsonContent, false, false);
                break;
            case 162:
                handleUnfinishJson("0", jsonContent, true, false);
                break;
            case 163:
                handleHistoryJson("1", jsonContent, true, false);
                break;
            case 170:
                // handleStudyCenterJson takes isFirstInit before addMoreOperation, unlike the
                // other two handlers, so here isFirstInit is true and addMoreOperation is false.
                handleStudyCenterJson("3", jsonContent, true, false);
                break;
        }
    }

    public void updateFinishCntNum(String hid, boolean read, int readable, HwDataListener listener1) {
        // Same busy gate: a pending listener makes the update a no-op.
        if (listener != null) {
            return;
        }
        listener = new WeakReference<>(listener1);
        // Every item whose hid matches is updated, so duplicates all receive readable. With read
        // false nothing changes, but the listener is still told the list changed.
        dataLock.writeLock().lock();
        for (HwListEntity unfinishItem : unfinishItems) {
            if (hid.equals(unfinishItem.getHid())) {
                if (read) {
                    unfinishItem.setFinishCntNum(readable);
                }
            }
        }
        dataLock.writeLock().unlock();
        // Notifies with type "0" and deletePreviousData true, then frees the gate, all on the
        // calling thread.
        if (listener != null) {
            HwDataListener dataListener = listener.get();
            if (dataListener != null) {
                dataListener.unfinishDataChanged(this, "0", true);
            }
            listener = null;
        }
    }

    /**
     * 加载网络数据
     */
    public final void requestNewMainList() {
        // Sends no parameters; the reply is handled under code 170 as the study-center list.
        HashMap<String, String> params = new HashMap<>();
        requestWrapper.request("https://mapi.study-app.example/student/Hw/getnewmainlist", context, params, 170, this);
    }

    /**
     * 加载网络数据
     */
    public final void requestFinishList() {
        // Page 1 of finished items, newest finish first. Code 159 makes the reply a first load of
        // the history list.
        Map<String, String> params = new HashMap<>();
        params.put("method", "finish");
        params.put("page", "1");
        params.put("sortMethod", "desc");
        params.put("sortField", "finish_times");
        requestWrapper.request("https://mapi.study-app.example/student/Hw/getList", context, params, 159, this);
    }

    /**
     * 加载网络数据
     */
    public final void requestListByMethod(String method) {
        // "0" selects unfinished items sorted by publish_times; any other value selects finished
        // items sorted by finish_times.
        String finishMethod = "unfinish";
        String sortField = "publish_times";
        if (method.equals("0")) {
        } else {
            finishMethod = "finish";
            sortField = "finish_times";
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", finishMethod);
        params.put("page", "1");
        params.put("sortMethod", "desc");
        params.put("sortField", sortField);
        int requestCode = 160;
        if (method.equals("0")) {
            requestCode = 160;
        } else {
            requestCode = 161;
        }
        requestWrapper.request("https://mapi.study-app.example/student/Hw/getList", context, params, requestCode, this);
    }


    /**
     * 加载网络数据
     */
    public final void requestUnfinishList() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "unfinish");
        params.put("page", "1");
        params.put("sortMethod", "desc");
        params.put("sortField", "publish_times");
        requestWrapper.request("https://mapi.study-app.example/student/Hw/getList", context, params, 158, this);
    }

    /**
     * requestMoreItems runs on the calling thread; only the network request itself goes to the
     * executor.
     */
    public void loadMore(final String type, HwDataListener listener1) {
        if (listener != null) {
            return;
        }
        listener = new WeakReference<>(listener1);
        if (handleNoNetwork()) {
            return;
        }
        requestMoreItems(type);
    }

    public final boolean handleNoNetwork() {
        // Returns true when offline, after calling refreshView(false) and clearing the listener,
        // so callers just return.
        if (!NetworkUtils.isConnected(context)) {
            if (listener != null) {
                HwListDataManager.HwDataListener dataListener = (HwListDataManager.HwDataListener)listener.get();
                if (dataListener != null) {
                    dataListener.refreshView(this, false);
                }
                listener = null;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: type "1" with historyPage at current 2 of total 5 requests page "3" under code 163,
     * carrying the archiveId of the last history item. Type "0" with unfinishPage null reads 0 for
     * both numbers, so no request is sent.
     */
    public final void requestMoreItems(final String type) {
        final String method = type.equals("0") ? "unfinish" : "finish";
        final String sortField = type.equals("0") ? "publish_times" : "finish_times";
        final int requestCode = type.equals("0") ? 162 : 163;
        try {
            HwPageEntity page = this.unfinishPage;
            int currentPage_nf = page == null ? 0 : page.getCurrentPage();
            HwPageEntity page1 = this.unfinishPage;
            int totalPage_nf = page1 == null ? 0 : page1.getTotalPage();
            // The unfinished numbers come directly from unfinishPage, using 0 for null; the
            // history numbers go through NumberUtils.toInt with default 0. Any exception here ends
            // in the catch below.
            final int currentPage = !type.equals("0") ? NumberUtils.toInt(historyPage.getCurrentPage(), 0) : currentPage_nf;
            int totalPage = !type.equals("0") ? NumberUtils.toInt(historyPage.getTotalPage(), 0) : totalPage_nf;
            // Stops when no later page exists. Current 3 of total 3 gives 0, and a current past
            // the total gives a negative value; both are reported as refreshView(true).
            if (totalPage - currentPage <= 0) {
                if (this.listener != null) {
                    HwListDataManager.HwDataListener dataListener = (HwListDataManager.HwDataListener) this.listener.get();
                    if (dataListener != null) {
                        dataListener.refreshView(this, true);
                    }

                    this.listener = null;
                }
                return;
            }
            // The task reads the item lists when it runs, so archiveId comes from the last item
            // held at that moment, not at the time of the call.
            this.executor.execute(new Runnable() {
                public void run() {
                    Map<String, String> params = new HashMap();
                    params.put("method", method);
                    // Next page number, e.g. current 1 gives "2".
                    params.put("page", "" + (currentPage + 1));
                    params.put("sortMethod", "desc");
                    params.put("sortField", sortField);
                    // archiveId is taken from the last item of the list being extended and is left
                    // out when that list is null or empty.
                    if (type.equals("0")) {
                        if (HwListDataManager.this.unfinishItems != null && HwListDataManager.this.unfinishItems.size() > 0) {
                            params.put("archiveId", ((HwListEntity) HwListDataManager.this.unfinishItems.get(HwListDataManager.this.unfinishItems.size() - 1)).getArchiveId());
                        }
                    } else if (HwListDataManager.this.historyItems != null && HwListDataManager.this.historyItems.size() > 0) {
                        params.put("archiveId", ((HwListEntity) HwListDataManager.this.historyItems.get(HwListDataManager.this.historyItems.size() - 1)).getArchiveId());
                    }

                    HwListDataManager.this.requestWrapper.request("https://mapi.study-app.example/student/Hw/getList", HwListDataManager.this.context, params, requestCode, HwListDataManager.this);
                }
            });
        } catch (Exception e) {
            // Any failure while computing the pages reports refreshView(true) and frees the gate
            // instead of sending a request.
            LogUtils.d("HwListDataManager", "sendHwListDataAddMoreReq——>e=" + e.toString());
            if (this.listener != null) {
                HwListDataManager.HwDataListener dataListener = (HwListDataManager.HwDataListener) this.listener.get();
                if (dataListener != null) {
                    dataListener.refreshView(this, true);
                }

                this.listener = null;
            }
        }

    }

    /**
     * Used for failures on codes outside the first-load set. It clears the listener even when its
     * referent is gone.
     */
    public final void notifyUnfinishChanged(String type, boolean deletePreviousData) {
        if (listener != null) {
            HwDataListener dataListener = listener.get();
            if (dataListener != null) {
                LogUtils.d("HwListDataManager", "handleJson: finally------------------>");
                dataListener.unfinishDataChanged(this, type, deletePreviousData);
            }
            listener = null;
        }
    }

    /**
     * 处理数据逻辑，并检测是否要通知调用者
     */
    public final void handleHistoryJson(String type, String jsonContent, boolean addMoreOperation, boolean isFirstInit) {
        // The write lock covers parsing and rewriting historyItems. It is released in finally
        // before the listener runs, so callbacks that call getHwList see the finished list.
        dataLock.writeLock().lock();
        // currentDataCached records whether items were held before this reply, and newDataCached
        // whether any are held after it. Together they choose the callback when isFirstInit is
        // true.
        boolean currentDataCached = false;
        boolean newDataCached = true;
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        if (historyItems.size() > 0) {
            currentDataCached = true;
        }
        try {
            String json = ResponseUtils.getData(jsonContent);
            LogUtils.d("HwListDataManager", "handleHistoryJson: json------1---------->" + json);
            HwEntity hwEntity = JsonUtils.fromJson(json, HwEntity.class);
            switch (type) {
                case "1":
                    historyPage = hwEntity.getPage();
                    // A reply that is not a further page replaces the list and deletes the "1"
                    // rows from hwListDao; a further page is appended after the existing items.
                    if (!addMoreOperation) {
                        historyItems.clear();
                        hwListDao.deleteByType("1");
                    }
                    historyItems.addAll(hwEntity.getList());
                    // Example: historyItems held 4 items and a 159 reply carries an empty list.
                    // The list is cleared, newDataCached becomes false and currentDataCached is
                    // true, so finally drops the listener with no callback.
                    if (historyItems == null || historyItems.size() == 0) {
                        newDataCached = false;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report("HwListDataManager", e.toString());
            if (historyItems == null || historyItems.size() == 0) {
                newDataCached = false;
            }
        } finally {
            dataLock.writeLock().unlock();
            if (listener != null) {
                HwDataListener dataListener = listener.get();
                if (dataListener != null) {
                    LogUtils.d("HwListDataManager", "handleHistoryJson: finally------------------>");
                    // With isFirstInit false (codes 161 and 163), historyDataChanged is sent
                    // whether or not items arrived.
                    if (isFirstInit) {
                        if (newDataCached) {
                            dataListener.historyDataChanged(this, type, addMoreOperation);
                        } else {
                            // This return inside finally ends the method once the listener is
                            // cleared, so no callback fires.
                            if (currentDataCached) {
                                listener = null;
                                return;
                            }
                            dataListener.hwReqSuccessNoData(this, type);
                        }
                    } else {
                        dataListener.historyDataChanged(this, type, addMoreOperation);
                    }
                }
                listener = null;
            }
        }
    }

    /**
     * 处理数据逻辑，并检测是否要通知调用者
     */
    public final void handleUnfinishJson(String type, String jsonContent, boolean addMoreOperation, boolean isFirstInit) {
        // Same structure as handleHistoryJson, but for unfinishItems, type "0" and the "0" rows in
        // hwListDao.
        dataLock.writeLock().lock();
        boolean currentDataCached = false;
        boolean newDataCached = true;
        if (unfinishItems == null) {
            unfinishItems = new ArrayList<>();
        }
        if (unfinishItems.size() > 0) {
            currentDataCached = true;
        }
        try {
            String json = ResponseUtils.getData(jsonContent);
            LogUtils.d("HwListDataManager", "handleUnfinishJson: json------1---------->" + json);
            HwEntity hwEntity = JsonUtils.fromJson(json, HwEntity.class);
            switch (type) {
                case "0":
                    unfinishEntityList = hwEntity.getList();
                    unfinishPage = hwEntity.getPage();
                    if (!addMoreOperation) {
                        unfinishItems.clear();
                        hwListDao.deleteByType("0");
                    }
                    unfinishItems.addAll(hwEntity.getList());
                    // Items present in this reply are removed from historyItems (List.removeAll
                    // compares with equals), so the same entry is not held in both lists.
                    historyItems.removeAll(hwEntity.getList());
                    // Example: unfinishItems held 3 items and a 158 reply is empty. The list is
                    // cleared and both flags end false, so hwReqSuccessNoData("0") fires, whereas
                    // the history handler stays silent in the same case.
                    if (unfinishItems == null || unfinishItems.size() == 0) {
                        newDataCached = false;
                        // 新数据为空时按无数据通知
                        currentDataCached = false;
                    } else {
                        newDataCached = true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report("HwListDataManager", e.toString());
            if (unfinishItems == null || unfinishItems.size() == 0) {
                newDataCached = false;
            }
        } finally {
            dataLock.writeLock().unlock();
            if (listener != null) {
                HwDataListener dataListener = listener.get();
                if (dataListener != null) {
                    LogUtils.d("HwListDataManager", "handleUnfinishJson: finally------------------>");
                    if (isFirstInit) {
                        if (newDataCached) {
                            dataListener.unfinishDataChanged(this, type, addMoreOperation);
                        } else {
                            if (currentDataCached) {
                                listener = null;
                                return;
                            }
                            dataListener.hwReqSuccessNoData(this, type);
                        }
                    } else {
                        dataListener.unfinishDataChanged(this, type, addMoreOperation);
                    }
                }
                listener = null;
            }
        }
    }

    /**
     * 处理数据逻辑，并检测是否要通知调用者
     */
    public final void handleStudyCenterJson(String type, String jsonContent, boolean isFirstInit, boolean addMoreOperation) {
        // Always replaces the whole list; addMoreOperation is only passed through to the listener.
        dataLock.writeLock().lock();
        boolean currentDataCached = false;
        boolean newDataCached = true;
        if (studyCenterList == null) {
            studyCenterList = new ArrayList<>();
        }
        if (studyCenterList.size() > 0) {
            currentDataCached = true;
        }
        try {
            String json = ResponseUtils.getData(jsonContent);
            LogUtils.d("HwListDataManager", "handleAllUnfinishJson: json------1---------->" + json);
            List<StudyCenterListEntity> hwEntity = JsonUtils.fromJsonList(json, StudyCenterListEntity.class);
            switch (type) {
                case "3":
                    studyCenterList.clear();
                    // The raw data part of the reply is saved under "3" before the items are
                    // added, so the cache follows every successful parse, even one with no
                    // entries.
                    unFinishDataManager.saveCache("3", json);
                    studyCenterList.addAll(hwEntity);
                    if (studyCenterList == null || studyCenterList.size() == 0) {
                        newDataCached = false;
                    } else {
                        newDataCached = true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Parse failures happen before the clear, so previous entries survive; if any exist,
            // unfinishDataChanged("3") still fires.
            e.printStackTrace();
            if (studyCenterList == null || studyCenterList.size() == 0) {
                newDataCached = false;
            }
        } finally {
            dataLock.writeLock().unlock();
            if (listener != null) {
                HwDataListener dataListener = listener.get();
                if (dataListener != null) {
                    LogUtils.d("HwListDataManager", "handleUnfinishJson: finally------------------>");
                    // Study-center results reuse unfinishDataChanged, with type "3".
                    if (isFirstInit) {
                        if (newDataCached) {
                            dataListener.unfinishDataChanged(this, type, addMoreOperation);
                        } else {
                            if (currentDataCached) {
                                listener = null;
                                return;
                            }
                            dataListener.hwReqSuccessNoData(this, type);
                        }
                    } else {
                        dataListener.unfinishDataChanged(this, type, addMoreOperation);
                    }
                }
                listener = null;
            }
        }
    }

    /**
     * Callbacks a caller supplies. The type argument names the list: "0" unfinished, "1" history,
     * "3" study center, and "2" for failures on other request codes.
     */
    public interface HwDataListener {
        void historyDataChanged(HwListDataManager mgr, String type, boolean addMoreOperation);

        void unfinishDataChanged(HwListDataManager mgr, String type, boolean addMoreOperation);

        void hwReqStart(HwListDataManager mgr);

        void hwReqFailure(HwListDataManager mgr, String type);

        void hwReqSuccessNoData(HwListDataManager mgr, String type);

        /**
         * isCache is false when the device is offline, and true when no further page exists or
         * computing the next page fails.
         */
        void refreshView(HwListDataManager mgr, boolean isCache);
    }

}
