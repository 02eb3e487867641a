/*
 * Loads, caches and hands out the item list for one homework entry, keyed by the hid taken from
 * the HwListEntity. Page requests are queued on a single-thread executor, and the shared
 * RequestCallback methods route each response by its stage code (141 first page, 142 next page,
 * 167 and 171 grade lookups) to parsers that fill info, page and items under the read-write lock.
 * One WeakReference listener slot gates the work: the load and reload calls return early while a
 * listener is pending, and the notify paths clear the slot after calling it. openItem picks the
 * current item and either requests its grades or hands its URL back to the listener.
 */
package app.homework.ui;

import android.app.Activity;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.study.core.R;
import com.lanvifen.study.db.dao.HwDetailsListsDao;
import com.lanvifen.study.entity.HwDetailEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwDetailListInfoEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;

import app.core.callback.net.RequestCallback;
import app.json.JsonUtils;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.StudyDialogs;
import app.speech.download.NetworkProbe;
import app.util2.Logger3;
import app.util2.ValueUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

public class HwItemDataManager implements RequestCallback {
    public Activity activity;
    public HwListEntity listEntity = new HwListEntity();
    /**
     * Holds the listener waiting for an outcome; null means nothing is pending, which
     * loadFirstPage, loadNextPage and reloadData check before queuing work. If the referent has
     * been collected, the callback is skipped but the slot is still cleared.
     */
    public volatile WeakReference<DataListener> listenerRef;
    /**
     * Guards page, info, items and detailEntity for the getters, the page handlers, openItem and
     * releaseData; the getters take only the read lock and return the reference itself.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * A single worker, so loads, openItem and releaseData run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public NetworkRequestWrapper requester;
    public HwDetailEntity detailEntity;
    public HwDetailListInfoEntity info;
    public HwPageEntity page;
    public List<HwDetailListEntity> items;
    public HwDetailsListsDao dao;
    public String hid;

    /**
     * 当前选中的item
     */
    public HwDetailListEntity currentItem;
    /**
     * 正处于哪种作业
     */
    public int currentIndex = -1;

    /**
     * 当前作业状态
     */
    public int status;
    /**
     * 作业界面显示模式
     */
    public int mode;

    /**
     * Read by onStart, onFailure and onSuccess to decide whether a stage-141 outcome counts as a
     * failure of the whole load; this class only ever assigns it false.
     */
    public boolean loading;
    /**
     * 加载的页码
     */
    public int pageNumber = 1;

    /**
     * The hid is read once here, so every request and every DAO call uses the entry passed in at
     * construction; status and mode choose URLs and parameters later.
     */
    public HwItemDataManager(Activity context, HwListEntity listEntity, int status, int mode) {
        this.activity = context;
        this.requester = new NetworkRequestWrapper(context);
        this.dao = new HwDetailsListsDao(context);
        this.listEntity = listEntity;
        this.hid = listEntity.getHid();
        this.status = status;
        this.mode = mode;
    }


    public HwPageEntity getPage() {
        lock.readLock().lock();
        HwPageEntity temp = page;
        lock.readLock().unlock();
        return temp;
    }

    /**
     * Chosen from the user's account type on each call, so a change of account type takes effect
     * on the next request; getScoreUrl and getItemsUrl choose the same way.
     */
    public final String getDetailUrl() {
        return (UserInfoManager.getInstance().isBasic() ?
                "https://api.homework.example/student/train/getbasicstudetail"
                : "https://api.homework.example/student/train/getstudetail");
    }

    /**
     * Delivers a stage-167 or stage-171 payload together with the current item and currentIndex,
     * then frees the listener slot so a new load can start.
     */
    public final void notifyGrades(String content) {
        if (listenerRef == null) {
            return;
        }
        DataListener _listener = listenerRef.get();
        if (_listener != null) {
            _listener.gradesResultDataChange(this, currentItem, content, currentIndex);
        }
        listenerRef = null;
    }

