/*
 * Scores spoken English offline with the speech-eval SDK, then converts and uploads each recording
 * together with its result. Construction starts a looper thread that creates the SDK instance,
 * configures it and loads the model, after which isReady turns true and onPrepared fires.
 * startRecord hands the reference text and mode to the SDK. Its listener writes the audio into a
 * wav file, parses the final result, saves the raw json beside the recording and passes both to
 * the callback. Each result then queues two entries, a wav to encode to mp3 and the result json,
 * and entries upload one at a time from the head of the queue.
 */
package com.lanvifen.engine.selrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.convert.JNIConvertUtil;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.chivox.ChivoxRecorder;
import com.lanvifen.engine.singsound.SSoundOfflineEngine;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.selrarel.speech_eval_sdk.Recorder;
import com.selrarel.speech_eval_sdk.SpeechEval;

import app.json.JsonUtils;
import speech.engine.FileUploader;
import speech.engine.RecordEventListener;
import speech.engine.SpeechEngine;
import lib.common.util.FileHelper;
import app.util2.Logger2;
import app.util2.SpokenText;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SelrarelOfflineEngine extends SpeechEngine{

  private static final boolean RECORDER_SELF = false;

  /**
   * Created on the init thread in initSpeechEval and null before that, so the timeout setters and
   * the recorder callbacks check it before use.
   */
  private SpeechEval mEval = null;
  private ChivoxRecorder mRecorder = null;
  /**
   * Written on the init thread and read by destroy on another thread; quitting it lets that thread
   * leave Looper.loop.
   */
  private volatile Looper mEvalLooper;
  private boolean mIsAuthing;
  /**
   * Reset to null by startString and set to "UserAction" by stopRecord; onResult forwards whatever
   * it holds to the callback.
   */
  private String mEndReason;
  private long initStartTime;

  /**
   * Filled by the createInstance callback; while the status is false, startRecord re-reports the
   * stored code and message instead of recording.
   */
  private boolean mSpeechEvalInitStatus;
  private int mSpeechEvalInitCode;
  private String mSpeechEvalInitMessage;

  private OSSFileUploadCallback mUploadCallback;
  public FileUploader mUploader;
  /**
   * Points at the queue entry most recently handed to upload2OSS; the record upload callbacks read
   * its wav path.
   */
  public SSoundOfflineEngine.RecordResultInner recordResultInner;

  /**
   * Set only after the model loads with code "00000" and cleared by destroy; isReady returns it.
   */
  private Boolean mInitSingEngine = false;

  /**
   * Open wav file for the current take; mIsWriteData gates writes so audio that arrives after
   * fclose is dropped.
   */
  private RandomAccessFile mRecordfile = null;
  private boolean mIsWriteData;
  private SpeechEval.Listener mResultListener =new SpeechEval.Listener() {
    @Override
    public void onWarning(String taskId, String code, String msg) {
      Logger2.info("SpeechEngine",engineType() + ":======onWarning======taskId:"+taskId +"==code:"+code+"  msg:"+msg);
      if (null != mCallback) {
        //不触发onError，只是提示一些重要的信息给用户
        mCallback.onWarning(engineFlag(),code,msg);
      }
    }

    @Override
    public void onError(String taskId, String code, String msg) {
      Logger2.info("SpeechEngine",engineType() + ":=====onError======taskId:"+taskId +"==code:"+code+"  msg:"+msg);

      // The file is closed before the error is reported so the wav on disk is complete up to the
      // failure.
      fclose();
      wrapError(msg, SpokenText.parseIntOrDefault(code, 0));
      if (null != mRecorder && mRecorder.isRunning()) {
        mRecorder.stop();
      }
      cancelTimeoutRunnable();
      mState = STATE_IDLE;
    }

    @Override
    public void onResult(String result) {
      Logger2.info("SpeechEngine",engineType() + ":--onResult-engine result--s------> " + result);
      fclose();
      // The raw SDK json is parsed against the current question type and sentence list into the
      // engine-neutral result.
      RecordResult resultObj = SelrarelJsonParser.parse( false,
          result, mType, mSentenceArray, engineType());
      Logger2.info("SpeechEngine",engineType() + ":--onResult-engine result--r------> " + JsonUtils.toJson(resultObj));
      // The json is saved in the recording's directory; for "/data/rec/a.wav", engine flag 4, uid
      // "u" and id "7" this gives "/data/rec/4_u_7.json". With no "/" in the path, lastIndexOf
      // gives -1, so the prefix is empty.
      String offlineResultName = mRecordFilePath.substring(0,mRecordFilePath.lastIndexOf("/") + 1) +
        getUploadFileName(resultObj.id)
          + ".json";
      FileHelper.writeString(offlineResultName, result);
      resultObj.offlineResultPath = offlineResultName;
      if (null != mRecorder && mRecorder.isRunning()) {
        mRecorder.stop();
      }
      if (null != mCallback) {
        mCallback.onResult(resultObj, mRecordFilePath,
            mEndReason, "", mType);
      }
      // Queueing happens after the callback has the result, so conversion and upload never hold up
      // delivery of the score.
      convertAndUpload(resultObj, mRecordFilePath);
      cancelTimeoutRunnable();
      mState = STATE_IDLE;
    }

    @Override
    public void onWsStart(String taskId) {
      Logger2.info("SpeechEngine",engineType() + ":---onWsStart --s------> " + taskId);
    }

    @Override
    public void onRealtimeResult(String result) {
    }

    @Override
    public void onStartRecording() {
      Logger2.info("SpeechEngine",engineType() + ":=====onStartRecording=======");
      if (null != mCallback) {
        mCallback.onStartRecord();
      }
      //创建录音文件
      faddWavheader();
    }

    @Override
    public void onStopSending() {
      Logger2.info("SpeechEngine",engineType() + ":=====onStopSending========");
      if (null != mCallback) {
        mCallback.onStartEvaluate(mRecordFilePath, mVad);
      }
    }

    @Override
    public void onGetVolume(double volume) {
      Logger2.info("SpeechEngine",engineType() + ":======onGetVolume========v:"+volume);
      if (null != mCallback) {
        mCallback.onVolume((int) volume);
      }
    }

    @Override
    public void onGetAudio(byte[] bytes) {
      Logger2.info("SpeechEngine",engineType() + ":=====onGetAudio========b:"+bytes.length);
      // Appends the raw PCM to the open wav file; nothing is written before faddWavheader or after
      // fclose.
      fsaveData(bytes);
    }
  };

  /**
   * A single thread, so mp3 conversions run one at a time in submission order.
   */
  private ExecutorService mWorkThread = Executors.newFixedThreadPool(1);

  /**
   * Encodes the first queued entry that has a wav path and no mp3 yet, then stops; each finished
   * conversion resubmits this task through onConvertSuccess to find the next one.
   */
  private Runnable mConvertTask = new Runnable() {
    @Override
    public void run() {
      boolean hasDone = false;
      for (SSoundOfflineEngine.RecordResultInner info : mUploadFiles) {
        Logger2.info("uploadDetail",engineType() + ":=cosymp3 ing\uff1a===1===wavFile:"+info.wavFile+"----score:"+info.result.score);
        // Result-json entries carry an empty wav path and entries already converted have an mp3
        // path, so both are passed over.
        if (info.mp3File == null && !info.wavFile.isEmpty()) {
          hasDone = true;
          String mp3 = info.wavFile + ".mp3";
          Logger2.info("uploadDetail",engineType() + ":=cosymp3 ing===2====wavFile\uff1a"+info.wavFile+"----"+info.result.score);
          // 16000 matches the sample rate given to the SDK in initSpeechEval; the score is passed
          // so the converter can report it back to onConvertSuccess.
          mEncoder.lame2Mp3WithScore(info.wavFile, mp3, 16000, info.result.score);
          // The path is set only once the file is written, so doUploading never takes a partly
          // written mp3. The success callback runs inside the call above, before the path is
          // set, so the upload is started here.
          info.setMp3(mp3);
          if (!mIsUploading) {
            doUploading();
          }
          break;
        }
      }
      // Stays true while conversions keep being found and drops to false on the pass that finds
      // nothing left to convert.
      mIsConverting = hasDone;
    }
  };
  /**
   * A copy-on-write list, so the convert task can iterate a snapshot while upload callbacks remove
   * finished entries.
   */
  private List<SSoundOfflineEngine.RecordResultInner> mUploadFiles = new CopyOnWriteArrayList<>();

  private volatile boolean mIsConverting = false;
  private volatile boolean mIsUploading = false;
  /**
   * The entry whose upload is in flight; upload callbacks update and remove this entry rather than
   * a parameter.
   */
  private SSoundOfflineEngine.RecordResultInner mCurrentResult = null;
  private long mCurrentFileLength = 0;
  private JNIConvertUtil mEncoder = null;
  /**
   * Routes encoder completions to onConvertSuccess on this engine instance.
   */
  private JNIConvertUtil.onConvertListener mConvertCb = (path, score) -> SelrarelOfflineEngine.this.onConvertSuccess(path,score);

  public SelrarelOfflineEngine(Context mContext, String uid,boolean isForLongAudio,
      RecordEventListener eventListener) {
    super(mContext, uid,eventListener);
    init(mContext);
  }

  public SelrarelOfflineEngine(Context mContext, String uid,boolean isForLongAudio,
      RecordEngineFactory.RecordEngineType type,final boolean needFilterResult,
      RecordEventListener eventListener) {
    super(mContext, uid, type, needFilterResult, eventListener);
    Logger2.error("SpeechEngine", "========\u667a\u8a00\u79bb\u7ebf\u5f15\u64ce========"+hashCode());
    init(mContext);
  }

  private void init(Context mContext) {
    Logger2.info("SpeechEngine", engineType() + ":=====================INIT======");
    // The engine stays invalid until loadEngine succeeds; offlineEngine marks it as scoring on the
    // device.
    mState = STATE_INVALID;
    offlineEngine = true;
    initEngine(mContext);
  }

  private void initEngine(Context mContext) {
    // Guards against a second init while one is running; cleared on every success or failure path
    // and by destroy.
    if (mIsAuthing) {
      return;
    }
    mIsAuthing = true;
    initStartTime = System.currentTimeMillis();
    // Initialisation runs on its own new thread because initSpeechEval ends in Looper.loop(),
    // which blocks that thread until destroy quits that looper; mIsAuthing stops a second call
    // from starting another one.
    ExecutorService exec = Executors.newSingleThreadExecutor();
    exec.execute(() -> initSpeechEval(mContext));
    exec.shutdown();
  }

  private void initSpeechEval(Context mContext){
    Looper.prepare();
    mEvalLooper = Looper.myLooper();

    // Must be set before createInstance so the instance is built for the selected environment.
    SpeechEval.Params.productionEnvironment = mProductEnv;

    mEval = SpeechEval.createInstance(mContext, (s, s1) -> {
      // Only "00000" counts as success; the code is parsed to an int, with 0 when it is not
      // numeric.
      mSpeechEvalInitStatus = "00000".equals(s);
      mSpeechEvalInitCode = SpokenText.parseIntOrDefault(s, 0);
      mSpeechEvalInitMessage = s1;
    });

    Logger2.info("SpeechEngine", engineType() + ":=====2==success:" + mSpeechEvalInitStatus);

    // The SDK is configured only after it initialised; on failure the stored code and message are
    // reported and the looper still runs.
    if(mSpeechEvalInitStatus){
      Logger2.info("SpeechEngine", engineType() + ":=====3==success:");
      mEval.setListener(mResultListener);
      mEval.setLangType(SpeechEval.LangType.enUS);
      mEval.setSampleRate(16000);

      mEval.setConnectTimeout(15);

      mEval.setConnectTimeout(15);
      mEval.setScale(100);

      mEval.setOnline(false);
      // Loading the model comes after all settings, including offline mode.
      loadEngine();
    }
    else{
      mIsAuthing = false;
      wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
    }
    // Start the message loop.
    Looper.loop();
  }

  private void loadEngine() {
    Logger2.info("SpeechEngine", " loadEngine===selrarel---offline======MUID:" + mUid + " version:1.2.4.11");
    // Credentials are picked per environment from SpokenText together with the user id.
    com.selrarel.speech_eval_sdk.ErrorCodes.ErrorCode loadResult =
        mEval.init(
            SpokenText.sdkUuid(mProductEnv),
            SpokenText.keyHex(mProductEnv),
            mUid);
    String resultCode = loadResult.getCode();
    // On success the engine becomes ready and onPrepared receives the milliseconds elapsed since
    // initEngine stored initStartTime.
    if ("00000".equals(resultCode)) {
      mIsAuthing = false;
      mInitSingEngine = true;
      mState = 0;
      if (null != mCallback) {
        mCallback.onPrepared(engineType(), System.currentTimeMillis() - initStartTime);
      }
    }
    else {
      mIsAuthing = false;
      String errorMsg = loadResult.getMsg();
      System.out.println("\u6a21\u578b\u52a0\u8f7d\u5931\u8d25," + errorMsg);
      wrapError(errorMsg, SpokenText.parseIntOrDefault(resultCode, 0));
    }
  }

  /**
   * tryto mp3
   * @param wav
   */
  private void convertAndUpload(RecordResult result, String wav){
    Logger2.error("uploadDetail",engineType() + ":=\u5f00\u59cb\u8f6c\u6362==============");
    // Two entries share the same result object: the wav entry uploads the mp3 first, then the
    // empty-path entry uploads the json. The audioUrl set by the first upload is therefore on the
    // shared result when the second finishes.
    mUploadFiles.add(new SSoundOfflineEngine.RecordResultInner(result, wav));
    mUploadFiles.add(new SSoundOfflineEngine.RecordResultInner(result, ""));
    Logger2.error("uploadDetail",engineType() + "size:=" + mUploadFiles.size());

    // Conversion is started before the upload attempt; while the head entry still has no mp3,
    // doUploading just clears mIsUploading.
    startConvert();
    if (!mIsUploading) {
      doUploading();
    }
  }

  /**
   * Synchronized because it is reached from the worker thread, the converter callback and upload
   * callbacks.
   */
  private synchronized void doUploading() {
    Logger2.info("uploadDetail",engineType() + ":====doUploading=============1=========");
    if (!mUploadFiles.isEmpty()) {
      SSoundOfflineEngine.RecordResultInner info = mUploadFiles.get(0);
      Logger2.info("uploadDetail",engineType() + ":==doUploading=============2===========mp3:"+info.mp3File+" wav:"+info.wavFile);
      // The head entry holds the whole queue until an mp3 path has been set on it; the
      // conversion task calls doUploading again after each conversion.
      if (info.mp3File == null && !info.wavFile.isEmpty()) {
        mIsUploading = false;
      } else {
        mIsUploading = true;
        Logger2.info("uploadDetail",engineType() + ":==doUploading=========3===============");
        upload2OSS(info);
      }
    } else {
      // An empty queue ends the upload chain; the next convertAndUpload starts it again.
      mIsUploading = false;
    }
  }

  private void faddWavheader() {
    if(mRecordFilePath != null) {
      try {
        mRecordfile = PcmToWav.fopen(mRecordFilePath);
        mIsWriteData = true;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void fclose() {
    // Writes are disabled before the handle is closed so a late onGetAudio cannot write to a
    // closed file; the finally clears the handle even when close throws.
    mIsWriteData = false;
    try {
      PcmToWav.fclose(mRecordfile);
    } catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      mRecordfile = null;
    }
  }

  private void fsaveData(byte[] data) {
    try {
      if (mRecordfile != null && mIsWriteData) {
        PcmToWav.fwrite(mRecordfile, data);
      }
    } catch (IOException e) {
      Logger2.info("SpeechEngine",engineType() + ":=====onGetAudio========ERROR:"+e.toString());
      e.printStackTrace();
    }
  }

  private void wrapError(String msg, int code) {
    // Wraps the SDK code and message in the engine's standard error json before reporting.
    reportError(SelrarelJsonParser.standardErr(engineFlag(), code, msg), code);
  }

  private void onConvertSuccess(String fPath, int score) {
      Logger2.error("uploadDetail",engineType() + ":=mConvertCb mp3 success=================1===mp3\uff1a"+fPath + "_" + score + ".mp3");
      String targetBase = fPath;
      // Strips only the final extension for the copy's name: "/a/rec.wav.mp3" with score 85 is
      // copied to "/a/rec.wav_85.mp3", and the original mp3 remains the file that is uploaded.
      if (fPath.endsWith(".mp3")) {
        targetBase = fPath.substring(0,fPath.lastIndexOf("."));
      }
      FileHelper.copyFile(fPath, targetBase + "_" + score + ".mp3");
      Logger2.error("uploadDetail",engineType() + ":=mConvertCb mp3 success======mp3\uff1a"+fPath + "_" + score + ".mp3");
      // Resubmits the convert task so any next wav in the queue is encoded.
      runOnWorkThread(mConvertTask);

      if (!mIsUploading) {
        doUploading();
      }
  }

  private void startConvert() {
    if (!mUploadFiles.isEmpty()) {
      Logger2.error("uploadDetail",engineType() + ":=cosymp3 start\uff1a"+mIsConverting);
      // The encoder and its listener are created once, on the first queued result, and reused.
      if (mEncoder == null) {
        mEncoder = new JNIConvertUtil();
        mEncoder.setListener(mConvertCb);
      }

      runOnWorkThread(mConvertTask);
    }
  }

  private void runOnWorkThread(Runnable task) {
    mWorkThread.execute(task);
  }

  private String getUploadFileName(String resultId) {
    // Names uploads and the saved json as flag_uid_resultId, so each result's files share one base
    // name.
    return engineFlag() + "_"
        + mUid + "_"
        + resultId;
  }

  private void upload2OSS(final SSoundOfflineEngine.RecordResultInner info) {
    recordResultInner = info;
    // One callback and one uploader are created lazily and reused; the index passed to uploadFile
    // tells the callback which kind of upload finished.
    if (mUploadCallback == null) {
      mUploadCallback = new OSSFileUploadCallback() {
        @Override
        public void onLoading(float progress, int index) {}
        @Override
        public void onOssOrder(String fileName, int index) {}
        @Override
        public void onStart(int index) {}

        @Override
        public void onSuccess(String fileName, String url, int index, long time) {
          Logger2.error("uploadDetail",engineType() + ":=oss onSuccess-=======success" + url);
          // 24051 marks the mp3 upload, whose URL becomes the result's audioUrl.
          if (index == 24051) {
            mCurrentResult.result.audioUrl = url;
            Logger2.error("uploadDetail",engineType() + ":=UPLOAD_OFFLINE_RECORD\uff1asuccess" + url);
            mCallback.onUploadFinished(mCurrentResult.result, recordResultInner.wavFile, null, time, mCurrentFileLength);
            handleUploadFinished(mCurrentResult);
          } else if (index == 24052) {
            // 24052 marks the json upload; the URL replaces offlineResultPath, and the callback
            // still receives the local path that was kept in tmp.
            String tmp = mCurrentResult.result.offlineResultPath;
            mCurrentResult.result.offlineResultPath = url;
            Logger2.error("uploadDetail",engineType() + ":=UPLOAD_OFFLINE_RESULT\uff1asuccess" + url);
            mCallback.onUploadFinished(mCurrentResult.result, tmp, null, time, mCurrentFileLength);
            handleUploadFinished(mCurrentResult);
          }
        }

        @Override
        public void onFailure(String fileName, int errorCode, String msg, int index, long time) {
          if (index == 24051) {
            Logger2.error("uploadDetail",engineType() + ":=UPLOAD_OFFLINE_RECORD\uff1afailure" + msg);
            mCallback.onUploadFinished(mCurrentResult.result, recordResultInner.wavFile, msg, time, mCurrentFileLength);
            handleUploadFinished(mCurrentResult);
          } else if (index == 24052) {
            Logger2.error("uploadDetail",engineType() + ":=UPLOAD_OFFLINE_RESULT\uff1afailure" + msg);
            mCallback.onUploadFinished(mCurrentResult.result, mCurrentResult.result.offlineResultPath, msg, time, mCurrentFileLength);
            handleUploadFinished(mCurrentResult);
          }
        }
      };
    }

    if (mUploader == null) {
      mUploader = new FileUploader("https://common.example/getPass?", mUploadCallback);
    }

    // An empty wav path marks the result-json entry queued by convertAndUpload.
    if (info.wavFile.isEmpty()) {
      // 上传评测结果json文件
      final File resultFile = new File(info.result.offlineResultPath);
      // A missing file is reported as finished with an error and skipped, which keeps the chain
      // moving.
      if (!resultFile.exists() || !resultFile.isFile()) {
        mCallback.onUploadFinished(info.result, info.result.offlineResultPath, "File does not exist", 0, 0);
        handleUploadFinished(info);
        return;
      } else {
        final String fileName = getUploadFileName(info.result.id);
        // Length and current entry are stored before the upload starts because the callbacks read
        // them.
        mCurrentFileLength = resultFile.length();
        mCurrentResult = info;
        mUploader.uploadFile(info.result.offlineResultPath, fileName, 24052);
        Logger2.error("uploadDetail",engineType() + ":=UPLOAD_OFFLINE_RESULT:start" + info.result.offlineResultPath);
      }
    } else {
      // 上传转换后的mp3录音文件
      final File mp3File = new File(info.mp3File);
      if (!mp3File.exists() || !mp3File.isFile()) {
        mCallback.onUploadFinished(info.result, info.wavFile, "File does not exist", 0, 0);
        handleUploadFinished(info);
        return;
      }
      mCurrentFileLength = mp3File.length();
      mCurrentResult = info;
      final String fileName = getUploadFileName(info.result.id);
      mUploader.uploadFile(info.mp3File, fileName, 24051);
      Logger2.error("uploadDetail",engineType() + ":=UPLOAD_OFFLINE_RECORD:start" + info.mp3File);
    }
  }

  private void handleUploadFinished(SSoundOfflineEngine.RecordResultInner info) {
    // Removes by identity from the queue and then starts the next entry's upload.
    mUploadFiles.remove(info);
    Logger2.error("uploadDetail",engineType() + ":=" + mUploadFiles.size() + ":inishedremove");
    doUploading();
  }

  @Override
  public void setResponseTimeout(long timeout) {
    if (null != mEval) {
      // The long timeout is narrowed to int, falling back to 5, and raised to at least 5: 3
      // becomes 5, 12 stays 12.
      int time = SpokenText.toIntOrDefault(timeout, 5);
      Logger2.info("SpeechEngine", engineType() + "_response_time:========" + time);
      mEval.setResponseTimeout(time < 5 ? 5 : time);
    }
  }

  @Override
  public void setConnectTimeout(long timeout) {
    if (null != mEval) {
      int time = SpokenText.toIntOrDefault(timeout, 5);
      Logger2.info("SpeechEngine", engineType() + "_connect_time:========"+time);
      // Applies the same rule as the response timeout: the value is narrowed to int and never set
      // below 5.
      mEval.setConnectTimeout(time < 5 ? 5 : time);
    }
  }

  @Override
  public void startRecord(String text, String path, final float scoreAdjust,
      final float applyAdjust, final int sentenceType, int questionType) {
    Logger2.info("SpeechEngine",engineType() + ":=\u5f00\u59cb \u79bb\u7ebf\u5f55\u97f3=====startRecord========content:"+text+" adjust:"+scoreAdjust+" scale:"+applyAdjust);
    // An engine whose SDK failed to initialise reports that failure again rather than recording.
    if (!mSpeechEvalInitStatus) {
      wrapError(mSpeechEvalInitMessage, mSpeechEvalInitCode);
      return;
    }

    if (!checkSanity(text)) {
      return;
    }

    // State switches to recording before the base class runs, so isRecording is true during
    // startString.
    mState = STATE_RECORDING;
    super.startRecord(text, path, scoreAdjust, applyAdjust,sentenceType, questionType);

    startString(SpokenText.normalizeText(text), sentenceType, path, scoreAdjust, applyAdjust);
  }

  @Override
  public void startRecord(List<String> text, List<String> keywords, String filePath,
      float scoreAdjust, float applyAdjust, int type, int option) {
    super.startRecord(text, keywords, filePath, scoreAdjust, applyAdjust, type, option);
    // The list overloads and startRecordFile never start the SDK; each ends in an error report
    // with code 1000010.
    wrapError("\u8bc4\u6d4b\u4e0d\u652f\u6301", 1000010);
  }

  @Override
  public void startRecord(List<String> text, List<String> keywords, List<String> unkeywords,
      String filePath, float scoreAdjust, float applyAdjust, int type, int option) {
    super.startRecord(text, keywords, unkeywords, filePath, scoreAdjust, applyAdjust, type, option);
    wrapError("\u8bc4\u6d4b\u4e0d\u652f\u6301", 1000010);
  }

  @Override
  public void startRecordFile(String content, String filePath, float scoreAdjust,
      float applyAdjust, int sentenceType, int questionType) {
    Logger2.info("SpeechEngine",engineType() + ":=\u5f00\u59cb \u79bb\u7ebf\u5f55\u97f3============startRecordFile===========content:"+content);
    wrapError("\u8bc4\u6d4b\u4e0d\u652f\u6301", 1000010);
  }

  private void startString(String text, int type, String path, float adjust, float scale) {
    // Cleared per take so a result that arrives without stopRecord is reported with a null end
    // reason.
    mEndReason = null;

    // The float adjust is converted into the SDK's integer looseness.
    int scoreAdjust = SelrarelJsonParser.convertScoreAdjust(adjust);
    Logger2.info("SpeechEngine",engineType() + ":======\u79bb\u7ebf=======" + "refText:"+text + " scoreAdjust:"+scoreAdjust);

    try {
      JSONObject jsonObject = new JSONObject();

      SpeechEval.Mode mode = SelrarelJsonParser.getSimpleMode(type);
      Logger2.info("SpeechEngine", engineType() + ":\u7b80\u5355\u9898\u578b\u5f53\u524d\u4f7f\u7528\u7684\u6a21\u5f0f======\uff1a" + mode);
      jsonObject.put("mode", mode);

      // Alphabet questions send the text mapped through SpokenText.lookup as reference; every
      // other type sends the normalised text itself.
      if (CHIVOX_ALPHA == type) {
        jsonObject.put("refText", SpokenText.lookup(text));
      }
      else {
        jsonObject.put("refText", text);
      }

      mEval.setParamsJson(jsonObject);
      mEval.setLooseness(scoreAdjust);
      mEval.setRatio(scale);

      // Audio is kept by this class through onGetAudio rather than by the SDK.
      mEval.setSaveAudio(false) ;

      // With no external recorder the SDK records by itself. Its recorder is kept only locally,
      // so mRecorder stays null and isRecording falls back to mState.
      if (null != mRecorder) {
        mEval.start();
        mRecorder.start(mEval, path, mRecorderCB);
      }
      else {
        Recorder recorder = mEval.createRecorder();
        mEval.start(recorder);
      }
    }
    catch (Exception e) {
      // Errors while building the request are only printed and are not passed to wrapError.
      e.printStackTrace();
    }
  }

  /**
   * Used only when an external recorder exists: it feeds captured audio into the SDK and stops the
   * SDK when the recorder stops.
   */
  private ChivoxRecorder.Callback mRecorderCB = new ChivoxRecorder.Callback() {
    @Override
    public void onError(String err) {
      Logger2.info("SpeechEngine",engineType() + "=ChivoxRecorder  onError: ------------> " + err);
      // Recorder failures are reported with code 1000007, and the take's path and phonetic are
      // cleared.
      wrapError(err, 1000007);
      mRecordFilePath = null;
      mPhonetic = "";
      cancelTimeoutRunnable();
      mState = STATE_IDLE;
    }

    @Override
    public void onStarted() {
      Logger2.info("SpeechEngine",engineType() + "=ChivoxRecorder  start(): ------------> ");
      if (null != mCallback) {
        mCallback.onStartRecord();
      }
    }

    @Override
    public void onData(byte[] bytes, int len) {
      Logger2.info("SpeechEngine",engineType() + "=ChivoxRecorder  feed(): ------------> " + bytes.length);
      if (null != mEval) {
        mEval.feed(bytes);
      }
    }

    @Override
    public void onStopped() {
      Logger2.info("SpeechEngine",engineType() + "=ChivoxRecorder  stop(): ------------> ");

      if (null != mEval) {
        // Stopping the SDK here tells it no more audio will come, so scoring can begin.
        mEval.stop();
      }
      if (null != mCallback) {
        mCallback.onStartEvaluate(mRecordFilePath, mVad);
      }
    }
  };

  @Override
  public void stopRecord(Handler handler) {
    // Stops capture and the SDK, then closes the wav, in that order, so audio still in flight is
    // written or dropped before the file closes.
    super.stopRecord(handler);
    Logger2.error("SpeechEngine",engineType() + ":=stopRecord========h=======");
    if (null != mRecorder) {
      mRecorder.stop();
    }
    if (null != mEval) {
      mEval.stop();
    }
    fclose();
    // Only a take that is still recording moves to evaluating; an idle or failed engine keeps its
    // state.
    if(mState == STATE_RECORDING) {
      mState = STATE_EVALUATING;
    }
    mEndReason = "UserAction";
  }

  @Override
  public int engineFlag() {
    // This flag prefixes upload file names and is passed to error and warning callbacks.
    return 4;
  }

  @Override
  public RecordEngineFactory.RecordEngineType engineType() {
    // Falls back to the offline type when no type was given at construction.
    return null == mEngineType ? RecordEngineFactory.RecordEngineType.kSelrarelSoundOffline
        : mEngineType;
  }

  @Override
  public String engineName() {
    return "selrarel";
  }

  @Override
  public void cancelRecord() {
    Logger2.error("SpeechEngine",engineType() + ":=cancelRecord===============");
    fclose();
    if (null != mRecorder) {
      mRecorder.stop();
    }

    if (null != mEval) {
      // cancel rather than stop, and the state goes straight to idle without passing through
      // evaluating.
      mEval.cancel();
    }
    mState = STATE_IDLE;
  }

  @Override
  public boolean isRecording() {
    // With an external recorder its running flag is used; otherwise the engine's own state
    // decides.
    if (null != mRecorder) {
      return mRecorder.isRunning();
    }
    else {
      return mState == STATE_RECORDING;
    }
  }

  @Override
  public void destroy() {
    Logger2.info("recorder", "=========\u667a\u8a00\u79bb\u7ebf\uff0cdestroy\uff0c" + hashCode());
    // Clears the flags first so isReady reports false at once.
    mIsAuthing = false;
    mInitSingEngine = false;
    if (null != mEval) {
      mEval.destroy();
    }
    // Quitting the looper ends Looper.loop on the init thread.
    if (null != mEvalLooper) {
      mEvalLooper.quit();
      mEvalLooper = null;
    }
  }

  @Override
  public boolean isReady() {
    // True only after the model loaded successfully and until destroy.
    return mInitSingEngine;
  }

  @Override
  public void uploadOfflineRecords() {
    // Adds nothing to the base implementation.
    super.uploadOfflineRecords();
  }
}
