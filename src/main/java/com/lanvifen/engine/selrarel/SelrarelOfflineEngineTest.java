/*
 * Runs offline English speech evaluation through a SpeechEval instance, taking audio either from
 * the microphone or from an audio file's bytes, and reports events through the inherited callback.
 * The constructor loads any stored auth code, then a background looper thread creates the
 * evaluator, activates online if no code was stored, and loads the model, which moves mState from
 * -1 to 0. Each result is written as JSON beside the recording and queued twice in mUploadFiles:
 * once for the audio, which the work thread encodes to MP3, and once for the JSON. Uploads run one
 * at a time from the queue head, and each success or failure removes that entry and starts the
 * next.
 */
package com.lanvifen.engine.selrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvifen.convert.JNIConvertUtil;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.singsound.SSoundOfflineEngine.RecordResultInner;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.obvarex.speech_eval_sdk.ErrorCodes;
import com.obvarex.speech_eval_sdk.Result;
import com.obvarex.speech_eval_sdk.SpeechEval;
import com.obvarex.speech_eval_sdk.SpeechEvalAuth;

import d.e.f.a.JsonUtils;
import d.e.g.RecordEngineCallback;
import d.e.g.BaseRecordEngine;
import d.e.g.OssUploader;
import d.e.y.EngineUtils;
import d.e.y.FileUtils;
import d.e.y.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelrarelOfflineEngineTest extends BaseRecordEngine {


    private String TAG = "SelrarelOfflineEngine";
    private String mSpeechEvalInitMessage;

    /**
     * Set by the init callback, true only when the code was "00000"; initSpeechEval reads it right
     * after constructing mEval.
     */
    private boolean mSpeechEvalInitStatus;

    /**
     * Becomes true only when loadEngine gets code "0"; isReady returns it.
     */
    private Boolean mInitSingEngine = false;

    private SpeechEval mEval;
    private static final float NO_RATE_SCALE = 10f;
    /**
     * Opened lazily by recordAudioData on the first chunk and reset to null by closeRecordFile, so
     * each recording starts a fresh stream.
     */
    private FileOutputStream mRecordFile;
    private String mOfflineRecordId;
    private String authCode;
    /**
     * onlineAuth is passed to mEval.init; authSuccess means an auth code is already available, so
     * initSpeechEval skips online activation and loads the model directly.
     */
    private boolean onlineAuth, authSuccess;
    private long initStartTime;
    /**
     * Set only by stopRecord and passed unchanged to onResult; it is not cleared between
     * recordings.
     */
    private String mEndReason;

    /**
     * Attached in initSpeechEval once init succeeds; it relays evaluator events to mCallback and
     * tears down the per-recording file and timeout.
     */
    private SpeechEval.Listener mResultListener = new SpeechEval.Listener() {

        @Override
        public void onStartRecording() {
            LogUtils.info("aaaaa", "=====onStartRecording========");
            if (mCallback != null) {
                mCallback.onStartRecord();
            }
        }

        @Override
        public void onStopSending() {
            if (mCallback != null) {
                mCallback.onStartEvaluate(mRecordFilePath, mVad);
            }
        }

        @Override
        public void onResult(String data) {
            closeRecordFile();
            LogUtils.info("aaaaa", "resonponseTime:" + (System.currentTimeMillis() - start) + "----engine result--------> " + data);
            RecordResult result = SelrarelJsonParser.parse(engineType(),data, mType, mSentenceArray);
            // Keeps the directory of the recording and names the file by user and result id, e.g.
            // "/a/b/rec.wav" with mUid "u1" and id "42" gives "/a/b/u1_42.json".
            String offlineResultPath = mRecordFilePath.substring(0, mRecordFilePath.lastIndexOf("/") + 1) + mUid + "_" + result.id + ".json";
            FileUtils.writeFile(offlineResultPath, data);
            result.offlineResultPath = offlineResultPath;
            if (mCallback != null) {
                mCallback.onResult(result, mRecordFilePath, mEndReason,"", mType);
            }
            // Queued after the caller is notified, so a failed upload never holds back the result
            // callback.
            convertAndUpload(result, mRecordFilePath);
            cancelTimeoutRunnable();
        }

        @Override
        public void onError(String code, String msg) {
            LogUtils.info("aaaaa", "=====onError========code:" + code + "  msg:" + msg);
            // A code that cannot be parsed, such as "E12", is reported as 0.
            int errorCode = parseInt(code);
            wrapError(msg, errorCode);
            closeRecordFile();
            cancelTimeoutRunnable();
        }

        @Override
        public void onWarning(String code, String msg) {

        }

        @Override
        public void onGetVolume(double v) {
            LogUtils.info("aaaaa", "=====onGetVolume========v:" + v);
            if (mCallback != null) {
                mCallback.onVolume((int) v);
            }
        }

        @Override
        public void onGetAudio(byte[] audio) {
            LogUtils.info("aaaaa", "=====onGetAudio========b:" + audio.length);
            // Appends each chunk to mRecordFilePath, opening the file on the first chunk.
            recordAudioData(audio);
        }
    };

    /**
     * One thread, so passes of mConvertTask run one after another and never overlap.
     */
    private ExecutorService mWorkThread = Executors.newFixedThreadPool(1);
    /**
     * start is set when file feeding stops and is used for the response time logged in onResult;
     * starttemp marks when feeding began.
     */
    private long start, starttemp;

    public SelrarelOfflineEngineTest(Context context, String id, boolean fullRecordTime, RecordEngineCallback callback) {
        super(context, id, callback);
        // -1 marks the engine as not loaded; only a successful loadEngine sets it to 0, so
        // isRecording stays false until then.
        mState = -1;
        checkAuthCode();
        // Initialization runs on another thread, so the engine is usually not ready when the
        // constructor returns; readiness is signalled through onPrepared.
        initEngine(context);
        if (mRecorder == null) {
            mRecorder = SelrarelAudioByte.sharedInstance();
        }
    }

    private void onSpeechEvalInit(String code, String message) {
        if ("00000".equals(code)) {
            mSpeechEvalInitStatus = true;
        } else {
            mSpeechEvalInitStatus = false;
        }
        mSpeechEvalInitMessage = message;
    }

    private void checkAuthCode() {

        // Reads the code that saveAuthCode stored after an earlier activation.
        authCode = SpUtils.getString(mContext, "authCode");
        // A non-empty stored code counts as activated, so the online round trip is skipped on
        // later launches.
        if (authCode.length() > 0) {
            onlineAuth = SpUtils.getBoolean(mContext, "authOnline");
            authSuccess = true;
        }
    }


    private void initEngine(Context context) {
        initStartTime = System.currentTimeMillis();
        // Starts a new thread per engine, and that thread stays in its message loop after setup.
        Executors.newSingleThreadExecutor().execute(() -> initSpeechEval(context));
    }

    private void initSpeechEval(Context context) {
        // Prepares a Looper on this background thread before SpeechEval is created, and
        // Looper.loop at the end then runs that thread's message queue.
        Looper.prepare();
        mEval = new SpeechEval(context, (code, message) -> onSpeechEvalInit(code, message));

        if (mSpeechEvalInitStatus) {
            mEval.setListener(mResultListener);
            SpeechEval.Params params = mEval.getParams();
            params.setLangType("en-US");
            params.setFormat("pcm");
            params.setSampleRate(16000);
            mEval.setSaveAudio(false);
            // Without a stored code, loadEngine runs only from the activation callback after a
            // license check succeeds.
            if (!authSuccess) {
                onlineAuth(EngineUtils.getAuthKey());
            } else {
                loadEngine();
            }
        } else {
            wrapError(mSpeechEvalInitMessage, 100011);
        }
        // Blocks here and processes messages for the rest of the thread's life, so nothing after
        // this call would run.
        Looper.loop();
    }

    private void loadEngine() {
        // This call treats "0" as success, while the init and license checks compare against
        // "00000".
        ErrorCodes.ErrorCode errorCode = mEval.init(authCode, onlineAuth);
        if ("0".equals(errorCode.getCode())) {
            mInitSingEngine = true;
            mState = 0;
            if (mCallback != null)
                mCallback.onPrepared(engineType(), System.currentTimeMillis() - initStartTime);
        } else {
            String errorMessage = errorCode.getMsg();
            System.out.println("模型加载失败," + errorMessage);
            if (mCallback != null)
                mCallback.onError("模型加载失败", 1000008, RecordEngineFactory.RecordEngineType.kSelrarelSound, mType);

        }
    }


    private void onlineAuth(String appKey) {
        LogUtils.info("aaaaa", "KKKKKK===========");
        long startTime = System.currentTimeMillis();
        SpeechEvalAuth.onlineAuth(mContext, appKey, new String[]{"en-US"}, new SpeechEvalAuth.Listener() {
            @Override
            public void onAuth(String[] licenseCodes) {
                // Each returned license is checked on its own; every valid one sets the code,
                // loads the model and persists the code, and every invalid one reports an error.
                for (String licenseCode : licenseCodes) {
                    Result result = SpeechEvalAuth.check(mContext, licenseCode);
                    boolean valid = "00000".equals(result.getCode());
                    if (valid) {
                        System.out.println("激活成功");
                        authCode = result.getAuthCode();
                        onlineAuth = true;
                        authSuccess = true;
                        loadEngine();
                        // Persisted so that checkAuthCode finds the code on the next construction.
                        saveAuthCode(authCode, onlineAuth);
                    } else {
                        LogUtils.info("aaaaa", "===激活失败:" + result.getMsg());
                        System.out.println("激活失败");
                        System.out.println(result);
                        wrapError("在线激活失败", 1000008);
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                wrapError(message, parseInt(code));
            }
        });
    }

    private void saveAuthCode(String authCode, boolean onlineAuth) {
        SpUtils.save(mContext, "authCode", authCode);
        SpUtils.save(mContext, "authOnline", onlineAuth);
    }


    @Override
    public String engineName() {
        return TAG;
    }

    @Override
    public RecordEngineFactory.RecordEngineType engineType() {
        return RecordEngineFactory.RecordEngineType.kSelrarelSoundOffline;
    }

    @Override
    public boolean isReady() {
        return mInitSingEngine;
    }

    /**
     * 判断是否在录音中
     */
    @Override
    public boolean isRecording() {
        // mState values used here: -1 not loaded, 0 idle, 1 recording, 2 stop requested.
        return mState == 1;
    }

    /**
     * 取消录音
     */
    @Override
    public void cancelRecord() {
        if (mEval != null) {
            mEval.cancelRecording();
        }
        // Closes the partial recording stream so a later recording opens a new file.
        closeRecordFile();
        mState = 0;
    }

    @Override
    public void startRecord(String fullSentence, String offlineChecksum, float vad, float rate, int type, int svrType) {
        Log.i("aaaaa", "开始 离线录音==========1=========startRecord===========================================");
        // A rejected sentence returns before any state changes, so mState is left as it was.
        if (!checkSanity(fullSentence)) {
            return;
        }
        super.startRecord(fullSentence, offlineChecksum, vad, rate, type, svrType);
        // Reference text is normalized before it reaches the evaluator params.
        startString(EngineUtils.formatRefText(fullSentence), vad, type);
        mState = 1;
    }

    @Override
    public void startRecord(List<String> words, List<String> syllables, String phone, int speechInt, int type) {
        // Word, syllable and phone modes are not evaluated here; after the base setup they report
        // an error with code 1000010.
        super.startRecord(words, syllables, phone, speechInt, type);
        wrapError("评测不支持", parseInt("1000010"));
    }

    @Override
    public void startRecord(List<String> words, List<String> syllables, List<String> phone, String ref_text, int speechInt, int type) {
        super.startRecord(words, syllables, phone, ref_text, speechInt, type);
        wrapError("评测不支持", parseInt("1000010"));
    }

    /**
     * Shared instance that reads an audio file and pushes its bytes through mRecorderCB in file
     * mode.
     */
    public SelrarelAudioByte mRecorder;


    @Override
    public void startRecordFile(String fullSentence, String filePath, float vad, float rate, int type, int svrType) {
        Log.i("aaaaa", "开始 离线录音============startRecordFile========================================");
        File file = new File(filePath);
        // A missing file skips the sanity check and the base setup and reports error code 100
        // directly.
        if (file.exists()) {
            if (!checkSanity(fullSentence)) {
                return;
            }
            super.startRecordFile(fullSentence, filePath, vad, rate, type, svrType);
            startStringFile(EngineUtils.formatRefText(fullSentence), vad, type);
            Log.i("aaaaa", "开始 离线录音============开始传入数据========================================");
            // Params are set first by startStringFile, so the evaluator is configured before the
            // first bytes arrive.
            mRecorder.start(mEval, filePath, mRecorderCB);
            mState = 1;
        } else {
            mCallback.onError("文件不存在", 100, RecordEngineFactory.RecordEngineType.kSingSound,mType);
        }
    }

    @Override
    public void uploadOfflineRecords() {
        super.uploadOfflineRecords();
    }

    /**
     * 停止录音
     */
    @Override
    public void stopRecord(Handler handler) {
        super.stopRecord(handler);
        // Stops the evaluator's recording; the result then arrives asynchronously in onResult.
        if (mEval != null) {
            mEval.stopRecording();
        }
        // Moves to 2 only from recording, so a stop in any other state leaves mState unchanged.
        if (mState == 1) {
            mState = 2;
        }
        //用户主动停止
        mEndReason = "UserAction";
    }

    private void startString(String refText, float vad, int type) {
        Log.i("aaaaa", "=====离线=======refText:" + refText + " adjust:" + vad);

        try {
            // Changes the shared params object that initSpeechEval configured earlier, so
            // language, format and sample rate carry over.
            SpeechEval.Params params = mEval.getParams();
            params.setMode(getMode(type));
            params.setRefText(refText);
            params.setLooseness(SelrarelJsonParser.convertScoreAdjust(vad));
            params.setUserId(mUid);
            LogUtils.info("aaaaa", "=====离线=======params:" + params);
            // Audio saving was disabled at init and is turned on for each microphone recording,
            // pointing at the current mRecordFilePath.
            mEval.setSaveAudio(true);
            mEval.setAudioSavePath(mRecordFilePath);
            mEval.startRecording();
        } catch (Exception e) {
            // Errors are printed and not rethrown, so startRecord still sets mState to 1.
            e.printStackTrace();
        }
    }

    /**
     * Sets the same params as startString but does not call startRecording; the file reader drives
     * the evaluator through setData.
     */
    private void startStringFile(String refText, float vad, int type) {
        LogUtils.info("aaaaa", "=====离线=======refText:" + refText + " adjust:" + vad);
        SpeechEval.Params params = mEval.getParams();
        params.setMode(getMode(type));
        params.setUserId(mUid);
        params.setRefText(refText);
        params.setLooseness(SelrarelJsonParser.convertScoreAdjust(vad));
        LogUtils.info("aaaaa", "=====离线=======params:" + params);
    }


    private void recordAudioData(byte[] audio) {
        if (mRecordFile == null) {
            try {
                // The stream is opened without append, so an existing file at the path is
                // overwritten; if opening fails the chunk is dropped and the next chunk tries
                // again.
                mRecordFile = new FileOutputStream(new File(mRecordFilePath));
            } catch (Exception e) {
                e.printStackTrace();
                mRecordFile = null;
            }
        }
        if (mRecordFile != null) {
            try {
                mRecordFile.write(audio);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭录音文件
     */
    private String closeRecordFile() {
        // Returns the path only when a stream was open and closed cleanly; otherwise it returns
        // null.
        if (mRecordFile != null) {
            try {
                mRecordFile.close();
                return mRecordFilePath;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleared even if close fails, so the next recording never writes to a stale
                // stream.
                mRecordFile = null;
            }
        }
        return null;
    }

    private int getMode(int type) {
        // Type 2 maps to evaluator mode 0, and every other type maps to mode 1.
        if (type == 2) {
            return 0;
        } else {
            return 1;
        }
    }

    private int parseInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void wrapError(String message, int code) {
        // Wraps the message into the standard error format with this engine's flag before
        // reporting it.
        reportError(SelrarelJsonParser.standardErr(engineFlag(), code, message), code);
    }


    /**
     * Converts at most one entry per pass: the first audio entry still lacking an MP3.
     * onConvertFinished schedules the next pass, so entries are encoded one after another.
     */
    private Runnable mConvertTask = new Runnable() {
        @Override
        public void run() {
            boolean isending = false;
            LogUtils.debug("bbbbb", "==============3=====" + mUploadFiles.size());
            for (RecordResultInner r : mUploadFiles) {
                LogUtils.debug("bbbbb", "===========4========" + JsonUtils.toJson(r));
                // Skips entries already converted and the JSON entries, whose wavFile is empty.
                if (r.mp3File == null && !r.wavFile.isEmpty()) {
                    isending = true;
                    LogUtils.debug("bbbbb", "===========5========text:" + r.result.refText + "  r.wavFile" + r.wavFile);
                    String mp3 = r.wavFile + ".mp3";
                    // The mp3 path is set only when encoding finishes, so doUploading treats the
                    // entry as ready only then.
                    mConvertingEntry = r;
                    LogUtils.debug("bbbbb", "cosymp3 ing：" + r.wavFile + "----" + r.result.score);
                    //audio convert success will callback onConvertFinished
                    mEncoder.lame2Mp3WithScore(r.wavFile, mp3, 16000, r.result.score);
                    break;
                }
            }
            LogUtils.debug("bbbbb", "=============6======");
            // Stays true while an encode is running and becomes false once a pass finds nothing
            // left, which lets startConvert start again.
            mIsConverting = isending;
        }
    };
    private JNIConvertUtil mEncoder = null;

    private void startConvert() {
        LogUtils.debug("bbbbb", "==============1=====path:" + mRecordFilePath);
        // Nothing is queued, so there is nothing to encode.
        if (mUploadFiles.isEmpty()) {
            return;
        }
        LogUtils.debug("uploadRecord", "cosymp3 start：" + mIsConverting);
        // An encode chain is already running; its next pass will pick up newly queued entries.
        if (mIsConverting) {
            return;
        }
        mIsConverting = true;
        LogUtils.debug("bbbbb", "========2===========");
        // The encoder is created once and reused, with onConvertFinished registered as its
        // completion listener.
        if (mEncoder == null) {
            mEncoder = new JNIConvertUtil();
            mEncoder.setListener(mConvertCb);
        }
        runOnWorkThread(mConvertTask);
    }


    /**
     * The audio entry is added before the JSON entry, so one result's audio upload comes first and
     * its JSON waits behind it at the head.
     */
    private void convertAndUpload(RecordResult result, String recordFilePath) {
        //wav
        mUploadFiles.add(new RecordResultInner(result, recordFilePath));
        LogUtils.debug("uploadDetail", mUploadFiles.size() + "");
        //text
        mUploadFiles.add(new RecordResultInner(result, ""));
        startConvert();
        // Starts uploading only when idle; the audio entry is normally not yet encoded, so this
        // mostly waits until onConvertFinished calls it again.
        if (!mIsUploading) {
            LogUtils.debug("bbbbb", "==============convertAndUpload==doupload===path:" + mRecordFilePath);
            doUploading();
        }
    }

    /**
     * Queue shared by the work thread, encoder callbacks and upload callbacks; copy-on-write lets
     * the convert loop iterate while entries are removed.
     */
    private List<RecordResultInner> mUploadFiles = new CopyOnWriteArrayList<>();
    private volatile boolean mIsConverting = false;
    /**
     * The entry whose encode is running; onConvertFinished takes it and sets its MP3 path.
     */
    private volatile RecordResultInner mConvertingEntry = null;
    private volatile boolean mIsUploading = false;
    /**
     * The entry whose upload is in flight; the shared upload callback reads it to know which
     * result a reply belongs to.
     */
    private RecordResultInner mCurrentResult = null;
    private long mCurrentFileLength = 0;
    public RecordResultInner recordResultInner;


    /**
     * Looks only at the head of the queue, so uploads keep queue order; a head still waiting for
     * its MP3 blocks later entries until conversion finishes.
     */
    private synchronized void doUploading() {
        if (!mUploadFiles.isEmpty()) {
            LogUtils.debug("bbbbb", mUploadFiles.size() + ":=========doUploading");
            RecordResultInner r = mUploadFiles.get(0);
            LogUtils.debug("bbbbb", "file：" + r.mp3File);
            // The head is ready when it has an MP3 or is a JSON entry; otherwise uploading pauses
            // with mIsUploading false.
            if (r.mp3File != null || r.wavFile.isEmpty()) {
                mIsUploading = true;
                LogUtils.debug("bbbbb", "=====upload====" + r.mp3File);
                upload2OSS(r);
            } else {
                mIsUploading = false;
            }
        } else {
            mIsUploading = false;
        }
    }

    private OSSFileUploadCallback mUploadCallback;
    public OssUploader mUploader;

    // upload business ids: 24051 = offline record audio, 24052 = offline result json
    private void upload2OSS(final RecordResultInner r) {
        recordResultInner = r;
        // The callback is created once and reused for every upload, so it depends on
        // mCurrentResult instead of capturing r.
        if (mUploadCallback == null) {
            mUploadCallback = new OSSFileUploadCallback() {
                @Override
                public void onOssOrder(String curScene, int totalP) {

                }


                @Override
                public void onStart(int totalPart) {

                }

                @Override
                public void onLoading(float progress, int totalPart) {

                }

                @Override
                public void onSuccess(String key, String url, int Bus_id, long timesp) {
                    if (Bus_id == 24051) {
                        mCurrentResult.result.audioUrl = url;
                        LogUtils.debug("uploadDetail", "UPLOAD_OFFLINE_RECORD：success" + url);
                        // Stores the returned URL on the result before notifying, so later uses of
                        // the same result see audioUrl.
                        mCallback.onUploadFinished(mCurrentResult.result, recordResultInner.wavFile, null, timesp, mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    } else if (Bus_id == 24052) {
                        // The local JSON path is kept for the callback, then replaced on the
                        // result by the uploaded URL.
                        String oldpath = mCurrentResult.result.offlineResultPath;
                        mCurrentResult.result.offlineResultPath = url;
                        LogUtils.debug("uploadDetail", "UPLOAD_OFFLINE_RESULT：success" + url);
                        mCallback.onUploadFinished(mCurrentResult.result, oldpath, null, timesp, mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    }
                }

                @Override
                public void onFailure(String key, int errorCode, String msg, int Bus_id, long timesp) {
                    if (Bus_id == 24051) {
                        LogUtils.debug("uploadDetail", "UPLOAD_OFFLINE_RECORD：failure" + msg);
                        mCallback.onUploadFinished(mCurrentResult.result, recordResultInner.wavFile, msg, timesp, mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    } else if (Bus_id == 24052) {
                        LogUtils.debug("uploadDetail", "UPLOAD_OFFLINE_RESULT：failure" + msg);
                        mCallback.onUploadFinished(mCurrentResult.result, mCurrentResult.result.offlineResultPath, msg, timesp, mCurrentFileLength);
                        handleUploadFinished(mCurrentResult);
                    }
                }

            };
        }
        if (mUploader == null) {
            mUploader = new OssUploader("https://common.example/getPass?", mUploadCallback);
        }
        // An entry with an empty wavFile is the result JSON; any other entry uploads its MP3.
        if (r.wavFile.isEmpty()) {
            File file = new File(r.result.offlineResultPath);
            // A missing file is reported as a failed upload with zero time and length and then
            // dropped, so the queue keeps moving.
            if (!file.exists() || !file.isFile()) {
                mCallback.onUploadFinished(r.result, r.result.offlineResultPath, "File does not exist", 0, 0);
                handleUploadFinished(r);
                return;
            }
            // Audio and JSON share the same object name and are told apart by their business ids.
            String objectName = mUid + "_" + r.result.id;
            mCurrentFileLength = file.length();
            mCurrentResult = r;
            mUploader.upload(r.result.offlineResultPath, objectName, 24052);
            LogUtils.debug("uploadDetail", "UPLOAD_OFFLINE_RESULT:start" + r.result.offlineResultPath);
        } else {
            File file = new File(r.mp3File);
            if (!file.exists() || !file.isFile()) {
                mCallback.onUploadFinished(r.result, r.wavFile, "File does not exist", 0, 0);
                handleUploadFinished(r);
                return;
            }
            mCurrentFileLength = file.length();
            mCurrentResult = r;
            String objectName = mUid + "_" + r.result.id;
            mUploader.upload(r.mp3File, objectName, 24051);
            LogUtils.debug("uploadDetail", "UPLOAD_OFFLINE_RECORD:start" + r.mp3File);
        }
    }

    /**
     * Runs when an encode finishes; it marks the entry as ready, schedules the next conversion,
     * and starts uploading if nothing is in flight.
     */
    private void onConvertFinished(String mp3File, int bestIndex) {
        RecordResultInner converted = mConvertingEntry;
        mConvertingEntry = null;
        if (converted != null) {
            converted.setMp3(mp3File);
        }

        // Also keeps a copy named with the encoder's bestIndex, e.g. "rec.wav.mp3" with index 2
        // becomes "rec.wav.mp3_2.mp3"; the queued entry keeps the unsuffixed path.
        FileUtils.copyFile(mp3File, mp3File + "_" + bestIndex + ".mp3");
        LogUtils.debug("bbbbb", "cosymp3 success：" + mp3File + "_" + bestIndex + ".mp3");

        runOnWorkThread(mConvertTask);
        if (!mIsUploading) {
            doUploading();
        }
    }

    private void runOnWorkThread(Runnable runnable) {
        mWorkThread.execute(runnable);
    }

    /**
     * Removing the finished entry makes the next one the head, and doUploading starts it if it is
     * ready.
     */
    private void handleUploadFinished(final RecordResultInner r) {
        mUploadFiles.remove(r);
        LogUtils.debug("uploadDetail", mUploadFiles.size() + ":inishedremove");
        doUploading();
    }

    private JNIConvertUtil.onConvertListener mConvertCb = (mp3File, bestIndex) -> onConvertFinished(mp3File, bestIndex);

    @Override
    public int getEngineType() {
        return 4;
    }

    @Override
    public int engineFlag() {
        return 4;
    }

    /**
     * Used in file mode: SelrarelAudioByte feeds the file's bytes through setData, and onStopped
     * ends the evaluation with doStop.
     */
    private SelrarelAudioByte.Callback mRecorderCB = new SelrarelAudioByte.Callback() {
        @Override
        public void onStarted() {
            // Marks when file feeding began and reports the start of recording to the caller.
            starttemp = System.currentTimeMillis();
            if (mCallback != null) {
                mCallback.onStartRecord();
            }
        }

        @Override
        public void onStopped() {
            // Sets the start time that onResult uses to log response time in file mode.
            start = System.currentTimeMillis();
            if (mCallback != null) {
                mCallback.onStartEvaluate(mRecordFilePath, mVad);
            }
            LogUtils.info("aaaaa", "onstop========1==============");
            // Tells the evaluator that no more bytes are coming, which leads to onResult or
            // onError on the listener.
            mEval.doStop();
            LogUtils.info("aaaaa", "onstop========2==============");
        }

        @Override
        public void onError(String msg) {
            reportError(msg, 1000007);
            LogUtils.info("aaaaa", "onError========3=============");
            // Clears the per-recording path and phonetic text and returns to idle so a new
            // recording can start.
            mRecordFilePath = null;
            mPhonetic = "";
            cancelTimeoutRunnable();
            mState = 0;
        }

        @Override
        public void setData(byte[] bytes, boolean b) {
            // Passes each chunk and its flag straight to the evaluator, doing nothing if mEval has
            // not been created yet.
            if (mEval != null) {
                mEval.setData(bytes, b);
            }
        }
    };



}
