/*
 * Uploads one local file as a multipart POST and reports the outcome through an
 * OSSFileUploadCallback, tagging every report with the index given at construction. upload first
 * checks that the file exists locally. It then picks the https or plain client, adds the caller's
 * params, type, privilege and the file part, and runs the request. A transport or HTTP failure
 * goes through ResultException. An HTTP success is still parsed by fileUrl, which either yields
 * the file address or reports a server refusal or an unparsable reply as a failure. Every report
 * after the local check carries the elapsed milliseconds since upload began.
 */
package com.lanvifen.http.okgoclient.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Map;

/**
 * 上传一个文件：以 multipart 表单（公共参数、type、privilege 和文件 file）POST 到 passUrl，
 * 服务器回复 {"status":0,"data":{"url":"文件地址"}}；status 非 0 时 data.errorMsg（或 errorMsg）是失败原因
 */
public class OSSFileUploaderService {

    /** 本地文件不存在 */
    public static final int ERROR_FILE_NOT_FOUND = -2;
    /** 服务器拒绝（status 非 0）或回复无法解析 */
    public static final int ERROR_SERVER = -1;

    private final OSSFileUploadCallback callback;
    /**
     * Echoed in every callback so a caller running several uploads can tell which file reported;
     * it stays 0 with the one-argument constructor.
     */
    private int index;

    public OSSFileUploaderService(OSSFileUploadCallback callback) {
        this.callback = callback;
    }

    public OSSFileUploaderService(OSSFileUploadCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    /**
     * @param passUrl    上传地址
     * @param https      是否按 https 配置发送
     * @param params     额外的参数（可为 null）
     * @param filePath   本地文件
     * @param uploadType 文件类型（服务器按它选存放位置）
     * @param privilege  访问权限
     */
    public void upload(String passUrl, boolean https, Map<String, String> params, final String filePath,
                       int uploadType, int privilege) {
        // Delegates with no custom name and no tag, so the file keeps its own name and the request
        // cannot be cancelled by tag.
        upload(passUrl, https, params, filePath, null, null, uploadType, privilege);
    }

    /**
     * 同上，文件以 name 上传（为 null 时用文件自己的名字），请求带 tag（OkGo.cancelTag 按它取消）
     */
    public void upload(String passUrl, boolean https, Map<String, String> params, final String filePath,
                       String name, Object tag, int uploadType, int privilege) {
        // Captured once so that success and failure both report the time from this call, including
        // queueing and upload.
        final long start = System.currentTimeMillis();
        final File file = filePath == null ? null : new File(filePath);
        // A caller-supplied name wins over the file's own name; with a null path, fileName is null
        // as well.
        final String fileName = file == null ? null : name != null ? name : file.getName();
        // A null path, a missing path or a directory fails at once and synchronously, with elapsed
        // time 0 and no request sent.
        if (file == null || !file.isFile()) {
            if (callback != null) {
                callback.onFailure(fileName, ERROR_FILE_NOT_FOUND, "文件不存在", index, 0);
            }
            return;
        }
        PostRequest<String> request = https ? RxHttps.<String>getInstance().post(passUrl)
                : RxHttp.<String>getInstance().post(passUrl);
        if (params != null) {
            request.params(params);
        }
        // The file goes in its own HttpParams so it is sent as the form field "file" under
        // fileName, which makes the body multipart.
        HttpParams form = new HttpParams();
        form.put("file", file, fileName);
        request.tag(tag)
                .params("type", uploadType)
                .params("privilege", privilege)
                .params(form)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> r) {
                        if (callback != null) callback.onStart(index);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        if (callback != null) callback.onLoading(progress.fraction, index);
                    }

                    // An HTTP success can still carry a refusal in the body, so the reply is
                    // parsed before reporting success.
                    @Override
                    public void onSuccess(Response<String> response) {
                        long time = System.currentTimeMillis() - start;
                        String url;
                        try {
                            url = fileUrl(response.body());
                        } catch (UploadRefused e) {
                            if (callback != null) callback.onFailure(fileName, e.status, e.getMessage(), index, time);
                            return;
                        } catch (RuntimeException e) {
                            if (callback != null) {
                                callback.onFailure(fileName, ERROR_SERVER, ResultException.MSG_PARSE, index, time);
                            }
                            return;
                        }
                        if (callback != null) callback.onSuccess(fileName, url, index, time);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP errors are mapped by ResultException into a code and a
                        // display message for the callback.
                        ResultException e = ResultException.from(response.getException(), null, response.getRawResponse());
                        if (callback != null) {
                            callback.onFailure(fileName, e.getToastCode(), e.getToast(), index,
                                    System.currentTimeMillis() - start);
                        }
                    }
                });
    }

    /**
     * 回复里的文件地址
     */
    static String fileUrl(String body) throws UploadRefused {
        // Throws a runtime exception if the body is not JSON or not an object; onSuccess turns
        // that into ERROR_SERVER.
        JsonObject object = JsonParser.parseString(body).getAsJsonObject();
        JsonElement status = object.get("status");
        JsonElement data = object.get("data");
        // An absent or JSON-null status counts as success, the same as 0. For example,
        // {"status":3,"data":{"errorMsg":"x"}} throws UploadRefused(3, "x").
        // {"status":3,"errorMsg":"y"} has no data object, so the message is read from the top
        // level, giving (3, "y"). A missing errorMsg gives an empty message.
        if (status != null && !status.isJsonNull() && status.getAsInt() != 0) {
            JsonObject source = data != null && data.isJsonObject() ? data.getAsJsonObject() : object;
            JsonElement msg = source.get("errorMsg");
            throw new UploadRefused(status.getAsInt(), msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        // On success, data must be an object holding a string url. A missing data or url raises a
        // runtime exception, which the caller reports as a parse failure.
        return data.getAsJsonObject().get("url").getAsString();
    }

    /**
     * A checked exception that carries the server's non-zero status, so onFailure can pass it on
     * as the error code.
     */
    static class UploadRefused extends Exception {
        final int status;

        UploadRefused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