    /**
     * Appends the parsed page to items. On a parse error the page number is stepped back and the
     * listener gets onReqFailure; otherwise it is told dataChanged(append = true) after the lock
     * is released.
     */
    public final void handleNextPage(String content, List<HwDetailListEntity> items) {
        lock.writeLock().lock();
        try {
            // parseDetail already sets info and page, and the two assignments below set them again
            // while the write lock is held.
            HwDetailEntity data = parseDetail(content);
            info = data.getInfo();
            page = data.getPage();

            List<HwDetailListEntity> newItems = data.getList();
            int newSize = newItems.size();
            if (newSize >= 0) {
                items.addAll(newItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the increment made in onSuccess: with pageNumber 2, page 3 is requested,
            // onSuccess makes it 3, a parse failure brings it back to 2, and the next call asks
            // for page 3 again.
            pageNumber--;
            // notifyFailure clears listenerRef, so the finally block below returns without also
            // calling dataChanged.
            notifyFailure(142, false);
        } finally {
            lock.writeLock().unlock();
            // Runs after the write lock is released, so on success the listener is called outside
            // the lock.
            if (listenerRef == null) {
                return;
            }
            DataListener _listener = listenerRef.get();
            if (_listener != null) {
                _listener.dataChanged(this, true);
            }
            listenerRef = null;
        }

    }

    /**
     * Replaces items and deletes the stored rows for this hid. If the try block reaches the
     * listener, it calls it while holding the write lock and clears listenerRef, so the finally
     * block returns at once. If parsing throws, the catch block reports onReqFailure. Either
     * way the listener hears once.
     */
    public final void handleFirstPage(String content, List<HwDetailListEntity> items) {
        lock.writeLock().lock();
        try {
            detailEntity = parseDetail(content);
            List<HwDetailListEntity> newItems = detailEntity.getList();
            // Refills the list passed in instead of replacing it, so references handed out earlier
            // by getItemList see the new contents.
            items.clear();
            items.addAll(newItems);
            // Drops the stored copy for this hid once fresh data has parsed; releaseData(false)
            // writes detailEntity back later.
            dao.deleteHwDetailsListsByHid(hid);
            if (listenerRef == null) {
                return;
            }
            DataListener _listener = listenerRef.get();
            if (_listener != null) {
                _listener.dataChanged(this, false);
            }
            listenerRef = null;
        } catch (Exception e) {
            Logger3.error("HwItemDataManager", "handlerJson——e=" + e.toString());
            notifyFailure(141, true);
        } finally {
            lock.writeLock().unlock();
            if (listenerRef == null) {
                return;
            }
            DataListener _listener = listenerRef.get();
            if (_listener != null) {
                _listener.dataChanged(this, false);
            }
            listenerRef = null;
        }

    }

    /**
     * Reads the stored detail for this hid and archive id and, if one is found, makes its list the
     * live items; when nothing is stored, the fields keep their previous values.
     */
    public final void loadDetail(int archiveId) {
        detailEntity = queryDetail(archiveId);
        if (detailEntity != null) {
            JsonUtils.save(detailEntity);
            info = detailEntity.getInfo();
            page = detailEntity.getPage();
            items = detailEntity.getList();
        }
    }

    /**
     * Ignored while another listener is pending, so repeated calls queue at most one page request
     * until the current one reports back.
     */
    public void loadNextPage(DataListener _listener) {
        if (listenerRef != null) {
            return;
        }
        listenerRef = new WeakReference<>(_listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestNextPage();
            }
        });
    }

    /**
     * Does nothing when the slot is already empty, which is how handleNextPage's finally block
     * learns the failure was already reported; isFirst reaches the listener as allFail.
     */
    public final void notifyFailure(int code, boolean isFirst) {
        if (listenerRef == null) {
            return;
        }
        loading = false;
        DataListener _listener = listenerRef.get();
        if (_listener != null) {
            _listener.onReqFailure(this, code, isFirst);
        }
        listenerRef = null;
    }

    /**
     * Exceptions propagate to handleFirstPage and handleNextPage, which report them as failures;
     * info and page are updated as a side effect before the list is merged.
     */
    public final HwDetailEntity parseDetail(String content) {
        HwDetailEntity detail = JsonUtils.fromJson(content, HwDetailEntity.class);
        info = detail.getInfo();
        page = detail.getPage();
        return detail;
    }

    public final HwDetailEntity queryDetail(int archiveId) {
        lock.readLock().lock();
        HwDetailEntity temp = dao.queryHwDetailsByHid(hid, archiveId);
        lock.readLock().unlock();
        return temp;
    }


