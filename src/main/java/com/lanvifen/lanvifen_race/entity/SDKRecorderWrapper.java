/*
 * Keeps a pool of speech-scoring engines, one slot per RecordEngineType ordinal, and sends each
 * recording to the engine configured for its question type. SoundEngineCombine decodes the
 * configured codes into four SoundEngineDef entries (word, sentence, paragraph, multi-answer) and
 * the set of engine types they need. updateEngineSetting rebuilds the pool from that set: it
 * reuses ready engines, recreates unready ones and destroys those no longer listed. startRecord
 * gets its engine through getEngineInstance, cancels any recording in progress, and remembers the
 * new engine as mCurrentEngine, which stopRecord and cancelRecord then act on. Listener, score
 * adjust, phonetic and VAD changes are pushed to every engine currently in the pool.
 */
package com.lanvifen.lanvifen_race.entity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.SPManager;
import com.lanvifen.engine.RecordEngineFactory;

import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

//封装管理3个SDK ,主类不考虑每次录音均需绑定不同SDK的问题
public class SDKRecorderWrapper {
    /**
     * Static, so each constructor overwrites it with cfg.scoreAdjust for all instances; both
     * startRecord overloads pass it to the engine, and setAdjust does not change it.
     */
    public static float adjust = 1.9f;

    private static final float scale = 1.0f;
    private Context mContext;
    private SoundEngineCfgEntity mCfg;//默认设置

    private SoundEngineCombine mEngineSetting;//SDK实际引擎类型设置类

    private SpeechEngine[] mAllEngines;//引擎实例,各种引擎，固定数量
    /**
     * Equals the ordinal of kEngineCt, so the pool has one slot for each engine type declared
     * before it, indexed by type ordinal.
     */
    private int mEngineCt;

    /**
     * Question categories that index mUsedEngines and SoundEngineCombine.mAllDef; getSoundType
     * maps a question type to one of them, and TYPE_TOTAL is their count.
     */
    private static final int TYPE_WORD = 0;
    private static final int TYPE_SENTENCE = 1;
    private static final int TYPE_PARAGRAPH = 2;
    private static final int TYPE_MULTIANSWER = 3;
    private static final int TYPE_TOTAL = 4;

    /**
     * Last ready engine handed out for each category; getEngineInstance falls back to it when the
     * pooled engine for the category's type is missing or not ready.
     */
    private SpeechEngine[] mUsedEngines;// 每一题用到的引擎种类，固定数量

    private RecordEventListener mListener;
    private volatile boolean mIsRecording = false;
    private SpeechEngine mCurrentEngine;
    private int mEngineErrorCount;//引擎返回错误的次数
    private boolean mUseVad = false;

    private String mUid;

    /**
     * mUid is read from SPManager, and the engines are built right away through
     * updateEngineSetting, so mCfg must be set before that call.
     */
    public SDKRecorderWrapper(Context ctx, @NonNull SoundEngineCfgEntity cfg, String uid, float adjustFore) {
        mContext = ctx;
        mCfg = cfg;
        mUid = SPManager.getInstance(mContext).getEKUid();
        adjust = cfg.scoreAdjust;

        mEngineCt = RecordEngineFactory.RecordEngineType.kEngineCt.ordinal();
        mAllEngines = new SpeechEngine[mEngineCt];
        for (int i = 0; i < mEngineCt; i++) {
            mAllEngines[i] = null;
        }

        mUsedEngines = new SpeechEngine[TYPE_TOTAL];
        for (int i = 0; i < TYPE_TOTAL; i++) {
            mUsedEngines[i] = null;
        }

        updateEngineSetting(mCfg);
    }

    /**
     * Engines that already exist get the listener here; engines created later receive mListener
     * through createRecorder.
     */
    public void setListener(RecordEventListener listener) {
        mListener = listener;
        for (int i = 0; i < mEngineCt; i++) {
            if (mAllEngines[i] != null) {
                mAllEngines[i].setListener(listener);
            }
        }
    }

