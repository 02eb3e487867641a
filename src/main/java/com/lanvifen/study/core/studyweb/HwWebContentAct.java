/*
 * Hosts a homework web page that records spoken answers and reports key events back to the page
 * through mWebView.send. The page's open-record request first asks for microphone permission, then
 * initializes the engine, then parses the question into tempEntity and posts engineTask 600 ms
 * later to start recording. tempEntity is shared state: engineTask and the record callbacks read
 * it to tag every message with the question id. Cancel, end and engine callbacks are the other
 * half of that flow, and keyboard visibility changes are also forwarded to the page.
 */
package com.lanvifen.study.core.studyweb;

import android.Manifest;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.TempEntity;
import com.lanvifen.study.entity.WebRecordResult;

import app.main.common.config.StoragePaths;
import app.base.RecordErrorHelper;
import app.engine2.ReadyCallback;
import app.exam.dubbing.ExamRecordHelper;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.KeyboardVisibilityWatcher;
import app.homework.parse.StudyDialogs;
import app.json.JsonUtils;
import app.permission.PermissionDialogs;
import app.common.util.CDataUtils;
import app.util2.Logger3;

import java.util.ArrayList;

@Route(path = "/studyCore/ui_hwWebContent")
public class HwWebContentAct extends BaseLanvifenWebViewAct {

    /**
     * Created in initViews and detached in onDestroy, so onDestroy assumes initViews has run.
     */
    public KeyboardVisibilityWatcher keyboardHelper;
    /**
     * Set only by startEngineWithEntity from the page's JSON; holds the question being recorded.
     */
    public TempEntity tempEntity;

