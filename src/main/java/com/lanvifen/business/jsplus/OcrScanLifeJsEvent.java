/*
 * Handles a web page's OCR request by getting camera access, running handwriting recognition and
 * sending the result back to the page. handleEvent stores the activity, web view and the request's
 * id in fields that every later callback reads, so a second request overwrites them before the
 * first finishes. On the UI thread, the first use opens the guide screen under request code 1015
 * and onActivityResult resumes from there. Later uses go straight to the camera permission prompt.
 * The permission path ends either in checkCameraAndRecognize, which probes the camera first, or in
 * recognizeText directly after a runtime grant.
 */
package com.lanvifen.business.jsplus;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvifen.business.R;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ocr.GuideORCActivity;
import com.lanvifen.ocr.RecognizeRequest;
import com.lanvifen.ocr.RecognizeResult;
import com.lanvifen.permission.PermissionSettingDialog;

import app.main.common.config.AppConfig;
import app.prefs2.AppPrefs;
import app.common.ocr.OcrRequestFactory;
import app.permission.PermissionDeniedHandler;
import app.permission.PermissionDialogs;
import app.util2.ValueUtil;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>description:OCR 扫描识别拍照</p>
 */
public class OcrScanLifeJsEvent extends LifecycleJsEvent {

    public BaseLanvifenWebViewAct webViewAct;
    public EkwWebViewBase webView;
    public String requestId;

    @Override
    public boolean handleEvent(final String method, final BaseLanvifenWebViewAct activity, EkwWebViewBase webView, EkwJsBridge ekwJsBridge, String data) {
        webViewAct = activity;
        this.webView = webView;
        // The id comes from the page's JSON payload and is echoed back as data.id in a successful
        // result.
        requestId = ValueUtil.getJsonString(data,"id");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the guide opens, so the guide shows only once even if the
                // user backs out of it.
                if (!AppPrefs.isOcrFirst()) {
                    // 首次使用先打开引导页，返回后在 onActivityResult 中检查相机权限
                    AppPrefs.setOcrFirst(true);
                    Intent intent = new Intent(activity, GuideORCActivity.class);
                    // onActivityResult checks for 1015, and the settings screen opened from
                    // showPermissionSettingDialog uses the same code, so returning from either one
                    // runs the same permission check.
                    activity.startActivityForResult(intent, 1015);
                } else {
                    requestCameraPermission();
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1015) {
            // Permission may already be held, for example after granting it in settings; then the
            // camera is probed directly, otherwise the prompt dialog is shown again.
            if (AndPermission.hasPermissions(webViewAct, Manifest.permission.CAMERA))
                checkCameraAndRecognize(requestId);
            else
                requestCameraPermission();
        }
    }


    public final void recognizeText(final String id){
        // Builds and starts one recognition request; the result is not returned but pushed to the
        // page asynchronously through the web view.
        RecognizeRequest request = OcrRequestFactory.create(webViewAct);
        request.setUrl("https://api.service.example/student/hwr/hwr");
        request.setApiVersion(AppConfig.versionCode);
        request.setCallback(new RecognizeRequest.RecognizeCallback() {
            @Override
            public void onSuccess(@NonNull RecognizeResult result) {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    // Non-empty text gives status "0", with data holding id, text and
                    // recognitionId; empty text gives status "1" with none of those, e.g. text
                    // "abc" yields status "0" and data.text "abc".
                    if (StringUtils2.isNotEmpty(result.getText())){
                        json.put("status", "0");
                        data.put("id",id);
                        data.put("text",result.getText());
                        data.put("recognitionId",result.getId());
                    }else {
                        json.put("status", "1");
                    }
                    // The image URL is added in both cases, so even a status "1" reply carries the
                    // picture.
                    data.put("pic",result.getOssUrl());
                    json.put("data",data);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                Logger3.error("OCR","onSuccess: json = "+json.toString());
                // The page receives the reply under the event name showScanRs.
                webView.send("showScanRs",json.toString());
            }

            @Override
            public void onError(int code, @NonNull String message) {
            }
        });
        request.setH5Interface(new RecognizeRequest.H5Callback() {
            @Override
            public void onH5PageRequested(@NonNull RecognizeRequest.H5PageType type) {
                // The usage and error-hint page types both open the same guide screen, started
                // without a request code, so closing it does not reach onActivityResult.
                switch(type){
                    case USAGE:
                    case ERROR_HINT:
                        Intent intent = new Intent(webViewAct, GuideORCActivity.class);
                        webViewAct.startActivity(intent);
                        break;
                }
            }
        });
        request.start();
    }

    public final void checkCameraAndRecognize(final String id) {
        try {
            // Opening the camera is the probe for whether it can be used; a null result or an
            // exception both lead to the no-permission toast.
            Camera camera = Camera.open();
            if (camera != null) {
                // The camera is released before recognition starts, so the probe does not keep
                // holding it.
                camera.release();
                recognizeText(id);
            } else {
                ToastUtils.showToastById(R.string.common_camera_no_permission);
            }
        } catch (Exception e) {
            ToastUtils.showToastById(R.string.common_camera_no_permission);
        }
    }

    public final void requestCameraPermission(){
        // An explanation dialog comes first: onGranted means the user accepted it, and only then
        // is the system permission requested, while onAlreadyGranted goes straight to the camera
        // probe.
        PermissionDialogs.showPermissionRequest(webViewAct, false, Manifest.permission.CAMERA, webViewAct.getString(R.string.common_intro_camera),
                new PermissionDialogs.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestPermissions(Manifest.permission.CAMERA);
                    }

                    @Override
                    public void onAlreadyGranted() {
                        checkCameraAndRecognize(requestId);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    /**
     * 权限申请
     *
     * @param permissions 请求的权限
     */
    public final void requestPermissions(String... permissions) {
        PermissionRequest request = AndPermission.with(webViewAct).runtime().permission(permissions);
        request.rationale(new PermissionDeniedHandler());
        request.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // A runtime grant goes to recognition directly, without the camera probe used on
                // the other paths.
                recognizeText(requestId);
            }
        });
        request.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull final List<String> data) {
                // Once the user has chosen never to be asked again, only the system settings
                // screen can grant the permission, so a settings dialog is offered; otherwise a
                // toast is shown.
                if (AndPermission.hasAlwaysDeniedPermission(webViewAct, data)) {
                    showPermissionSettingDialog(data);
                } else {
                    ToastUtils.showToastById(R.string.common_camera_no_permission);
                }
            }
        });
        request.start();
    }

    public final void showPermissionSettingDialog(final List<String> permissions) {
        PermissionDialogs.createSettingsDialog(webViewAct, permissions,
                new PermissionSettingDialog.OnDialogClickListener2() {
                    @Override
                    public void onClick2(PermissionSettingDialog dialog) {
                        dialog.dismiss();
                        // The first listener dismisses the dialog and shows a toast naming the
                        // denied permissions, joined by 、.
                        ToastUtils.showBottomToast(webViewAct.getString(R.string.common_message_storage_permission_rationale,
                                TextUtils.join("、", Permission.transformText(webViewAct, permissions))));
                    }
                },
                new PermissionSettingDialog.OnDialogClickListener2() {
                    @Override
                    public void onClick2(PermissionSettingDialog dialog) {
                        dialog.dismiss();
                        // The second listener opens the app's permission settings with code 1015,
                        // so the return is handled by onActivityResult in the same way as the
                        // guide screen.
                        AndPermission.with(webViewAct).runtime().setting().start(1015);
                    }
                });
    }


}