    public RecordEventListener getListener() {
        return mListener;
    }

    /**
     * The engine is resolved before anything is cancelled, so a not-ready engine (error code
     * 1000008) leaves any recording in progress untouched.
     */
    public void startRecord(String refText, String destPath, int numType, int index) {
        //根据题型找出该题目情况
        SoundEngineDef def = mEngineSetting.getSoundEngineDef(numType);
        RecordEngineFactory.RecordEngineType type = def.mType;
        int ret = type.ordinal();
        SpeechEngine engine = getEngineInstance(numType);
        if (engine == null) {
            if (mListener != null) {
                String err = "评分准备中，请稍候再试";
                mListener.onError(err, 1000008, def.mType, numType);
            }
            return;
        }
        // Only one engine records at a time: the previous one is cancelled before the new one
        // starts.
        if (mIsRecording) {
            cancelRecord();
        }
        engine.startRecord(refText, destPath, adjust, scale, numType, index);
        mCurrentEngine = engine;

        mIsRecording = true;
    }

    /**
     * Same flow as the single-text overload, passing the reference-text list and the second list
     * to the engine.
     */
    public void startRecord(List<String> refText, List<String> emptyList, String destPath, int numType, int index) {
        //根据题型找出该题目情况
        SoundEngineDef def = mEngineSetting.getSoundEngineDef(numType);

        SpeechEngine engine = getEngineInstance(numType);
        if (engine == null) {
            if (mListener != null) {
                String err = "评分准备中，请稍候再试";
                mListener.onError(err, 1000008, def.mType, numType);
            }
            return;
        }
        if (mIsRecording) {
            cancelRecord();
        }
        engine.startRecord(refText, emptyList, destPath, adjust, scale, numType, index);
        mCurrentEngine = engine;

        mIsRecording = true;
    }

    /**
     * Does nothing unless a recording is in progress; afterwards mCurrentEngine is null, so a
     * second stop or cancel is a no-op.
     */
    public synchronized void stopRecord(Handler h) {
        if (mCurrentEngine == null) {
            return;
        }
        if (mIsRecording) {
            mCurrentEngine.stopRecord(h);
            mCurrentEngine = null;
            mIsRecording = false;
        }
    }

    public synchronized void cancelRecord() {
        if (mCurrentEngine == null) {
            return;
        }
        if (mIsRecording) {
            // Besides cancelling the recording, the engine's pending timeout runnable is
            // cancelled.
            mCurrentEngine.cancelRecord();
            mCurrentEngine.cancelTimeoutRunnable();
            mCurrentEngine = null;
            mIsRecording = false;
        }
    }

    /**
     * The question type picks a category, and the category's SoundEngineDef picks a pool slot.
     * Example: numType 0 gives TYPE_SENTENCE, and its def's type ordinal is the slot. A ready
     * pooled engine is recorded as that category's used engine and returned. Otherwise the
     * category's previous engine is returned if it is ready. Failing both, the whole pool is
     * rebuilt and null is returned, which startRecord reports as not ready.
     */
    public SpeechEngine getEngineInstance(int numType) {
        SoundEngineDef def = mEngineSetting.getSoundEngineDef(numType);
        int ret = def.mType.ordinal();
        int type = getSoundType(numType);

        if (mAllEngines[ret] != null) { //说明创建过了
            if (mAllEngines[ret].isReady()) {
                mUsedEngines[type] = mAllEngines[ret];
                return mAllEngines[ret];
            } else {
                if (mUsedEngines[type] != null && mUsedEngines[type].isReady()) {
                    return mUsedEngines[type];
                } else {
                    //只能提示引擎未准备好，然后立即重新初始化试试
                    updateEngineSetting(mCfg);
                    return null;
                }
            }
        } else {//没有创建过，创建一个，需要检查 _type 是否的确已经有了
            // The newly created engine is not returned on this call; only the category's earlier
            // engine can be, so the new one is first used on a later call that finds it in the
            // pool.
            mAllEngines[ret] = createRecorder(def.mType);

            if (mUsedEngines[type] != null && mUsedEngines[type].isReady()) {
                return mUsedEngines[type];
            } else {
                updateEngineSetting(mCfg);
                return null;
            }
        }
    }

