package com.lanvifen.engine;

import android.content.Context;
import android.util.Log;

import com.lanvifen.engine.singsound.SSoundEngine;
import com.lanvifen.engine.singsound.SSoundOfflineEngineFile;

import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;

/**
 * 评测引擎工厂：按类型创建引擎（先声在线/离线、智言在线/离线）。
 * Each engine sits on its vendor's SDK; the engines are loaded by class name so that the rest of
 * the app (which only names the engine types) does not depend on every SDK being present.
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

    private static final String SELRAREL = "com.lanvifen.engine.selrarel.SelrarelEngine";
    private static final String SELRAREL_OFFLINE = "com.lanvifen.engine.selrarel.SelrarelOfflineEngine";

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
                engine = newEngine(type, SELRAREL, new Class<?>[]{Context.class, String.class, boolean.class, RecordEventListener.class},
                        context, uid, productEnv, listener);
                break;
            case kSelrarelSoundOffline:
                engine = newEngine(type, SELRAREL_OFFLINE, new Class<?>[]{Context.class, String.class, boolean.class, RecordEventListener.class},
                        context, uid, false, listener);
                break;
            case kSingSound:
            default:
                // The Altemex engine's SDK is not part of this code: its type is scored online by
                // SingSound, as the callers do for any other unknown type.
                engine = new SSoundEngine(context, uid, false, controlDevice, RecordEngineType.kSingSound, productEnv, listener);
                break;
        }
        engine.setVad(vad);
        return engine;
    }

    /**
     * An engine whose class is not in this build can't be made: the caller gets one that is
     * never ready, so each evaluation ends on the engines' own "Initialize engine failed" error.
     */
    private static SpeechEngine newEngine(final RecordEngineType type, String className, Class<?>[] parameterTypes,
                                          Object... args) {
        try {
            return (SpeechEngine) Class.forName(className).getConstructor(parameterTypes).newInstance(args);
        } catch (ReflectiveOperationException e) {
            Log.w("RecordEngineFactory", "speech engine " + className + " is not available", e);
        }
        return new SpeechEngine((Context) args[0], (String) args[1], (RecordEventListener) args[args.length - 1]) {
            @Override
            public void setConnectTimeout(long connectTimeout) {
            }

            @Override
            public void setResponseTimeout(long responseTimeout) {
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void cancelRecord() {
            }

            @Override
            public void destroy() {
            }

            @Override
            public RecordEngineType engineType() {
                return type;
            }

            @Override
            public int engineFlag() {
                return type.ordinal();
            }

            @Override
            public String engineName() {
                return "unavailable";
            }

            @Override
            public boolean isRecording() {
                return false;
            }
        };
    }
}
