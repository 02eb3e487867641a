/*
 * Keeps the selected stage, book and unit ids for synced units, caching each in a field and
 * persisting it in SharedPreferences, and sends a unit change to the server. The getters load a
 * field from preferences only while it is empty, and the setters write both the field and
 * preferences, so the two stay in step. updateUnitInfo posts the chosen book and unit and
 * publishes the returned entity through the LiveData. It then stores the ids that entity carries
 * and reports progress to an optional listener.
 */
package com.lanvifen.data.study;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lanvifen.business.entity.SyncUnitEntity;
import com.lanvifen.data.utils.SpUtils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.http.okgoclient.utils.RxUtils;

import app.callback2.SimpleListener;
import app.util2.AppContextHolder;
import app.util2.ToastUtils;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

/**
 * 单元信息.
 * 该类用于存储和保存所有相关的关于单元的信息.
 */
public class UnitInfoManager {

    public static final String TAG = "UnitInfoManager";

    /**
     * 更新当前单元的接口.
     */
    private static final String UPDATE_UNIT_URL = "https://mapi.learning-app.example/student/Index/setcollegespokenbook";

    //该变量用于存储选中的书本id.
    private static final String KEY_SELECT_SYNC_BOOK_ID = "key_select_sync_book_id";
    //该变量用于存储选中的学段id.
    private static final String KEY_SELECT_SYNC_STAGE_ID = "key_select_sync_stage_id";
    //该变量用于存储选中的单元id
    private static final String KEY_SELECT_SYNC_UNIT_ID = "key_select_sync_unit_id";

    /**
     * Built eagerly at class load; every caller shares this instance and its cached ids.
     */
    private static final UnitInfoManager instance = new UnitInfoManager();

    //私有化构造参数
    private UnitInfoManager() {
    }

    public static UnitInfoManager getInstance() {
        return instance;
    }

    //--------------------------------------------------------------------------------------------------

    private final MutableLiveData<SyncUnitEntity> unitInfoLiveData = new MutableLiveData<>();

    /**
     * Fed only by updateUnitInfo, null results included; the id getters and setters below never
     * post to it.
     */
    public MutableLiveData<SyncUnitEntity> getLiveData() {
        return unitInfoLiveData;
    }

    /**
     * In-memory copies of the stored ids; null or empty means not loaded yet.
     */
    private String selectBookId;
    private String selectStageId;
    private String selectUnitId;

    public String getSelectBookId() {
        // An empty cache triggers a read on every call, so a stored empty string, as left by
        // logout, is read again each time rather than cached.
        if (TextUtils.isEmpty(selectBookId)) {
            selectBookId = SpUtils.getSp(AppContextHolder.getContext()).getString(KEY_SELECT_SYNC_BOOK_ID, "");
        }
        return selectBookId;
    }

    public String getSelectStageId() {
        if (TextUtils.isEmpty(selectStageId)) {
            selectStageId = SpUtils.getSp(AppContextHolder.getContext()).getString(KEY_SELECT_SYNC_STAGE_ID, "");
        }
        return selectStageId;
    }

    public String getSelectUnitId() {
        if (TextUtils.isEmpty(selectUnitId)) {
            selectUnitId = SpUtils.getSp(AppContextHolder.getContext()).getString(KEY_SELECT_SYNC_UNIT_ID, "");
        }
        return selectUnitId;
    }


    /**
     * 退出或删除需要清空所有选择的
     */
    public void logout() {
        // Writes empty strings instead of removing the keys, so the getters return "" afterwards
        // rather than null.
        setSelectStageId("");
        setSelectBookId("");
        setSelectUnitId("");
    }

    /**
     * 设置选中的书本id.
     *
     * @param selectBookId id
     */
    public void setSelectBookId(String selectBookId) {
        this.selectBookId = selectBookId;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getString already sees the new value.
        SpUtils.getSp(AppContextHolder.getContext()).edit().putString(KEY_SELECT_SYNC_BOOK_ID, selectBookId).apply();
    }

    /**
     * 设置选中的学段id.
     *
     * @param selectStageId id
     */
    public void setSelectStageId(String selectStageId) {
        this.selectStageId = selectStageId;
        SpUtils.getSp(AppContextHolder.getContext()).edit().putString(KEY_SELECT_SYNC_STAGE_ID, selectStageId).apply();
    }

    /**
     * 设置选中的单元id.
     *
     * @param selectSyncUnitId id
     */
    public void setSelectUnitId(String selectSyncUnitId) {
        this.selectUnitId = selectSyncUnitId;
        SpUtils.getSp(AppContextHolder.getContext()).edit().putString(KEY_SELECT_SYNC_UNIT_ID, selectSyncUnitId).apply();
    }

    /**
     * 改变当前的单元选择.
     *
     * @param book_id      书本id.
     * @param unit_id      单元id.
     * @param callback     回调.
     * @param makeToastErr 是否自己触发错误toast.
     */
    public void updateUnitInfo(String book_id, String unit_id, final boolean makeToastErr, final SimpleListener<SyncUnitEntity> callback) {
        ((Observable) RxHttps.<SyncUnitEntity>getInstance()
                .post(UPDATE_UNIT_URL)
                .params("book_id", book_id)
                .params("unit_id", unit_id)
                .converter(new LanvifenConvert<SyncUnitEntity>() {
                })
                .adapt(new ObservableBody()))
                .compose(RxUtils.<SyncUnitEntity>apply())
                .subscribe(new RxObserver<SyncUnitEntity>() {
                    // Each override calls the RxObserver base first, then logs, then forwards to
                    // the listener only when one was passed in.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Log.i(TAG, "onComplete: ===>");
                        if (callback != null)
                            callback.onFinish();
                    }

                    @Override
                    public void onFailed(ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        Log.i(TAG, "onFailed: ====>" + errorEntity);
                        // With makeToastErr the message and status are joined, so message "Bad"
                        // with status 5 shows as "Bad(5)"; the listener still gets status and
                        // message separately.
                        if (makeToastErr) {
                            ToastUtils.showToastAt(errorEntity.getErrorMsg() + "(" + errorEntity.getStatus() + ")", true);
                        }
                        if (callback != null)
                            callback.onError(errorEntity.getStatus(), errorEntity.getErrorMsg());
                    }

                    @Override
                    public void onNetError(ResultException resultException) {
                        super.onNetError(resultException);
                        Log.i(TAG, "onNetError: ====>" + resultException.getMessage());
                        // Network errors show the exception's own toast text at the bottom and
                        // hand its toast code, not a server status, to the listener.
                        if (makeToastErr) {
                            ToastUtils.showBottomToast(resultException.getToast());
                        }
                        if (callback != null)
                            callback.onError(resultException.getToastCode(), resultException.getMessage());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The listener's onStart is forwarded from here, when the observer starts,
                        // before any result or error reaches it.
                        if (callback != null)
                            callback.onStart();
                    }

                    @Override
                    public void onNext(SyncUnitEntity data) {
                        super.onNext(data);
                        Log.i(TAG, "onNext: ====>" + data);
                        // The entity is posted before the null check, so observers also receive
                        // null; the stage id comes from the response, since the request sends only
                        // book and unit ids.
                        unitInfoLiveData.postValue(data);
                        if (data != null) {
                            setSelectBookId(data.getBook_id());
                            setSelectUnitId(data.getUnit_id());
                            setSelectStageId(data.getStage_id());
                        }
                        // onSuccess runs after the ids are stored, so the listener can read them
                        // back through the getters.
                        if (callback != null)
                            callback.onSuccess(data);
                    }
                });
    }
}