    public RecordEngineFactory.RecordEngineType getEngineType(int index) {
        SoundEngineDef def = mEngineSetting.getSoundEngineDef(index);
        return def.mType;
    }

    public void resetEngineErr() {
        mEngineErrorCount = 0;
    }

    public void increaseEngineErr() {
        mEngineErrorCount++;
    }

    public int getEngineErrCt() {
        return mEngineErrorCount;
    }

    /**
     * Only engines already in the pool are updated; engines created later and the static adjust
     * used by startRecord are not.
     */
    public void setAdjust(float adjust) {
        for (int i = 0; i < mEngineCt; i++) {
            if (mAllEngines[i] != null) {
                mAllEngines[i].setScoreAdjust(adjust);
            }
        }
    }

    public void setPhonetic(String scoreType) {
        for (int i = 0; i < mEngineCt; i++) {
            if (mAllEngines[i] != null) {
                mAllEngines[i].setPhonetic(scoreType);
            }
        }
    }

    //仅推荐在engine空闲的情况（几乎每次录音完了）下调用此函数
    public void updateEngineSetting(SoundEngineCfgEntity cfg) {
        //需要重新获取实例
        mEngineSetting = new SoundEngineCombine(cfg.whichSDK);
        // New pool being assembled: only types in the current setting get a slot, and any slot
        // left null here has its old engine destroyed in the second loop. Only whichSDK is taken
        // from cfg; timeouts come from mCfg.
        SpeechEngine engines[] = new SpeechEngine[mEngineCt];

        for (int i = 0; i < mEngineCt; i++) {
            engines[i] = null;
        }

        Logger.i("recorder", "race========1========" + mEngineSetting.toString() + "\n" + "初使化引擎个数:" + mEngineSetting.getAllEngineTypes().size());
        // The type set holds each type once, so categories sharing an engine type share one
        // instance; for example, four codes of 20 create a single kSingSound engine.
        for (RecordEngineFactory.RecordEngineType type : mEngineSetting.getAllEngineTypes()) {
            Logger.i("recorder", "race=======2-1=========" + type);
            int ret = type.ordinal();
            if (mAllEngines[ret] != null) {
                if (mAllEngines[ret].isReady()) {// 原引擎已经是就绪状态，就使用之
                    Logger.i("recorder", "race=======2-2=========" + mAllEngines[ret].engineType());
                    engines[ret] = mAllEngines[ret];
                } else {//未就绪，重新创建一次
                    // An unready engine is destroyed before its replacement is created, so the
                    // slot never holds two live engines.
                    mAllEngines[ret].destroy();
                    engines[ret] = createRecorder(type);
                    Logger.i("recorder", "race=======3========" + engines[ret].engineType());
                }
            } else {
                //未创建过
                engines[ret] = createRecorder(type);
                Logger.i("recorder", "race=======3-1========" + engines[ret].engineType());
            }
        }
        //保存新的引擎实例
        for (int i = 0; i < mEngineCt; i++) {
            // Kept and new engines get the timeouts again; engines whose type is no longer
            // configured are destroyed, and the assignment below then stores null in their slot.
            if (engines[i] != null) {
                Logger.i("recorder", "race=======444 ,设置一些数据=======" + engines[i].engineType());
                if (mCfg.speechTimeouts > 0) {
                    engines[i].setConnectTimeout(mCfg.speechTimeouts);
                    engines[i].setResponseTimeout(mCfg.speechTimeouts);
                }
            } else if (mAllEngines[i] != null) { //多余的 以前创建的 我们需释放之
                Logger.e("recorder", "race=======444 ,需要释放=======" + mAllEngines[i].engineType());
                mAllEngines[i].destroy();
                mAllEngines[i] = null;
            }
            mAllEngines[i] = engines[i];
        }

        // A rebuild starts the error count from zero.
        mEngineErrorCount = 0;
    }

