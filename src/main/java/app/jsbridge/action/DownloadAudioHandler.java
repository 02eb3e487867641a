/*
 * Steps in before an audio download from the page to warn about mobile data use. handle returns
 * false, leaving the request unhandled, unless three things hold: the device is online over a link
 * that is neither Wi-Fi nor wired, the reminder preference is on, and at least one requested file
 * is missing locally. Only then does it show a dialog on the UI thread and return true. The dialog
 * either sends a cancel result to the page's callBack or turns the reminder off and starts the
 * download through the bridge. The fields keep this call's activity, web view and bridge for the
 * dialog listeners.
 */
package app.jsbridge.action;

import android.view.View;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.FileUtils;

import java.io.File;

import app.certificate.CommonDialog;
import app.jsbridge.api.JsHandler;
import app.prefs2.AppPrefs;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;

public class DownloadAudioHandler implements JsHandler {

    private BaseLanvifenWebViewAct activity;
    private EkwWebViewBase webBase;
    private EkwJsBridge bridge;

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity, EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        this.activity = activity;
        this.webBase = webBase;
        this.bridge = jsBridge;
        // For example, on Wi-Fi this returns false at once, just as it does offline or with the
        // reminder switched off.
        if (!NetworkProbe.isNetworkAvailable(activity)
                || NetworkProbe.isWifiOrWiredConnected(activity)
                || !AppPrefs.isNetRemindEnabled()) {
            return false;
        }
        EkwDownloadData.Request request = JsonUtils.parseJson(msg, EkwDownloadData.Request.class);
        if (!needsDownload(request)) {
            return false;
        }
        showWifiWarning(request);
        return true;
    }

    /**
     * Returns true as soon as one non-null URL lacks a file of its converted name in the bridge's
     * audio directory and does not contain "zippedaudio". Missing URLs with that marker, null
     * entries and an absent list never trigger the warning.
     */
    private boolean needsDownload(EkwDownloadData.Request request) {
        if (request == null || request.oriAudioSrcArr == null) {
            return false;
        }
        for (int i = 0, len = request.oriAudioSrcArr.size(); i < len; i++) {
            String item = request.oriAudioSrcArr.get(i);
            File file = new File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(item));
            if (!file.exists()) {
                if (item == null) {
                    continue;
                }
                if (!item.contains("zippedaudio")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showWifiWarning(final EkwDownloadData.Request request) {
        // A finishing activity gets no dialog, though handle still returns true.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog builder = new CommonDialog(activity, 3,
                        new CommonDialog.ButtonListener() {
                            @Override
                            public void onConfirm(View view, CommonDialog dialog) {
                                EkwDownloadData data = new EkwDownloadData();
                                data.cancel = true;
                                // Replies with cancel set to true, serialized by JsonUtils, and
                                // starts no download.
                                webBase.send(request.callBack, JsonUtils.toJson(data));
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(View view, CommonDialog dialog) {
                                // The reminder is switched off before the download starts, so
                                // later requests fail the preference check in handle and never
                                // show this dialog again.
                                AppPrefs.setNetRemindEnabled(false);
                                bridge.downloadAudio(request);
                                dialog.dismiss();
                            }
                        });
                builder.setContent("当前处于非WIFI网络环境下，", "加载可能产生流量，是否继续？");
                builder.setTextSizes(16f, 16f);
                builder.setCancelText("暂不加载");
                builder.setConfirmText("直接开始");
                builder.show();
            }
        });
    }
}
