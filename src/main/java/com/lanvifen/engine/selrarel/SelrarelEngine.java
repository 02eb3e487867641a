/*
 * Runs spoken-answer evaluation through the SpeechEval SDK and exposes it as a SpeechEngine.
 * Construction starts setup on a new thread: it prepares a Looper, creates and configures the
 * evaluator, calls loadEngine, then stays in Looper.loop until destroy quits it. Each startRecord
 * overload normalizes the reference text, builds a JSON parameter object and starts the evaluator.
 * Audio comes either from mRecorder, which feeds it through mRecorderCB, or from a Recorder the
 * SDK creates. Results, errors, volume and raw audio come back through mResultListener; its
 * onError and onResult close the audio file, stop mRecorder if it is running and reset mState to
 * STATE_IDLE.
 */
package com.lanvifen.engine.selrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.selrarel.speech_eval_sdk.ErrorCodes;
import com.selrarel.speech_eval_sdk.Recorder;
import com.selrarel.speech_eval_sdk.SpeechEval;

import app.json.JsonUtils;
import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;
import app.util2.SpokenText;
import app.util2.Logger2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelrarelEngine extends SpeechEngine {

    // speechEval 初始化结果
    private boolean mSpeechEvalInitStatus;
    /**
     * Filled by onInitResult. When init failed, createEvaluator reports this pair through
     * wrapError, and the string startRecord reports it again on every call.
     */
    private int mSpeechEvalInitCode;
    private String mSpeechEvalInitMessage;

    /**
     * Becomes true only when loadEngine gets code "00000", and destroy clears it. isReady returns
     * it, and it stops onPrepared from firing a second time.
     */
    private Boolean mInitSingEngine = false; // 单例初始化成功标志
    private static final boolean RECORDER_SELF = false;
    /**
     * Stops initEngine from starting a second setup thread while one is running. It is cleared
     * when loadEngine finishes, when SDK creation fails, and in destroy.
     */
    private boolean mIsAuthing; // 初始化 模型加载状态
    // 用于缓存录制的录音数据
    private boolean mIsWriteData;
    private RandomAccessFile mRecordfile = null;

    /**
     * Set when setup starts. loadEngine reports the time since then, in milliseconds, to
     * onPrepared.
     */
    private long initStartTime;

    private SpeechEval mEval;
    private ChivoxRecorder mRecorder;
    /**
     * Written on the setup thread and read and quit by destroy on the caller's thread, so it is
     * volatile.
     */
    private volatile Looper mEvalLooper;

    /**
     * Only stopRecord sets this, to "UserAction". Each new session clears it, so a later result
     * does not carry the value from an earlier manual stop.
     */
    private String mEndReason;

    /**
     * Callbacks for the SDK's session events. onError and onResult end a session, and onGetAudio
     * supplies the bytes that are saved to the record file.
     */
    private SpeechEval.Listener mResultListener = new SpeechEval.Listener() {
        @Override
        public void onError(String taskID, String code, String msg) {
            Logger2.info("SpeechEngine", engineType() + ":=====onError======taskId:" + taskID + "==code:" + code + "  msg:" + msg);
            // The file is closed before the error is reported, so no more SDK audio is written to
            // it. The SDK's string code becomes an int through parseIntSafe.
            fclose();
            wrapError(msg, SpokenText.parseIntSafe(code));
            if (null != mRecorder && mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

        @Override
        public void onGetAudio(byte[] bytes) {
            Logger2.info("SpeechEngine", engineType() + ":=====onGetAudio========b:" + bytes.length);
            // Nothing is saved unless onStartRecording has already opened the file.
            fsaveData(bytes);
        }

        @Override
        public void onGetVolume(double volume) {
            Logger2.info("SpeechEngine", engineType() + ":======onGetVolume========v:" + volume);
            if (mCallback != null) {
                // The double volume is cut to an int, so 42.7 is reported as 42.
                mCallback.onVolume((int) volume);
            }
        }

        @Override
        public void onResult(String result) {
            Logger2.info("SpeechEngine", engineType() + ":--onResult-engine result--s------> " + result);
            fclose();
            // Parsed with the current mType and mSentenceArray. The base startRecord call sets
            // these before the session starts.
            RecordResult r = SelrarelJsonParser.parse(true, result, mType, mSentenceArray, engineType());
            Logger2.info("SpeechEngine", engineType() + ":--onResult-engine result--r------> " + JsonUtils.toJson(r));
            if (null != mRecorder && mRecorder.isRunning()) {
                mRecorder.stop();
            }
            if (mCallback != null) {
                // mEndReason is "UserAction" only if stopRecord ran during this session; otherwise
                // it is null.
                mCallback.onResult(r, mRecordFilePath, mEndReason, "", mType);
            }
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

        @Override
        public void onStartRecording() {
            Logger2.info("SpeechEngine", engineType() + ":=====onStartRecording========");
            if (mCallback != null) {
                mCallback.onStartRecord();
            }
            // The file is opened after the callback fires. Audio the SDK sent before this point is
            // not saved.
            faddWavheader();
        }

        @Override
        public void onStopSending() {
            Logger2.info("SpeechEngine", engineType() + ":=====onStopSending========");
            if (mCallback != null) {
                // Sending has ended, so the caller is told evaluation has started and given the
                // record path and mVad.
                mCallback.onStartEvaluate(mRecordFilePath, mVad);
            }
        }

        @Override
        public void onWarning(String taskId, String code, String msg) {
            Logger2.info("SpeechEngine", engineType() + ":======onWarning======taskId:" + taskId + "==code:" + code + "  msg:" + msg);
            if (mCallback != null) {
                mCallback.onWarning(engineFlag(), code, msg);
            }
        }

        @Override
        public void onWsStart(String taskId) {
            Logger2.info("SpeechEngine", engineType() + ":---onWsStart --taskId------> " + taskId);
        }

        @Override
        public void onRealtimeResult(String result) {
        }
    };

    /**
     * Used only when mRecorder is set. onData feeds each buffer into the evaluator, and onStopped
     * stops the evaluator so it can finish scoring.
     */
    private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
        @Override
        public void onError(String message) {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  onError: ------------> " + message);
            // Recorder failures use the fixed code 1000007. Path and phonetic state are cleared,
            // and the engine goes idle without stopping mEval.
            wrapError(message, 1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }

        @Override
        public void onStarted() {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  start(): ------------> ");
            if (mCallback != null) {
                mCallback.onStartRecord();
            }
        }

        @Override
        public void onStopped() {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  stop(): ------------> ");
            if (mEval != null) {
                mEval.stop();
            }
            if (mCallback != null) {
                mCallback.onStartEvaluate(mRecordFilePath, mVad);
            }
        }

        @Override
        public void onData(byte[] data, int len) {
            Logger2.info("SpeechEngine", engineType() + "=ChivoxRecorder  feed(): ------------> " + data.length);
            if (mEval != null) {
                mEval.feed(data);
            }
        }
    };

    /**
     * Both constructors pass their arguments to the base class and then start the same
     * asynchronous setup.
     */
    public SelrarelEngine(Context context, String uid, boolean producerEnv, RecordEventListener callback) {
        super(context, uid, callback);
        init(context);
    }

    public SelrarelEngine(Context context, String uid, boolean producerEnv, RecordEngineFactory.RecordEngineType offlineEngineType,
                        boolean canOffline, RecordEventListener callback) {
        super(context, uid, offlineEngineType, canOffline, callback);
        Logger2.error("SpeechEngine", "========智言在线引擎========" + this.hashCode());
        init(context);
    }

    private void init(final Context context) {
        // The state stays STATE_INVALID until loadEngine succeeds.
        mState = STATE_INVALID;
        offlineEngine = false;
        initEngine(context);
    }

    private void initEngine(final Context context) {
        // While setup is running, a second call does nothing.
        if (mIsAuthing) {
            return;
        }
        mIsAuthing = true;
        initStartTime = System.currentTimeMillis();
        // Each call gets its own single-thread executor, whose thread then stays in Looper.loop
        // until destroy quits that looper.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> createEvaluator(context));
        // shutdown accepts no more tasks. The running task blocks in Looper.loop, so the thread
        // lives until the looper is quit.
        exec.shutdown();
    }

    private void createEvaluator(Context context) {
        // Gives the setup thread a Looper and keeps a reference to it, so destroy can later end
        // the loop.
        Looper.prepare();
        mEvalLooper = Looper.myLooper();
        SpeechEval.Params.productionEnvironment = mProductEnv;
        // The check below reads mSpeechEvalInitStatus right after createInstance returns, so it
        // sees only what onInitResult has stored by then.
        mEval = SpeechEval.createInstance(context, (code, msg) -> onInitResult(code, msg));
        Logger2.info("SpeechEngine", engineType() + ":=initEngine====2==success:" + mSpeechEvalInitStatus);
        if (mSpeechEvalInitStatus) {
            Logger2.info("SpeechEngine", engineType() + ":initEngine=====3==success:");
            mEval.setListener(mResultListener);
            mEval.setLangType(SpeechEval.LangType.enUS);
            // Sessions use 16 kHz audio, US English and a score scale of 100, with a 15-second
            // connect timeout; setConnectTimeout can change that timeout later.
            mEval.setSampleRate(16000);
            mEval.setConnectTimeout(15);
            mEval.setConnectTimeout(15);
            mEval.setScale(100);
            mEval.setOnline(true);
            loadEngine();
        } else {
            Logger2.info("SpeechEngine", engineType() + "initEngine:=====4:");
            mIsAuthing = false;
            // When creation fails, the stored code and message are reported, and the thread still
            // goes on into Looper.loop.
            wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
        }
        // Blocks until destroy calls quit on this looper.
        Looper.loop();
    }

    private void onInitResult(String initCode, String initMsg) {
        Logger2.info("SpeechEngine", engineType() + ":initEngine====1===code:" + initCode + " msg:" + initMsg);
        // Only the exact code "00000" counts as success. The code is stored as an int, using
        // parseIntOrDefault with 0 as the default.
        mSpeechEvalInitStatus = ("00000").equals(initCode);
        mSpeechEvalInitCode = SpokenText.parseIntOrDefault(initCode, 0);
        mSpeechEvalInitMessage = initMsg;
    }

    private void startArray(List<String> standardAnswers, List<String> keywords, List<String> distractors, int type,
                            String recordFilePath, float adjScore, float ratio) {
        mEndReason = null;
        // convertScoreAdjust turns adjScore into the looseness value passed to setLooseness.
        int scoreAdjust = SelrarelJsonParser.convertScoreAdjust(adjScore);
        try {
            // 高阶题型
            JSONObject jsonObject = new JSONObject();
            SpeechEval.Mode mode = SelrarelJsonParser.getOpenMode(type);
            Logger2.info("SpeechEngine", engineType() + ":高阶题型当前使用的模式======：" + mode);
            jsonObject.put("mode", mode);

            if (null != standardAnswers && standardAnswers.size() > 0) {
                String refText = "";
                JSONArray answers = new JSONArray();
                for (String str : standardAnswers) {
                    JSONObject obj = new JSONObject();
                    obj.put("text", str);
                    refText = refText + str + ". ";
                    answers.put(obj);
                }
                jsonObject.put("answer", answers);

                JSONObject jsonStem = new JSONObject();
                // The stem holds fixed "no data" placeholders for paragraph and question.
                jsonStem.put("para", "no data");
                jsonStem.put("question", "no data");
                jsonObject.put("stem", jsonStem);
            }

            // For CHIVOX_ORAL_ANSWER the keyword array is always sent, even when empty. The
            // distractor array is sent only when there is at least one distractor.
            if (type == CHIVOX_ORAL_ANSWER) {
                JSONArray arrKeywords = new JSONArray();
                if (null != keywords && keywords.size() > 0) {
                    for (String key : keywords) {
                        JSONObject obj = new JSONObject();
                        obj.put("text", key);
                        arrKeywords.put(obj);
                    }
                }
                jsonObject.put("keyword", arrKeywords);

                if (null != distractors && distractors.size() > 0) {
                    JSONArray blank = new JSONArray();
                    for (String distractor : distractors) {
                        JSONObject obj = new JSONObject();
                        obj.put("text", distractor);
                        blank.put(obj);
                    }
                    jsonObject.put("distractor", blank);
                }
            }

            // 设置参数
            mEval.setParamsJson(jsonObject);
            // Parameters must be set before start; both start paths below use them.
            mEval.setLooseness(scoreAdjust);
            mEval.setRatio(ratio);
            mEval.setSaveAudio(false);
            mEval.setAudioUrl(true);
            if (mRecorder != null) {
                Logger2.info("SpeechEngine", engineType() + ":======在线=业务实现录音======:start()" + "参数：" + jsonObject);
                // External path: the evaluator starts without a recorder, and mRecorder then
                // pushes audio in through mRecorderCB.onData.
                mEval.start();
                mRecorder.start(mEval, recordFilePath, mRecorderCB);
            } else {
                Logger2.info("SpeechEngine", engineType() + ":======在线=sdk实现录音======:start(): 参数：" + jsonObject);
                // SDK path: the SDK's own recorder drives onStartRecording and onGetAudio in
                // mResultListener.
                Recorder recorder = mEval.createRecorder();// 生成录音器
                mEval.start(recorder);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    private void startString(String standardText, final int chivoxType, String recordFilePath, float adjScore, float ratio) {
        mEndReason = null;
        int scoreAdjust = SelrarelJsonParser.convertScoreAdjust(adjScore);
        Logger2.info("SpeechEngine", engineType() + ":======在线=======refText:" + standardText + " scoreAdjust:" + scoreAdjust);
        try {
            JSONObject jsonObject = new JSONObject();
            // Simple question types get their mode from getSimpleMode, not getOpenMode.
            SpeechEval.Mode mode = SelrarelJsonParser.getSimpleMode(chivoxType);
            Logger2.info("SpeechEngine", engineType() + ":简单题型当前使用的模式======：" + mode);
            jsonObject.put("mode", mode);

            // For CHIVOX_ALPHA, the reference text is replaced by SpokenText.lookup of the given
            // text.
            if (CHIVOX_ALPHA == chivoxType) {
                jsonObject.put("refText", SpokenText.lookup(standardText));
            } else {
                jsonObject.put("refText", standardText);
            }
            mEval.setParamsJson(jsonObject);
            mEval.setLooseness(scoreAdjust);
            mEval.setAudioUrl(true);
            mEval.setRatio(ratio);
            mEval.setSaveAudio(false);
            if (mRecorder != null) {
                Logger2.info("SpeechEngine", engineType() + ":======在线=业务实现录音======:start()");
                mEval.start();
                mRecorder.start(mEval, recordFilePath, mRecorderCB);
            } else {
                Logger2.info("SpeechEngine", engineType() + ":======在线=sdk实现录音======:start()");
                Recorder recorder = mEval.createRecorder();// 生成录音器
                mEval.start(recorder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecord(final Handler handler) {
        // The file is closed before the recorders stop, so audio that arrives after the stop is
        // not written.
        super.stopRecord(handler);
        Logger2.error("SpeechEngine", engineType() + ":=stopRecord========h=======");
        fclose();
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (null != mEval) {
            mEval.stop();
        }
        // Only a session that is recording moves to STATE_EVALUATING. Any other state is left as
        // it is.
        if (mState == STATE_RECORDING) {
            mState = STATE_EVALUATING;
        }
        // Set after the stop calls; the later onResult passes it to the callback.
        mEndReason = "UserAction";
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }

    /**
     * 重写的基类方法。开始录音，并进行评测
     *
     * @param content        评测文本
     * @param recordFilePath 录音文件路径
     * @param chivoxType     录音类型
     */
    @Override
    public void startRecord(String content, String recordFilePath, float adjScore, float ratio, int chivoxType, int timeOut) {
        Logger2.info("SpeechEngine", engineType() + "：=====startRecord========content:" + content + " adjust:"
                + adjScore + " scale:" + ratio);
        // Before init has succeeded, each call reports the stored init error and leaves mState
        // unchanged.
        if (!mSpeechEvalInitStatus) {
            wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
            return;
        }

        if (!checkSanity(content)) {
            return;
        }

        // checkSanity runs first, so rejected content never changes the state.
        mState = STATE_RECORDING;
        super.startRecord(content, recordFilePath, adjScore, ratio, chivoxType, timeOut);

        // 预处理空格和换行符
        content = SpokenText.normalizeText(content);

        startString(content, chivoxType, recordFilePath, adjScore, ratio);
    }

    @Override
    public void startRecord(List<String> standardTexts, List<String> keywords, String recordFilePath,
                            float adjScore, float ratio, int chivoxType, int timeOut) {
        Logger2.error("SpeechEngine", engineType() + "===startRecord======智言==key=========chivoxType:" + chivoxType);
        if (!checkSanity(standardTexts)) {
            return;
        }
        mState = STATE_RECORDING;
        super.startRecord(standardTexts, keywords, recordFilePath, adjScore, ratio, chivoxType, timeOut);
        // 预处理空格和换行符
        List<String> normalizedTexts = new ArrayList<>();
        for (String str : standardTexts) {
            normalizedTexts.add(SpokenText.normalizeText(str));
        }

        // Distractors are passed as null, so startArray leaves out the distractor field.
        startArray(normalizedTexts, keywords, null, chivoxType, recordFilePath, adjScore, ratio);
    }

    @Override
    public void startRecord(List<String> standardTexts, List<String> keywords, List<String> distractors,
                            String recordFilePath, float adjScore, float ratio, int chivoxType, int timeOut) {
        // The base distractor overload runs before checkSanity. The seven-argument base overload
        // runs again after it.
        super.startRecord(standardTexts, keywords, distractors, recordFilePath, adjScore, ratio, chivoxType, timeOut);
        Logger2.error("SpeechEngine", engineType() + "===startRecord======智言==key==unkey=======chivoxType:" + chivoxType);
        if (!checkSanity(standardTexts)) {
            return;
        }
        mState = STATE_RECORDING;
        super.startRecord(standardTexts, keywords, recordFilePath, adjScore, ratio, chivoxType, timeOut);
        // 预处理空格和换行符
        List<String> normalizedTexts = new ArrayList<>();
        for (String str : standardTexts) {
            normalizedTexts.add(SpokenText.normalizeText(str));
        }
        startArray(normalizedTexts, keywords, distractors, chivoxType, recordFilePath, adjScore, ratio);
    }

    /**
     * add wav header and save pcm to file
     */
    private void faddWavheader() {
        // With no record path, the session's audio is not saved.
        if (mRecordFilePath != null) {
            try {
                mRecordfile = PcmToWav.fopen(mRecordFilePath);
                mIsWriteData = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pcm file close;
     */
    private void fclose() {
        // The flag is cleared before closing, so fsaveData stops writing even if the close throws.
        // finally nulls the handle whatever the close does.
        mIsWriteData = false;
        try {
            PcmToWav.fclose(mRecordfile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mRecordfile = null;
        }
    }

    /**
     * save audio to pcm file
     */
    private void fsaveData(byte[] data) {
        try {
            // Both checks are needed: the handle can exist after the flag is cleared, and the flag
            // is set only after fopen succeeded.
            if (mRecordfile != null && mIsWriteData) {
                PcmToWav.fwrite(mRecordfile, data);
            }
        } catch (IOException e) {
            Logger2.info("SpeechEngine", engineType() + ":=====onGetAudio========ERROR:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void startRecordFile(String content, String recordFilePath, float adjScore, float ratio, int chivoxType, int timeOut) {
        Logger2.info("SpeechEngine", engineType() + ":===========startRecordFile===========content:" + content);
        // File-based evaluation is not supported, so every call reports error 1000010.
        wrapError("评测不支持", 1000010);
    }

    private void wrapError(String errMsg, int errCode) {
        // standardErr wraps the message with engineFlag(), which is 4, and the same code goes to
        // reportError.
        reportError(SelrarelJsonParser.standardErr(engineFlag(), errCode, errMsg), errCode);
    }

    @Override
    public int engineFlag() {
        return 4;
    }

    @Override
    public String engineName() {
        return "selrarel";
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        // Falls back to kSelrarelSound when the base class has no engine type set.
        return mEngineType == null ? RecordEngineFactory.RecordEngineType.kSelrarelSound : mEngineType;
    }

    @Override
    public boolean isReady() {
        return mInitSingEngine;
    }

    /**
     * 返回：当前语音录入引擎是否正在录音状态
     */
    @Override
    public boolean isRecording() {
        // With an external recorder, its running state decides the answer, not mState.
        if (mRecorder != null) {
            return mRecorder.isRunning();
        }
        return (mState == STATE_RECORDING);
    }

    @Override
    public void cancelRecord() {
        Logger2.error("SpeechEngine", engineType() + ":=cancel()===============");
        fclose();
        if (null != mRecorder) {
            mRecorder.stop();
        }
        if (null != mEval) {
            // Uses cancel rather than stop and sets idle at once, without waiting for a listener
            // callback.
            mEval.cancel();
        }
        mState = STATE_IDLE;
    }

    @Override
    public void destroy() {
        Logger2.info("recorder", "=========智言在线，destroy，" + this.hashCode());
        // Clearing mIsAuthing lets a later initEngine call start setup again.
        mInitSingEngine = false;
        mIsAuthing = false;
        if (null != mEval) {
            mEval.destroy();
        }
        if (null != mEvalLooper) {
            // Quitting ends Looper.loop in createEvaluator, so the setup thread can finish.
            mEvalLooper.quit();
            mEvalLooper = null;
        }
    }

    @Override
    public void setConnectTimeout(long timeout) {
        if (null != mEval) {
            // Sets the SDK connect timeout to at least 5, using 5 as toIntOrDefault's default. For
            // example, 3 becomes 5 and 20 stays 20.
            int t = SpokenText.toIntOrDefault(timeout, 5);
            Logger2.info("SpeechEngine", engineType() + "_connect_time:========" + t);
            mEval.setConnectTimeout(t < 5 ? 5 : t);
        }
    }

    @Override
    public void setResponseTimeout(long timeout) {
        if (null != mEval) {
            // Same floor of 5 as the connect timeout, applied to the response timeout.
            int t = SpokenText.toIntOrDefault(timeout, 5);
            Logger2.info("SpeechEngine", engineType() + "_response_time:========" + t);
            mEval.setResponseTimeout(t < 5 ? 5 : t);
        }
    }

    private void loadEngine() {
        Logger2.info("SpeechEngine", " loadEngine====selrarel" + "---online====="
                + "MUID:" + mUid + " version:1.2.4.11");
        // The SDK ids come from SpokenText and depend on mProductEnv, and mUid is passed along
        // with them.
        ErrorCodes.ErrorCode errorCode = mEval.init(SpokenText.sdkUuid(mProductEnv), SpokenText.keyHex(mProductEnv), mUid);
        String code = errorCode.getCode();
        if (("00000").equals(code)) {
            // onPrepared is sent only on the first successful load, with the time since initEngine
            // started.
            if (mCallback != null && !mInitSingEngine) {
                mCallback.onPrepared(engineType(), System.currentTimeMillis() - initStartTime);
            }

            mIsAuthing = false;
            mInitSingEngine = true;
            mState = 0;
        } else {
            // failed;
            mIsAuthing = false;
            String msg = errorCode.getMsg();
            System.out.println("模型加载失败," + msg);
            // error message
            wrapError(msg, SpokenText.parseIntSafe(code));
        }
    }
}
