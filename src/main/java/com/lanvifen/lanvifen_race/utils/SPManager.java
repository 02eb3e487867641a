/*
 * Lazily created singleton over the private "raceSDK.pre" SharedPreferences file, holding the user
 * ID, its "ek" form, token, v, code and sound config. Getters return "" for a missing key. Each
 * put writes through one shared Editor and commits at once. The sound config is stored as a JSON
 * string and parsed into SoundEngineCfgEntity when read.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvifen.lanvifen_race.entity.SoundEngineCfgEntity;

/**
 * Remark: 本地化磁盘管理
 *
 */

public class SPManager {

    private static final String SHARE_PREFREENCE_NAME = "raceSDK.pre";

    private static final String UID = "uid";  //uid
    private static final String EK_UID = "ek_uid";  //ek_uid
    private static final String V = "v"; //v
    private static final String U_TOKEN = "u_token"; //token
    private static final String SOUND_CONFIG = "sound_config"; //sound_config
    private static final String CODE = "code";  //code

    /**
     * Static, so every caller shares one preferences handle and one Editor.
     */
    private static SPManager mSpManager;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor mEditor;

    private SPManager(Context ctx) {
        sp = ctx
                .getSharedPreferences(SHARE_PREFREENCE_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
    }

    public static SPManager getInstance(Context ctx) {
        // A new instance is made only while no instance or preferences handle exists; after that
        // the Context passed in is ignored.
        if (mSpManager == null || sp == null || mSpManager == null) {
            mSpManager = new SPManager(ctx);
        }
        return mSpManager;
    }

    public String getUid() {
        return sp.getString(UID, "");
    }

    public void putUid(String uid) {
        mEditor.putString(UID, uid);
        // commit writes synchronously, so the value is on disk when the method returns.
        mEditor.commit();
    }

    public String getEKUid() {
        return sp.getString(EK_UID, "");
    }

    public void putEKUid(String EKUid) {
        mEditor.putString(EK_UID, EKUid);
        mEditor.commit();
    }

    public String getToken() {
        return sp.getString(U_TOKEN, "");
    }

    public void putToken(String token) {
        mEditor.putString(U_TOKEN, token);
        mEditor.commit();
    }

    public String getV() {
        return sp.getString(V, "");
    }

    public SoundEngineCfgEntity getSoundConfig() {
        String info = sp.getString(SOUND_CONFIG, "");
        Logger.e("SPManager","info   "+info);
        // A missing or empty config yields null rather than an empty entity.
        if (info.isEmpty())
            return null;
        Logger.e("SPManager", JsonBuilder.toObject(info, SoundEngineCfgEntity.class).toString());
        return JsonBuilder.toObject(info, SoundEngineCfgEntity.class);
    }

    public String getCode() {
        return sp.getString(CODE, "");
    }

    public void putV(String v) {
        mEditor.putString(V, v);
        mEditor.commit();
    }

    public void putSoundConfig(String sound_config) {
        mEditor.putString(SOUND_CONFIG, sound_config);
        mEditor.commit();
    }

    public void putCode(String code) {
        mEditor.putString(CODE, code);
        mEditor.commit();
    }

}
