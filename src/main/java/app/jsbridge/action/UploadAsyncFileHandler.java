/*
 * Handles a JS request to upload a local file and reports the result to the page. handle parses
 * localUrl from the JSON params on the UI thread and starts an upload. Its UploadCallback then
 * sends a JSON status back through the stored web view under a fixed callback name: status 0 with
 * the remote address, or status 1 with an error message.
 */
package app.jsbridge.action;

import app.jsbridge.api.JsHandler;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

import org.json.JSONObject;

/**
 * description: JS异步上传本地文件地址,上传成功后返回线上地址
 */
public class UploadAsyncFileHandler implements JsHandler {


    /**
     * Kept so the upload callback, which runs later, can reach the page.
     */
    public EkwWebViewBase webView;
    public String localUrl;
    public String callbackName;//回调方法名

    @Override
    public boolean handle(String userid, final BaseLanvifenWebViewAct activity, final EkwWebViewBase webView, EkwJsBridge jsBridge, final String params) {

        this.webView = webView;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Null or empty params start no upload and send nothing back.
                    if (params != null && !"".equals(params)) {
                        JSONObject object = new JSONObject(params);

                        localUrl = object.getString("localUrl");
                        callbackName = "endUploadAsyncUrl"; //回调js
                        new OSSFileUploaderService(new UploadCallback())
                                .upload("https://common.service.example/getPass?", true, null, localUrl, 2, 0);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An error before callbackName is set, such as a missing localUrl key on the
                    // first call, sends no reply.
                    if (callbackName != null) webView.send(callbackName, "{\"status\":\"1\",\"errorMsg\":\"其他原因\"}");
                }
            }
        });
        return true;
    }

    /**
     * 上传回调,把异步地址返回给js
     */

    public class UploadCallback implements OSSFileUploadCallback {

        /**
         * Order, start and progress events are ignored; only success and failure reach the page.
         */
        @Override
        public void onOssOrder(String ossOrder, int unloadFlag) {

        }

        @Override
        public void onStart(int unloadFlag) {
        }

        @Override
        public void onLoading(float progress, int unloadFlag) {

        }

        @Override
        public void onSuccess(String key, String url, int unloadFlag, long startTime) {

            try {

                webView.send(callbackName, "{\"status\":\"0\",\"asyncUrl\":\"" + url + "\"}");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String err, int statusCode, String errMsg, int unloadFlag, long startTime) {

            webView.send(callbackName, "{\"status\":\"1\",\"errorMsg\":\"" + errMsg + "\"}");

        }
    }
}
