package com.lanvifen.engine;

import android.content.Context;

import com.lanvifen.engine.selrarel.SelrarelEngine;
import com.lanvifen.engine.selrarel.SelrarelOfflineEngine;
import com.lanvifen.engine.singsound.SSoundEngine;
import com.lanvifen.engine.singsound.SSoundOfflineEngineFile;

import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;

/**
 * 评测引擎工厂：按类型创建引擎（先声在线/离线、智言在线/离线）。
 */
public class RecordEngineFactory {

    /**
     * kEngineCt stays last: its ordinal is the number of engine types.
     */
    public enum RecordEngineType {
        kSingSound,
        kSingSoundOffline,
        kSelrarelSound,
        kSelrarelSoundOffline,
        kAltemex,
        kEngineCt
    }

    /**
     * @param controlDevice passed to the SingSound engine (the white-label flavours)
     * @param productEnv    false selects the engines' test environment
     */
    public static SpeechEngine createEngine(RecordEngineType type, Context context, String uid, boolean vad,
                                            boolean controlDevice, boolean productEnv, RecordEventListener listener) {
        SpeechEngine engine;
        switch (type) {
            case kSingSoundOffline:
                engine = new SSoundOfflineEngineFile(context, uid, false, listener);
                break;
            case kSelrarelSound:
                engine = new SelrarelEngine(context, uid, productEnv, listener);
                break;
            case kSelrarelSoundOffline:
                engine = new SelrarelOfflineEngine(context, uid, false, listener);
                break;
            case kSingSound:
            default:
                // No engine of this code scores the Altemex type: it is scored online by SingSound,
                // as the callers do for any other unknown type.
                engine = new SSoundEngine(context, uid, false, controlDevice, RecordEngineType.kSingSound, productEnv, listener);
                break;
        }
        engine.setVad(vad);
        return engine;
    }
}