    /**
     * Same gating as loadNextPage; requestFirstPage resets paging to 1 on the worker thread.
     */
    public void loadFirstPage(DataListener _listener) {
        if (listenerRef != null) {
            return;
        }
        listenerRef = new WeakReference<>(_listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestFirstPage();
            }
        });
    }

    public void reloadData(DataListener _listener) {
        if (listenerRef != null) {
            return;
        }
        loading = false;
        listenerRef = new WeakReference<>(_listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Shows stored data first, then refreshes it: if the stored list is non-empty, the
                // entry status is not "3" and status is 201, the listener gets dataChanged at
                // once. The slot is left set, so the later stage-141 response can notify the
                // listener again.
                loadDetail(0);
                if (items != null && items.size() > 0 && !"3".equals(listEntity.getStatus())) {
                    if (status == 201 && listenerRef != null) {
                        DataListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.dataChanged(HwItemDataManager.this, false);
                        }
                    }
                }
                requestFirstPage();
            }
        });
    }

    /**
     * Needs currentItem, which openItem sets; the reply arrives as stage 167 and is passed on
     * through notifyGrades.
     */
    public final void requestResult() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", currentItem.getHid());
        params.put("hwcid", currentItem.getId());
        params.put("archiveId", listEntity.getArchiveId());
        // Status 201 sends is_exercise 0 and any other status sends 1, the same mapping as the
        // other requests that send it.
        params.put("is_exercise", (status == 201) ? "0" : "1");
        requester.postWithParams("https://api.homework.example/student/Hw/GetHwResult", activity, params,
                167, this);
    }

    /**
     * Asks for pageNumber + 1 without changing pageNumber; onSuccess increments it only when the
     * page arrives, so a network failure leaves it as it was.
     */
    public final void requestNextPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("hid", hid);
        params.put("page", "" + (pageNumber + 1));
        params.put("archiveId", listEntity.getArchiveId());
        String url;
        // In mode 101, status 201 posts to the items list and any other status to the score detail
        // list.
        if (mode == 101) {
            url = (status == 201) ? getItemsUrl() : getScoreUrl();
            requester.postWithParams(url, activity, params, 142, this);
        }
        if (mode == 102) {
            // Mode 102 also sends the hid as self_id and posts to the detail endpoint.
            params.put("self_id", hid);
            params.put("is_exercise", (status == 201) ? "0" : "1");
            requester.postWithParams(getDetailUrl(), activity, params, 142, this);
        }
    }

    public final void requestFirstPage() {
        // Reset before sending, so a later next-page call asks for page 2 even if this response
        // fails.
        pageNumber = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("hid", hid);
        params.put("page", "" + pageNumber);
        params.put("archiveId", listEntity.getArchiveId());
        String url;
        if (mode == 101) {
            url = (status == 201) ? getItemsUrl() : getScoreUrl();
            requester.postWithParams(url, activity, params, 141, this);
        }
        if (mode == 102) {
            params.put("self_id", hid);
            params.put("is_exercise", (status == 201) ? "0" : "1");
            requester.postWithParams(getDetailUrl(), activity, params, 141, this);
        }
    }

    /**
     * The same request as requestScore plus method=last; openItem picks it when the code is 303.
     */
    public final void requestLastHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", currentItem.getHid());
        params.put("hwcid", currentItem.getId());
        params.put("archiveId", listEntity.getArchiveId());
        params.put("method", "last");
        params.put("is_exercise", (status == 201) ? "0" : "1");
        requester.postWithParams("https://api.homework.example/student/Hw/jshistoryitemScore", activity, params, 171, this);
    }

    public final void requestScore() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", currentItem.getHid());
        params.put("hwcid", currentItem.getId());
        params.put("archiveId", listEntity.getArchiveId());
        params.put("is_exercise", (status == 201) ? "0" : "1");
        requester.postWithParams("https://api.homework.example/student/Hw/jshistoryitemScore", activity, params, 171, this);
    }

    /**
     * Uses the given entity's fields instead of currentItem and sends no is_exercise; the reply
     * arrives as stage 167.
     */
    public final void requestTrainScore(HwDetailListEntity entity) {
        Map<String, String> params = new HashMap<>();
        params.put("unit_id", entity.getUnit_id());
        params.put("type", entity.getType());
        params.put("archiveId", listEntity.getArchiveId());
        params.put("record_id", entity.getRecord_id());
        requester.postWithParams("https://api.homework.example/student/train/gethistoryscore", activity, params, 167, this);
    }


    @Override
    public void onFailure(String url, int errorNo, String strMsg, int stageCode, long duration) {
        NetworkProbe.handleErrorResponse(errorNo, strMsg);
        // Stage 141 is reported as a whole-load failure when loading is false; every other stage,
        // including unknown ones, is reported as partial.
        switch (stageCode) {
            case 141:
                if (!loading) {
                    notifyFailure(stageCode, true);
                } else {
                    notifyFailure(stageCode, false);
                }
                break;
            case 167:
            case 171:
            case 142:
            default:
                notifyFailure(stageCode, false);
                break;
        }
    }

    @Override
    public void onStart(int stageCode) {
        // Only a first-page request made while not loading and the two grade stages raise
        // onReqStart; next-page requests start without it.
        if ((!loading && stageCode == 141) || stageCode == 167
                || stageCode == 171) {
            if (listenerRef == null) {
                return;
            }
            DataListener _listener = listenerRef.get();
            if (_listener != null) {
                _listener.onReqStart(this);
            }
        }
    }

    @Override
    public void onSuccess(String url, String result, int stageCode, long duration) {
        // A true result from isStatusOk sends the response down the error path: it is parsed for
        // an intent and a reason, and the listener ends with onReqFailure. The else branch handles
        // the payload.
        if (HomeworkJsonParser.isStatusOk(result)) {
            int intent = 0;
            String reason = "";
            try {
                EkwCommonJsonParser.parse(result);
            } catch (JSONException e) {
                reason = activity.getResources().getString(R.string.study_result_json_failure);
                e.printStackTrace();
                intent = 1011;
            } catch (EkwCommonJsonParser.StatusOneException e1) {
                e1.printStackTrace();
                reason = e1.reason;
                intent = e1.intent;
            }

            // Intent 10000 resets the login and returns before any listener callback.
            if (intent == 10000) {
                NetworkProbe.handleErrorResponse(intent, reason);
                new LoginApiImp().resetLogin();
                return;
            }
            // Mode 102 first-page and next-page errors get the plain dialog with action 1002;
            // every other stage and mode gets the dialog tied to this hid with action 1001.
            if (StudyDialogs.isExamErrorCode(intent)) {
                if ((mode == 102) &&
                        (stageCode == 141 || stageCode == 142)) {
                    StudyDialogs.showDialog(activity, intent, reason, false, 1002);
                } else {
                    StudyDialogs.showDialogWithAction(activity, hid,
                            intent, reason, false, 1001);
                }
            } else {
                NetworkProbe.handleErrorResponse(intent, reason);
            }
            if (!loading && stageCode == 141) {
                notifyFailure(stageCode, true);
            } else {
                notifyFailure(stageCode, false);
            }

        } else {
            // Fires before the payload is parsed, so a page that then fails to parse produces both
            // onReqSuccess and onReqFailure.
            if (listenerRef != null) {
                DataListener _listener = listenerRef.get();
                if (_listener != null) {
                    _listener.onReqSuccess(this);
                }
            }
            switch (stageCode) {
                case 141:
                    loading = false;
                    pageNumber = 1;
                    handleFirstPage(HomeworkJsonParser.getDataField(result), items);
                    break;
                case 142:
                    // Incremented before parsing; handleNextPage steps it back if it fails to
                    // parse the page.
                    pageNumber++;
                    handleNextPage(HomeworkJsonParser.getDataField(result), items);
                    break;
                // Stage 167 falls through to 171, so both hand their data field to the listener
                // through notifyGrades.
                case 167:

                case 171:
                    String info = HomeworkJsonParser.getDataField(result);
                    notifyGrades(info);
                    break;
            }
        }
    }

    /**
     * Clears only when both detailEntity and items exist; the list is emptied in place first, so
     * holders of the old reference from getItemList also see it empty.
     */
    public final void clearData() {
        if (detailEntity != null && items != null) {
            detailEntity = null;
            info = null;
            page = null;
            items.clear();
            items = null;
        }
    }

    /**
     * Queued on the same executor, so it runs after any pending loads or openItem; true discards
     * the in-memory data, false writes detailEntity back to storage for this hid.
     */
    public void releaseData(final boolean shouldClear) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                if (detailEntity != null) {
                    if (shouldClear) {
                        clearData();
                    } else {
                        dao.saveHwDetailsByEntity(detailEntity, hid);
                    }
                }
                lock.writeLock().unlock();
            }
        });
    }

    public final String getScoreUrl() {
        return (UserInfoManager.getInstance().isBasic() ?
                "https://api.homework.example/student/Hw/stubasicscoredetail"
                : "https://api.homework.example/student/Hw/stuscoredetail");
    }

    /**
     * Takes the listener only if the slot is empty. On the worker thread it selects items[index]
     * and, based on modeTemp and the item's client, either requests grades (answered later through
     * notifyGrades) or hands the item URL straight to cntResultLoadUrl. An empty list or a null
     * entry returns without any callback.
     */
    public void openItem(final int index, final DataListener _listener, final int code, final int modeTemp) {
        if (listenerRef == null) {
            listenerRef = new WeakReference<>(_listener);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                    if (items == null || items.size() <= 0) {
                        return;
                    }
                    currentItem = items.get(index);
                    if (currentItem == null) {
                        return;
                    }
                    if (modeTemp == 102) {
                        currentIndex = ValueUtil.toInt(currentItem.getType(), -1);
                        if ("as".equals(currentItem.getClient())) {
                            requestTrainScore(currentItem);
                        } else {
                            // Prefers the listener in the slot, which can be an earlier one,
                            // because openItem does not replace a pending listener.
                            DataListener listener = (listenerRef != null) ? listenerRef.get() : _listener;
                            if (listener != null) {
                                listener.cntResultLoadUrl(HwItemDataManager.this, currentItem.getUrl());
                            }
                            listenerRef = null;
                        }
                    }
                    if (modeTemp == 101) {
                        // In mode 101, js items get index 104 and other clients map tk_biz through
                        // mapHwTypeCode.
                        currentIndex = "js".equals(currentItem.getClient()) ? 104 : HomeworkJsonParser.mapHwTypeCode(currentItem.getTk_biz());
                        if ("as".equals(currentItem.getClient())) {
                            requestResult();
                        } else {
                            // Items with is_btk 0 request their score history (only the last entry
                            // when code is 303); the others go straight to their URL.
                            if (currentItem.getIs_btk() == 0) {
                                if (code == 303) {
                                    requestLastHistory();
                                } else {
                                    requestScore();
                                }
                            } else {
                                DataListener listener = (listenerRef != null) ? listenerRef.get() : _listener;
                                if (listener != null) {
                                    listener.cntResultLoadUrl(HwItemDataManager.this, currentItem.getUrl());
                                }
                                listenerRef = null;
                            }
                        }
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
    }

    public HwDetailListInfoEntity getInfo() {
        lock.readLock().lock();
        HwDetailListInfoEntity temp = info;
        lock.readLock().unlock();
        return temp;
    }

    public List<HwDetailListEntity> getItemList() {
        lock.readLock().lock();
        List<HwDetailListEntity> temp = items;
        lock.readLock().unlock();
        return temp;
    }

    public final String getItemsUrl() {
        return (UserInfoManager.getInstance().isBasic() ?
                "https://api.homework.example/student/Hw/getBasicHwItems"
                : "https://api.homework.example/student/Hw/getHwItems");
    }

    /**
     * Some callbacks, such as dataChanged from reloadData and cntResultLoadUrl from openItem, run
     * on the executor's worker thread, so UI work in them has to be posted to the main thread.
     */
    public interface DataListener {
        void dataChanged(HwItemDataManager dataManager, boolean append);

        void gradesResultDataChange(HwItemDataManager dataManager, HwDetailListEntity entity, String result, int code);

        void onReqStart(HwItemDataManager dataManager);

        void onReqSuccess(HwItemDataManager dataManager);

        /**
         * allFail is true only for stage-141 failures.
         */
        void onReqFailure(HwItemDataManager dataManager, int stageCode, boolean allFail);

        void cntResultLoadUrl(HwItemDataManager dataManager, String url);
    }

}
