/*
 * Fetches the sound-engine configuration with a POST request, keeps the parsed entity in memory
 * and the raw JSON in SPManager, and passes the entity to a callback. The constructor starts the
 * request at once. Until a response has been parsed, getConfigEntity hands out a
 * default-constructed entity, which a later success replaces. mRequesting is set in onStart and
 * cleared in onSuccess and onFailure, so calls made while a request is in flight return without
 * sending another.
 */
package com.lanvifen.lanvifen_race.entity;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;
import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.lanvifen_race.utils.JsonBuilder;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.SPManager;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;

import java.util.Map;

public class ConfigDataManager {
    private Context mCtx;
    private SoundEngineCfgEntity mEntity;
    /**
     * True from the request's onStart until its success or failure callback;
     * getEngineConfigByNetwork returns early while it is set.
     */
    private boolean mRequesting;
    
    public interface ConfigCallback {
        void onConfigSuccess(SoundEngineCfgEntity entity);
    }

    public ConfigDataManager(Context ctx, ConfigCallback listener) {
        mCtx = ctx;
        getEngineConfigByNetwork(listener);
    }
    
    /**
     * Never returns null: before any successful parse it creates and keeps a default entity, and
     * mEntity is reassigned when a later response parses.
     */
    public SoundEngineCfgEntity getConfigEntity() {
        if (mEntity == null) {
            mEntity = new SoundEngineCfgEntity();
        }
        return mEntity;
    }

    public void getEngineConfigByNetwork(final ConfigCallback listener) {
        if (mRequesting) {
            return;
        }
        NetWorkRequest request = new NetWorkRequest(mCtx);
        String url = "https://mapi.contest.example/comm/getsdkconf";
        Map<String, String> params = DataUtils.addDefaultParams(mCtx, url, null, null);
        request.reqPostParams(url, params, 0, new NetWorkRequest.NetWorkCallBack() {
            @Override
            public void onStart(int requestCode) {
                mRequesting = true;
            }

            @Override
            public void onReqFinish(int requestCode) {

            }

            @Override
            public void onSuccess(String url, String data, int requestCode) {
                try {
                    String soundConfigJson = EkwCommonJsonParser.parse(data);
                    // The parsed JSON is saved before the emptiness check, so an empty result is
                    // stored too, although it leaves mEntity and the callback untouched.
                    SPManager.getInstance(mCtx).putSoundConfig(soundConfigJson);
                    //转型Entity类型
                    if (!TextUtils.isEmpty(soundConfigJson)) {
                        mEntity = JsonBuilder.toObject(soundConfigJson, SoundEngineCfgEntity.class);
                        if (listener != null) {
                            listener.onConfigSuccess(mEntity);
                        }
                    }
                } catch (Exception e) {
                    // Parsing or conversion errors are caught here so that mRequesting is still
                    // cleared on the next line and later requests are not blocked.
                    e.printStackTrace();
                }
                mRequesting = false;
            }

            @Override
            public void onFailure(String url, String error, int errorCode) {
                mRequesting = false;
                Logger.e("config00", error + "--------" + errorCode);
            }
        });
    }
}