    public SoundEngineCombine getSoundEngineCombine() {
        return mEngineSetting;
    }

    /**
     * Any type other than kAltemex and kSelrarelSound falls back to kSingSound. VAD times are set
     * only while VAD is on.
     */
    private SpeechEngine createRecorder(RecordEngineFactory.RecordEngineType type) {
        SpeechEngine engine;
        switch (type) {
            case kAltemex:
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kAltemex, mContext, mUid, mUseVad, false, true, mListener);
                break;
            case kSelrarelSound:
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSelrarelSound, mContext, mUid, mUseVad, false, true, mListener);
                break;
            case kSingSound:
            default:
                engine = RecordEngineFactory.createEngine(RecordEngineFactory.RecordEngineType.kSingSound, mContext, mUid, mUseVad, false, true, mListener);
                break;
        }
        if (mUseVad) {
            engine.setVadTime(mCfg.vadBeforeMs, mCfg.vadAfterMs);
        }
        // Timeouts are applied only when positive, so zero or a negative value leaves them unset
        // here.
        if (mCfg.speechTimeouts > 0) {
            engine.setConnectTimeout(mCfg.speechTimeouts);
            engine.setResponseTimeout(mCfg.speechTimeouts);
        }
        return engine;
    }

    //获取类型
    private static int getSoundType(int numType) {
        // Mapping: 0 gives sentence, 1 gives paragraph, 5, 6 and 7 give multi-answer, and any
        // other value, including 2, 3, 4 and negatives, falls through to word. Example: numType 6
        // gives TYPE_MULTIANSWER (3).
        int type = TYPE_WORD;
        switch (numType) {
            case 0:
                type = TYPE_SENTENCE;
                break;
            case 1:
                type = TYPE_PARAGRAPH;
                break;
            case 5:
            case 6:
            case 7:
                type = TYPE_MULTIANSWER;
                break;
            default:
                break;
        }

        return type;
    }

    public void setUid(String uid) {
        // Empty values and the current uid are ignored; a new uid reaches only engines created
        // after this, since createRecorder reads mUid.
        if (!TextUtils.isEmpty(uid) && !uid.equals(mUid)) {
            mUid = uid;//此句只为预设置
        }
    }

    public void setVad(boolean useVad) {
        // Acts only on a change. Turning VAD off sends -1 for both times to the existing engines,
        // and later engines get VAD times from createRecorder only while it is on.
        if (mUseVad != useVad) {
            mUseVad = useVad;
            int before = mUseVad ? mCfg.vadBeforeMs : -1;
            int after = mUseVad ? mCfg.vadAfterMs : -1;
            for (int i = 0; i < mEngineCt; i++) {
                if (mAllEngines[i] != null) {
                    mAllEngines[i].setVadTime(before, after);
                }
            }
        }
    }

    /**
     * After this the pool is empty, and the next getEngineInstance recreates engines from the
     * current mEngineSetting.
     */
    public void releaseAllEngines() {
        for (int i = 0; i < mEngineCt; i++) {
            if (mAllEngines[i] != null) {
                mAllEngines[i].destroy();
                mAllEngines[i] = null;
            }
        }
        for (int i = 0; i < TYPE_TOTAL; i++) {
            if (mUsedEngines[i] != null) {
                mUsedEngines[i].destroy();
                mUsedEngines[i] = null;
            }
        }
    }

    /**
     * Clears the pool slot without destroying the engine, and ignores types whose ordinal lies
     * outside the pool; the next lookup for that type creates a new instance.
     */
    public void releaseEngine(RecordEngineFactory.RecordEngineType type) {
        int ret = type.ordinal();
        if (ret < mEngineCt) {
            mAllEngines[ret] = null;
        }
    }

    /**
     * Maps each category to its engine definition; a null setting is replaced by a default one
     * whose codes are all 0, which decodes to kSingSound online for every category.
     */
    public class SoundEngineCombine {
        private SoundEngineDef[] mAllDef;//此4种引擎分别为 单词 句子 段落、&2中多方答案 （跟读、译说等）
        private Set<RecordEngineFactory.RecordEngineType> mAllType;//同上面一一对应

        public SoundEngineCombine(SoundEngineCfgEntity.SoundEngineSetting setting) {
            if (setting == null) {
                setting = new SoundEngineCfgEntity.SoundEngineSetting();
            }
            mAllDef = new SoundEngineDef[TYPE_TOTAL];
            mAllDef[TYPE_WORD] = new SoundEngineDef(setting.word);
            mAllDef[TYPE_SENTENCE] = new SoundEngineDef(setting.sentence);
            mAllDef[TYPE_PARAGRAPH] = new SoundEngineDef(setting.paragraph);
            mAllDef[TYPE_MULTIANSWER] = new SoundEngineDef(setting.multiAnswer);

            // A set, so an engine type shared by several categories is listed once;
            // updateEngineSetting creates one engine per entry.
            mAllType = new HashSet<>();
            mAllType.add(mAllDef[TYPE_WORD].mType);
            mAllType.add(mAllDef[TYPE_SENTENCE].mType);
            mAllType.add(mAllDef[TYPE_PARAGRAPH].mType);
            mAllType.add(mAllDef[TYPE_MULTIANSWER].mType);
        }

        public Set<RecordEngineFactory.RecordEngineType> getAllEngineTypes() {
            return mAllType;
        }

        /**
         * Takes a question type, not a category index, and maps it through getSoundType first.
         */
        public SoundEngineDef getSoundEngineDef(int index) {
            int type = getSoundType(index);
            return mAllDef[type];
        }

        @Override
        public String toString() {
            return "单词" + mAllDef[TYPE_WORD].toString() +
                    " 句子" + mAllDef[TYPE_SENTENCE].toString() +
                    " 段落" + mAllDef[TYPE_PARAGRAPH].toString() +
                    " 多答案" + mAllDef[TYPE_MULTIANSWER].toString();
        }
    }

    public class SoundEngineDef {
        public RecordEngineFactory.RecordEngineType mType;
        public String mEngineName;
        public boolean mOnline;//是否在线 ，false 离线，true 在线
        private String mModeName;

        /**
         * Two-digit code: the tens digit picks the engine (1 kAltemex, 2 kSingSound, 4
         * kSelrarelSound, anything else kSingSound). A units digit of 1 means offline and any other
         * digit online. For example, 41 gives kSelrarelSound offline and 20 gives kSingSound online.
         */
        public SoundEngineDef(int value) {
            // Integer division and remainder: 41 gives h=4, l=1; a negative code such as -5 gives
            // h=0, l=-5, hence kSingSound online.
            int h = value / 10;
            int l = value % 10;
            switch (h) {
                case 1:
                    mType = RecordEngineFactory.RecordEngineType.kAltemex;
                    mEngineName = "云知声";
                    break;
                case 2:
                    mType = RecordEngineFactory.RecordEngineType.kSingSound;
                    mEngineName = "先声";
                    break;
                case 4:
                    mType = RecordEngineFactory.RecordEngineType.kSelrarelSound;
                    mEngineName = "智言";
                    break;
                default:
                    mType = RecordEngineFactory.RecordEngineType.kSingSound;
                    mEngineName = "先声";
                    break;
            }
            if (l == 1) {
                mOnline = false;
                mModeName = "离线";
            } else {
                mOnline = true;
                mModeName = "在线";
            }
        }

        @Override
        public String toString() {
            return mEngineName + mModeName;
        }
    }
}
