/*
 * Uploads a local recording to OSS storage and reports each stage to an OSSUploadCallback, tagged
 * with the caller's `where` value. uploadRace checks the file and stores the object key and
 * `where`. raceOssGet generates a fresh SHK value, then either reuses a cached OssEntity through
 * getLocalOssKey or fetches a new encrypted key through getRaceOSSOrder, which caches it via
 * BinaryFile. Both paths decrypt the key into a JSON object of upload fields plus an `ossAddr`
 * address and hand them to raceOssUpLoad, which posts the file as multipart and retries on error.
 * cancelUpload cancels whichever calls are still held and drops the callback, so no later result
 * is delivered.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.entity.OssEntity;
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil;
import com.lanvifen.lanvifen_race.okhttp.OkHttpUtils;
import com.lanvifen.lanvifen_race.okhttp.callback.StringCallback;
import com.lanvifen.lanvifen_race.okhttp.request.RequestCall;
import com.lanvifen.lanvifen_race.okhttp.utils.AES;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Remark: 音视频相关 OSS 上传。
 *
 */
public class RecordOssUploader {

    /**
     * Endpoint that returns the encrypted OSS key; it is also the URL reported to onFailure for
     * every failure before the file post starts.
     */
    private static final String OSS_GET_INFO_RACE_URL = "https://mapi.oss-key.example/public/getosskey"; //OSS获取地址
    /**
     * Passed to StringUtils.generatingSHK when a new SHK is made; the key's lifetime itself comes
     * from the server's `expires` field.
     */
    private static final String OSS_EXPIRATION_TIME = "300"; //OSS获取有效期
    private static final String LOGIN_FAILURE = "登录失效";
    private static final String GET_OSS_KEY_ERROR = "获取ossKey失败";
    private static final String FILE_NOT_EXISTS_PROMPT = "文件不存在";

    /**
     * Multipart form field name under which the file is sent.
     */
    private static final String FILE_KEY_OSS = "file"; //OSS 上传 K

    /**
     * Key cache entry: read from BinaryFile in raceOssGet, or replaced and saved after a server
     * fetch; getLocalOssKey reads its key and SHK.
     */
    private OssEntity ossEntity;

    // oss上传重试次数
    private static final int UPLOAD_RETRY_COUNT = 3;
    /**
     * Counts upload retries after errors. It is reset to 0 when the failure is finally
     * reported in onError, and when an upload succeeds.
     */
    private int mRetry;

    /**
     * Object key put into the upload fields as "key", overwriting any "key" in the decrypted JSON.
     */
    private String mRealKey;
    /**
     * SHK sent with the key request and used to decrypt the returned key; it is stored in the new
     * OssEntity so the cached key can be decrypted later.
     */
    private String mSaveOssKey = "";

    private Context mCtx;
    private NetWorkRequest.OSSUploadCallback mCb;
    private RequestCall mOssOrderCall, mOssUploadCall;
    /**
     * The caller's `where` value, passed back on every callback; set in uploadRace before any
     * asynchronous step reads it.
     */
    private int mWhere;
    /**
     * Stage and UID of the current request; a cached key is reused only when both match and it has
     * not expired.
     */
    private String mStage;
    private String mUid;
    /**
     * Request headers, fetched again from DataUtils before each request.
     */
    private Map<String, String> head;

    public RecordOssUploader(Context ctx, NetWorkRequest.OSSUploadCallback cb) {
        mCtx = ctx;
        mCb = cb;
        mRetry = 0;
    }

