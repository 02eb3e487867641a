/*
 * Takes a cached record named by the page, writes it to a file in the error directory, zips it and
 * uploads the zip, then opens a customer chat carrying the page's message and the upload result.
 * The page's callback receives status 0 with the OSS URL on success, 1 for bad input, missing
 * cache or failed upload, and 2 when the chat cannot start. Request fields and paths live in
 * instance fields because the cache and upload callbacks read them later. A second request that
 * arrives before the first finishes therefore overwrites what the first request's callbacks see.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.EkCacheManager;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.m7.imkfsdk.view.IStartChatListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.KfChatHelper;
import app.jsbridge.api.JsHandler;
import app.main.common.config.StoragePaths;
import app.util2.FileUtil2;
import app.util2.FileWriteUtil;
import app.util2.ZipUtils;

public class ReportAnswerRecordAction implements JsHandler {
    public String cacheData;

    public String callback;
    public EkwWebViewBase webView;
    public String msg;
    public String fileName;
    public String zipPath;
    public BaseLanvifenWebViewAct activity;
    public EkwJsBridge bridge;
    public String cacheType;
    public String cacheKey;

    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct activity, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        this.activity = activity;
        this.webView = webView;
        this.bridge = bridge;

        processRecord(data, "report_answer_record");

        return true;
    }

    /**
     * Fields from the previous request are cleared first so a failed parse cannot reuse an old
     * callback name. zipPath is not cleared here; it is set again only once cache data arrives.
     */
    public final void processRecord(String data, String action) {
        msg = null;
        cacheKey = null;
        cacheType = null;
        callback = null;
        cacheData = null;
        fileName = null;

        // getString throws for any missing key, and keys are read in the order msg, cache_type,
        // cache_key, callback, file_name. Fields read before the missing key stay set: a missing
        // file_name leaves callback known, so the page gets the parse-failure status, while a
        // missing cache_key leaves callback null and falls back to sendIllegalEvent.
        try {
            JSONObject jsonObject = new JSONObject(data);
            msg = jsonObject.getString("msg");
            cacheType = jsonObject.getString("cache_type");
            cacheKey = jsonObject.getString("cache_key");
            callback = jsonObject.getString("callback");
            fileName = jsonObject.getString("file_name");
            // All four values must be non-empty, and fileName must resolve inside the error
            // directory; for example ../x.json resolves outside it and is rejected.
            if (cacheKey == null || cacheKey.isEmpty() || callback == null || callback.isEmpty() ||
                    cacheType == null || cacheType.isEmpty() || fileName == null || fileName.isEmpty() ||
                    !isInsideErrorDir(fileName)) {
                if (callback != null) {
                    webView.send(callback, "{\"status\":\"1\",\"error\":\"data json error\"}");
                } else {
                    bridge.sendIllegalEvent(action, data, msg);
                }

                return;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                webView.send(callback, "{\"status\":\"1\",\"error\":\"data json parse failure\"}");
            } else {
                bridge.sendIllegalEvent(action, data, msg);
            }

            return;
        }



        // The rest of the work runs in the cache callback, which receives the stored string for
        // cacheType and cacheKey.
        EkCacheManager.getInstance(activity).getData(cacheType, cacheKey, new EkCacheManager.CacheCallback() {
            @Override
            public void handleCallback(String key, String data) {
                cacheData = data;
                if (cacheData == null || cacheData.isEmpty()) {
                    webView.send(callback, "{\"status\":\"1\",\"error\":\"getlocalcache failure\"}");
                } else {
                    // The error directory and file name are joined by plain concatenation, which
                    // isInsideErrorDir also does, so the two agree on the resulting path.
                    String path = StoragePaths.getInstance().getErrorDir() + fileName;
                    FileWriteUtil.writeFile(path, cacheData);
                    // Example: answers.json gives answers.zip, and a name without .json, such as
                    // log, gives log.zip. replace changes every occurrence of .json, not only the
                    // suffix.
                    zipPath = path.contains(".json") ? path.replace(".json", ".zip") : path + ".zip";
                    try {
                        ZipUtils.zipPaths(path, zipPath);
                        // Only the zip is uploaded, so the plain file is deleted once zipping has
                        // succeeded.
                        if (FileUtil2.fileExists(path)) {
                            new File(path).delete();
                        }
                        OSSFileUploaderService ossFileUploaderService = new OSSFileUploaderService(new UploadCallback());
                        ossFileUploaderService.upload("https://common.app.example/getPass?", true, null, zipPath, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        webView.send(callback, "{\"status\":\"1\",\"error\":\"upload failure\"}");
                    }
                }
            }
        });

    }

    /**
     * Canonicalises both the error directory and dir plus name, which resolves .. segments and
     * links. The name is accepted only if the result starts with the directory plus a separator:
     * with dir /e/, a.json gives /e/a.json and passes, while ../a.json gives /a.json and fails. An
     * empty dir is treated as the current directory, and any IOException counts as outside.
     */
    private static boolean isInsideErrorDir(String name) {
        try {
            String dir = StoragePaths.getInstance().getErrorDir();
            String basePath = new File(dir.isEmpty() ? "." : dir).getCanonicalPath();
            String targetPath = new File(dir + name).getCanonicalPath();
            // The trailing separator stops a sibling directory such as /e2 from matching the
            // prefix of /e.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Upload lifecycle handler: it shows a progress bar on start and hides it on success or
     * failure. Progress and order events are ignored.
     */
    public class UploadCallback implements OSSFileUploadCallback {

        @Override
        public void onStart(int localplayId) {
            activity.showProgressBar("上传中...");
        }

        @Override
        public void onSuccess(String taskId, String resultStr, int localplayId, long postTime) {
            try {
                // The zip is deleted before the chat starts. The page learns of success only once
                // the chat reports that it initialised.
                if (FileUtil2.fileExists(zipPath)) {
                    new File(zipPath).delete();
                }
                // The chat opens with the page's msg, followed on the next line by the upload
                // result string.
                KfChatHelper.startChatWithListener(activity, msg + "\n" + resultStr, new IStartChatListener() {
                    @Override
                    public void initChatStatus(boolean initChatSuccess) {
                        if (initChatSuccess) {
                            webView.send(callback, "{\"status\":\"0\",\"ossurl\":\"" + resultStr + "\"}");
                        } else {
                            // 初始化失败
                            webView.send(callback, "{\"status\":\"2\",\"error\":\" startchat failure\"}");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if starting the chat throws, because the catch only logs the exception.
            activity.hideProgressBar();
        }

        @Override
        public void onFailure(String taskId, int errorNo, String errorMsg, int localplayId, long execution_time) {
            webView.send(callback, "{\"status\":\"1\",\"error\":\"upload failure\"}");
            activity.hideProgressBar();
        }

        @Override
        public void onLoading(float progress, int localplayId) {
        }

        @Override
        public void onOssOrder(String orderId, int localplayId) {
        }
    }

}
