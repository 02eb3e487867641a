/*
 * Scores spoken English through a cloud StandardSingEngine while a shared ChivoxRecorder captures
 * the audio. Each startRecord call builds a JSON start configuration for the chosen scoring type
 * and starts the engine in custom-audio mode. It then starts the recorder, whose onData callback
 * pushes every buffer into the engine. Engine callbacks in mResultListener pass results, errors
 * and volume to mCallback, stop the recorder and cancel the timeout. The engine is created on a
 * background thread, so isReady stays false until onReady; mState goes INVALID, then IDLE on
 * ready, RECORDING on start, EVALUATING on stop, and IDLE again after a result, recorder error or
 * cancel.
 */
package com.lanvifen.engine.singsound;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.manager.SoundInfoManager;
import com.lanvifen.manager.SoundWarrantEntity;
import com.lanvifen.manager.SoundWarrantManager;

import app.speech.StandardSingEngine;
import app.speech.callback.CDataUtils;
import app.speech.callback.EngineListener;
import app.util2.JsonUtil;
import app.util2.Logger2;
import app.util2.SpokenText;
import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SSoundEngine extends SpeechEngine {
    /**
     * Null until the thread started in initEngine assigns it, so calls made right after
     * construction can find no engine.
     */
    private StandardSingEngine mSingEngine = null;
    /**
     * Set true only in onReady, and isReady returns it directly.
     */
    private Boolean mInitSingEngine = false;
    /**
     * startTime is taken in init and endTime in onReady; their difference is the preparation time
     * passed to onPrepared.
     */
    private long startTime, endTime;
    private String mEndReason;
    //录音模块
    private ChivoxRecorder mRecorder;
    /**
     * Kept in a field so destroy can remove the same instance that init registered with
     * observeForever; each new warrant value is pushed into the engine through setWarrantInfo.
     */
    private final Observer<SoundWarrantEntity> warrantObserver = new Observer<SoundWarrantEntity>() {
        @Override
        public void onChanged(SoundWarrantEntity soundWarrantEntity) {
            setWarrantInfo();
        }
    };
    /**
     * VAD model file handed to setOpenVad together with the mVad switch.
     */
    private static final String VAD_BIN_FILE = "vad.0.1.bin";
    /**
     * The CORE_TYPE strings are sent as the coreType of a start configuration; the switches in
     * startString, startArray and startJudgeScoreWithPCM pick one from the scoring type.
     */
    private static final String CORE_TYPE_SENTENCE = "en.sent.score";
    private static final String CORE_TYPE_WORD = "en.word.score";
    private static final String CORE_TYPE_PARAGRAPH = "en.pred.score";
    //收录 句子
    private static final String CORE_TYPE_SENT_REC = "en.sent.rec";
    private static final String CORE_TYPE_MULTI_ANSWER = "en.pqan.score";
    //规定复述
    private static final String CORE_TYPE_RETELL_STORY = "en.retell.score";
    private static final String CORE_TYPE_ORAL_COMPOSITION = "en.pict.score";
    //字母发音
    private static final String CORE_TYPE_ALPHA = "en.alpha.score";
    private static final String CORE_TYPE_PCHA = "en.pcha.score";
    private static final String CORE_TYPE_PCHE = "en.pche.score";
    private static final String CORE_TYPE_CHOC = "en.choc.score";

    /**
     * Asks SoundWarrantManager to refresh the warrant. It is forced after warrant-related errors
     * and engine requests, and not forced before each recording. A new value comes back through
     * warrantObserver.
     */
    private void checkWarrant(boolean needForce) {
        SoundWarrantManager.getInstance().update(needForce);
    }

    /**
     * Engine creation is started asynchronously by init, so the object is usable but not ready
     * when the constructor returns.
     */
    public SSoundEngine(Context context, String flagKey, boolean offlineEngine, boolean controlDevice, RecordEventListener recordEventListener) {
        super(context, flagKey, recordEventListener);
        init(context, controlDevice);
    }

    /**
     * Same as the other constructor, but it also hands the engine type and productEnv to the base
     * class; initEngine reads mProductEnv to choose the log level.
     */
    public SSoundEngine(Context context, String flagKey, boolean offlineEngine, boolean controlDevice, RecordEngineFactory.RecordEngineType engineType, boolean productEnv, RecordEventListener recordEventListener) {
        super(context, flagKey, engineType, productEnv, recordEventListener);
        Logger2.error("SpeechEngine", "========先声在线引擎========" + hashCode());
        init(context, controlDevice);
    }

    /**
     * mState stays STATE_INVALID until onReady moves it to STATE_IDLE. The observer registered
     * here stays attached until destroy removes it.
     */
    private void init(Context it, boolean controlDevice) {
        this.offlineEngine = false;
        startTime = System.currentTimeMillis();
        mState = STATE_INVALID;
        initEngine(it, controlDevice);
        if (null == mRecorder) mRecorder = ChivoxRecorder.sharedInstance();
        SoundWarrantManager.getInstance().getWarrantLiveData().observeForever(warrantObserver);
    }

    // 初始化引擎
    private void initEngine(Context ctx, boolean controlDevice) {
        // Any exception thrown while building the engine is printed and swallowed. mSingEngine can
        // then be null or only partly set up, and onReady never arrives, so isReady stays false.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    mSingEngine = StandardSingEngine.create(ctx);

                    // The listeners are attached before createEngineLegacy, so readiness, result
                    // and warrant callbacks reach this instance.
                    mSingEngine.setEngineListener(mResultListener);
                    mSingEngine.setWarrantCallback(warrantIdCallback);
                    mSingEngine.setIsControlDevice(controlDevice);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mSingEngine.setLogEnable(0L);
                    // 设置日志的输出等级
                    mSingEngine.setLogLevel(mProductEnv ? 1 : 4);
                    // 开启VAD静音检测功能
                    mSingEngine.setOpenVad(mVad, VAD_BIN_FILE);
                    mSingEngine.enableFlag();
                    JSONObject initCfg;
                    // Under the new auth mode only the app key is passed, and setWarrantInfo
                    // supplies the warrant afterwards; otherwise a fixed key pair is used.
                    if (SoundInfoManager.getInstance().isNewAuth(ctx)) {
                        initCfg = mSingEngine.buildInitJson(SoundInfoManager.getInstance().getSingAppKey(ctx), "");
                    } else {
                        initCfg = mSingEngine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
                    }
                    mSingEngine.setNewCfg(initCfg);
                    mSingEngine.createEngineLegacy();
                    mSingEngine.playback();
                    // A warrant value that arrived before mSingEngine existed was skipped by
                    // setWarrantInfo, so it is applied again here once the engine is built.
                    setWarrantInfo();
                    Logger2.info("SpeechEngine", "initEngine:getVersionName-----ssound online-------> " + mSingEngine.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * onEnd handles the error path and onResult the scored path. Both stop the recorder and cancel
     * the timeout runnable. The VAD and length-limit events only record "VoiceEnd" as the end
     * reason.
     */
    private EngineListener mResultListener = new EngineListener() {
        @Override
        public void onBegin() {
            Logger2.info("SpeechEngine", engineType() + ":=onBegin:------------> ");

        }

        @Override
        public void onUpdateVolume(int volume) {
            // The volume is forwarded to mCallback.onVolume as reported by the engine, without
            // scaling.
            Logger2.info("SpeechEngine", engineType() + ":=onUpdateVolume:---------i---> " + volume);
            if (mCallback != null) {
                mCallback.onVolume(volume);
            }
        }

        @Override
        public void onPlayCompeleted() {
            Logger2.info("SpeechEngine", engineType() + "=onPlayCompeleted:------------> ");
        }

        @Override
        public void onRecordingBuffer(byte[] buffer, int len) {
            Logger2.info("SpeechEngine", engineType() + "=onRecordingBuffer:------------> ");
        }

        @Override
        public void onFrontVadTimeOut() {
            Logger2.info("SpeechEngine", engineType() + ":=onFrontVadTimeOut:------------> ");

        }

        @Override
        public void onRecordStop() {
            Logger2.info("SpeechEngine", engineType() + "=onRecordStop:------------> ");
        }

        @Override
        public void onRecordLengthOut() {
            Logger2.info("SpeechEngine", engineType() + "=onRecordLengthOut:------------> ");
            // Hitting the recording length limit counts as a voice end, just like a back-end VAD
            // timeout.
            mEndReason = "VoiceEnd";
        }

        @Override
        public void onEnd(ResultBody resultBody) {
            String s = resultBody.getMessage();
            int i = resultBody.getCode();
            Logger2.info("SpeechEngine", engineType() + "onEnd: i = " + i + " s = " + s);
            // A forced warrant refresh runs for codes 41030 and 70017, or for any message
            // containing "warrant" in any letter case.
            if (i == 41030 || i == 70017 || (s != null && s.toLowerCase().contains("warrant"))) {
                checkWarrant(true);
            }
            // The error JSON is built for every code, but it is only reported when the code is
            // non-zero and a callback is set.
            String jsonData = SingsoundJsonParser.standardErr(engineFlag(), i, s);


            if (mCallback != null && i != 0) {
                Logger2.info("SpeechEngine", "onEnd: ------onError------> ");
                reportError(jsonData, i);
            }
            //结束录制
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();

        }

        @Override
        public void onResult(JSONObject jsonObject) {
            Logger2.info("SpeechEngine", engineType() + ":==onResult:----engine origin result--------> " + jsonObject.toString());
            // The raw engine JSON is converted with the session's mType and mSentenceArray, so the
            // result layout follows the scoring type that started the session.
            RecordResult result = SingsoundJsonParser.parse(true, jsonObject, mType, mSentenceArray, engineType());
            Logger2.info("SpeechEngine", engineType() + ":=onResult:---RecordResult---------> " + JsonUtil.toJson(result));
            if (mCallback != null) {
                // Each start clears mEndReason. It holds the value written in this session by
                // stopRecord ("UserAction") or by a VAD or length timeout ("VoiceEnd"), and it is
                // null if none of these has run.
                mCallback.onResult(result, mRecordFilePath, mEndReason, "", mType);
            }
            //结束录制
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
            // The engine is back to idle once a result has been delivered and the recorder
            // stopped.
            mState = STATE_IDLE;
        }


        @Override
        public void onReady() {
            // Example: init at 1000 ms and onReady at 1800 ms give onPrepared a time of 800.
            mInitSingEngine = true;
            mState = STATE_IDLE;
            endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            if (mCallback != null) {
                mCallback.onPrepared(engineType(), time);
            }
        }

        @Override
        public void onBackVadTimeOut() {
            Logger2.info("SpeechEngine", engineType() + "=onBackVadTimeOut:------------> ");
            // Trailing silence ended the recording, so the session's end reason becomes
            // "VoiceEnd".
            mEndReason = "VoiceEnd";
        }

        // Joins the flag, uid and extension with underscores; flag 2, uid "u1" and extension "wav"
        // give "2_u1_wav", with no dot before the extension.
        private String getUploadFileName(String extension) {
            return engineFlag() + "_" + mUid + "_" + extension;
        }
    };

    @Override
    public String engineName() {
        return "singsound";
    }

    @Override
    public int engineFlag() {
        // The same value is passed to SingsoundJsonParser.standardErr and used as the prefix of
        // upload names.
        return 2;
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        // Falls back to kSingSound when no engine type was given.
        return mEngineType == null ? RecordEngineFactory.RecordEngineType.kSingSound : mEngineType;
    }

    @Override
    public void destroy() {
        Logger2.info("recorder", "=========先声在线，destroy，" + hashCode());
        // LiveData keeps a reference to an observeForever observer, and with it this engine, until
        // the observer is removed.
        SoundWarrantManager.getInstance().getWarrantLiveData().removeObserver(warrantObserver);
    }

    @Override
    public void setResponseTimeout(long time) {
        if (mSingEngine != null) {
            // A value that cannot be converted becomes 5, and anything below 5 is raised to 5; 3
            // becomes 5, 12 stays 12.
            int timeout = SpokenText.toIntOrDefault(time, 5);
            Logger2.info("SpeechEngine", engineType() + "_response_time:========" + timeout);
            if (timeout < 5) {
                timeout = 5;
            }
            mSingEngine.setServerTimeout(timeout);
        }
    }

    @Override
    public void setConnectTimeout(long time) {
        // Only logs the value; the engine's connect timeout is not changed.
        if (mSingEngine != null) {
            Logger2.info("SpeechEngine", engineType() + "_connect_time:_-------:===" + time);
        }
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }

    @Override
    public boolean isReady() {
        return mInitSingEngine;
    }
    @Override
    public boolean isRecording(){
        // Reflects only whether the recorder is capturing, not mState; during PCM-file evaluation
        // it returns false.
        if(null != mRecorder){
            return  mRecorder.isRunning();
        }
       return false;
    }

    @Override
    public void cancelRecord() {
        // Stops capture and aborts the engine request, then returns to idle; mEndReason keeps its
        // previous value.
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mSingEngine != null) {
            mSingEngine.cancel();
        }
        mState = STATE_IDLE;
    }

    // chivoxType: 0 sentence, 1 paragraph, 2 word, 5 multi answer, 6 retell, 7 picture, 8 alpha
    public void startJudgeScoreWithPCM(List<String> content, List<String> keywords, List<String> unkeywords, String filePath, int chivoxType, float adjust, float sampleRate) {
        // Score adjust and rate scale are converted by SingsoundJsonParser before they go into the
        // request data.
        int scoreAdjust = SingsoundJsonParser.convertScoreAdjust(adjust);
        float rateScale = SingsoundJsonParser.convertRateScale(sampleRate);
        try {
            String cfg = "";
            List<String> normalized = new ArrayList<>();
            for (String s : content) {
                normalized.add(SpokenText.normalizeText(s));
            }
            switch (chivoxType) {
                case CHIVOX_ORAL_ANSWER:
                    // Multi-answer scoring is the only mode that carries both keywords and
                    // unkeywords.
                    SingsoundMultiAnswersData data = new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, normalized, keywords, unkeywords, scoreAdjust, rateScale);
                    cfg = JsonUtil.toJson(data);
                    break;
                case CHIVOX_ORAL_ANSWER_PIC:
                    cfg = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION, normalized, scoreAdjust, rateScale));
                    break;
                case CHIVOX_ORAL_ANSWER_LONG:
                    cfg = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY, normalized, scoreAdjust, rateScale));
                    break;
                case CHIVOX_WORD:
                    // Word scoring here passes the flags 0, 0, 1, while the live path in
                    // startString passes 0, 1, 1.
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_WORD, normalized.get(0), scoreAdjust, rateScale, 0, 0, 1));
                    break;
                case CHIVOX_SENTENCE:
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_SENTENCE, normalized.get(0), scoreAdjust, rateScale, 1, 1, 0));
                    break;
                case CHIVOX_PARAGRAPH:
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, normalized.get(0), scoreAdjust, rateScale, 0, 0, 0));
                    break;
                case CHIVOX_ALPHA:
                    // Letter scoring takes no rate scale, and only the first text is used.
                    SingsoundAlphaStringData alphaData = new SingsoundAlphaStringData(CORE_TYPE_ALPHA, normalized.get(0), scoreAdjust, 0, 0, 1);
                    Logger2.info("SpeechEngine", "=======alpha:" + alphaData);
                    cfg = JsonUtil.toJson(alphaData);
                    Logger2.error("CORE_TYPE_ALPHA", "ret：" + cfg);
                    break;
                default:
                    // With no matching type, the number of texts picks the mode: two or more give
                    // multi-answer, one gives paragraph.
                    if (normalized.size() > 1) {
                        SingsoundMultiAnswersData multiAnswerData = new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, normalized, keywords, unkeywords, scoreAdjust, rateScale);
                        cfg = JsonUtil.toJson(multiAnswerData);
                    } else {
                        cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, normalized.get(0), scoreAdjust, rateScale, 0, 0, 0));
                    }
                    break;
            }
            JSONObject params = new JSONObject(cfg);
            params.put("request_path", filePath);

            JSONObject startCfg = mSingEngine.buildStartJson(mUid, params);
            Logger2.error("SpeechEngine", "SingSoundEngine:  startCfg" + JsonUtil.toJson(startCfg));
            if (mSingEngine != null && startCfg != null) {
                mSingEngine.setStartCfg(startCfg);
                // The engine reads audio from filePath itself, so the recorder is not involved.
                mSingEngine.startWithPcm(filePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the current warrant only under the new auth mode, and only when the engine exists
     * and the warrant id is non-empty; otherwise the engine keeps what it was initialised with.
     */
    private void setWarrantInfo() {
        if (mContext != null) {
            if (SoundInfoManager.getInstance().isNewAuth(mContext)) {
                SoundWarrantEntity warrantEntity = SoundWarrantManager.getInstance().getWarrantLiveData().getValue();
                if (mSingEngine != null && warrantEntity != null && !TextUtils.isEmpty(warrantEntity.getWarrant_id())) {
                    mSingEngine.setAuthInfo(warrantEntity.getWarrant_id(), warrantEntity.getExpire_at());
                }
            }
        }
    }

    /**
     * Bridges the recorder to the engine and mCallback. A start reports onStartRecord, and a stop
     * reports onStartEvaluate with the file path. An error resets the session, and each data
     * buffer is fed to the engine.
     */
    private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {

        /**
         * 录音开始
         */
        @Override
        public void onStarted() {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  onStarted: ------------>:");
            if (mCallback != null) {
                mCallback.onStartRecord();
            }
        }

        /**
         * 录音结束
         */
        @Override
        public void onStopped() {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  onStopped: ------------> ");
            if (mCallback != null) {
                // The recorder stopping marks the start of evaluation, and the recorded file path
                // and VAD switch are passed along.
                mCallback.onStartEvaluate(mRecordFilePath, mVad);
            }
        }

        /**
         * 录音出错
         */
        @Override
        public void onError(String err) {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  onError: ------------>err：" + err);
            // Recorder failures are reported with code 1000007 and the recorder's own message. The
            // file path and phonetic are then cleared so the failed session leaves nothing behind.
            reportError(err, 1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

        /**
         * 录音数据
         * 边录边评测，在此接口添加数据到评测引擎
         */
        @Override
        public void onData(byte[] buffer, int size) {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  onData: ------------>data: " + buffer.length + "  size:" + size);

            if (mSingEngine != null) {
                // Live streaming works because the start* methods put the engine into custom-audio
                // mode before the recorder starts.
                mSingEngine.onRecordingData(buffer, size);
            }
        }

    };


    @Override
    public void startRecord(String content, String filePath, float scoreAdjust, float sampleRate, int recordEngineConstant, int grade) {
        Logger2.info("SpeechEngine", engineType() + "===startRecord==ssound==content:" + content + " adjust:" + scoreAdjust + " scale:" + sampleRate + " chivoxType:" + recordEngineConstant);
        checkWarrant(false);
        // When checkSanity rejects the content, nothing starts and mState is left as it was.
        if (checkSanity(content)) {
            super.startRecord(content, filePath, scoreAdjust, sampleRate, recordEngineConstant, grade);
            content = SpokenText.normalizeText(content);
            // The engine request must start before the recorder, so the first onData buffers have
            // an active session to go into.
            startString(content, recordEngineConstant, scoreAdjust, sampleRate);
            mRecorder.start(filePath, mRecorderCB);
            mState = STATE_RECORDING;
        }
    }

    @Override
    public void startRecord(List<String> content, List<String> keywords, String filePath, float scoreAdjust, float sampleRate, int recordEngineConstant, int grade) {
        Logger2.error("SpeechEngine", engineType() + "===startRecord======先声==key=========chivoxType:" + recordEngineConstant);
        checkWarrant(false);
        if (checkSanity(content)) {
            super.startRecord(content, keywords, filePath, scoreAdjust, sampleRate, recordEngineConstant, grade);
            List<String> normalized = new ArrayList<>();
            for (String string : content) {
                normalized.add(SpokenText.normalizeText(string));
            }

            // This overload has no unkeywords, so multi-answer scoring receives only the keywords.
            startArray(normalized, keywords, recordEngineConstant, scoreAdjust, sampleRate);

            mRecorder.start(filePath, mRecorderCB);
            mState = STATE_RECORDING;
        }
    }

    @Override
    public void startRecord(List<String> content, List<String> keywords, List<String> unkeywords, String filePath, float scoreAdjust, float sampleRate, int recordEngineConstant, int grade) {
        Logger2.error("SpeechEngine", engineType() + "===startRecord======先声==key_unkey=========chivoxType:" + recordEngineConstant);
        checkWarrant(false);
        if (checkSanity(content)) {
            super.startRecord(content, keywords, unkeywords, filePath, scoreAdjust, sampleRate, recordEngineConstant, grade);
            List<String> normalized = new ArrayList<>();
            for (String string : content) {
                normalized.add(SpokenText.normalizeText(string));
            }
            // The unkeywords are passed as the choices argument of startArray.
            startArray(normalized, keywords, unkeywords, recordEngineConstant, scoreAdjust, sampleRate);

            mRecorder.start(filePath, mRecorderCB);
            mState = STATE_RECORDING;
        }
    }

    @Override
    public void stopRecord(Handler handler) {
        // The recorder is stopped first and then the engine is told recording ended, so the engine
        // scores what it received. Only STATE_RECORDING moves to STATE_EVALUATING, and
        // "UserAction" becomes the end reason.
        super.stopRecord(handler);
        //结束录制
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mSingEngine != null) {
            mSingEngine.stopRecording();
        }

        if (mState == STATE_RECORDING) {
            mState = STATE_EVALUATING;
        }
        mEndReason = "UserAction";
    }

    @Override
    public void uploadPcmAndEvaluate(List<String> content, List<String> keywords, List<String> unkeywords, String filePath, int chivoxType, float scoreAdjust, float sampleRate) {
        // mState becomes STATE_RECORDING even though no recorder runs, and the engine reads the
        // file directly.
        if (checkSanity(content)) {
            super.uploadPcmAndEvaluate(content, keywords, unkeywords, filePath, chivoxType, scoreAdjust, sampleRate);
            startJudgeScoreWithPCM(content, keywords, unkeywords, filePath, chivoxType, scoreAdjust, sampleRate);
            mState = STATE_RECORDING;
        }
    }

    /**
     * Called by the engine when its warrant id needs updating. The forced refresh returns its
     * value through warrantObserver, which applies it with setWarrantInfo.
     */
    private final CDataUtils warrantIdCallback = new CDataUtils() {
        @Override
        public void onWarrantIdNeedUpdate() {
            Logger2.error("SpeechEngine", "====> SingSound onWarrantIdNeedUpdate");
            //更新鉴权码
            checkWarrant(true);
        }
    };

    /**
     * Builds the start request for a single reference text. Word and sentence scoring carry
     * different flag triples, paragraph clears all three flags, and letter scoring first maps the
     * text through SpokenText.lookup. Any other type is scored as a sentence.
     */
    private void startString(String content, int recordEngineConstant, float scoreAdjust, float sampleRate) {
        mEndReason = null;
        int adjust = SingsoundJsonParser.convertScoreAdjust(scoreAdjust);
        float rate = SingsoundJsonParser.convertRateScale(sampleRate);

        Logger2.info("SpeechEngine", "=======refText:" + content);
        try {
            String cfg = "";
            switch (recordEngineConstant) {
                case CHIVOX_WORD:
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_WORD, content, adjust, rate, 0, 1, 1));
                    break;
                case CHIVOX_SENTENCE:
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_SENTENCE, content, adjust, rate, 1, 1, 0));
                    break;
                case CHIVOX_PARAGRAPH:
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, content, adjust, rate, 0, 0, 0));
                    break;
                case CHIVOX_ALPHA:
                    // The letter text is replaced by its lookup before it becomes the reference
                    // text.
                    content = SpokenText.lookup(content);
                    SingsoundAlphaStringData data = new SingsoundAlphaStringData(CORE_TYPE_ALPHA, content, adjust, 0, 0, 1);
                    Logger2.info("SpeechEngine", "=======alpha:" + data);
                    cfg = JsonUtil.toJson(data);
                    break;
                default:
                    cfg = JsonUtil.toJson(new SingsoundStringData(CORE_TYPE_SENTENCE, content, adjust, rate, 1, 1, 0));
                    break;
            }
            Logger2.info("SpeechEngine", "ret====:" + cfg);
            JSONObject params = new JSONObject(cfg);
            // mUid goes into the start configuration together with the scoring parameters.
            JSONObject startCfg = mSingEngine.buildStartJson(mUid, params);
            Logger2.info("SpeechEngine", "startCfg====:" + startCfg);
            if (mSingEngine != null && startCfg != null) {
                mSingEngine.setStartCfg(startCfg);
                mSingEngine.startWithCustomAudio();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only CHIVOX_ORAL_ANSWER uses multi-answer data, built here with keywords alone. Picture
     * description uses the composition type, and both long answers and any other type use retell
     * scoring.
     */
    private void startArray(List<String> array, List<String> keywords, int chivoxType, float scoreAdjust, float sampleRate) {
        mEndReason = null;
        int adjust = SingsoundJsonParser.convertScoreAdjust(scoreAdjust);
        float rate = SingsoundJsonParser.convertRateScale(sampleRate);
        JSONObject startCfg = null;
        try {
            String ret = "";
            switch (chivoxType) {
                case CHIVOX_ORAL_ANSWER:
                    ret = JsonUtil.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, array, keywords, adjust, rate));
                    break;
                case CHIVOX_ORAL_ANSWER_PIC:
                    ret = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION, array, adjust, rate));
                    break;
                case CHIVOX_ORAL_ANSWER_LONG:
                    ret = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY, array, adjust, rate));
                    break;
                default:
                    ret = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY, array, adjust, rate));
                    break;

            }
            Logger2.info("SpeechEngine", engineType() + ":=====:  ret:" + ret);
            JSONObject params = new JSONObject(ret);
            startCfg = mSingEngine.buildStartJson(mUid, params);
            Logger2.info("SpeechEngine", engineType() + ":=-=======:  startCfg:" + JsonUtil.toJson(startCfg));
            if (mSingEngine != null && startCfg != null) {
                mSingEngine.setStartCfg(startCfg);
                mSingEngine.startWithCustomAudio();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same selection as the other startArray, except that choices fills the unkeywords slot of
     * multi-answer scoring. Here buildStartJson is skipped when the engine is still null.
     */
    private void startArray(List<String> array, List<String> keywords, List<String> choices, int chivoxType, float scoreAdjust, float sampleRate) {
        mEndReason = null;
        int adjust = SingsoundJsonParser.convertScoreAdjust(scoreAdjust);
        float rate = SingsoundJsonParser.convertRateScale(sampleRate);
        JSONObject startCfg = null;
        try {
            String ret = "";
            switch (chivoxType) {
                case CHIVOX_ORAL_ANSWER:
                    ret = JsonUtil.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, array, keywords, choices, adjust, rate));
                    break;
                case CHIVOX_ORAL_ANSWER_PIC:
                    ret = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION, array, adjust, rate));
                    break;
                case CHIVOX_ORAL_ANSWER_LONG:
                    ret = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY, array, adjust, rate));
                    break;
                default:
                    ret = JsonUtil.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY, array, adjust, rate));
                    break;
            }
            Logger2.info("SpeechEngine", "SingSoundEngine:  ret" + ret);
            JSONObject params = new JSONObject(ret);
            startCfg = mSingEngine != null ? mSingEngine.buildStartJson(mUid, params) : null;
            Logger2.info("SpeechEngine", "SingSoundEngine:  startCfg" + JsonUtil.toJson(startCfg));
            if (mSingEngine != null && startCfg != null) {
                mSingEngine.setStartCfg(startCfg);
                mSingEngine.startWithCustomAudio();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
