/*
 * Manages the speech-scoring engines for one user. It turns the SDK choice in the config into one
 * engine choice per evaluation slot, keeps at most one engine per engine type, and starts, stops
 * or cancels recordings on the engine chosen for an evaluation type. An evaluation type (20–32)
 * goes through mapSlot to one of nine slots, and that slot's SpeechMode decides the engine type.
 * getCoreType and getSpeechConfig supply the core type and the school-period adjust and scale
 * values. Engines are built with this manager as their listener, so their callbacks pass through
 * here: fail counts and stats uploads are handled before the single outside listener is called.
 * reloadConfig rebuilds the settings and the engine array, and acquireEngine also calls it
 * whenever it finds no ready engine.
 */
package app.engine2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;

import app.analytics.speech.SpeechStats;
import app.base.ChannelChecks;
import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;
import app.util2.JsonUtil;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.SpokenText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeechEngineManager2 implements RecordEventListener {
    /**
     * Indexed by RecordEngineType ordinal, so it holds at most one engine per type; reloadConfig
     * replaces its entries wholesale.
     */
    public SpeechEngine[] engines;
    /**
     * Indexed by slot (0–8, as mapSlot returns), it remembers the last ready engine handed out for
     * each slot, so acquireEngine can fall back to it while the slot's current engine is not
     * ready.
     */
    public SpeechEngine[] slotEngines;
    /**
     * Volatile so reads on other threads see the latest value; set true only after startRecord has
     * been called on an engine, and cleared by stopRecord and cancelRecord.
     */
    public volatile boolean recording = false;
    /**
     * Engine of the recording in progress; stopRecord and cancelRecord act on it and then clear
     * it.
     */
    public SpeechEngine currentEngine;
    public EngineSettings settings;

    public Context context;
    public ConfigEntity config;
    public String uid;

    public int engineCount;  //总共的引擎个数
    /**
     * Text attached to the failure record in onError; the list and pair evaluations set it empty,
     * and the text evaluation stores its reference text.
     */
    public String refText;
    /**
     * Start of the interval reported to stats: reset by reloadConfig and onStartEvaluate, and
     * subtracted from the current time in onResult and onError.
     */
    public long startTime;
    /**
     * Single outside listener; every callback checks it for null before forwarding.
     */
    public RecordEventListener listener;
    /**
     * Passed to every stats upload; -1 until setSceneType is called.
     */
    public int sceneType = -1;// 当前答题类型
    /**
     * Read by createEngine for each new engine; setVadEnabled also pushes changes to existing
     * engines.
     */
    public boolean vadEnabled = false;
    /**
     * Errors since the last result or reload, not counting appid errors, which refresh the config
     * instead.
     */
    public int failCount;

    /**
     * engineCount is the ordinal of kEngineCt, so every engine type with a lower ordinal gets its
     * own index. The config must be non-null because reloadConfig reads its whichSDK before any
     * engine exists.
     */
    public SpeechEngineManager2(Context context, @NonNull ConfigEntity config, String uid) {
        this.refText = "";
        this.context = context;
        this.config = config;
        this.uid = uid;
        engineCount = RecordEngineFactory.RecordEngineType.kEngineCt.ordinal();
        engines = new SpeechEngine[engineCount];
        for (int i = 0; i < engineCount; ++i) {
            engines[i] = null;
        }
        // Nine slots, matching the nine modes in EngineSettings and the 0–8 range of mapSlot.
        slotEngines = new SpeechEngine[9];
        for (int i = 0; i < 9; i++) {
            slotEngines[i] = null;
        }
        reloadConfig(config);
    }

    /**
     * 更新配置
     */
    public void reloadConfig(ConfigEntity config) {
        // Locked on this manager, the same lock as stopRecord and cancelRecord, so a reload cannot
        // interleave with them. A null argument keeps the current config.
        synchronized (this) {
            refText = "";
            startTime = System.currentTimeMillis();
            if (config != null) {
                this.config = config;
            }
            // Rebuilds the slot table from the config, falling back to sdk.json when sections are
            // missing; the EngineSettings constructor also rounds odd codes in slots 2–8 down
            // inside the bean it is given.
            settings = new EngineSettings(this.config.whichSDK);
            SpeechEngine[] newEngines = new SpeechEngine[engineCount];
            for (int i = 0; i < engineCount; ++i) {
                if (newEngines[i] != null && !newEngines[i].isReady()) {
                    newEngines[i] = null;
                }
            }

            Logger3.info("SpeechEngine", "========1========" + settings.toString() + "\n初使化引擎个数:" + settings.getTypes().size());
            // Only engine types used by at least one slot survive. A ready engine is carried over,
            // one that is not ready is destroyed and rebuilt, and a missing one is created.
            // Example: with word at 41 and every other slot resolving to kSingSound, the set is
            // {kSelrarelSoundOffline, kSingSound}, and every other index ends up null.
            for (RecordEngineFactory.RecordEngineType type : settings.getTypes()) {
                int idx = type.ordinal();
                if (engines[idx] != null) {
                    if (engines[idx].isReady()) {
                        Logger3.debug("SpeechEngine", "=======2=========" + engines[idx].engineType());
                        newEngines[idx] = engines[type.ordinal()];
                    } else {
                        engines[idx].destroy();
                        newEngines[idx] = createEngine(type);   //重新new
                        Logger3.debug("SpeechEngine", "=======3========" + newEngines[idx].engineType());
                    }
                } else {
                    newEngines[idx] = createEngine(type);   //重新new
                    Logger3.debug("SpeechEngine", "=======3-1========" + newEngines[idx].engineType());
                }
            }
            // Second pass over every index: kept engines get the current timeouts, and any old
            // engine whose type is no longer selected is destroyed before its array entry is
            // overwritten.
            for (int i = 0; i < engineCount; ++i) {
                if (newEngines[i] != null) {
                    Logger3.debug("SpeechEngine", "=======444 ,设置一些数据=======" + newEngines[i].engineType());
                    newEngines[i].setConnectTimeout(settings.getConnectTimeout());
                    newEngines[i].setResponseTimeout(settings.getResponseTimeout());
                } else {
                    if (engines[i] != null) {
                        Logger3.debug("SpeechEngine", "=======444 ,需要释放=======" + engines[i].engineType());
                        engines[i].destroy();
                        engines[i] = null;
                    }
                }
                engines[i] = newEngines[i];
            }
            // A reload starts the error count over.
            failCount = 0;
        }
    }

    /**
     * Every listed case hands its own type to the factory, and any other type builds a kSingSound
     * engine. Each engine gets this manager as its listener, plus the current uid, the VAD flag
     * and the flavor check.
     */
    public final SpeechEngine createEngine(RecordEngineFactory.RecordEngineType type) {
        boolean isWhiteFlavor = ChannelChecks.isWhiteFlavor();
        SpeechEngine engine;
        switch (type) {
            case kSelrarelSoundOffline: {
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSelrarelSoundOffline, context, uid, vadEnabled, isWhiteFlavor, true, this);
                break;
            }
            case kSelrarelSound: {
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSelrarelSound, context, uid, vadEnabled, isWhiteFlavor, true, this);
                break;
            }
            case kSingSound: {
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSingSound, context, uid, vadEnabled, isWhiteFlavor, true, this);
                break;
            }
            case kSingSoundOffline: {
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSingSoundOffline, context, uid, vadEnabled, isWhiteFlavor, true, this);
                break;
            }
            case kAltemex: {
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kAltemex, context, uid, vadEnabled, isWhiteFlavor, true, this);
                break;
            }
            default:
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSingSound, context, uid, vadEnabled, isWhiteFlavor, true, this);
        }
        // The VAD window is set only when VAD is on; setVadEnabled handles later changes for
        // engines that already exist.
        if (vadEnabled) {
            engine.setVadTime(config.vadBeforeMs, config.vadAfterMs);
        }
        // Timeouts are applied here when settings exist; reloadConfig assigns settings before it
        // creates any engine, so engines built there always get them.
        if (settings != null) {
            engine.setConnectTimeout(settings.getConnectTimeout());
            engine.setResponseTimeout(settings.getResponseTimeout());
        }
        return engine;
    }

    /**
     * Picks the online or offline scoring config for an evaluation type. Types 20–26 read the
     * routine sections and 27–32 the exam (ks_) sections; 23–25 and 30–32 each share one
     * multi-answer section, and any other value reads sentence. A null whichSDK or section throws
     * inside the switch and yields defaultSpeechConfig. A present section with a null online or
     * offline entry returns null, which getSchoolAdjust and getSchoolScale treat as 4.0 and 0.0.
     */
    public final ConfigEntity.SpeechCoreTypeConfig getSpeechConfig(boolean offline, int type) {
        ConfigEntity.SpeechCoreTypeConfig coreConfig;
        try {
            switch (type) {
                case 20:
                    coreConfig = offline ? config.whichSDK.sentence.offlineConfig :
                            config.whichSDK.sentence.onlineConfig;
                    break;
                case 21:
                    coreConfig = offline ? config.whichSDK.paragraph.offlineConfig :
                            config.whichSDK.paragraph.onlineConfig;

                    break;
                case 22:
                    coreConfig = offline ? config.whichSDK.word.offlineConfig :
                            config.whichSDK.word.onlineConfig;
                    break;
                case 23:
                case 24:
                case 25:
                    coreConfig = offline ? config.whichSDK.multiAnswer.offlineConfig :
                            config.whichSDK.multiAnswer.onlineConfig;
                    break;
                case 26:
                    coreConfig = offline ? config.whichSDK.alpha.offlineConfig :
                            config.whichSDK.alpha.onlineConfig;
                    break;
                case 27:
                    coreConfig = offline ? config.whichSDK.ks_sentence.offlineConfig :
                            config.whichSDK.ks_sentence.onlineConfig;
                    break;
                case 28:
                    coreConfig = offline ? config.whichSDK.ks_paragraph.offlineConfig :
                            config.whichSDK.ks_paragraph.onlineConfig;
                    break;
                case 29:
                    coreConfig = offline ? config.whichSDK.ks_word.offlineConfig :
                            config.whichSDK.ks_word.onlineConfig;
                    break;
                case 30:
                case 31:
                case 32:
                    coreConfig = offline ? config.whichSDK.ks_multiAnswer.offlineConfig :
                            config.whichSDK.ks_multiAnswer.onlineConfig;
                    break;
                default:
                    coreConfig = offline ? config.whichSDK.sentence.offlineConfig :
                            config.whichSDK.sentence.onlineConfig;
                    break;
            }
        } catch (Exception e) {
            coreConfig = defaultSpeechConfig();
        }
        return coreConfig;
    }

    /**
     * Fallback with adjust 4.0 and scale 1.0 for every school period, the same values the two
     * getters use when the period is not recognised.
     */
    public final ConfigEntity.SpeechCoreTypeConfig defaultSpeechConfig() {
        ConfigEntity.SpeechCoreTypeConfig configTime = new ConfigEntity.SpeechCoreTypeConfig();
        ConfigEntity.AdjustBean adjust = new ConfigEntity.AdjustBean();
        adjust.primary = 4.0f;
        adjust.middle = 4.0f;
        adjust.high = 4.0f;
        ConfigEntity.ScaleBean scale = new ConfigEntity.ScaleBean();
        scale.primary = 1.0f;
        scale.middle = 1.0f;
        scale.high = 1.0f;
        configTime.adjust = adjust;
        configTime.scale = scale;
        return configTime;
    }

    public int getFailCount() {
        return this.failCount;
    }

    /**
     * Returns the slot's engine only when it is ready, and records it in slotEngines. Otherwise it
     * returns the slot's previous engine if that one is still ready; failing that, it calls
     * reloadConfig and returns null, so callers report the not-ready message. Example: aType 22
     * maps to slot 0, so modes[0] picks the engine type.
     */
    public SpeechEngine acquireEngine(int aType) {
        SpeechMode mode = settings.getMode(aType);
        int idx = mode.engineType.ordinal();
        if (engines[idx] != null) {
            int slot = mapSlot(aType);
            if (engines[idx].isReady()) {
                slotEngines[slot] = engines[idx];
                return engines[idx];
            } else {
                if (slotEngines[slot] != null && slotEngines[slot].isReady()) {
                    return slotEngines[slot];
                }
                reloadConfig(config);
                return null;
            }
        } else {
            // The new engine is stored but not returned on this call; a later call returns it once
            // isReady reports true.
            engines[idx] = createEngine(mode.engineType);
            int slot = mapSlot(aType);
            if (slotEngines[slot] != null && slotEngines[slot].isReady()) {
                return slotEngines[slot];
            }
            reloadConfig(config);
            return null;
        }
    }

    /**
     * Goes through mapSlot, so unknown types resolve through slot 1 (sentence).
     */
    public RecordEngineFactory.RecordEngineType getEngineType(int aType) {
        return settings.getMode(aType).engineType;
    }

    public EngineSettings getSettings() {
        return settings;
    }

    /**
     * Decodes a two-digit speech_and_line code: the tens digit picks the engine family and label,
     * and a units digit of 1 marks the mode text as offline.
     */
    public class SpeechMode {
        public RecordEngineFactory.RecordEngineType engineType;
        public String label;
        public String mode;

        /**
         * Example: 41 → kSelrarelSoundOffline, "智言离线"; 20 → kSingSound, "先声在线"; 11 → kAltemex,
         * "云知声离线".
         */
        public SpeechMode(int speech_and_line_type) {
            int type = speech_and_line_type / 10;
            int line = speech_and_line_type % 10;
            switch (type) {
                case 1: {
                    this.engineType = RecordEngineFactory.RecordEngineType.kAltemex;
                    this.label = "云知声";
                    break;
                }
                case 2: {
                    // Only families 2 and 4 have an offline engine. Family 1 always maps to
                    // kAltemex, but mode below still reads "离线" when the units digit is 1.
                    if (line == 1) {
                        this.engineType = RecordEngineFactory.RecordEngineType.kSingSoundOffline;
                    } else {
                        this.engineType = RecordEngineFactory.RecordEngineType.kSingSound;
                    }

                    this.label = "先声";
                    break;
                }
                case 4: {
                    if (line == 1) {
                        this.engineType = RecordEngineFactory.RecordEngineType.kSelrarelSoundOffline;
                    } else {
                        this.engineType = RecordEngineFactory.RecordEngineType.kSelrarelSound;
                    }

                    this.label = "智言";
                    break;
                }
                // Unknown families, such as 3 in code 35 or 0 in code 1, fall back to kSingSound
                // with the 先声 label.
                default: {
                    this.engineType = RecordEngineFactory.RecordEngineType.kSingSound;
                    this.label = "先声";
                    break;
                }
            }
            // Every units digit other than 1, for example 0 or 2, reads 在线.
            switch (line) {
                case 1: {
                    this.mode = "离线";
                    break;
                }
                default:
                    this.mode = "在线";
            }
        }

        /**
         * Label followed by mode, e.g. 先声在线; used in the EngineSettings log string.
         */
        @Override
        public String toString() {
            return label + mode;
        }
    }

    /**
     * True when the bean or any of its nine scoring sections is null; EngineSettings then replaces
     * the whole bean with sdk.json instead of filling in the gaps.
     */
    public final boolean isConfigIncomplete(ConfigEntity.WhichSDKBean whichSDK) {
        if (whichSDK == null) return true;
        return (whichSDK.word == null) ||
                (whichSDK.sentence == null) ||
                (whichSDK.paragraph == null) ||
                (whichSDK.multiAnswer == null) ||
                (whichSDK.alpha == null) ||
                (whichSDK.ks_word == null) ||
                (whichSDK.ks_sentence == null) ||
                (whichSDK.ks_paragraph == null) ||
                (whichSDK.ks_multiAnswer == null);
    }

    /**
     * Holds one SpeechMode per slot and the set of engine types those modes need; reloadConfig
     * builds a new one each time.
     */
    public class EngineSettings {
        public Set<RecordEngineFactory.RecordEngineType> types;
        public long connectTimeout, responseTimeout;
        public SpeechMode[] modes;

        /**
         * A null or partial bean is swapped for the asset copy. Its timeouts and sections are read
         * straight away with no null check, so that asset has to parse.
         */
        public EngineSettings(ConfigEntity.WhichSDKBean sdkSets) {
            if (isConfigIncomplete(sdkSets)) {
                sdkSets = loadConfigFromAssets("sdk.json");
            }
            connectTimeout = sdkSets.connectTimeout;
            responseTimeout = sdkSets.responseTimeout;
            // The slot order here must match mapSlot: 0 word, 1 sentence, 2 paragraph, 3
            // multi-answer, 4 phonetic, 5 exam word, 6 exam sentence, 7 exam paragraph, 8 exam
            // open type.
            modes = new SpeechMode[9];

            modes[0] = new SpeechMode(sdkSets.word.speech_and_line);  //常规单词
            modes[1] = new SpeechMode(sdkSets.sentence.speech_and_line);  //常规句子
            // Slots 2 to 8 drop an odd code to its tens, e.g. 41 becomes 40 and 21 becomes 20, so
            // they never keep units digit 1. Families 2 and 4 therefore resolve to their online
            // engine and the mode text reads 在线; only word and sentence keep offline codes. The
            // rounded value is written back into the bean passed in.
            if (sdkSets.paragraph.speech_and_line % 2 != 0 ) {
                sdkSets.paragraph.speech_and_line = sdkSets.paragraph.speech_and_line / 10 * 10;
            }
            modes[2] = new SpeechMode(sdkSets.paragraph.speech_and_line);  // 段落
            if (sdkSets.multiAnswer.speech_and_line % 2 != 0 ) {
                sdkSets.multiAnswer.speech_and_line = sdkSets.multiAnswer.speech_and_line / 10 * 10;
            }
            modes[3] = new SpeechMode(sdkSets.multiAnswer.speech_and_line);  //常规多答案
            if (sdkSets.alpha.speech_and_line % 2 != 0 ) {
                sdkSets.alpha.speech_and_line = sdkSets.alpha.speech_and_line / 10 * 10;
            }
            modes[4] = new SpeechMode(sdkSets.alpha.speech_and_line); //音标
            if (sdkSets.ks_word.speech_and_line % 2 != 0 ) {
                sdkSets.ks_word.speech_and_line = sdkSets.ks_word.speech_and_line / 10 * 10;
            }
            modes[5] = new SpeechMode(sdkSets.ks_word.speech_and_line); // 考试单词
            if (sdkSets.ks_sentence.speech_and_line % 2 != 0 ) {
                sdkSets.ks_sentence.speech_and_line = sdkSets.ks_sentence.speech_and_line / 10 * 10;
            }
            modes[6] = new SpeechMode(sdkSets.ks_sentence.speech_and_line);
            if (sdkSets.ks_paragraph.speech_and_line % 2 != 0 ) {
                sdkSets.ks_paragraph.speech_and_line = sdkSets.ks_paragraph.speech_and_line / 10 * 10;
            }
            modes[7] = new SpeechMode(sdkSets.ks_paragraph.speech_and_line);//考试段落
            if (sdkSets.ks_multiAnswer.speech_and_line % 2 != 0 ) {
                sdkSets.ks_multiAnswer.speech_and_line = sdkSets.ks_multiAnswer.speech_and_line / 10 * 10;
            }
             modes[8] = new SpeechMode(sdkSets.ks_multiAnswer.speech_and_line);  // 开放题型

            // Because this is a set, slots that share an engine type give one entry; nine slots
            // all at 20 give just {kSingSound}.
            types = new HashSet<>();
            types.add(modes[0].engineType);
            types.add(modes[1].engineType);
            types.add(modes[2].engineType);
            types.add(modes[3].engineType);
            types.add(modes[4].engineType);
            types.add(modes[5].engineType);
            types.add(modes[6].engineType);
            types.add(modes[7].engineType);
            types.add(modes[8].engineType);
        }

        public Set<RecordEngineFactory.RecordEngineType> getTypes() {
            return types;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public long getResponseTimeout() {
            return responseTimeout;
        }

        /**
         * Any type mapSlot does not recognise lands on slot 1.
         */
        public SpeechMode getMode(int aType) {
            int mapSlot = mapSlot(aType);
            SpeechMode mode = modes[mapSlot];
            return mode;
        }

        /**
         * Log summary printed by reloadConfig, with the phonetic slot first.
         */
        @Override
        public String toString() {
            return "音标" + modes[4].toString() +
                    " 单词" + modes[0].toString() + " 句子" + modes[1].toString() + " 段落" + modes[2].toString()
                    + " 多答案" + modes[3].toString() +
                    " 考试单词" + modes[5].toString() +
                    " 考试句子" + modes[6].toString() +
                    " 考试段落" + modes[7].toString() +
                    " 考试开放题型" + modes[8].toString();
        }

        /**
         * Joins the asset's lines with no separator before parsing, and try-with-resources closes
         * both readers. Any read or parse failure is printed and returns null.
         */
        public final ConfigEntity.WhichSDKBean loadConfigFromAssets(String configFile) {
            try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(configFile));
                 BufferedReader bufReader = new BufferedReader(inputReader)) {
                String line;
                String Result = "";
                while ((line = bufReader.readLine()) != null)
                    Result += line;
                return JsonUtil.fromJson(Result, ConfigEntity.WhichSDKBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * This method acquires the engine before cancelling a running recording, while the other two
     * start methods cancel first. Clearing refText means error stats for list evaluations carry no
     * text. aType must be one getCoreType accepts (20–32), or IllegalArgumentException is thrown
     * after the engine has been acquired.
     */
    public void startListEvaluate(List<String> refVocabulary, List<String> baseResult, List<String> wordResult, String refText, int aType, int contentType) {
        this.refText = "";

        SpeechMode mode = settings.getMode(aType);
        SpeechEngine engine = acquireEngine(aType);
        if (recording) {
            cancelRecord();
        }
        int coreType = getCoreType(aType);
        if (engine == null) {
            // Failures go through this manager's own onError, so they reach the listener, raise
            // failCount and are uploaded like engine errors; coreType is passed as the last
            // argument.
            onError("评分准备中，请稍候再试", 1000008, mode.engineType, coreType);
        } else {
            // Network is checked for offline engines too; engine.offlineEngine only chooses which
            // scoring config is read.
            if (NetworkReceiver.getInstance().isAvailable()) {
                ConfigEntity.SpeechCoreTypeConfig typeConfig = getSpeechConfig(engine.offlineEngine, aType);
                engine.startRecord(refVocabulary, baseResult, wordResult, refText, getSchoolAdjust(typeConfig), getSchoolScale(typeConfig), coreType, contentType);
                // currentEngine and recording are set only after startRecord, so stop and cancel
                // act only on a started session.
                currentEngine = engine;
                recording = true;
            } else {
                onError("NETWORK ERR 网络异常，请检查网络后重试", 1000008, mode.engineType, coreType);
            }
        }
    }

    /**
     * Cancels any running session first, then keeps refText so a failure record built in onError
     * carries the reference text; orgVoicePath is passed to the engine as given.
     */
    public void startTextEvaluate(String refText, String orgVoicePath, int aType, int contentType) {
        if (recording) {
            cancelRecord();
        }
        this.refText = refText;
        SpeechMode mode = settings.getMode(aType);
        SpeechEngine engine = acquireEngine(aType);
        int coreType = getCoreType(aType);
        if (engine == null) {
            onError("评分准备中，请稍候再试", 1000008, mode.engineType, coreType);
        } else {
            if (NetworkReceiver.getInstance().isAvailable()) {
                ConfigEntity.SpeechCoreTypeConfig typeConfig = getSpeechConfig(engine.offlineEngine, aType);
                engine.startRecord(refText, orgVoicePath, getSchoolAdjust(typeConfig), getSchoolScale(typeConfig), coreType, contentType);
                currentEngine = engine;
                recording = true;
            } else {
                onError("NETWORK ERR 网络异常，请检查网络后重试", 1000008, mode.engineType, coreType);
            }
        }
    }

    /**
     * Same flow as startTextEvaluate, but with a vocabulary list and a base-result list, and with
     * refText cleared.
     */
    public void startListPairEvaluate(List<String> refVocabulary, List<String> baseResult, String refText, int aType, int contentType) {
        if (recording) {
            cancelRecord();
        }
        this.refText = "";
        SpeechMode mode = settings.getMode(aType);
        SpeechEngine engine = acquireEngine(aType);
        int coreType = getCoreType(aType);
        if (engine == null) {
            onError("评分准备中，请稍候再试", 1000008, mode.engineType, coreType);
        } else {
            if (NetworkReceiver.getInstance().isAvailable()) {
                ConfigEntity.SpeechCoreTypeConfig typeConfig = getSpeechConfig(engine.offlineEngine, aType);
                engine.startRecord(refVocabulary, baseResult, refText, getSchoolAdjust(typeConfig), getSchoolScale(typeConfig), coreType, contentType);
                currentEngine = engine;
                recording = true;
            } else {
                onError("NETWORK ERR 网络异常，请检查网络后重试", 1000008, mode.engineType, coreType);
            }
        }
    }

    /**
     * Does nothing unless a recording is active, and clears the state afterwards, so a second call
     * is a no-op; uiHandler is handed to the engine's stopRecord.
     */
    public synchronized void stopRecord(Handler uiHandler) {
        if ((currentEngine != null) && (recording)) {
            currentEngine.stopRecord(uiHandler);
            currentEngine = null;
            recording = false;
        }
    }

    /**
     * Unlike stopRecord, this also cancels the engine's timeout runnable before clearing the
     * state.
     */
    public synchronized void cancelRecord() {
        if ((currentEngine != null) && (recording)) {
            currentEngine.cancelRecord();
            currentEngine.cancelTimeoutRunnable();
            currentEngine = null;
            recording = false;
        }
    }

    /**
     * Uploads the engine's init time before forwarding.
     */
    @Override
    public void onPrepared(RecordEngineFactory.RecordEngineType type, long initTime) {
        Logger3.debug("recorder", "===onprepared===================");
        SpeechStats.uploadEngineInit(context, type, initTime);
        if (listener != null) {
            listener.onPrepared(type, initTime);
        }
    }

    @Override
    public void onStartRecord() {
        Logger3.debug("recorder", "onStartRecord===================");
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    /**
     * Restarts the clock, so the durations uploaded by onResult and onError are measured from the
     * start of evaluation.
     */
    @Override
    public void onStartEvaluate(String tempFile, boolean isOffliline) {
        startTime = System.currentTimeMillis();
        Logger3.debug("recorder", "onStartEvaluate===================");
        if (listener != null) {
            listener.onStartEvaluate(tempFile, isOffliline);
        }
    }


    /**
     * Only logged; volume is not forwarded to the listener.
     */
    @Override
    public void onVolume(int value) {
        Logger2.info("recorder", "onVolume===================" + "volume:" + value);
    }

    /**
     * 评测结果
     */
    @Override
    public void onResult(RecordResult result, String recordId, String orgVoicePath, String originResult, int offlineEn) {
        // A result clears failCount before forwarding; the upload reports success together with
        // the time since startTime and the sceneType.
        Logger3.debug("recorder", "onResult===================");
        resetFailCount();

        if (listener != null) {
            listener.onResult(result, recordId, orgVoicePath, originResult, offlineEn);
        }
        SpeechStats.uploadSpeechResult(context, System.currentTimeMillis() - startTime, result, true, sceneType, 0, "", offlineEn);
    }

    @Override
    public void onUploadFinished(RecordResult result, String recordId, String voicePath, long startUploadTime, long endUploadTime) {
        Logger3.debug("recorder", "onUploadFinished===================");
        if (listener != null) {
            listener.onUploadFinished(result, recordId, voicePath, startUploadTime, endUploadTime);
        }
    }

    @Override
    public void onError(String message, int code, RecordEngineFactory.RecordEngineType type, int offlineEn) {
        // A message that mentions appid triggers a config refresh and is not counted; every other
        // error, including a null message, increments failCount.
        Logger3.debug("recorder", "onError===================");
        if (message != null && message.contains("appid")) {
            ConfigManager.getInstance().update();
        } else {
            incrementFailCount();
        }
        if (listener != null) {
            listener.onError(message, code, type, offlineEn);
        }
        // Builds a result only for the stats upload: the engine name comes from SpokenText,
        // offlineSpeech is true when SpokenText does not know the engine, and the text is the
        // current refText.
        RecordResult result = new RecordResult();
        result.from = type;
        result._from = SpokenText.engineName(result.from);
        result.offlineSpeech = !SpokenText.isKnownEngine(result.from);
        result.text = refText;
        SpeechStats.uploadSpeechResult(context, System.currentTimeMillis() - startTime, result, false, sceneType, code, message, offlineEn);
    }

    /**
     * Warnings are dropped and not forwarded.
     */
    @Override
    public void onWarning(int warningId, String warningMsg, String description) {
    }


    /**
     * Takes effect from the next result or error upload.
     */
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops forwarding.
     */
    public void setListener(RecordEventListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setRecordListener(RecordEventListener listener) {
        setListener(listener);
    }

    /**
     * Applies only to engines that exist now; engines built later by reloadConfig or acquireEngine
     * do not get the phonetic through this call.
     */
    public void setPhonetic2(String phonetic) {
        for (int i = 0; i < engineCount; ++i) {
            if (engines[i] != null) {
                engines[i].setPhonetic(phonetic);
            }
        }
    }

    /**
     * The stored uid changes only for a non-empty new value, which later createEngine calls use.
     * Existing engines of the selected types receive the argument itself.
     */
    public void setUid(String uid) {
        if (!TextUtils.isEmpty(uid) && !uid.equals(this.uid)) {
            this.uid = uid;
        }
        if (settings == null) return;
        for (RecordEngineFactory.RecordEngineType type : settings.getTypes()) {
            int idx = type.ordinal();
            if (engines[idx] != null) {
                engines[idx].setUid(uid);
            }
        }

    }

    /**
     * No-op when the value is unchanged. Turning VAD on pushes the configured before and after
     * windows, and turning it off sends -1 for both. createEngine reads vadEnabled, so engines
     * built later follow the new value.
     */
    public void setVadEnabled(boolean enabled) {
        if (vadEnabled == enabled) return;
        vadEnabled = enabled;
        int pre = vadEnabled ? config.vadBeforeMs : -1;
        int post = vadEnabled ? config.vadAfterMs : -1;
        for (int i = 0; i < engineCount; ++i) {
            if (engines[i] != null) {
                engines[i].setVadTime(pre, post);
                engines[i].setVad(vadEnabled);
            }
        }
    }

    /**
     * Raised by onError and cleared by onResult and reloadConfig; getFailCount exposes it.
     */
    public void incrementFailCount() {
        ++failCount;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    /**
     * Destroys and clears every engine in both arrays. After this, the next acquireEngine call
     * creates an engine, runs reloadConfig and returns null.
     */
    public void releaseEngines() {
        for (int i = 0; i < engineCount; ++i) {
            if (engines[i] != null) {
                engines[i].destroy();
                engines[i] = null;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (slotEngines[i] != null) {
                slotEngines[i].destroy();
                slotEngines[i] = null;
            }
        }
    }

    /**
     * Chooses the adjust value for the user's school period. No user, an unknown period or a null
     * typeConfig keeps 4.0. A null period makes the string switch throw, which is caught and also
     * leaves 4.0. Example: school_middle with adjust.middle 3.5 returns 3.5.
     */
    public float getSchoolAdjust(ConfigEntity.SpeechCoreTypeConfig typeConfig) {
        float adjust = 4.0f;
        try {
            UserInfoEntity userInfo = UserInfoManager.getInstance().getLiveData().getValue();
            String periods = userInfo != null ? userInfo.getSchool_period() : "";
            if (typeConfig != null) {
                switch (periods) {
                    case "school_primary":
                        adjust = typeConfig.adjust.primary;
                        break;
                    case "school_middle":
                        adjust = typeConfig.adjust.middle;
                        break;
                    case "school_high":
                        adjust = typeConfig.adjust.high;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adjust;
    }

    /**
     * Unlike getSchoolAdjust, a null typeConfig or scale gives 0.0, while a present config with an
     * unknown period keeps 1.0. Example: school_high with scale.high 1.2 returns 1.2.
     */
    public float getSchoolScale(ConfigEntity.SpeechCoreTypeConfig typeConfig) {
        float scaler = 1.0f;
        try {
            UserInfoEntity userInfo = UserInfoManager.getInstance().getLiveData().getValue();
            String periods = userInfo != null ? userInfo.getSchool_period() : "";
            if (typeConfig == null || typeConfig.scale == null) {
                scaler = 0.0f;
            } else {
                switch (periods) {
                    case "school_primary":
                        scaler = typeConfig.scale.primary;
                        break;
                    case "school_middle":
                        scaler = typeConfig.scale.middle;
                        break;
                    case "school_high":
                        scaler = typeConfig.scale.high;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaler;
    }

    /**
     * 评测类型对应的引擎内核类型
     */
    public final int getCoreType(int aType) {
        // Routine and exam types share a core type in pairs, e.g. 23 and 30 both give 5; 26 has no
        // exam pair. Core types 3 and 4 are never produced, and anything outside 20–32 throws
        // IllegalArgumentException.
        int coreType;
        switch (aType) {
            case 20:
            case 27:
                coreType = 0;
                break;
            case 21:
            case 28:
                coreType = 1;
                break;
            case 22:
            case 29:
                coreType = 2;
                break;
            case 23:
            case 30:
                coreType = 5;
                break;
            case 24:
            case 31:
                coreType = 6;
                break;
            case 25:
            case 32:
                coreType = 7;
                break;
            case 26:
                coreType = 8;
                break;
            default:
                throw new IllegalArgumentException("startRecord时 必须传入 RecorderWapper中的评测类型");

        }
        return coreType;
    }


    /**
     * 评测类型对应的配置槽位
     */
    public static int mapSlot(int type) {
        // Mapping: 22 → 0, 20 → 1, 21 → 2, 23–25 → 3, 26 → 4, 29 → 5, 27 → 6, 28 → 7, 30–32 → 8.
        // Any unknown value shares the default slot 1 with 20, so mapSlot never throws where
        // getCoreType would.
        int idx;
        switch (type) {
            case 21:
                idx = 2;
                break;
            case 22:
                idx = 0;
                break;
            case 23:
            case 24:
            case 25:
                idx = 3;
                break;
            case 26:
                idx = 4;
                break;
            case 27:
                idx = 6;
                break;
            case 28:
                idx = 7;
                break;
            case 29:
                idx = 5;
                break;
            case 30:
            case 31:
            case 32:
                idx = 8;
                break;
            default: {
                idx = 1;
                break;
            }
        }
        return idx;
    }
}
