/*
 * An abstract speech-evaluation screen that prepares the shared recording engine, requests
 * microphone permission, and relays engine events to overridable hooks on the UI thread. onCreate
 * first binds the engine through initEngine and then starts the record-permission flow. When
 * permission is granted, by dialog or after a return from the settings page, the screen calls
 * againStart. Engine errors can trigger a config refresh or a full engine reload. Resume and pause
 * attach the listener and scene type and pair the creation and release of sessionTimer. When
 * finishing, the screen cancels any recording and detaches from the engine.
 */
package com.lanvifen.business.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.business.R;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.permission.PermissionSettingDialog;

import androidx.core.content.ContextCompat;

import app.base.RecordErrorHelper;
import app.base.SoundPoolUtil2;
import app.engine2.EngineController;
import app.engine2.EngineInitListener;
import app.engine2.SpeechEngineManager2;
import app.permission.PermissionDialogs;
import speech.engine.RecordEventListener;
import app.util2.ToastUtils;

import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

/**
 * 类功能描述：语音评测引擎初始化快捷方案
 */


public abstract class SoundEngineAct extends NetworkActivity {
    /**
     * Passed to the engine as its scene type in initEngine and again on every resume.
     */
    public int evalType; //评测题型
    public SpeechEngineManager2 engine;
    public PermissionSettingDialog permissionDialog;
    public List<String> deniedPermissions;
    /**
     * Set by the onAlreadyGranted, runtime-granted and checkRecordPermission paths; releaseData
     * only cancels recording when it is true.
     */
    public boolean permissionGranted = false;
    public long evaluateStartTime;
    /**
     * Created in onResume and released in onPause, so onPause relies on a preceding onResume.
     */
    public SoundPoolUtil2 sessionTimer;
    public boolean isInitialized = false;