    /**
     * 使用本地缓存的OSSKEY上传
     */
    private void getLocalOssKey(final String filePath) {
        // Without a cached key and SHK there is nothing to decrypt, so the method returns and no
        // upload starts.
        if (TextUtils.isEmpty(ossEntity.getOssKey()) || TextUtils.isEmpty(ossEntity.getShk())){
            return;
        }
        try {
            String ossKey = ossEntity.getOssKey();
            // Decrypts with the SHK saved alongside the cached key, not with the new mSaveOssKey
            // that raceOssGet has just made.
            String s = StringUtils.getChar16(ossEntity.getShk());
            String etDecrypt = AES.Decrypt(ossKey, s);
            final JSONObject ossGetInfo,upLoadData;
            ossGetInfo = new JSONObject(etDecrypt);
            ossGetInfo.put("key", mRealKey);
            String userPath = ossGetInfo.optString("ossAddr");  //oss上传地址
            // The address becomes the upload URL and is removed so it is not also sent as a form
            // field.
            ossGetInfo.remove("ossAddr");
            upLoadData = ossGetInfo;
            raceOssUpLoad(userPath, upLoadData, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            if (mCb != null) {
                // Decryption or JSON errors on the cached key are reported as a failure of the key
                // endpoint.
                mCb.onFailure(OSS_GET_INFO_RACE_URL, e.toString(), mWhere);
            }
        }
    }

    /**
     * 向服务器获取OSS帐户信息
     *
     */
    private void getRaceOSSOrder(String[] key, String[] value, OSSOrderCallback cb) {

        // The key array must be non-empty; value is passed on without a check.
        if (key == null || key.length <= 0)
            throw new IllegalArgumentException("OSS check your Params key or value length!");
        if (cb == null)
            throw new IllegalArgumentException("OSS callback can not be null!");
        Log.d("portrait", "-剪裁返回--------6--------------->");
        Map<String, String> params = DataUtils.addDefaultParams(mCtx, OSS_GET_INFO_RACE_URL, key, value);
        head = DataUtils.getHeadData(mCtx);
        mOssOrderCall = OkHttpUtils.post().headers(head).url(OSS_GET_INFO_RACE_URL).params(params).build();
        mOssOrderCall.execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Logger.d("portrait", "-剪裁返回--------6-onBefore--------------->");
                if (mCb != null) {
                    mCb.onStart(mWhere);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d("portrait", "-剪裁返回--------6-onError--------------->");
                if (mCb != null) {
                    mCb.onFailure(OSS_GET_INFO_RACE_URL, e.toString(), mWhere);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("portrait", "-剪裁返回--------6-onResponse--------------->");
                try {
                    String timestamp, expires, oos_key, url;
                    // The response must have a "data" object; a parse error or a missing field
                    // lands in the outer catch, which reports the raw response.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data.has("intent") && "10000".equals(data.getString("intent")) && mCb != null) {
                        //UID 丢失
                        mCb.onFailure(OSS_GET_INFO_RACE_URL, "login_fail", mWhere);
                        return;
                    }
                    timestamp = System.currentTimeMillis() + "";
                    expires = data.getString("expires");
                    //oss key
                    oos_key = data.getString("osskey");
                    Logger.e("OssUpLoad", "timestamp " + timestamp + "   expires  " + expires);
                    if (Long.parseLong(timestamp) > 0 && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(oos_key)) {
                        // `expires` is in seconds and the stored expiry is in milliseconds: at now
                        // 1,000,000 ms with expires "300" the key is valid until 1,000,000 + 300 ×
                        // 1000 = 1,300,000 ms.
                        long workTime = Long.parseLong(timestamp) + Long.parseLong(expires) * 1000;
                        ossEntity = new OssEntity(workTime, mStage, mUid, oos_key, mSaveOssKey);
                        // The entry is saved before decryption, so the next raceOssGet can reuse
                        // it even if this upload fails.
                        BinaryFile.saveObject(mCtx, ossEntity);
                        String etDecrypt = AES.Decrypt(oos_key, StringUtils.getChar16(mSaveOssKey));
                        final JSONObject ossGetInfo, upLoadData;
                        ossGetInfo = new JSONObject(etDecrypt);
                        ossGetInfo.put("key", mRealKey);
                        url = ossGetInfo.optString("ossAddr");  //oss上传地址
                        ossGetInfo.remove("ossAddr");
                        upLoadData = ossGetInfo;
                        Logger.d("portrait", "-剪裁返回--------6-onResponse-get-osskey--------------->");
                        // A failure thrown by orderReceived, which starts the upload, is reported
                        // here and does not reach the outer catch.
                        try {
                            cb.orderReceived(url, upLoadData);
                            Logger.d("portrait", "-剪裁返回--------6-onResponse-orderReceived--------------->");
                        } catch (Exception e) {
                            if (mCb != null) {
                                mCb.onFailure(OSS_GET_INFO_RACE_URL, etDecrypt, mWhere);
                            }
                        }
                        return;
                    } else {
                        // An empty expires or osskey is logged and reported as a failure.
                        Logger.e("portrait", "返回的数据错误，有数据为空");
                        if (mCb != null) {
                            mCb.onFailure(OSS_GET_INFO_RACE_URL, GET_OSS_KEY_ERROR, mWhere);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCb != null) {
                        Logger.d("portrait", "-剪裁返回--------6-onResponse-failure-exception--------------->");
                        mCb.onFailure(OSS_GET_INFO_RACE_URL, response, mWhere);
                    }
                }
            }
        });
    }

