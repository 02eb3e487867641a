/*
 * Base screen that wires the shared speech engine, runtime permission requests and OSS upload
 * events to empty hook methods that subclasses override. onCreate binds the engine with this
 * screen's VAD flag, listener and scene type. onResume reapplies the scene type and recreates the
 * page sound helper, and onPause or onDestroy cancel a recording once permissions have been
 * granted. Engine events are moved to the UI thread before they reach the hooks, and engine errors
 * can first refresh the config or reload the engine. Permission denials end either in a settings
 * dialog or in finishing the host activity, and a return from settings with request code 111
 * rechecks the saved permission list.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.RecordErrorHelper;
import app.base.SoundPoolUtil2;
import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import app.permission.PermissionDialogs;
import app.util2.ToastUtils;

import com.lanvifen.business.R;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.permission.PermissionSettingDialog;

import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import speech.engine.RecordCallback;
import speech.engine.RecordEventListener;

import java.util.Arrays;
import java.util.List;

/**
 * 带评测引擎、权限申请及OSS上传回调的基础Activity
 */
public abstract class BaseRecordActivity extends BaseFragment {


    //测评引擎类型
    public int engineType;
    //开始评测的时间戳
    public long recordStartTime;
    /**
     * Created on every resume and released on every pause.
     */
    public SoundPoolUtil2 pageTimer;
    //是否开启VAD
    public boolean volumeEnabled = false;

    /**
     * Set to true once permissions are granted, either in a request callback or after returning
     * from settings. releaseData cancels a recording only when this is true.
     */
    public boolean permissionBlocked = false;
    public SpeechEngineManager2 recordEngine;
    /**
     * Permissions of the last request, replaced by the denied subset on denial, so
     * checkStoragePermission rechecks only those.
     */
    public List<String> permissions;