    /**
     * 录音监听回调。
     */
    public RecordEventListener recordListener = new RecordEventListener() {
        @Override
        public void onStartRecord() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });
        }

        @Override
        public void onPrepared(RecordEngineFactory.RecordEngineType type, long costMillis) {
        }

        @Override
        public void onVolume(int volume) {
        }

        @Override
        public void onResult(RecordResult result, String text, String audioPath, String url, int score) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordFinished(result, text, audioPath, url);
                    // The engine's failure count is reset only after the subclass has handled the
                    // result.
                    EngineController.getInstance().getEngine().resetFailCount();
                }
            });
        }

        @Override
        public void onUploadFinished(RecordResult recordResult, String clipPath, String audioPath, long clipLengthMillis, long fileSizeBytes) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions thrown by the subclass handler are discarded.
                        handleUploadResult(recordResult, clipPath, audioPath);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onStartEvaluate(String text, boolean isRetry) {
            // Not posted to the UI thread; it only stamps the wall-clock time when evaluation
            // begins.
            evaluateStartTime = System.currentTimeMillis();
        }

        @Override
        public void onError(final String errMsg, int eval_count, RecordEngineFactory.RecordEngineType type, int serOrCli) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With a fail count of 4 or more and an error RecordErrorHelper does not
                        // recognise as a known score error, fresh configuration is fetched. With 3
                        // failures, nothing is fetched.
                        if (EngineController.getInstance().getEngine().getFailCount() >= 4 &&
                                !RecordErrorHelper.isKnownScoreError(errMsg)) { //评测连续失败，拉取配置文件更新参数
                            ConfigManager.getInstance().update();
                        }
                        // A timeout or "server failed" message triggers initEngine(true), which
                        // releases the engines and reloads config. onRecordError below runs even
                        // if these steps throw.
                        if ("评测网络超时(ENGINE ERR)".equals(errMsg) ||
                                errMsg != null && errMsg.contains("server failed")) {
                            initEngine(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onRecordError(errMsg);
                }
            });
        }

        @Override
        public void onWarning(int warningCode, String iseErrorInfo, String soeErrorInfo) {
        }
    };

    public void onRecordStart() {
    }

    public void onRecordError(String msg) {
    }

    public void onRecordFinished(RecordResult result, String text, String audioPath, String recordData) {
    }

    public void handleUploadResult(RecordResult result, String requestText, String recordData) {
    }

    @Override
    public boolean checkHasPermission(String permission) {
        // Uses the platform permission check rather than the AndPermission helper used elsewhere.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Passed to the engine's VAD switch in initEngine.
     */
    public boolean keepAlive = false;

    /**
     * Rebinds the listener, VAD flag and scene type on each call; with value true it also releases
     * the engine's resources and reloads them from the current live configuration.
     */
    public final void initEngine(boolean value) {
        engine = EngineController.getInstance().getEngine();
        if (engine != null) {
            engine.setVadEnabled(keepAlive);
            engine.setRecordListener(recordListener);
            engine.setSceneType(evalType);
            if (value) {
                // The release comes before the reload, so the reloaded configuration is applied to
                // engines that are set up afresh.
                engine.releaseEngines();
                engine.reloadConfig(ConfigManager.getInstance().getLiveData().getValue());
            }
        } else {
            // With no engine it starts asynchronous initialisation, ignores the result, and closes
            // this screen, so the user must reopen it.
            ToastUtils.showBottomToast("引擎初始化失败，请重试~");
            EngineController.getInstance().initEngine(new EngineInitListener() {
                @Override
                public void initSuccess(SpeechEngineManager2 engine) {
                }
            });
            finish();
        }
    }

    /**
     * 获取录音权限后回调
     */
    public void againStart() {
    }

    public final void checkRecordPermission() {
        // Called again after a return from the settings page. deniedPermissions is filled only in
        // the denied branch of requestPermission, and permissionDialog exists only after an
        // always-denied result.
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)) {//录音权限
            permissionGranted = true;
            againStart();
        } else if (permissionDialog != null) {
            String content = getString(R.string.common_message_storage_permission_rationale,
                    TextUtils.join("、", deniedPermissions));
            permissionDialog.setContentText(content);
            permissionDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从权限设置页返回
        if (requestCode == 113) {
            checkRecordPermission();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine is bound before the permission prompt, so engine is set (or the screen is
        // finishing) by the time onResume uses it.
        initEngine(false);
        PermissionDialogs.showPermissionRequest(this,
                true, Manifest.permission.RECORD_AUDIO,
                getString(R.string.common_intro_record), new PermissionDialogs.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The explanation dialog's grant only starts the real runtime permission
                        // request.
                        requestPermission(Manifest.permission.RECORD_AUDIO);
                    }

                    @Override
                    public void onAlreadyGranted() {
                        permissionGranted = true;
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener object after the engine was detached in onPause.
        recordListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is cancelled and the listener detached only when the screen is truly
        // finishing, not on an ordinary pause.
        if (isFinishing()) {
            releaseData();
            if (engine != null) {
                engine.setRecordListener(null);
            }
        }
        // Released on every pause; onResume creates a new instance.
        sessionTimer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine is the shared EngineController instance, so the listener and scene type are
        // reapplied each time this screen returns to the foreground.
        engine.setRecordListener(recordListener);
        engine.setSceneType(evalType);
        sessionTimer = new SoundPoolUtil2();
    }

    @Override
    public void requestPermission(String... permissions) {
        PermissionRequest permissionRequest = com.yanzhenjie.permission.AndPermission.with(mContext).runtime().permission(permissions);
        permissionRequest.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {

                // On a grant it starts application background tasks, then marks the permission and
                // calls the againStart hook.
                GlobalApplication.getInstance().backgroundTasks();
                permissionGranted = true;
                againStart();
            }
        });
        permissionRequest.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                deniedPermissions = Permission.transformText(mContext, permissions);
                // For a permanently denied permission, a dialog offers to quit with a toast or to
                // open the settings page; otherwise the screen toasts and finishes.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    //弹出dialog引导跳转设置
                    permissionDialog = PermissionDialogs.createSettingsDialog(mContext, permissions, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            ToastUtils.showBottomToast(getString(R.string.common_message_storage_permission_rationale,
                                    TextUtils.join("、", deniedPermissions)));
                            finish();
                        }
                    }, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            //跳转权限设置页
                            com.yanzhenjie.permission.AndPermission.with(SoundEngineAct.this).runtime().setting().start(113);
                        }
                    });
                } else {
                    //提示后退出
                    ToastUtils.showBottomToast(getString(R.string.common_message_storage_permission_rationale,
                            TextUtils.join("、", deniedPermissions)));
                    finish();
                }
            }
        });
        permissionRequest.start();
    }

    @Override
    public void releaseData() {
        super.releaseData();
        // Cancels only if the permission was granted and an engine is bound.
        if (permissionGranted && engine != null) {
            engine.cancelRecord();
        }
    }
}