    /**
     * The keyboard height is not passed on; the page gets both events with an empty payload.
     */
    public KeyboardVisibilityWatcher.KeyboardListener keyboardListener = new KeyboardVisibilityWatcher.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            mWebView.send("keyBoardShow", "");
        }

        @Override
        public void onKeyboardHidden() {
            mWebView.send("keyBoardHide", "");
        }
    };
    /**
     * Posted with a 600 ms delay by startEngineWithEntity and removed by jsCancelRecord. It quits
     * silently without an entity or text, and builds the record file path as the record directory
     * plus the entity id, e.g. id 7 gives the directory path followed by "7".
     */
    public Runnable engineTask = new Runnable() {
        @Override
        public void run() {
            if (tempEntity == null) {
                return;
            }
            String key_list = tempEntity.getText();
            if (key_list == null) {
                return;
            }
            String rftPath = StoragePaths.getInstance().getRecordDir() + tempEntity.getId();
            int scoreAlgorithm = tempEntity.getEngine_type();
            // The text is parsed as a JSON string array for the sentence list, while the raw text
            // is also passed on.
            ArrayList<String> sText = HomeworkJsonParser.parseStringArray(key_list);
            ArrayList<String> key = tempEntity.getKey_list();
            ArrayList<String> unkey = tempEntity.getUnkey_list();
            if (recordEngine != null) {
                ExamRecordHelper.sendQuestionRecordLegacy(scoreAlgorithm, recordEngine, key_list, sText, key, unkey, rftPath);
            } else {
                // Without an engine, the page still gets an error for this question id ("engine
                // problem, please retry").
                String json = "{\"id\":\"" + tempEntity.getId() + "\",\"param\":\"引擎问题，请重试\"}";
                mWebView.send("recordErrorCb", json);
            }
        }
    };

    /**
     * "openView" sets study level 2 and still falls through to the base handler;
     * "preCollectDelete" is consumed here (returns true), so the base class never sees it.
     */
    @Override
    public boolean customizedLocalEvent(String type, final String json) {
        Logger3.error(getClass().getSimpleName(), "local---type:" + type + " ======json:" + json);
        switch (type) {
            case "openView":
                StudyApplication.getInstance().setStudyLevel(2);
                break;
            case "preCollectDelete": {
                // The dialog is shown through runOnUiThread so that it is built on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorFromJs(json);
                    }
                });
                return true;
            }
            default:
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    @Override
    public void initViews() {
        super.initViews();
        keyboardHelper = new KeyboardVisibilityWatcher(getWindow().getDecorView());
        keyboardHelper.addListener(keyboardListener);
        // A missing "type" extra gives 104.
        mHwType = getIntent().getIntExtra("type", 104);
    }

    @Override
    public void jsCancelRecord(String json) {
        super.jsCancelRecord(json);
        // Removing the pending task means a cancel within the 600 ms delay stops recording from
        // starting afterwards.
        handler.removeCallbacks(engineTask);
        if (recordEngine != null) {
            recordEngine.cancelRecord();
        }
    }

    @Override
    public void jsEndRecord(String json) {
        super.jsEndRecord(json);
        if (recordEngine != null) {
            // Only stops capture; the scored result arrives later through onRecordFinished.
            recordEngine.stopRecord(handler);
        }
    }

    @Override
    public void jsOpenRecord(String json) {
        super.jsOpenRecord(json);
        // The page's JSON travels inside the callback so the engine can be started with it once
        // permission is settled.
        PermissionDialogs.showPermissionRequest(this, true, Manifest.permission.RECORD_AUDIO, getString(com.lanvifen.business.R.string.common_intro_record), new PermissionCallback(this, json));
    }

    /**
     * On denial nothing happens, so no recording starts and the page gets no callback. If the
     * permission is already held, the engine starts at once; otherwise the flow goes through the
     * activity's requestPermission with the same JSON.
     */
    public static class PermissionCallback implements PermissionDialogs.PermissionCallback {
        public final HwWebContentAct activity;
        public final String entityJson;

        public PermissionCallback(HwWebContentAct activity, String entityJson) {
            this.activity = activity;
            this.entityJson = entityJson;
        }

        @Override
        public void onDenied() {
        }

        @Override
        public void onAlreadyGranted() {
            activity.initEngine(false, new EngineReadyCallback(this));
        }

        @Override
        public void onGranted() {
            activity.requestPermission(entityJson, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Bridges engine readiness back to the activity using the JSON kept in the permission
     * callback.
     */
    public static class EngineReadyCallback implements ReadyCallback {

        public final PermissionCallback permissionCallback;

        public EngineReadyCallback(PermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void onReady() {
            permissionCallback.activity.startEngineWithEntity(permissionCallback.entityJson);
        }
    }

    /**
     * Follows the same path as the already-granted case: initialize the engine, then start with
     * the page's JSON.
     */
    @Override
    public void onPermissionAccepted(final String json) {
        super.onPermissionAccepted(json);
        initEngine(false, new ReadyCallback() {
            @Override
            public void onReady() {
                startEngineWithEntity(json);
            }
        });
    }

    /**
     * A null parse result returns before posting. An exception is swallowed and the task is still
     * posted, so engineTask then uses whatever tempEntity already held.
     */
    public void startEngineWithEntity(String json) {
        try {
            tempEntity = JsonUtils.fromJson(json, TempEntity.class);
            if (tempEntity == null) {
                return;
            }
            pageStats.load(this, R.raw.common_ding);
        } catch (Exception e) {
            //ignore
        }
        // engineTask runs 600 ms later on handler; jsCancelRecord can still withdraw it in that
        // window.
        handler.postDelayed(engineTask, 600);
    }

    /**
     * Reads type, error_msg and intent from the page's JSON. Type "xl" shows a plain dialog with
     * request code 1002; any other type shows an action dialog for homework id "hid" with code
     * 1001. In both cases intent is converted by CDataUtils.toInt with 50001 as the second
     * argument.
     */
    public final void showErrorFromJs(String json) {
        String type = CDataUtils.getJsonString(json, "type");
        String msg = CDataUtils.getJsonString(json, "error_msg");
        String retCode = CDataUtils.getJsonString(json, "intent");
        if ("xl".equals(type)) {
            StudyDialogs.showDialog(
                    HwWebContentAct.this,
                    CDataUtils.toInt(retCode,
                            50001),
                    msg,
                    true,
                    1002);
        } else {
            String homeWorkId = CDataUtils.getJsonString(json, "hid");
            StudyDialogs.showDialogWithAction(
                    HwWebContentAct.this,
                    homeWorkId,
                    CDataUtils.toInt(
                            retCode,
                            50001),
                    msg,
                    true,
                    1001);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gets its own immersion setup; every other orientation uses the normal one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandImmersion();
        } else {
            applyImmersion();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        if (tempEntity != null) {
            // Sends the question id and answer_time; skipped when no entity is set.
            mWebView.send("startRecordCb", "{id:" + tempEntity.getId() + " ,answer_time: " + tempEntity.getAnswer_time() + "}");
        }
    }

    @Override
    public void onRecordError(String error) {
        super.onRecordError(error);
        try {
            // The raw engine error is turned into a display message before it is embedded, and any
            // exception here is only printed.
            error = RecordErrorHelper.translateErrorMessage(this, error);
            mWebView.send("recordErrorCb", "{\"id\":\"" + tempEntity.getId() + "\" ,\"error_code\": \"Other\",\"param\":\"" + error + "\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordFinished(RecordResult recordResult, String params, String error, String origin) {
        super.onRecordFinished(recordResult, params, error, origin);
        Logger3.error("initEngine", "=onRecordFinished====================" + JsonUtils.toJson(recordResult));
        try {
            // Converts the engine result for the page using the question id and engine type;
            // failures are printed and the page gets no endRecordCb.
            WebRecordResult out = ExamRecordHelper.toWebRecordResult(tempEntity.getId(), recordResult, tempEntity.getEngine_type());
            mWebView.send("endRecordCb", " {id:" + tempEntity.getId() + " ,data: " + JsonUtils.toJson(out) + "}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in initViews.
        keyboardHelper.removeListener(keyboardListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Asks the page to pause its audio whenever the activity leaves the foreground.
            mWebView.send("ToPauseAudio", "");
        }
    }
}
