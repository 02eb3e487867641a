/*
 * Scores English speech on the device by feeding a stored audio file into a SingEngine and
 * reporting through the callback inherited from SpeechEngine. The constructor creates the engine
 * on its own thread, and the listener's onReady marks it ready and idle; until then the state
 * stays invalid. Each start method builds a request JSON for the question type and opens a scoring
 * session, then hands the file path to the shared AudioByte reader. The reader's callbacks push
 * chunks into the engine and stop it at end of file. The engine listener then delivers the parsed
 * result or an error, and both paths stop the reader and cancel the timeout.
 */
package com.lanvifen.engine.singsound;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.lanvifen.convert.JNIConvertUtil;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;

import speech.engine.SpeechEngine;
import app.util2.SpokenText;
import app.json.JsonUtils;
import app.util2.Logger3;
import com.xs.SingEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SSoundOfflineEngineFile extends SpeechEngine {

    /**
     * Core type names sent in the start request; startString and startArray pick among them by
     * question type.
     */
    private static final String CORE_TYPE_SENTENCE = "en.sent.score";
    private static final String CORE_TYPE_PARAGRAPH = "en.pred.score";
    private static final String CORE_TYPE_WORD = "en.word.score";
    private static final String CORE_TYPE_RETELL_STORY = "en.retell.score";
    private static final String CORE_TYPE_CHOC = "en.choc.score";
    private static final String CORE_TYPE_ALPHA = "en.alpha.score";
    private static final String CORE_TYPE_SENT_REC = "en.sent.rec";
    private static final String CORE_TYPE_ORAL_COMPOSITION = "en.pict.score";
    private static final String CORE_TYPE_MULTI_ANSWER = "en.pqan.score";
    private static final String CORE_TYPE_PCHE = "en.pche.score";
    private static final String CORE_TYPE_PCHA = "en.pcha.score";


    /**
     * VAD model file passed to setOpenVad together with the inherited mVad flag.
     */
    private static final String VAD_BIN_FILE = "vad.0.1.bin";
    private String TAG = "SSoundOfflineEngine";

    private SingEngine mSingEngine = null;

    /**
     * Assigned only in onReady, and isReady returns it, so the engine counts as ready only after
     * the engine reports it.
     */
    private Boolean mInitSingEngine = false;
    /**
     * Why a session ended. Each start clears it to null. The VAD and length timeouts set it to
     * VoiceEnd, the reader's onStopped sets VoiceEnd only if it is still null, and stopRecord sets
     * UserAction. onResult hands it to the callback.
     */
    private String mEndReason;


    /**
     * Set when the object is built, so the preparation time reported in onReady runs from
     * construction to engine readiness.
     */
    private long startTime = System.currentTimeMillis();

    private long endTime;

    /**
     * Receives SingEngine events. Results, errors and timeouts all stop the file reader, so no
     * more data is fed into a finished session.
     */
    private com.xs.impl.ResultListener mResultListener = new com.xs.impl.ResultListener() {

        public void onBegin() {
            Logger3.info(TAG, "onBegin:------------> ");
        }

        @Override
        public void onEnd(ResultBody result) {
            int code = result.getCode();
            String msg = result.getMessage();
            Logger3.info(TAG, "onEnd: i = " + code + " s = " + msg);
            // A nonzero code is reported as an error, with a body built from engineFlag; code 0
            // reports nothing here and only cleans up.
            String body = SingsoundJsonParser.standardErr(engineFlag(), code, msg);
            if (null != mCallback && code != 0) {
                Logger3.info(TAG,"onEnd: ------onError------> ");
                mCallback.onError(body, code, RecordEngineFactory.RecordEngineType.kSingSound, mType);
            }
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
        }

        //前端VAD超时：未检测到人声时触发的回调
        public void onFrontVadTimeOut() {
            // With no voice detected this calls the same cancel() as cancelRecord. The back-VAD and
            // length timeouts call stop(), as stopRecord does.
            if (mRecorder != null) {
                mRecorder.stop();
            }
            if (mSingEngine != null) {
                mSingEngine.cancel();
            }
        }


        public void onResult(JSONObject result) {
            Log.e("aaaaa", "onResult:----engine result--------> " + result.toString());
            // The parser also gets the inherited mType and mSentenceArray to map the engine JSON
            // into a RecordResult.
            RecordResult recordResult = SingsoundJsonParser.parse(engineType(), result, mType, mSentenceArray);
            if (mCallback != null) {
                mCallback.onResult(recordResult, mRecordFilePath, mEndReason, "", mType);
            }
            if (mRecorder.isRunning()) {
                mRecorder.stop();
            }
            cancelTimeoutRunnable();
        }

        @Override
        public void onBackVadTimeOut() {
            Logger3.info(TAG, "onBackVadTimeOut:------------> ");
            if (mRecorder != null) {
                mRecorder.stop();
            }
            if (mSingEngine != null) {
                mSingEngine.stop();
            }
            // This reason survives the reader's onStopped that follows, because onStopped only
            // fills mEndReason when it is null.
            mEndReason = "VoiceEnd";
        }

        @Override
        public void onReady() {
            mInitSingEngine = true;
            // Moves the state from the STATE_INVALID set in the constructor to STATE_IDLE. The
            // reported time is endTime minus startTime: construction at 1000 ms and readiness at
            // 2200 ms report 1200 ms.
            mState = STATE_IDLE;
            endTime = System.currentTimeMillis();
            if (null != mCallback) {
                mCallback.onPrepared(engineType(), endTime - startTime);
            }
        }

        @Override
        public void onRecordStop() {

        }

        @Override
        public void onRecordingBuffer(byte[] buffer, int size) {

        }

        @Override
        public void onPlayCompeleted() {

        }

        @Override
        public void onUpdateVolume(int volume) {
            if (mCallback != null) {
                mCallback.onVolume(volume);
            }
        }

        //录音达到限定时长的回调
        public void onRecordLengthOut() {
            if (mRecorder != null) {
                mRecorder.stop();
            }
            if (mSingEngine != null) {
                mSingEngine.stop();
            }
            mEndReason = "VoiceEnd";
        }

    };

    private ExecutorService mWorkThread = Executors.newFixedThreadPool(1);
    private volatile boolean mIsConverting = false;
    private volatile boolean mIsUploading = false;
    private long mCurrentFileLength = 0L;
    private OSSFileUploadCallback mUploadCallback;
    private JNIConvertUtil mEncoder = null;
    private boolean lanModeOn = false;
    private String lanUploadUrl = "";
    private String mOfflineRecordId;

    /**
     * Bridges the file reader to the engine. It forwards each chunk and turns the end of the file
     * into a stop of the scoring session.
     */
    private AudioByte.Callback mRecorderCB = new AudioByte.Callback() {
        @Override
        public void onStarted() {

            if (mCallback != null) {
                mCallback.onStartRecord();
            }
        }

        @Override
        public void onData(byte[] buffer, int size_valid) {
            // Chunks that arrive before the init thread has assigned mSingEngine are dropped.
            if (mSingEngine != null) {
                mSingEngine.onRecordingData(buffer, size_valid);
            }
        }

        // This fires after every reader run, including failed ones, so stop() and onStartEvaluate are
        // reached even after onError.
        @Override
        public void onStopped() {
            Logger3.info(TAG, "recordcallback  onStopped: ------------> ");
            // A reason already set by a VAD or length timeout is kept; otherwise reaching the end
            // of the file counts as VoiceEnd.
            if (mEndReason == null) {
                mEndReason = "VoiceEnd";
            }
            if (mSingEngine != null) {
                mSingEngine.stop();
            }
            if (mCallback != null) {
                mCallback.onStartEvaluate(mRecordFilePath, mVad);
            }
        }

        @Override
        public void onError(String errorMayNull) {
            // Reader failures are reported with code 1000007, and the file path and phonetic are
            // cleared so no stale values reach later callbacks.
            reportError(errorMayNull, 1000007);
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = STATE_IDLE;
        }
    };
    private AudioByte mRecorder;

    /**
     * Builds the engine off the calling thread, so the constructor returns before mSingEngine
     * exists. Any exception is only printed.
     */
    private void initEngine(final Context ctx) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    mSingEngine = SingEngine.newInstance(ctx);
                    mSingEngine.setListener(mResultListener);
                    mSingEngine.setServerType(CoreProvideTypeEnum.NATIVE);
                    mSingEngine.setLogEnable(3L);
                    mSingEngine.setLogLevel(4L);

                    mSingEngine.setOpenVad(mVad, VAD_BIN_FILE);
                    JSONObject ses = mSingEngine.buildInitJson("YOUR_APP_KEY", "YOUR_SECRET_KEY");
                    mSingEngine.setNewCfg(ses);

                    mSingEngine.createEngine();
                    mSingEngine.playback();
                    Logger3.info(TAG, "initEngine:getVersionName------------> " + mSingEngine.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


    private void runOnWorkThread(Runnable runnable) {
        mWorkThread.execute(runnable);
    }

    /**
     * The state stays invalid until onReady. Every instance shares the AudioByte singleton, so
     * reads started from different engine objects queue on its single worker thread.
     */
    public SSoundOfflineEngineFile(Context context, String name, boolean isSent, speech.engine.RecordEventListener cb) {
        super(context, name, cb);
        mState = STATE_INVALID;
        initEngine(context);
        if (mRecorder == null) {
            mRecorder = AudioByte.sharedInstance();
        }
    }

    @Override
    public void cancelRecord() {
        if (null != mRecorder) {
            // When the reader is running, stop blocks until its task ends. Its onStopped has then
            // already called mSingEngine.stop and onStartEvaluate before cancel runs here.
            mRecorder.stop();
        }
        if (null != mSingEngine) {
            mSingEngine.cancel();
        }
        mState = STATE_IDLE;
    }


    @Override
    public String engineName() {
        return TAG;
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return RecordEngineFactory.RecordEngineType.kSingSoundOffline;
    }

    public int getEngineType() {
        // Same value as engineFlag, which error bodies are built with.
        return 2;
    }

    @Override
    public int engineFlag() {
        return 2;
    }


    @Override
    public boolean isReady() {
        return mInitSingEngine;
    }

    @Override
    public boolean isRecording() {
        if (null != mRecorder) {
            return mRecorder.isRunning();
        }
        return false;
    }

    public void setLanUploadUrl(@NonNull String url) {
        lanUploadUrl = url;
    }

    @Override
    public void startRecord(String refText, String recordFilePath, float scoreAdjust, float rateScale, int type, int timeoutSec) {
        Log.i("aaaaa", "开始 离线录音==============================================================");
        // The session is started before the reader, so the first chunk passed through onData goes
        // into an open session. If checkSanity rejects the text, nothing starts and the state is
        // unchanged.
        if (checkSanity(refText)) {
            super.startRecord(refText, recordFilePath, scoreAdjust, rateScale, type, timeoutSec);
            refText = SpokenText.normalizeText(refText);
            startString(refText, type, scoreAdjust, rateScale);
            mRecorder.start(recordFilePath, mRecorderCB);
            mState = STATE_RECORDING;
        }
    }

    @Override
    public void startRecordFile(String refText, String recordFilePath, float scoreAdjust, float rateScale, int type, int timeoutSec) {
        Log.i("aaaaa", "开始 离线录音==============================================================");
        // Unlike startRecord, the file is checked here first. A missing file is reported through
        // the callback with code 100 instead of through the reader's onError path.
        File file = new File(recordFilePath);
        if (file.exists()) {
            if (checkSanity(refText)) {
                super.startRecordFile(refText, recordFilePath, scoreAdjust, rateScale, type, timeoutSec);
                refText = SpokenText.normalizeText(refText);
                startString(refText, type, scoreAdjust, rateScale);
                mRecorder.start(recordFilePath, mRecorderCB);
                mState = STATE_RECORDING;
            }
        } else {
            mCallback.onError("文件不存在", 100, RecordEngineFactory.RecordEngineType.kSingSound, mType);
        }
    }

    @Override
    public void startRecord(List<String> refText, List<String> keyText, String recordFilePath, float scoreAdjust, float rateScale, int type, int timeoutSec) {
        if (checkSanity(refText)) {
            super.startRecord(refText, keyText, recordFilePath, scoreAdjust, rateScale, type, timeoutSec);
            // Each reference text is normalized on its own; keyText is passed to startArray
            // unchanged.
            List<String> normalizedText = new ArrayList<>();
            for (String text : refText) {
                normalizedText.add(SpokenText.normalizeText(text));
            }
            startArray(normalizedText, keyText, type);
            mRecorder.start(recordFilePath, mRecorderCB);
            mState = STATE_RECORDING;
        }
    }

    /** Scoring runs on the device: there is no connection to time. */
    @Override
    public void setConnectTimeout(long connectTimeout) {
    }

    @Override
    public void setResponseTimeout(long responseTimeout) {
    }

    @Override
    public void destroy() {
        Log.i(TAG, "destroy " + hashCode());
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }

    @Override
    public void stopRecord(Handler handler) {
        // mRecorder.stop() waits for a running read task to finish before mSingEngine.stop() is called here.
        super.stopRecord(handler);
        if (null != mRecorder) {
            mRecorder.stop();
        }
        if (null != mSingEngine) {
            mSingEngine.stop();
        }
        // Only a recording session moves to evaluating; a stop while idle or invalid leaves the
        // state as it is.
        if (mState == STATE_RECORDING) {
            mState = STATE_EVALUATING;
        }
        // Set after the reader has stopped, so it replaces the VoiceEnd that the reader's
        // onStopped writes when the reason was still null.
        mEndReason = "UserAction";
    }

    public void switchLanMode(boolean on) {
        lanModeOn = on;
    }

    private void startArray(List<String> refText, List<String> keyText, int type) {
        mEndReason = null;
        try {
            String jsonStr = "";
            // Oral answers send both reference and key texts. Picture descriptions and every other
            // type send only the reference list, under the pict or retell core.
            switch (type) {
                case CHIVOX_ORAL_ANSWER: {
                    jsonStr = JsonUtils.toJson(new SingsoundMultiAnswersData(CORE_TYPE_MULTI_ANSWER, refText, keyText));
                }
                break;
                case CHIVOX_ORAL_ANSWER_PIC: {
                    jsonStr = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_ORAL_COMPOSITION, refText));
                }
                break;
                default: {
                    jsonStr = JsonUtils.toJson(new SingsoundMultiLongData(CORE_TYPE_RETELL_STORY, refText));
                }
                break;
            }
            // Any exception while building or starting the session is caught and printed. The
            // caller still starts the reader and sets STATE_RECORDING.
            JSONObject requestJson = new JSONObject(jsonStr);
            JSONObject startCfgJson = mSingEngine.buildStartJson(mUid, requestJson);
            Logger3.info(TAG, "SingSoundEngine:  startCfg" + JsonUtils.toJson(startCfgJson));
            if (null != mSingEngine && null != startCfgJson) {
                mSingEngine.setStartCfg(startCfgJson);
                mSingEngine.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startString(String refText, int type, float scoreAdjust, float rateScale) {
        Log.i("aaaaa", "=====离线=======refText:" + refText);
        mEndReason = null;
        // scoreAdjust and rateScale are converted by SingsoundJsonParser to the engine's scale
        // before they go into the request.
        int parseScoreAdjust = SingsoundJsonParser.convertScoreAdjust(scoreAdjust);

        float parseRateScale = SingsoundJsonParser.convertRateScale(rateScale);
        try {
            String jsonStr = "";
            // Word requests differ from sentence and paragraph requests only in the core type and
            // the last constructor argument, 1 instead of 0. Any type other than paragraph or word
            // is scored as a sentence.
            switch (type) {
                case CHIVOX_PARAGRAPH: {
                    jsonStr = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_PARAGRAPH, refText, parseScoreAdjust, parseRateScale, 0, 0, 0));
                }
                break;
                case CHIVOX_WORD: {
                    jsonStr = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_WORD, refText, parseScoreAdjust, parseRateScale, 0, 0, 1));
                }
                break;
                default: {
                    jsonStr = JsonUtils.toJson(new SingsoundStringData(CORE_TYPE_SENTENCE, refText, parseScoreAdjust, parseRateScale, 0, 0, 0));
                }
                break;
            }
            JSONObject requestJson = new JSONObject(jsonStr);
            Logger3.info(TAG, "SingSoundOfflineEngine:  request" + JsonUtils.toJson(requestJson));
            JSONObject startCfgJson = mSingEngine.buildStartJson(mUid, requestJson);
            if (null != mSingEngine && null != startCfgJson) {
                mSingEngine.setStartCfg(startCfgJson);
                mSingEngine.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