    /**
     * 上传素材到用户回调处理
     *
     */
    private void raceOssUpLoad(final String ossAttr, final JSONObject upload_data, final String filePath) {
        HashMap<String, String> upload_params = new HashMap<>();
        Iterator<String> keys = upload_data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each JSON value becomes a string form field through toString, so numbers and nested
            // objects are sent in text form.
            upload_params.put(key, upload_data.opt(key).toString());
        }
        // The upload is posted to the decrypted address with a trailing slash added.
        final String user_path = ossAttr+"/";
        head = DataUtils.getHeadData(mCtx);
        // Each call replaces mOssUploadCall, so after a retry cancelUpload cancels the newest
        // attempt.
        mOssUploadCall = OkHttpUtils.post().headers(head).addFile(FILE_KEY_OSS, filePath,
                new File(filePath)).url(user_path).params(upload_params).build();
        mOssUploadCall.execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                Log.d("portrait", "-剪裁返回---------------14-------->");
                super.onBefore(request, id);
                //通知 播放loading
                if (mCb != null) {
                    mCb.onStart(mWhere);
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                Log.d("portrait", "-剪裁返回-----------------16------>");
                // Reports progress with mWhere as the id instead of the request id.
                super.inProgress(progress, total, mWhere);
            }

            @Override
            public void onAfter(int id) {
                Log.d("portrait", "-剪裁返回--------15--------------->");
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d("portrait", "-剪裁返回--------------17--------->");
                // While the device is online, a failed post is retried until mRetry reaches 3. The
                // counter rises after each retry, so with steady errors the post runs four times:
                // failures at 0, 1 and 2 retry, the failure at 3 reports. When offline, the
                // failure is reported at once.
                if (NetWorkUtil.isInternetConnected(mCtx) && mRetry < UPLOAD_RETRY_COUNT) {
                    Logger.d("portrait", "-剪裁返回--------------18-oss-onError-retry--------->");
                    raceOssUpLoad(ossAttr, upload_data, filePath);
                    mRetry++;
                } else {
                    Logger.d("portrait", "-剪裁返回--------------19-oss-onError---------->");
                    if (mCb != null) {
                        mCb.onFailure(ossAttr, e.toString(), mWhere);
                    }
                    mRetry = 0;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("portrait", "-剪裁返回---------------13-------->" + response);
                // A success resets the counter, so the next upload gets a full set of retries.
                mRetry = 0;
                if (mCb != null) {
                    mCb.onSuccess(ossAttr, response, mWhere);
                }
            }
        });   //new StringCallBack END
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Both calls are nulled after cancelling so a second cancelUpload does nothing.
        if (mOssOrderCall != null) {
            mOssOrderCall.cancel();
            mOssOrderCall = null;
        }
        if (mOssUploadCall != null) {
            mOssUploadCall.cancel();
            mOssUploadCall = null;
        }
        // Every notification checks mCb for null, so results that arrive after this are dropped.
        mCb = null;
    }


    /**
     * 上传音频库，拿回osskey
     *
     * @param filePath     上传的本地文件路径
     * @param where        上传音频的位置
     * @param server       获取osskey时的key参数
     * @param mike_type    获取osskey时的type参数
     * @param taskId       缓存osskey所属的阶段
     * @param versionExtra 缓存osskey所属的UID
     * @param realKey      上传到oss的key
     */
    public void uploadRace(String filePath, int where, String server, String mike_type, String taskId, String versionExtra, String realKey) {
        // An empty path is a caller error and throws; a missing file is a runtime case reported
        // through onFailure.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("check your Params file key or file path!");
        }
        if (!FileUtil.isFileExists(filePath)) {
            if (mCb != null)
                mCb.onFailure(OSS_GET_INFO_RACE_URL, FILE_NOT_EXISTS_PROMPT, where); //文件不存在
            return;
        }
        // Stored in fields because the asynchronous callbacks and the cache path read them later.
        mRealKey = realKey;
        mWhere = where;
        Log.d("portrait", "-剪裁返回--------2--------------->");
        raceOssGet(OSS_EXPIRATION_TIME, filePath, server, mike_type, taskId, versionExtra);//拿OSS帐户，开启下一步上传帐户
    }


    private void raceOssGet(String timeOut, final String filePath, String server, String mike_type, String taskId, String versionExtra) {
        // A new SHK is made for each upload attempt, even when the cached key is used.
        mSaveOssKey = StringUtils.generatingSHK(timeOut);
        mStage = taskId;
        mUid = versionExtra;
        // The two arrays are paired by index: SHK, type, key and up_service sent with the key
        // request.
        String[] key = {"SHK", "type", "key", "up_service"}; //key参数
        String[] value = {mSaveOssKey, mike_type, server, "cos"}; //value参数
        long currentTime = System.currentTimeMillis();
        ossEntity = BinaryFile.readObject(mCtx, OssEntity.class);
        // Reuses the cached key only if it is still before its expiry time and was saved for the
        // same stage and UID; any mismatch or a null field fetches a new key.
        if (ossEntity != null && currentTime < ossEntity.getWorkTime() && ossEntity.getSaveStage() != null && ossEntity.getSaveStage().equals(mStage) && ossEntity.getSaveUid() != null && ossEntity.getSaveUid().equals(mUid)) {
            Logger.e(RaceSDK.getTAG(), "正在走OSSKEY本地缓存");//OSSKEY本地缓存
            getLocalOssKey(filePath);
            return;
        }
        // An empty generated SHK cannot decrypt a fetched key, so the request is not sent and a
        // failure is reported.
        if (!TextUtils.isEmpty(mSaveOssKey)) {
            getRaceOSSOrder(key, value, new OSSOrderCallback() {
                @Override
                public void orderReceived(String ossAddr, JSONObject upload_data) {
                    // The file post starts before onOssOrder is sent, so the callback learns the
                    // address after the upload has begun.
                    raceOssUpLoad(ossAddr, upload_data, filePath);
                    if (mCb != null) {
                        mCb.onOssOrder(ossAddr, mWhere);
                    }
                }
            });
        } else {
            if (mCb != null) {
                mCb.onFailure("", "Upload to oss failed!", mWhere);
            }
        }
    }


    /**
     * Receives the decrypted upload address and form fields once a new key has been fetched and
     * decrypted.
     */
    public interface OSSOrderCallback {
        void orderReceived(String ossAddr, JSONObject upload_data);
    }
}