    /**
     * 从设置页返回后重新检查权限
     */
    public final void checkStoragePermission() {
        // If every saved permission is now granted, the grant is recorded and a toast is shown.
        // Otherwise the settings dialog opens again, and this repeats until the user grants or
        // cancels, which finishes the activity.
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(appCompatActivity, permissions.toArray(new String[permissions.size()]))) {
            permissionBlocked = true;
            ToastUtils.showToastById(R.string.common_is_open_permission_str_setting);
        } else {
            showPermissionSettingDialog(permissions);
        }
    }


    public <T> void requestStorageAndRun(T data, String... permission) {
        permissions = Arrays.asList(permission);
        PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(appCompatActivity).runtime().permission(permission);
        request.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> granted) {
                permissionBlocked = true;
                // Background tasks on the application start only after a grant, before the
                // subclass hook receives its data.
                GlobalApplication.getInstance().backgroundTasks();
                onPermissionGranted(data);
            }
        });
        request.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                permissions = data;
                // Permanently denied permissions lead to the settings dialog. An ordinary denial
                // shows a rationale toast listing the permission names joined by '、' and finishes
                // the host activity.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(appCompatActivity, data)) {
                    showPermissionSettingDialog(data);
                } else {
                    ToastUtils.showBottomToast(BaseRecordActivity.this.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", Permission.transformText(appCompatActivity, data))));

                    appCompatActivity.finish();
                }
            }
        });
        request.start();
    }

    /**
     * 权限允许后的回调
     */
    public <T> void onPermissionGranted(T data){

    }

    public void onEvaluateStatus(String message){

    }

    public void onEvaluateFailed(String id,String error){

    }

    public void onEvaluateSucceeded(String id,String result){

    }

    public void onRecordStart(){

    }

    public void onRecordError(int code,String error){

    }

    /**
   * 上传完成的回调
   */
  public void onUploadResult(RecordResult result,String localDir,String url){

  }

    public void onOssUploadFailed(String message){

    }

    public void onOssUploadSuccess(String url){

    }

    public void onOssUploadStart(){

    }

    public void onRecordFinished(RecordResult result,
                                    @Nullable String localVideoPath, @Nullable String resultJson, String wordJson){

    }


    public void onPermissionGrantedFor(String name){

    }

    /**
     * Same flow as requestStorageAndRun, except that the grant hook receives the name string
     * instead of a data object.
     */
    public void requestStorageAndRunWithName(String name, String... permission) {
        permissions = Arrays.asList(permission);
        PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(appCompatActivity).runtime().permission(permission);
        request.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                permissionBlocked = true;
                GlobalApplication.getInstance().backgroundTasks();
                onPermissionGrantedFor(name);
            }
        });
        request.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                permissions = data;
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(appCompatActivity, data)) {
                    showPermissionSettingDialog(data);
                } else {
                    ToastUtils.showBottomToast(BaseRecordActivity.this.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", Permission.transformText(appCompatActivity, data))));

                    appCompatActivity.finish();
                }
            }
        });
        request.start();
    }

    public final void showPermissionSettingDialog(final List<String> permissions) {
        // The first listener cancels: it shows a toast and finishes the activity. The second opens
        // the system permission settings with request code 111, which onActivityResult matches to
        // recheck.
        PermissionDialogs.createSettingsDialog(appCompatActivity, permissions, new PermissionSettingDialog.OnDialogClickListener2() {
            @Override
            public void onClick2(PermissionSettingDialog dialog) {
                dialog.dismiss();
                ToastUtils.showBottomToast(BaseRecordActivity.this.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", Permission.transformText(appCompatActivity, permissions))));

                appCompatActivity.finish();
            }

        }, new PermissionSettingDialog.OnDialogClickListener2() {
            @Override
            public void onClick2(PermissionSettingDialog dialog) {
                dialog.dismiss();
                com.yanzhenjie.permission.AndPermission.with(appCompatActivity).runtime().setting().start(111);
            }
        });
    }


    public OSSFileUploaderService ossUploader;
    public RecordEventListener recordEngineListener = new RecordEventListener(){

        @Override
        public void onPrepared(RecordEngineFactory.RecordEngineType recordEngine, long prepareTimeInMs) {
        }

        @Override
        public void onVolume(int volume) {
        }

        @Override
        public void onWarning(int warningId, @Nullable String warningMsg, @NonNull String description) {

        }

        @Override
        public void onStartEvaluate(@NonNull String engineName, boolean recordVideo) {
            // Recorded directly, without the UI-thread hop the other event handlers use.
            recordStartTime = System.currentTimeMillis();
        }

        @Override
        public void onStartRecord() {
            // Engine callbacks are handed to the hooks through runOnUiThread, so subclasses can
            // touch views.
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    onRecordStart();
                }
            });

        }

        @Override
        public void onError(@Nullable String errorMsg, int errorCode, @Nullable RecordEngineFactory.RecordEngineType engineType,
                            int errNo) {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When the fail count is four or more and the error is not a known score
                        // error, the config is refreshed. The exact timeout message, or any
                        // message containing "server failed", then reinitializes the engine with
                        // reload. For example, a fail count of 5 with "server failed" does both
                        // before onRecordError runs.
                        if (EngineController.getInstance().getEngine().getFailCount() >= 4 &&
                                !RecordErrorHelper.isKnownScoreError(errorMsg)) {
                            ConfigManager.getInstance().update();
                        }
                        if("评测网络超时(ENGINE ERR)".equals(errorMsg)){
                            initEngine(true);
                        }else if (errorMsg != null && errorMsg.contains("server failed")) {
                            initEngine(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when the checks above threw, because those exceptions are
                    // printed and swallowed.
                    onRecordError(errorCode, errorMsg);
                }
            });
        }

        @Override
        public void onResult(final RecordResult result, final String recordDir, String videoPath, String resultJson, int engineType) {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The engine type argument is dropped; the hook gets the result, directory,
                    // video path and result JSON.
                    onRecordFinished(result, recordDir, videoPath, resultJson);
                }
            });
        }

        @Override
    public void onUploadFinished(RecordResult result, String localFilePath,
        String onlineFileUrl,long duration, long position) {
          appCompatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Exceptions from the subclass hook are swallowed, so they do not escape the
              // UI-thread runnable.
              try{
                onUploadResult(result, localFilePath,onlineFileUrl);
              }catch (Exception ignore){

              }

            }
          });
        }

    };

    /**
     * Maps evaluation events onto hooks on the UI thread: onError goes to onEvaluateStatus,
     * onStart to onRecordStart, and onFinish to onEvaluateFailed, while onStop is ignored.
     */
    public RecordCallback speechEvaluateListener=new RecordCallback() {
        @Override
        public void onError(@NonNull String data) {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEvaluateStatus(data);
                }
            });

        }

        @Override
        public void onStart(@NonNull String data, @NonNull String message) {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });

        }

        @Override
        public void onFinish(@NonNull String data, long result, @NonNull String message) {
            appCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The recording is written: the screen uploads it (onEvaluateFailed).
                    onEvaluateFailed(data,message);
                }
            });
        }

        @Override
        public void onStop(boolean result, @NonNull String message) {

        }
    };

    /**
     * Upload events reach the hooks on whatever thread the uploader calls from, with no
     * runOnUiThread. Progress and order events, and the index, are ignored.
     */
    public OSSFileUploadCallback ossUploadCallback = new OSSFileUploadCallback() {
        @Override
        public void onFailure(String path, int code, String message, int index, long duration) {
            onOssUploadFailed(message);
        }

        @Override
        public void onStart(int index) {
            onOssUploadStart();
        }

        @Override
        public void onSuccess(String path, String url, int index, long duration) {
            onOssUploadSuccess(url);
        }

        @Override
        public void onLoading(float progress, int index) {
        }

        @Override
        public void onOssOrder(String order, int index) {
        }
    };

    /**
     * use to init SpeechEngineManager
     */
    public final void initEngine(boolean reload) {
        // The engine comes from the controller singleton, and the VAD flag, listener and scene
        // type are set on it each time this runs.
        recordEngine = EngineController.getInstance().getEngine();
        recordEngine.setVadEnabled(volumeEnabled);
        recordEngine.setRecordListener(recordEngineListener);
        recordEngine.setSceneType(engineType);
        // Engines are released before the new config is loaded, so reloading starts from released
        // engines. The config is the current live-data value.
        if (reload) {
            recordEngine.releaseEngines();
            recordEngine.reloadConfig(ConfigManager.getInstance().getLiveData().getValue());
        }
    }

    public final void initialize() {
        initEngine(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used when opening permission settings in
        // showPermissionSettingDialog.
        if (requestCode == 111) {
            checkStoragePermission();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseData();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pageTimer != null) {
            // Released on each pause; onResume creates a new one.
            pageTimer.release();
        }
        // A finishing activity releases at pause instead of waiting for onDestroy, which calls
        // releaseData again.
        if (appCompatActivity != null && appCompatActivity.isFinishing()) {
            releaseData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageTimer = new SoundPoolUtil2();
        if (recordEngine != null) {
            // Reapplies the scene type on each resume, because otherwise initEngine sets it only
            // at creation or reload.
            recordEngine.setSceneType(engineType);
        }
    }

    public void releaseData() {
        // The recording is cancelled only after a grant has been recorded in permissionBlocked;
        // otherwise the engine is left as it is.
        if(permissionBlocked){
            if (recordEngine != null) {
                recordEngine.cancelRecord();
            }
        }
    }

}
