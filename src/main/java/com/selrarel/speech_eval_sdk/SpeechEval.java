package com.selrarel.speech_eval_sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrarel.speech_eval_sdk.auth.Auth;
import com.obvarex.speech_eval_sdk.auth.HmacSha1Signature;
import com.selrarel.speech_eval_sdk.auth.Rsp;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEval {
    private static final boolean generateVersionTxt = false;

    /**
     * Per-mode limits on refText length, chosen in validRefTextLength. A 120-character refText
     * passes in SENTENCE (300) but fails in WORD (100).
     */
    public static final int MAX_CHAR_WORD = 100;
    public static final int MAX_CHAR_SENTENCE = 300;
    public static final int MAX_CHAR_CHAPTER = 10000;
    public static final int MAX_CHAR_PHONEME = 100;
    /**
     * Chunk size that feedWavFile reads per feed call. At 16 kHz with two bytes per sample (the
     * layout getVolume and offlineSetData assume), 32 bytes make one millisecond, so 1920 bytes
     * hold 60 ms of audio.
     */
    private static final int LEN = 1920; // wav时一次读取的长度

    public static final String VERSION = "1.2.4.11";

    static {
        // Loads the bundled native library once, when the class is first used, before any instance
        // is built.
        System.loadLibrary("speech-eval-sdk");
    }

    /**
     * Evaluation modes. paramsJson stores the lower-case name under "mode", and Params.getMode
     * reads it back by upper-casing it and calling valueOf.
     */
    public enum Mode {
        //-------- word
        WORD,//单词
        SENTENCE,//短句
        CHAPTER,//篇章
        PHONEME,//音素
        //-------- wordcheck/sentencecheck
        WORDCHECK,//单词识别
        SENTENCECHECK,//情景对话
        //-------- 口语升级
        QA, //口语问答
        TOPIC,//口语话题
        RETELL,//口语复述
        EXTCHOICE,//选择题
        CHOICE,//选择题2
        ELECTIVE,//自由发挥
        COMPARISON,//口语对比
        //-------- 诗词
        POEM, // 华文朗诵
        RECITE, // 华文背诵
        FREEDOM; //华文自由发挥

        /**
         * When online, advanced modes are checked through the answer array or the mode name
         * instead of refText. Offline, checkParamsJson sends them through the refText checks like
         * the basic modes.
         */
        public boolean isAdvanced() {  // 新增了模式的话，记得修改这里
            return this == EXTCHOICE || this == QA || this == TOPIC || this == RETELL ||
                    this == CHOICE || this == ELECTIVE || this == COMPARISON || this == POEM || this == RECITE || this == FREEDOM;
        }

        @Override
        public String toString() {
            // The lower-case form is what paramsJson holds and what getModule passes to the logs;
            // SENTENCECHECK becomes sentencecheck.
            return name().toLowerCase();
        }
    }

    /**
     * 语言类型
     */
    public enum LangType {
        /**
         * The tag names the model folder under model/soe, the asset tar and txt files, and the
         * suffix of the cached auth-code key.
         */
        enUS("en-US"),
        zhHans("zh-cmn-Hans-CN");
        private final String value;

        LangType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the tag, so concatenating a LangType, as in langType + ".txt", gives asset
            // names such as en-US.txt.
            return value;
        }
    }

    /**
     * Static, so it is shared by every instance. A start on any instance blocks further starts
     * until stop, cancel, an error callback or the recorder's onStop clears it.
     */
    public static boolean startCalled = false;//记录start有没有被调

    /**
     * Set outside this class. printLastPktDelay subtracts it from stopTime.
     */
    public long lastPktTime;
    public Listener listener;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the constructor needs
     * a Looper thread. doStop posts the response timeout here.
     */
    private final Handler handler;
    public final Params params = new Params();//测试参数
    /**
     * Task id used in offline mode; getTaskId returns it instead of taskId whenever params are
     * offline.
     */
    public String jniTaskId = "";//设置语音id
    public String jniPrevTaskId = "";//设置前语音id
    /**
     * Online task id. It is a random UUID at init and at each start, is replaced by the id the
     * websocket reports in onStart, and is cleared by destroy.
     */
    private String taskId;
    private final Runnable timeoutCallback;
    /**
     * True from the recorder's onStart until its onStop or a failed start. cancelRecording marks a
     * manual cancel only while it is set.
     */
    private boolean recorderStarted;
    private boolean useSdkRecorder; //是否使用sdk录音API
    /**
     * Set by startSave once the temp PCM file is open. saveAudio and stopSave do nothing while it
     * is false.
     */
    private boolean startSaveSuccess = false; //保存pcm文件是否可用(SDK内部录音时的保存pcm)
    private boolean renameWavFile;//是否重命名wav文件名字
    private boolean saveAudio = true;//是否保存音频
    private boolean timeout;//请求是否超时
    private boolean onErrorCalled;//onError是否被调过
    /**
     * Set when checkParams rejects a start. feed then drops all audio until the next start clears
     * it.
     */
    private boolean startError;//start时发现参数有错误,不做SetData.
    private FileOutputStream os; //用于SDK内部录音时保存pcm文件
    private File pcmFile;//用于SDK内部录音时保存pcm文件
    private Recorder recorder;
    private final SpeechEvalOffline offline = new SpeechEvalOffline();
    /**
     * Built with this instance's websocket listener, so results, warnings and errors from the
     * connection come back through getWsListener.
     */
    private final SpeechEvalOnline online = new SpeechEvalOnline(this, getWsListener());//解析websocket返回数据
    /**
     * Set by doStop when no bytes were fed offline. offlineOnResult then turns a volume-too-low
     * result into the audio-empty warning.
     */
    private boolean offLineAudioLengthZero;//模型SetData音频长度
    /**
     * Bytes fed offline since the last start or doStop. It is only compared with zero.
     */
    private int dataLen;//SetData音频长度
    public boolean print = false;//是否打印信息
    /**
     * Offline only: when set, offlineSetData sleeps after each chunk for about as long as the
     * chunk would take to play.
     */
    public boolean sleep = false;//单机模式是否模拟线上延迟
    /**
     * Auth code passed to offline.start. It comes from the cache or from online auth, and is set
     * to "error" when online auth returns one of the rejecting codes.
     */
    private String authCode = "";
    private String appId;
    private String appSecret;
    /**
     * Language tag copied at init. The auth-code and token keys use this copy, so calling
     * setLangType after init does not change them until init runs again.
     */
    private String langtype;//测评语言
    public boolean onAudioTooLongCalled = false;// onAudioTooLong 是否被调用了
    private final Context context;
    /**
     * Must be a file path. When it is null or blank, stopSave writes output/<taskId>.wav under the
     * external files dir; an existing directory here makes start fail with errInvalidAudioPath.
     */
    private String audioSavePath = null;//音频保存路径
    /**
     * Path of the wav written by the last stopSave. rename renames that file when a result
     * arrives.
     */
    private String lastWavPath;//重命名用的wavPath
    /**
     * Holds the previous wav chunk in feedWavFile so the last chunk can be sent cut to its real
     * length.
     */
    private byte[] saveData;//单机录音保存数据临时存储数据
    private boolean cancelCalled = false;//是否调了cancel

    /**
     * Runs once per instance. It deletes old recordings, checks free space and then makes sure
     * both language models are unpacked, reporting the outcome to setupListener before
     * createInstance returns.
     */
    private SpeechEval(Context context, SetupListener setupListener) {
        System.out.println(JNIImpl.getVersionJson()); // 打印版本信息, 方便查错
        this.context = context;
        // Must follow the assignment of context, since the output folder is resolved from it.
        clearAudioFiles();//删除7天前的录音
        handler = new Handler();//创建Handler
        // Bound once, so every doStop posts the same runnable.
        timeoutCallback = this::onTimeout;
        // The data partition is compared with 100_000_000 bytes. Below that the models are not
        // copied and setup reports errNoEnoughSpace; with no listener the error is not even
        // logged.
        if (getFreeSpace() < 100_000_000) { // 检查空闲空间是否小于100MB
            ErrorCodes.ErrorCode error = ErrorCodes.errNoEnoughSpace; // 设置错误代码为内存不足
            if (setupListener == null) return;
            logOfflineError(error, "", false); // 记录错误
            setupListener.finish(error.getCode(), error.getMsg()); // 将错误回调给侦听器
            return;
        }
        // Both languages are prepared whatever params.langType is, so a first launch may unpack
        // two tars.
        copyModel(LangType.enUS.value); // 将英文模型拷贝到SDK指定目录
        copyModel(LangType.zhHans.value); // 将中文模型拷贝到SDK指定目录
        if (setupListener == null) return;
        setupListener.finish("00000", "success");
    }

    /**
     * 初始化SpeechEval实例
     *
     * @param context 安卓Context
     */
    public static SpeechEval createInstance(Context context, SetupListener setupListener) {
        // The log helpers are set up first. The constructor then calls setupListener.finish
        // synchronously, so the listener has its answer before this method returns.
        SoeLog.uploadLog(context);
        SoeTestLog.init(context);
        return new SpeechEval(context, setupListener);
    }

    /**
     * createRecorder
     *
     * @return Recorder
     */
    public Recorder createRecorder() {
        // A denied permission is reported through onError, but the recorder is still created,
        // stored and returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            onError(ErrorCodes.errLackRecordingPermission);
        }
        recorder = new Recorder(context);//创建录音类
        return recorder;
    }

    /**
     * cancel
     * <p>
     * 取消此次测评
     */
    public void cancel() {
        // The shared start flag is cleared first so a new start is accepted at once. cancelCalled,
        // set below, suppresses later results, warnings and errors for this task.
        setStartCalled(false);//cancel时,全局flag重置
        if (useSdkRecorder) {
            // With the SDK recorder, a cancel counts as manual only if recording had begun. The
            // recorder's onStop still runs doStop, but its result is suppressed.
            cancelRecording(true);
        } else {
            cancelSetData();
        }
        // The online connection is cancelled as well, since server results could still arrive for
        // the task.
        if (params.online) online.cancel();
    }

    /**
     * destroy
     * 销毁引擎
     */
    public void destroy() {
        // Clears taskId and then releases only the engine of the current mode; the other engine is
        // left as it is.
        taskId = "";
        if (params.online) {
            online.finish();
        } else {
            offline.finish(this, params.langType, params.sampleRate);
        }
    }

    /**
     * doStop
     * 终止录音和发送
     */
    public void doStop() {
        // Ends a task after its last audio. Online, the connection finishes sending and
        // notifyStopSending runs when all packets are out. Offline, a response timeout is posted
        // and the engine is asked for the result.
        if (params.online) {
            //在线模式传入onStopSending回调,告知外界已发送完所有包
            online.stop(this, this::notifyStopSending);
        } else {
            // No audio was fed since start. This is remembered so a volume-too-low result becomes
            // the audio-empty warning.
            if (dataLen == 0) {
                offLineAudioLengthZero = true;
            }
            int timeout = params.getResponseTimeout();
            // Seconds are turned into milliseconds; the default of 15 gives 15000 ms. onTimeout
            // fires unless offlineOnResult or a cancel or error path removes the callbacks first.
            handler.postDelayed(timeoutCallback, timeout * 1000L); // 设置超时延迟
            // Reset before the engine call, so bytes of the next task are counted from zero.
            dataLen = 0;
            offlineStop();
        }
    }

    /**
     * feed 喂数据给入口
     *
     * @param data 音频流
     */
    public void feed(byte[] data) {

        // After a rejected start, audio is dropped so nothing reaches an engine that was never
        // started.
        if (startError) {
            return;
        }
        SoeTestLog.log("feed", "length:" + data.length);
        // Each chunk goes through WavUtils.removeWavHeader first. If nothing is left, the chunk is
        // not forwarded.
        byte[] filteredData = WavUtils.removeWavHeader(data); // 过滤wav头文件
        if (filteredData.length == 0) {
            return;
        }
        if (params.online) {
            online.setData(this, filteredData, saveAudio);
        } else {
            offlineSetData(filteredData);
        }
    }

    /**
     * Loudness of a 16-bit little-endian PCM chunk, which must have an even byte count because
     * each step reads two bytes. Sample magnitudes are summed, divided by the byte count and
     * halved, then 1 is added and 10·log10 is taken. Samples 1000 and -1000 (4 bytes) sum to 1999;
     * 1999/4/2+1 = 250.875, which gives about 24.0.
     */
    private double getVolume(byte[] audioData) {
        double sumVolume = 0.0;
        for (int i = 0; i < audioData.length; i += 2) {
            //两个字节合成一个16位采样
            int volumeSample = (audioData[i] & 0xff) + ((audioData[i + 1] & 0xff) << 8);
            // Negative samples are folded to a magnitude as 0xFFFF minus the raw value, so -1
            // (0xFFFF) becomes 0 and -1000 (0xFC18) becomes 999.
            if (volumeSample >= 0x8000) volumeSample = 0xFFFF - volumeSample;
            //以绝对值对总数求和
            sumVolume += Math.abs(volumeSample);
        }
        //取平均结果
        double averageVolume = sumVolume / audioData.length;
        averageVolume /= 2;
        // Adding 1 keeps the logarithm defined, so an all-zero chunk returns 0.
        averageVolume += 1;
        return 10 * Math.log10(averageVolume);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAudioSavePath() {
        return audioSavePath;
    }

    /**
     * Blocks the calling thread. Online, Auth answers directly. Offline, a check is started and
     * this method polls every 100 ms until onGetResult has stored a timestamp.
     */
    public long getExpireTimestamp(boolean online) {
        final Long[] timestamp = {null};
        if (online) {
            LangType langType = params.getLangType();
            // Uses the langtype copied at init, not the current params.langType.
            Auth auth = new Auth(appId, appSecret, langtype);
            return auth.getTokenExpireTime(context);
        } else {
            getOfflineExpireTime(new GetOfflineExpireTimeListener() {
                @Override
                public void onError(String err, String msg) {
                    System.err.println(err);
                    System.err.println(msg);
                }

                @Override
                public void onGetResult(long timestamp2) {
                    timestamp[0] = timestamp2;
                }
            });
        }

        while (timestamp[0] == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return timestamp[0];
    }

    public String getLangtype() {
        return params.langType.value;
    }

    /**
     * Reads mode from paramsJson and falls back to WORD when the key is missing. A value that is
     * not a Mode name makes valueOf throw IllegalArgumentException, which this catch does not
     * handle.
     */
    public Mode getMode() {
        try {
            JSONObject paramsJson = params.getParamsJson();
            String modeName = paramsJson.getString("mode").toLowerCase().toUpperCase();
            return Mode.valueOf(modeName);
        } catch (JSONException e) {
            e.printStackTrace();
            return Mode.WORD;
        }
    }

    public Params getParams() {
        return params;
    }

    public float getRatio() {
        return params.getRatio();
    }

    public int getScale() {
        return params.getScale();
    }

    /**
     * Stores the credentials, copies the language tag and makes a fresh task id, then authorizes
     * for the current mode: online creates a token, offline prepares an auth code and model
     * session. Errors go out through the error callbacks and are also returned. Both paths block
     * until their request settles.
     */
    public ErrorCodes.ErrorCode init(String appId, String appSecret, String userId) {
        // Reset so this init can report an error even if an earlier task already did.
        onErrorCalled = false;
        this.appId = appId;
        this.appSecret = appSecret;
        langtype = params.langType.value;
        params.setUserId(userId);
        taskId = UUID.randomUUID().toString();//生成新的taskId
        // Null, empty and whitespace-only values all count as empty.
        boolean idOrSecretEmpty = isEmpty(appId) || isEmpty(appSecret);// appId或appSecret为空
        ErrorCodes.ErrorCode errorCode;//错误码
        if (params.online) {
            if (idOrSecretEmpty) {
                errorCode = ErrorCodes.newError(ErrorCodes.errOnlineParamAbsent, "appId/appSecret不能为空");
                onErrorOnline(errorCode);
            } else {
                errorCode = createToken(appId, appSecret, langtype);
                if (!ErrorCodes.success.equals(errorCode)) {
                    onErrorOnline(errorCode);
                }
            }
        } else {
            if (idOrSecretEmpty) {
                errorCode = ErrorCodes.newError(ErrorCodes.errOfflineParamAbsent, "appId/appSecret不能为空");
                onErrorOffline(errorCode);
            } else {
                errorCode = offlineInit(appId, appSecret, true);// 授权并初始化模型会话
                if (!ErrorCodes.success.equals(errorCode)) {
                    onErrorOffline(errorCode);
                }
            }
        }
        return errorCode;
    }

    public boolean isCancelCalled() {
        return cancelCalled;
    }

    public boolean isOnline() {
        return params.isOnline();
    }

    public boolean isRealtime() {
        return params.isRealtime();
    }

    public boolean isRenameWavFile() {
        return renameWavFile;
    }

    public boolean isSaveAudio() {
        return saveAudio;
    }

    public void logOfflineError(ErrorCodes.ErrorCode errorCode, String stage, boolean online) {
        SoeLog.offlineError(context, appId, getTaskId(), getModule(), stage, errorCode, online, params.langType);
    }

    public void logOfflineResult(String module, String state, String info) {
        SoeLog.offlineResult(context, appId, getTaskId(), module, state, info, params.langType);
    }

    public void logOnlineError(ErrorCodes.ErrorCode errorCode) {
        SoeLog.onlineError(context, appId, getTaskId(), getModule(), errorCode, params.langType);
    }

    public void onError(ErrorCodes.ErrorCode errorCode) {
        if (params.online) {
            onErrorOnline(errorCode);
        } else {
            onErrorOffline(errorCode);
        }
    }

    public void onErrorOnline(String code, String msg) {
        ErrorCodes.ErrorCode errorCode = ErrorCodes.newError(code, msg);
        onErrorOnline(errorCode);
    }

    public void onWarningOnline(ErrorCodes.ErrorCode warning) {
        onWarningOnline(warning.getCode(), warning);
    }

    /**
     * Returns the cached auth code at once when allowed. Otherwise it starts
     * SpeechEvalAuth.onlineAuth and polls every 100 ms until onError or onAuth fills errorCode, so
     * the calling thread waits for the whole request. A successful code is also cached under the
     * current langtype key.
     */
    public OnlineAuthResult onlineAuth(String appId, String appSecret, boolean authFromCache, boolean autoRenew, SpeechEvalAuth.RenewalListener renewalListener) {
        if (authFromCache) {
            String authCodeFromSp = getAuthCode();
            // An empty cached value means no code is stored, so the request goes out.
            if (!authCodeFromSp.isEmpty()) {
                return new OnlineAuthResult(authCodeFromSp, ErrorCodes.success);
            }
        }
        final String[] result = {""};
        final ErrorCodes.ErrorCode[] errorCode = {null};
        SpeechEvalAuth.onlineAuth(context, appId, appSecret, params.userId, new String[]{params.langType.value}, autoRenew, new SpeechEvalAuth.Listener() {
            @Override
            public void logErrorMsg(String code, String msg) {
                ErrorCodes.ErrorCode error = ErrorCodes.newError(code, msg);
                logOnlineError(error);
            }

            @Override
            public void onError(String code, String msg) {
                ErrorCodes.ErrorCode error = ErrorCodes.newError(code, msg);
                errorCode[0] = error;
            }

            @Override
            public void onAuth(String authCode) {
                result[0] = authCode;
                errorCode[0] = ErrorCodes.success;
                saveAuthCode(appId, result[0]);
            }
        }, renewalListener
        );
        while (errorCode[0] == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return new OnlineAuthResult(result[0], errorCode[0]);
    }

    public void printLastPktDelay() {
        if (!print) return;
        // stopTime and lastPktTime are filled outside this class; the difference is in
        // milliseconds.
        System.out.println("print-lastPktDelay:" + (stopTime - lastPktTime) + "ms.");
    }

    public void printRTF() {
        if (!print) return;
        // Real-time factor, processing time divided by audio length: 600 ms spent on 3000 ms of
        // audio prints 0.2.
        float rtf = 1f * (stopTime - startTime) / audioLenInMs;
        System.out.println("print-rtf:" + rtf);
    }

    /**
     * Appends raw PCM to the temp file that startSave opened. It is skipped for external feed or
     * when that file could not be opened. A write failure stops the recorder.
     */
    public void saveAudio(byte[] audio) {
        if (!useSdkRecorder) return; // 用户自定义录音时(setData)不保存音频
        if (!startSaveSuccess) {
            return;
        }
        try {
            os.write(audio);
        } catch (IOException e) {
            stopRecording();
        }
    }

    /**
     * setAudioSavePath
     *
     * @param audioSavePath 音频路径(注意是一个文件)
     */
    public void setAudioSavePath(String audioSavePath) {
        this.audioSavePath = audioSavePath;
    }

    public void setAudioUrl(boolean audioUrl) {
        params.setAudioUrl(audioUrl);
    }

    public void setConnectTimeout(int connectTimeout) {
        params.setConnectTimeout(connectTimeout);
    }

    public void setLangType(LangType langType) {
        params.setLangType(langType);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLooseness(int looseness) {
        params.setLooseness(looseness);
    }

    public void setOnline(boolean online) {
        params.setOnline(online);
    }

    public void setParamsJson(JSONObject paramsJson) {
        params.setParamsJson(paramsJson);
    }

    public void setRatio(float ratio) {
        params.setRatio(ratio);
    }

    public void setRealtime(boolean realtime) {
        params.setRealtime(realtime);
    }

    public void setRenameWavFile(boolean renameWavFile) {
        this.renameWavFile = renameWavFile;
    }

    public void setResponseTimeout(int responseTimeout) {
        params.setResponseTimeout(responseTimeout);
    }

    public void setSampleRate(int sampleRate) {
        // Only 16000 is accepted. Any other rate is reported as a parameter error and leaves the
        // stored rate unchanged. Params starts at 0, which checkParams rejects, so callers must
        // set 16000 before start.
        if (sampleRate != 16000) {
            ErrorCodes.ErrorCode errorCode = params.online ? ErrorCodes.errOnlineParam : ErrorCodes.errOfflineParam;
            onError(ErrorCodes.newError(errorCode, "sampleRate" + errorCode.getMsg()));// 只支持16k
        } else {
            params.setSampleRate(sampleRate);
        }
    }

    public void setSaveAudio(boolean saveAudio) {
        this.saveAudio = saveAudio;
    }

    public void setScale(int scale) {
        params.setScale(scale);
    }

    public void setStartCalled(boolean flag) {
        startCalled = flag;
    }

    public void start(@NonNull Recorder recorder) {
        start(recorder, null);
    }

    public void start(@NonNull Recorder recorder, StartListener startListener) {
        // paramsJson is checked before the recorder is touched. The evaluation start itself
        // happens later, in the recorder's onStart callback.
        final ErrorCodes.ErrorCode errorCode = checkParamsJson();
        if (errorCode != null) {
            onStart(startListener, errorCode);
            return;
        }
        useSdkRecorder = true;
        startRecording(recorder, startListener);
    }

    /**
     * startSave
     * 开始存储PCM数据(SDK内部录音时保存用)
     */
    public void startSave() {
        // Opens a timestamped .pcm temp file under the external files dir for SDK recordings.
        // stopSave later wraps it as a wav. offlineStart hands this method to the offline engine
        // as a callback.
        if (!useSdkRecorder) return;//用户自定义录音时(setData)不保存音频
        String audio_path = context.getExternalFilesDir(null).getPath();
        // The millisecond pattern yyyyMMdd-HHmmss.SSS keeps files from back-to-back tasks apart.
        pcmFile = new File(audio_path, new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.CHINA).format(new Date()) + ".pcm");
        try {
            pcmFile.createNewFile();
            os = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            onError(ErrorCodes.errInvalidAudioPath);
            // The flag stays false, so saveAudio and stopSave skip this task and no wav is
            // produced.
            startSaveSuccess = false; //pcm文件保存失败, 跳过保存wav文件
            return;
        }
        startSaveSuccess = true;

    }

    /**
     * stop
     * 停止录音和发送
     */
    public void stop() {
        // Ignored unless a start is in effect. The flag is cleared before stopping, so a second
        // stop does nothing.
        if (!startCalled) {
            return;
        }
        setStartCalled(false);
        SoeTestLog.log("eval.stop", "");
        if (useSdkRecorder) {
            stopRecording(); //SDK内部recorder终止录音,在onStop里再去调doStop
        } else {
            doStop(); //SDK外部setData时直接获取结果
        }
    }

    /**
     * stopSave
     * 停止存储PCM数据(SDK内部录音时保存用)
     */
    public void stopSave() {
        // Closes the temp PCM file, copies its bytes into a wav through WavUtils and deletes the
        // temp file. When renaming is on, it remembers the wav path for rename.
        if (!useSdkRecorder) return; // 用户自定义录音时(setData)不保存音频
        if (!startSaveSuccess) {
            return;
        }
        try {
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            RandomAccessFile myRaf;
            String savePath;
            // A blank path falls back to output/<taskId>.wav, the folder that clearAudioFiles
            // prunes.
            if (this.audioSavePath == null || this.audioSavePath.trim().isEmpty()) {
                File output = new File(context.getExternalFilesDir(null), "output");
                output.mkdirs();
                savePath = output.getPath() + "/" + getTaskId() + ".wav";
            } else {
                savePath = audioSavePath;
            }
            myRaf = WavUtils.fopen(savePath);
            try {
                // Returning inside the try still runs the finally block, so the wav handle is
                // closed even when the PCM file is gone.
                if (!pcmFile.exists()) return; // 如果音频文件不存在就不写
                try (FileInputStream fis = new FileInputStream(pcmFile)) {
                    // The buffer is sized from available(), so the whole recording is read and
                    // written in one step.
                    byte[] data = new byte[fis.available()];
                    final int read = fis.read(data);
                    myRaf.write(data);
                }
                WavUtils.fclose(myRaf);
            } finally {
                // Covers the paths where fclose was not reached; a second close after fclose is
                // swallowed.
                closeQuietly(myRaf);
            }
            // Reached only after a successful copy; any exception above skips the delete and
            // leaves the temp PCM in place.
            pcmFile.delete();
            if (renameWavFile) {
                lastWavPath = savePath;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public String toString() {
        return Integer.toHexString(hashCode());
    }

    /**
     * update
     *
     * @param online
     * @param listener
     */
    public void update(boolean online, OnUpdateListener listener) {
        // Same as the three-argument form with force false.
        update(online, listener, false);
    }

    // 在线更新token, 离线重新发送在线授权请求
    public void update(boolean online, OnUpdateListener listener, boolean force) {
        // Online refreshes the token through Auth. Offline repeats the online authorization with
        // force passed as autoRenew, blocking while it waits. Both report to listener.
        if (online) {
            Auth.updateToken(context, appId, appSecret, langtype, new Auth.UpdateTokenListener() {
                @Override
                public void onError(String errId, String msg) {
                    listener.onError(errId, msg);
                }

                @Override
                public void onResult(String result, boolean isAppIdDisabled) {
                    listener.onResult(result);
                }
            });
        } else {
            offlineRenew(appId, appSecret, force, new SpeechEvalAuth.RenewalListener() {
                @Override
                public void onError(String errId, String msg) {
                    listener.onError(errId, msg);
                }

                @Override
                public void onResult(String result) {
                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * Removes pending timeouts, marks a manual cancel only while recording runs, then stops the
     * recorder. The websocket error path calls this with false, so stopping there does not count
     * as a cancel.
     */
    private void cancelRecording(boolean manualCancel) {
        removeTimeoutCallback();
        if (recorderStarted && manualCancel) {
            cancelCalled = true;
        }
        if (recorder != null) {
            recorder.stop();
        }
    }

    private void cancelSetData() {
        // External feed has no recorder to stop; setting the flag is enough to silence later
        // callbacks.
        cancelCalled = true;
    }

    /**
     * checkParams 检查参数
     * 在SDK真正执行start操作前检查参数的有效性
     * 警告参数无效,并自动使用默认值替代
     *
     * @return json字符串,里面可能是一个空字符串, 或者包含着错误的code和错误msg
     */
    private String checkParams() {
        // Checks stop at the first fatal problem, in this order: langType and sampleRate, refText
        // for the mode, then offline mode support. Out-of-range numbers are only warned about and
        // reset to their defaults in between, and the start continues.
        final int looseness = params.getLooseness();
        final int responseTimeout = params.getResponseTimeout();
        final int connectTimeout = params.getConnectTimeout();
        final int scale = params.getScale();
        final int sampleRate = params.getSampleRate();
        final float ratio = params.getRatio();
        final LangType langType = params.getLangType();
        if (langType == null) {
            final ErrorCodes.ErrorCode errorCode = params.isOnline() ? ErrorCodes.errOnlineParamAbsent : ErrorCodes.errOfflineParamAbsent;
            return ErrorCodes.newErrorString(errorCode, "langType");
        } else {
            // sampleRate starts at 0 in Params, so a start without setSampleRate(16000) stops
            // here.
            boolean paramsInvalid = sampleRate != 16000;
            if (paramsInvalid) {
                ErrorCodes.ErrorCode errorCode = params.isOnline() ? ErrorCodes.errOnlineParam : ErrorCodes.errOfflineParam;
                return ErrorCodes.newError(errorCode, "sampleRate" + errorCode.getMsg()).toString();
            }
        }

        if (params.isOnline()) {
            // Online basic modes: a missing refText reads as empty and passes, and a present one
            // is bounded by the mode's limit. Online advanced modes need only a non-blank mode
            // name.
            if (params.getMode().isAdvanced() == false) {
                final String refText = params.getRefText();
                if (refText != null) {
                    boolean v = validRefTextLength(refText, params.getMode());
                    if (!v) {
                        return ErrorCodes.newErrorString(ErrorCodes.errOnlineRefTextTooLong, null);
                    }
                }
            } else {
                final JSONObject paramsJson = params.getParamsJson();
                try {
                    String modeName = paramsJson.getString("mode").trim();
                    if (modeName.isEmpty()) {
                        return ErrorCodes.newErrorString(ErrorCodes.errOnlineParamAbsent, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Offline always needs a non-blank refText within the mode's limit, measured on the
            // untrimmed text.
            final String refText = params.getRefText();
            if (refText == null) {
                return ErrorCodes.newErrorString(ErrorCodes.errOfflineRefTextContent, null);
            }
            final String trim = refText.trim();
            if (trim.isEmpty()) {
                return ErrorCodes.newErrorString(ErrorCodes.errOfflineRefTextContent, null);
            }
            final boolean v = validRefTextLength(refText, params.getMode());
            if (!v) {
                return ErrorCodes.newErrorString(ErrorCodes.errOfflineRefTextTooLong, null);
            }
        }
        // Looseness 12 raises a parameter warning and becomes 4, and the start goes on.
        if (looseness < 0 || looseness > 9) {
            if (params.online) {
                warningOnlineParam("looseness");
            } else {
                warningOfflineParam("looseness");
            }
            params.setLooseness(Params.DEFAULT_LOOSENESS);
        }
        // Both timeouts must be 5 to 60 seconds. 3 becomes the default of 15.
        if (responseTimeout < 5 || responseTimeout > 60) {
            if (params.online) {
                warningOnlineParam("responseTimeout");
            } else {
                warningOfflineParam("responseTimeout");
            }
            params.setResponseTimeout(Params.DEFAULT_TIMEOUT);
        }
        if (connectTimeout < 5 || connectTimeout > 60) {
            if (params.online) {
                warningOnlineParam("connectTimeout");
            } else {
                warningOfflineParam("connectTimeout");
            }
            params.setConnectTimeout(Params.DEFAULT_TIMEOUT);
        }
        // Scale 0 or 150 is warned about and reset to 100.
        if (scale < 1 || scale > 100) {
            if (params.online) {
                warningOnlineParam("scale");
            } else {
                warningOfflineParam("scale");
            }
            params.setScale(Params.DEFAULT_SCALE);
        }
        // Ratio 2.0 is warned about and reset to 1.0; 0.8 and 1.5 themselves are accepted.
        if (ratio < 0.8 || ratio > 1.5) {
            if (params.online) {
                warningOnlineParam("ratio");
            } else {
                warningOfflineParam("ratio");
            }
            params.setRatio(Params.DEFAULT_RATIO);
        }
        Mode mode = params.getMode();
        boolean isOnline = params.online;
        // Offline, both languages are limited to WORD, SENTENCE, CHAPTER and PHONEME here. This
        // runs after checkParamsJson, so an offline Chinese POEM passes that check and is rejected
        // here.
        if (isOnline == false) {
            if (params.getLangType() == LangType.enUS) {
                if (mode != Mode.WORD && mode != Mode.SENTENCE && mode != Mode.CHAPTER && mode != Mode.PHONEME) {
                    String msg = "mode错误:" + mode;
                    return ErrorCodes.newErrorString(ErrorCodes.errOfflineParam, msg);
                }
            } else if (params.getLangType() == LangType.zhHans) {
                if (mode != Mode.WORD && mode != Mode.SENTENCE && mode != Mode.CHAPTER && mode != Mode.PHONEME) {
                    String msg = "mode错误:" + mode;
                    return ErrorCodes.newErrorString(ErrorCodes.errOfflineParam, msg);
                }
            }
        }
        return "";
    }

    /**
     * Validates paramsJson before any engine work and returns null when it passes. Otherwise it
     * reports the error through onError and returns it. It checks mode, the language and mode
     * pairing, the answer array for online QA, TOPIC and RETELL, and refText for everything else.
     */
    private ErrorCodes.ErrorCode checkParamsJson() {
        final JSONObject paramsJson = params.getParamsJson();
        try {
            if (!paramsJson.has("mode")) {
                final ErrorCodes.ErrorCode errorCode = params.online ? ErrorCodes.errOnlineParamAbsent : ErrorCodes.errOfflineParamAbsent;
                final ErrorCodes.ErrorCode ret = ErrorCodes.newError(errorCode, "mode" + errorCode.getMsg());
                onError(ret);
                return ret;
            }
            final String mode = paramsJson.getString("mode");
            Mode[] modeArr = Mode.values();
            // 检查模式是否有效
            boolean modeInvalid = true;
            Mode modeV = null;
            try {
                // Mode names match case-insensitively. Rejected: offline English outside the four
                // basic modes, and Chinese in either mode outside those four plus POEM, ELECTIVE,
                // RECITE and FREEDOM. Online zh-Hans QA fails and online en-US QA passes; an
                // unknown name lands in the catch.
                modeV = Mode.valueOf(mode.toUpperCase());
                modeInvalid = !params.online && params.langType == LangType.enUS &&
                        (modeV != Mode.WORD && modeV != Mode.SENTENCE && modeV != Mode.CHAPTER && modeV != Mode.PHONEME);
                modeInvalid |= params.langType == LangType.zhHans && (modeV != Mode.WORD && modeV != Mode.SENTENCE && modeV != Mode.CHAPTER && modeV != Mode.PHONEME
                        && modeV != Mode.POEM && modeV != Mode.ELECTIVE && modeV != Mode.RECITE && modeV != Mode.FREEDOM);
            } catch (IllegalArgumentException e) {
                modeInvalid = true;
            }
            boolean modeCheck = false;
            if (!modeInvalid) {
                // Any name that valueOf accepted is found here, so modeCheck ends up equal to
                // !modeInvalid.
                for (Mode m : modeArr) {
                    if (m.equals(modeV)) {
                        modeCheck = true;
                        break;
                    }
                }
            }
            if (!modeCheck) {
                final ErrorCodes.ErrorCode errorCode = params.online ? ErrorCodes.errOnlineParam : ErrorCodes.errOfflineParam;
                final ErrorCodes.ErrorCode ret = ErrorCodes.newError(errorCode, "mode" + errorCode.getMsg());
                onError(ret);
                return ret;
            }
            // Advanced online modes other than QA, TOPIC and RETELL, such as ELECTIVE or CHOICE,
            // fall through the switch with no further checks and no refText check.
            if (params.online && modeV.isAdvanced()) {
                switch (modeV) {
                    case QA:
                    case TOPIC:
                    case RETELL:
                        if (!paramsJson.has("answer")) {
                            final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParamAbsent, "answer" + ErrorCodes.errOnlineParamAbsent.getMsg());
                            onError(retError);
                            return retError;
                        }
                        final Object answerObj = paramsJson.get("answer");
                        // answer must be a non-empty array whose items are objects with a
                        // non-blank string text. The first bad item is named with its index, as in
                        // answer[2].text.
                        if (answerObj instanceof JSONArray) {
                            final JSONArray answerArr = (JSONArray) answerObj;
                            if (answerArr.length() == 0) {
                                final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParam, "answer" + ErrorCodes.errOnlineParam.getMsg());
                                onError(retError);
                                return retError;
                            }
                            for (int i = 0; i < answerArr.length(); i++) {
                                final Object answerText = answerArr.get(i);
                                if (answerText instanceof JSONObject) {
                                    final JSONObject answerTextJson = (JSONObject) answerText;
                                    if (answerTextJson.has("text")) {
                                        final Object text = answerTextJson.get("text");
                                        if (text instanceof String) {
                                            String s = (String) text;
                                            s = s.trim();
                                            if (s.isEmpty()) {
                                                final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParam, String.format(Locale.CHINA, "answer[%d].text", i) + ErrorCodes.errOnlineParam.getMsg());
                                                onError(retError);
                                                return retError;
                                            }
                                        } else {
                                            final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParam, String.format(Locale.CHINA, "answer[%d].text", i) + ErrorCodes.errOnlineParam.getMsg());
                                            onError(retError);
                                            return retError;
                                        }
                                    } else {
                                        final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParamAbsent, String.format(Locale.CHINA, "answer[%d].text", i) + ErrorCodes.errOnlineParamAbsent.getMsg());
                                        onError(retError);
                                        return retError;
                                    }
                                } else {
                                    final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParam, "answer" + ErrorCodes.errOnlineParam.getMsg());
                                    onError(retError);
                                    return retError;
                                }
                            }
                        } else {
                            final ErrorCodes.ErrorCode retError = ErrorCodes.newError(ErrorCodes.errOnlineParam, "answer" + ErrorCodes.errOnlineParam.getMsg());
                            onError(retError);
                            return retError;
                        }
                        break;
                }

            } else {
                // refText的正文:为空
                if (!paramsJson.has("refText")) {
                    final ErrorCodes.ErrorCode errorCodeBase = params.online ? ErrorCodes.errOnlineParamAbsent : ErrorCodes.errOfflineParamAbsent;
                    final ErrorCodes.ErrorCode ret = ErrorCodes.newError(errorCodeBase, "refText" + errorCodeBase.getMsg());
                    onError(ret);
                    return ret;
                }
                // Trimmed before the checks, so a refText of only spaces counts as empty.
                final String refText = paramsJson.getString("refText").trim();
                if (refText.isEmpty()) {
                    final ErrorCodes.ErrorCode errorCode = params.online ? ErrorCodes.errOnlineParam : ErrorCodes.errOfflineParam;
                    final ErrorCodes.ErrorCode ret = ErrorCodes.newError(errorCode, "refText" + errorCode.getMsg());
                    onError(ret);
                    return ret;
                }
                // Length is measured after trimming here, while checkParams later measures the
                // untrimmed text.
                boolean v = validRefTextLength(refText, modeV);
                if (!v) {
                    final ErrorCodes.ErrorCode errorCode = params.online ? ErrorCodes.errOnlineRefTextTooLong : ErrorCodes.errOfflineRefTextTooLong;
                    onError(errorCode);
                    return errorCode;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            final ErrorCodes.ErrorCode errorCode = params.online ? ErrorCodes.newError(ErrorCodes.errOnlineParam, "paramsJson解析失败") : ErrorCodes.newError(ErrorCodes.errOfflineParam, "paramsJson解析失败");
            System.err.println(paramsJson);
            onError(errorCode);
            return errorCode;
        }
        return null;
    }

    /**
     * Deletes wav, pcm and txt files in output whose last change is more than seven whole days
     * old. Integer division drops the fraction, so a file 7.9 days old stays and one 8.0 days old
     * goes.
     */
    private void clearAudioFiles() {
        File file = new File(context.getExternalFilesDir(null), "output");
        File[] list = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".wav") || name.endsWith(".pcm") || name.endsWith(".txt");
            }
        });
        // listFiles returns null when the folder does not exist yet, as on a first run.
        if (list == null) return;
        for (File f : list) {
            final Date later = new Date();
            long diff = (later.getTime() - f.lastModified()) / 1000;// 距上次修改的秒数
            final long days = diff / 3600 / 24;
            if (days > 7) {
                f.delete();
            }
        }
    }

    private void clearAuthCode() {
        // The key includes the langtype copied at init, matching getAuthCode and saveAuthCode.
        SpUtils.save(context, "online-auth-v2-" + langtype, "");
    }

    private void clearStartTime() {
        // 0 is the value offlineInit treats as unset, so the trial clock restarts on the next
        // offline init that runs without a cached code.
        SpUtils.save(context, "soe-offline-start-time", 0L);
    }

    private void clearToken() {
        // Clears both the bare token and the raw token response cached for this appId.
        SpUtils.save(context, "soe-token-" + appId, "");
        SpUtils.save(context, "soe-token-json-" + appId, "");
    }

    private static void closeQuietly(Closeable closeable) {
        // Close helper that accepts null and swallows any exception.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            //ignore
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 1 KB chunks until read returns -1, then flushes; both streams stay open for
        // the caller.
        int n = 0;
        byte[] buffer = new byte[1024];
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        output.flush();
    }

    private static void copyAndClose(InputStream input, OutputStream output) throws IOException {
        // Closes both streams only after copy returns normally; an exception from copy leaves them
        // open.
        copy(input, output);
        closeQuietly(input);
        closeQuietly(output);
    }

    private void copyModel(String langType) {
        // Keeps one language's unpacked model in step with the assets. If there is no local
        // version.txt, if its first line differs from the asset <lang>.txt, or if the local file
        // list differs from the asset's model entries, the folder is deleted and the tar is
        // unpacked again. IO errors leave the folder as it is.
        File outputDir = new File(context.getExternalFilesDir(null) + "/model/soe/" + langType);// 输出文件路径
        File file = new File(outputDir + "/version.txt");//本地version.txt
        if (file.exists() == false) {
            deleteAndDecompress(langType);
        } else {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String modelVersion = reader.readLine();
                closeQuietly(reader);
                InputStream inputStream = context.getAssets().open(langType + ".txt");
                reader = new BufferedReader(new InputStreamReader(inputStream));// apk版本
                String apkVersion = reader.readLine();
                // Compared with equals on the asset version, so a null modelVersion from an empty
                // version.txt counts as different.
                if (apkVersion.equals(modelVersion) == false) {// 版本不一致
                    deleteAndDecompress(langType);
                } else {// 版本一致,再检查文件是否完整
                    Map<String, String> apkFiles = new LinkedHashMap<>();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // After the first line, only lines starting with model are file entries,
                        // in the form path|value.
                        if (line.startsWith("model") == false) {
                            continue;
                        }
                        String[] split = line.split("\\|");
                        apkFiles.put(split[0], split[1]);
                    }
                    // The local side comes from listFiles, keyed by path relative to the external
                    // files dir with an MD5 hex value, so asset entries must use the same form for
                    // equals to match.
                    Map<String, String> modelFiles = listFiles(new File(context.getExternalFilesDir(null), "model/soe/" + langType));
                    if (modelFiles.equals(apkFiles) == false) {
                        // Mismatches are printed for diagnosis. Keys found only in the assets are
                        // not listed, but the unequal maps still trigger the unpack.
                        Set<String> strings = modelFiles.keySet();
                        Iterator<String> iterator = strings.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String s1 = modelFiles.get(key);// 本地文件大小
                            String s2 = apkFiles.get(key); // apk中文件大小
                            if (!s1.equals(s2)) {
                                System.out.println(key + " - " + s1 + " - " + s2);
                            }
                        }
                        deleteAndDecompress(langType);// 有文件被删或文件大小不一样
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
    }

    private ErrorCodes.ErrorCode createToken(String appId, String appSecret, String langType) {
        // Starts the online init and polls every 100 ms until a callback sets ret. A warning also
        // ends the wait and becomes the return value, so init sends it on through onErrorOnline as
        // well. A token is cached under the appId key.
        final ErrorCodes.ErrorCode[] ret = {null};
        online.init(context, this, appId, appSecret, langType, new SpeechEvalOnline.InitListener() {
            @Override
            public void onError(String code, String msg) {
                ret[0] = ErrorCodes.newError(code, msg);
                SpeechEval.this.onErrorOnline(ret[0]);
            }

            @Override
            public void onGetToken(String token) {
                ret[0] = ErrorCodes.success;
                SpUtils.save(context, "soe-token-" + appId, token);
            }

            @Override
            public void onWarning(String code, String msg) {
                ret[0] = ErrorCodes.newError(code, msg);
                SpeechEval.this.onWarningOnline(ret[0]);
            }
        });
        while (ret[0] == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ret[0];
    }

    /**
     * Every file under dir, by its path below the app's external files folder ("model/soe/..."), with
     * its MD5 as hex: the form of the model list shipped in the app, to tell whether the unpacked
     * model is complete.
     */
    private Map<String, String> listFiles(File dir) {
        // Recurses into subfolders. A file that cannot be read gets an empty hash from md5, so it
        // never matches an asset entry.
        Map<String, String> files = new java.util.HashMap<>();
        File[] children = dir.listFiles();
        if (children == null) {
            return files;
        }
        String base = context.getExternalFilesDir(null).getPath() + "/";
        for (File child : children) {
            if (child.isDirectory()) {
                files.putAll(listFiles(child));
            } else {
                files.put(child.getPath().substring(base.length()), md5(child));
            }
        }
        return files;
    }

    private static String md5(File file) {
        // Streams the file through MessageDigest in 8 KB blocks and returns 32 lower-case hex
        // characters. Any failure returns an empty string.
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private void deleteAndDecompress(String langType) {
        // Deleting first keeps files that the tar no longer holds from lingering.
        deleteModel(langType); // 先删除
        decompress(langType + ".tar"); // 然后重新解压
    }

    private void deleteFolder(File dir) {
        // Depth-first: children are removed before their folder, because a non-empty folder cannot
        // be deleted. A null listing, from a missing or unreadable path, just tries the delete.
        File[] files = dir.listFiles();
        if (files == null) {
            dir.delete();
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFolder(file); // 递归删除子目录
            } else {
                file.delete(); // 直接删除文件
            }
        }
        dir.delete(); // 删除当前目录
    }

    private void deleteModel(String langType) {
        File dir = new File(context.getExternalFilesDir(null), "model/soe/" + langType);
        deleteFolder(dir);
    }

    private void getOfflineExpireTime(GetOfflineExpireTimeListener listener) {
        // Needs a cached auth code. Without one the listener gets errInvalidAuth at once; with
        // one, the check result is parsed by handleExpireTimeResponse.
        String authCode = getAuthCode();
        if (authCode != null && !authCode.trim().isEmpty()) {
            getOfflineExpireTimeCheck(listener, authCode);
            return;
        }
        final ErrorCodes.ErrorCode errorCode = ErrorCodes.errInvalidAuth;
        listener.onError(errorCode.getCode(), errorCode.getMsg());
    }

    private void getOfflineExpireTimeCheck(GetOfflineExpireTimeListener listener, String authCode) {
        // The answer comes through a callback, not a return value, so getExpireTimestamp must poll
        // for it.
        SpeechEvalAuth.check(this, context, appId, appSecret, authCode, info -> handleExpireTimeResponse(listener, info));
    }

    private void decompress(String tarName) {
        // Unpacks an asset tar into the external files dir. IO failures are only printed, so after
        // deleteModel a failed unpack leaves no model for that language.
        try {
            CompressUtil.decompressTar(context.getAssets().open(tarName), context.getExternalFilesDir(null).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void doCopy(String oldPath, String newPath) throws IOException {
        // Mirrors an asset folder into newPath, rewriting a file only when it is missing or its
        // MD5 differs. An asset that cannot be opened as a file is taken to be a folder and copied
        // recursively.
        new File(newPath).mkdirs();//如果文件夹不存在，则递归创建文件夹
        AssetManager assetManager = context.getAssets();
        String fileNames[] = assetManager.list(oldPath);//获取assets目录下的所有文件及目录名
        for (String fileName : fileNames) {
            String newFilePath = newPath + File.separator + fileName;//输出文件的绝对路径
            String oldFilePath = fileName;//输入文件的相对路径
            if (!oldPath.equals("")) {//递归查找文件
                oldFilePath = oldPath + File.separator + fileName;
            }

            File newFile = new File(newFilePath);
            try {
                InputStream inputStream = assetManager.open(oldFilePath);
                // sameFile resets the asset stream after hashing, so the copy starts from the
                // first byte.
                if (!newFile.isFile() || ! newFile.exists() || ! sameFile(newFile, inputStream)) {
                    copyAndClose(inputStream, new FileOutputStream(newFile));
                }

            } catch (IOException ex) {//打不开说明是文件夹
                newFile.mkdir();//由于是文件夹所以创建文件夹
                doCopy(oldFilePath, newFilePath);
            }
        }

    }

    private void generateVersionTxt(String langType, Map<String, String> modelVersionMap) { // debug所用
        System.out.println("SpeechEval.generateVersionTxt");
        System.out.println("langType = " + langType);
        // Writes path|checksum lines to version/<lang>.txt, the entry form that copyModel reads
        // from the asset file.
        File output = new File(context.getExternalFilesDir(null), "version/" + langType + ".txt");
        if (output.exists()) {
            output.delete();
            System.out.println("txt exist, delete.");
        }
        output.getParentFile().mkdirs();
        try (BufferedWriter fw = new BufferedWriter(new FileWriter(output))) {
            Set<String> strings = modelVersionMap.keySet();
            for (String fileName : strings) {
                String sum = modelVersionMap.get(fileName);
                fw.write(fileName + "|" + sum + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("generated version.txt path:");
        System.out.println(output.getPath());
    }

    private String getAuthCode() {
        // Per-language key built from the langtype copied at init.
        return SpUtils.getString(context, "online-auth-v2-" + langtype);
    }

    private long getDeadline() {
        // Reads the trial deadline from the second line of the language's asset txt: the third
        // |-separated field is decrypted to seconds and multiplied by 1000, so 1000 seconds become
        // 1000000 ms. An empty decrypt returns -1, which offlineInit treats as expired. A missing
        // line, fewer than three fields or an IO error return the built-in fallback.
        InputStream open;
        BufferedReader reader;
        try {
            open = context.getAssets().open(params.langType + ".txt");
            reader = new BufferedReader(new InputStreamReader(open));
            reader.readLine();
            String line = reader.readLine();
            if (line == null) {
                return 1704038399L * 1000;
            }
            String[] split = line.split("\\|");
            if (split.length >= 3) {
                String decrypt = EncryptUtils.decrypt("REPLACE_WITH_DEADLINE_KEY", split[2]);
                if (decrypt != null && decrypt.isEmpty() == false) {
                    return Long.parseLong(decrypt) * 1000;
                } else {
                    return -1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1704038399L * 1000;
    }

    private long getFreeSpace() {
        // Free bytes on the data partition, block size times available blocks: 4096 × 50,000 =
        // 204,800,000, which passes the 100 MB check.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytes = stat.getBlockSizeLong();
        long blocks = stat.getAvailableBlocksLong();
        return bytes * blocks;
    }

    private int getMaxDay() {
        // Trial length in days, from the second |-separated field of the second line. Missing,
        // unparsable or negative values fall back to 7. A value of 0 means no trial, so
        // offlineInit waits for online auth.
        InputStream open;
        BufferedReader reader;
        try {
            open = context.getAssets().open(params.langType + ".txt");
            reader = new BufferedReader(new InputStreamReader(open));
            reader.readLine();
            String line = reader.readLine();
            if (line == null) {
                return 7;
            }
            String[] split = line.split("\\|");
            if (split.length >= 2) {
                int maxDay = 7;
                try {
                    maxDay = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    maxDay = 7;
                }
                if (maxDay < 0) {
                    maxDay = 7;
                }
                return maxDay;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 7;
    }

    private java.lang.String getModule() {
        return params.getMode().toString();
    }

    private long getStartTime() {
        // Millisecond time of the first offline init that ran inside the trial window; 0 means
        // unset.
        final long anInt = SpUtils.getLong(context, "soe-offline-start-time");
        return anInt;
    }

    private String getTaskId() {
        // Chooses by the current params.online, so logs and callbacks carry the id of whichever
        // mode is set now.
        if (params.isOnline()) {
            return taskId;
        } else {
            return jniTaskId;
        }
    }

    private SpeechEvalOnline.WsListener getWsListener() {
        // Maps websocket events onto the SDK callbacks. onError stops recording and the timeout,
        // clears the start flag and, for some server codes, requests a new token in the background
        // before reporting the error.
        return new SpeechEvalOnline.WsListener() {
            @Override
            public void onError(String code, String msg) {
                System.out.println("SpeechEval.getWsListener,onError");
                System.out.println("code = " + code + ", msg = " + msg);
                cancelRecording(false);
                setStartCalled(false);
                removeTimeoutCallback();
                JSONObject json;
                long timeStamp = System.currentTimeMillis() / 1000;
                json = new JSONObject();
                try {
                    json.put("sdk", "android");
                    json.put("timestamp", timeStamp);
                    // The token request body holds the sdk name, epoch seconds and an HMAC-SHA1
                    // signature over appId and that same timestamp.
                    String signature = getSignature(appId, timeStamp, appSecret);
                    json.put("signature", signature);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Arrays.asList("11019", "11018", "11002").contains(code)) { // 重新获取token
                    // The new token is only cached for later tasks; the current error is still
                    // reported below.
                    HttpUtils.postJson(Constants.getTokenUrl() + "/" + appId, json.toString(), null, new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            // On a network failure the callback thread only waits 3 s; no new
                            // request is made from here.
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                            Rsp rsp = new Rsp();
                            String body = response.body().string();
                            // The raw body is cached before parsing, even when status reports an
                            // error.
                            SpUtils.save(context, "soe-token-json-" + appId, body);
                            JSONObject object = null;
                            try {
                                object = new JSONObject(body);
                                String status = object.getString("status");
                                String message = object.getString("message");
                                rsp.setStatus(status);
                                rsp.setMessage(message);
                                Rsp.DataBean dataOBJ = new Rsp.DataBean();
                                if (object.has("data")) {
                                    Object data = object.get("data");
                                    // When data is JSON null, the DataBean stays unfilled but is
                                    // still set on rsp, and its token is saved.
                                    if (data.toString().equals("null") == false) {
                                        JSONObject dataObj = object.getJSONObject("data");
                                        dataOBJ.setAppId(dataObj.getString("appId"));
                                        dataOBJ.setToken(dataObj.getString("token"));
                                        dataOBJ.setExpireTime(dataObj.getInt("expireTime"));
                                        dataOBJ.setCurrentTime(dataObj.getInt("currentTime"));
                                    }
                                    rsp.setData(dataOBJ);
                                    SpUtils.save(context, "soe-token-" + appId, dataOBJ.getToken());
                                    // 保存token
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Known token error statuses have their message replaced with the
                            // SDK's own text.
                            if (!"00000".equals(rsp.getStatus())) {
                                String status = rsp.getStatus();
                                if (status != null) {
                                    switch (status) {
                                        case "11011":
                                            rsp.setMessage(ErrorCodes.errTokenSignature.getMsg());
                                            break;
                                        case "11012":
                                            rsp.setMessage(ErrorCodes.errTokenAppIdDisabled.getMsg());
                                            break;
                                        case "11013":
                                            rsp.setMessage(ErrorCodes.errTokenAppIdError.getMsg());
                                            break;
                                        case "11014":
                                            rsp.setMessage(ErrorCodes.errTokenError.getMsg());
                                            break;
                                        case "11015":
                                            rsp.setMessage(ErrorCodes.errTokenInvalidTime.getMsg());
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }
                if ("11007".equals(code)) {
                    // This server code clears both cached token entries.
                    clearToken();
                }
                // This server code is reported as the SDK's online-timeout error, not with the
                // server's code and message.
                if ("23112".equals(code)) {
                    final ErrorCodes.ErrorCode errorCode = ErrorCodes.errOnlineTimeout;
                    onErrorOnline(errorCode.getCode(), errorCode.getMsg());
                } else {
                    onErrorOnline(code, msg);
                }
            }

            @Override
            public void onRealtimeResult(String info) {
                // Results after a cancel are dropped. Renaming uses the wav that the last stopSave
                // wrote.
                if (cancelCalled) return;
                SpeechEval.this.onRealtimeResult(info, true);
                if (!renameWavFile) return;
                rename(info, true);

            }

            @Override
            public void onResult(String info) {
                if (cancelCalled) return;
                SpeechEval.this.onResult(info, true);
                if (!renameWavFile) return;
                rename(info, true);
            }

            @Override
            public void onStart(String taskId) {
                // The server's id replaces the local UUID, so later errors and warnings carry it.
                // listener must already be set, as it is called without a null check.
                SpeechEval.this.taskId = taskId;
                SpeechEval.this.listener.onWsStart(taskId);
            }

            @Override
            public void onCompleted() {
                //websocket回调stop
            }

            @Override
            public void onWarning(String code, String msg) {
                onWarningOnline(code, msg);
            }
        };
    }

    private void handleExpireTimeResponse(GetOfflineExpireTimeListener listener, String msg) {
        // A timestamp field is the answer. Otherwise -40001 and -40006 become errInvalidAuth, and
        // -40005 and -40010 trigger a blocking online re-auth followed by another check with the
        // new code. Other codes and parse failures call neither listener method.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("timestamp")) {
                long timestamp = jsonObject.getLong("timestamp");
                listener.onGetResult(timestamp);
            } else {
                final int code = jsonObject.getInt("error_code");
                switch (code) {
                    case -40001:
                    case -40006: {
                        final ErrorCodes.ErrorCode errorCode = ErrorCodes.errInvalidAuth;
                        listener.onError(errorCode.getCode(), errorCode.getMsg());
                        break;
                    }
                    case -40005:
                    case -40010: { // 无效时间和无效机器
                        final OnlineAuthResult onlineAuthResult = onlineAuth(appId, appSecret, false, false, null);
                        getOfflineExpireTimeCheck(listener, onlineAuthResult.authCode);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getSignature(String appId, long timeStamp, String appSecret) {
        // HMAC-SHA1 over "appId=<appId>&timestamp=<seconds>". Base64.DEFAULT ends the output with
        // a line break, which trim removes.
        String stringA = "appId=" + appId + "&" + "timestamp=" + timeStamp;
        byte[] bytes = HmacSha1Signature.calculateRFC2104HMAC(stringA, appSecret);
        String signature = Base64.encodeToString(bytes, Base64.DEFAULT).trim();
        return signature;
    }

    /**
     * 初始化离线模型会话, 授权相关错误时重新走离线初始化
     */
    private ErrorCodes.ErrorCode initModelSession(String appId, String appSecret, String authCode) { // 模型文件不存在时返回-90
        // Turns the native init JSON into an ErrorCode. 0 is success, -90 is a missing model, and
        // -40001, -40002 and -40006 rerun offlineInit without the cache. Other codes are mapped by
        // the reporting module, session or model: invalid machine or time reruns offlineInit, and
        // everything else is reported and returned.
        final String ret = offlineInitModelSession(context, context.getExternalFilesDir(null).toString(), params.langType, authCode);
        final int errorCode = JSONUtils.getInt(ret, "code");
        if (errorCode == 0) {
            return ErrorCodes.success;
        } else if (errorCode == -90) {
            final ErrorCodes.ErrorCode errorCode2 = ErrorCodes.errInitModel_ModelOrConfigFileDoseNotExist;
            onErrorOffline(errorCode2);
            return errorCode2;
        } else if (errorCode == -40001 || errorCode == -40002 || errorCode == -40006) {
            // retry false forces a fresh online auth instead of the cached code.
            return offlineInit(appId, appSecret, false); // 重新加载authcode
        }
        final String stage2;
        final String module = JSONUtils.getString(ret, "type");
        final String msg = JSONUtils.getString(ret, "msg");
        ErrorCodes.ErrorCode errorCode3 = null;
        switch (module) {
            case "session":
                stage2 = "soe_init_session";
                switch (errorCode) {
                    case -11002:  // 参数不完整
                        errorCode3 = ErrorCodes.errInternalInitSessionParamAbsent;
                        break;
                    case -11000: // 模型未加载
                        errorCode3 = ErrorCodes.errInternalInitSessionModelNotLoaded;
                        break;
                    case -10002: // session数量超过限定值
                        errorCode3 = ErrorCodes.errInternalInitSessionExceedMax;
                        break;
                    case -32767: // 返回json太大
                        errorCode3 = ErrorCodes.errInitSessionOutJsonSize;
                        break;
                }
                break;
            case "model":
                stage2 = "soe_init_model";
                switch (errorCode) {
                    case -40010: // 无效机器
                        errorCode3 = ErrorCodes.errInvalidMachine;
                        break;
                    case -40005: // 无效时间
                        errorCode3 = ErrorCodes.errInvalidTime;
                        break;
                    case -32767: // 返回json太大
                        errorCode3 = ErrorCodes.errInitModelOutJsonSize;
                        break;
                    case -11002:  // 参数不完整
                        errorCode3 = ErrorCodes.errInternalInitModelParamAbsent;
                        break;
                    case -11000:
                        errorCode3 = ErrorCodes.errInvalidModel;
                        break;
                    case -10000:
                        errorCode3 = ErrorCodes.errInitModel_ModelOrConfigFileDoseNotExist;
                        break;
                }
                break;
            default:
                stage2 = null;
                break;
        }
        // Unmapped codes keep the native code and message.
        if (errorCode3 == null) {
            errorCode3 = ErrorCodes.newError(errorCode, msg);
        }

        // An unknown module leaves stage2 null, so the error is logged without a stage.
        if (!errorCode3.equals(ErrorCodes.errInvalidMachine) && !errorCode3.equals(ErrorCodes.errInvalidTime)) {// 不是无效机器或无效时间
            if (stage2 == null) {
                onErrorOffline(errorCode3);
            } else {
                onErrorOffline(errorCode3, stage2, errorCode, msg);
            }
            return errorCode3;
        } else { // 机器无效或时间无效时重新初始化
            return offlineInit(appId, appSecret, false);
        }
    }

    private boolean invalidAudioSavePathOrParams(StartListener startListener) {
        // Last gate before an engine start. A save path that is an existing directory, or any
        // checkParams failure, reports the error, answers startListener and returns true. Both use
        // onErrorOffline even when online, so they are logged as offline errors.
        boolean invalidAudioSavePath = saveAudio && audioSavePath != null && audioSavePath.trim().length() != 0 && new File(audioSavePath).isDirectory();
        if (invalidAudioSavePath) {
            final ErrorCodes.ErrorCode errorCode = ErrorCodes.errInvalidAudioPath;
            onErrorOffline(errorCode);
            onStart(startListener, errorCode);
            return true;
        }

        final String checkParams = checkParams();
        if (!checkParams.isEmpty()) {
            // Only the checkParams failure sets startError, which makes feed drop audio; the bad
            // save path does not.
            startError = true;
            final String code = JSONUtils.getString(checkParams, "code");
            final String msg = JSONUtils.getString(checkParams, "msg");
            final ErrorCodes.ErrorCode errorCode = ErrorCodes.newError(code, msg);
            onErrorOffline(errorCode);
            onStart(startListener, errorCode);
            return true;
        }
        return false;
    }

    private boolean isEmpty(String s) {
        // Null, empty and whitespace-only strings all count as empty.
        if (s == null) return true;

        final String trim = s.trim();
        if (trim.isEmpty()) return true;
        return false;
    }

    /**
     * 离线初始化时的在线授权, 网络不可用时15秒后在后台重试
     *
     * @param appId
     * @param appSecret
     * @param authFromCache
     */
    @Nullable
    private ErrorCodes.ErrorCode offlineInitOnlineAuth(String appId, String appSecret, boolean authFromCache) {
        // On a network failure this returns timeout at once and schedules another attempt on a new
        // thread after 15 s. That repeats while the network stays down, and its outcome shows only
        // through authCode. Success stores the code and returns SpeechEvalAuth.check's verdict.
        // 12191–12195 and 12198 mark authCode as error and are reported; other failures return
        // success so init can go on inside the trial window.
        final OnlineAuthResult onlineAuthResult = onlineAuth(appId, appSecret, authFromCache, false, null);
        if (ErrorCodes.errNetwork.equals(onlineAuthResult.err) || ErrorCodes.errNoInternetConnection.equals(onlineAuthResult.err)) {
            new Thread(() -> {
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                }
                offlineInitOnlineAuth(appId, appSecret, authFromCache);
            }).start();
            return ErrorCodes.timeout;
        } else if (ErrorCodes.success.equals(onlineAuthResult.err)) {
            this.authCode = onlineAuthResult.authCode;
            final ErrorCodes.ErrorCode checkResult = SpeechEvalAuth.check(this, context, appId, appSecret, onlineAuthResult.authCode, null);
            if (!ErrorCodes.success.equals(checkResult)) {
                return checkResult;
            } else {
                return ErrorCodes.success;
            }
        }
        final String code = onlineAuthResult.err.getCode();
        switch (code) {
            case "12191":
            case "12192":
            case "12193":
            case "12194":
            case "12195":
            case "12198":
                this.authCode = "error";
                onErrorOffline(onlineAuthResult.err);
                return onlineAuthResult.err;
            default:
                return ErrorCodes.success;
        }
    }

    private void offlineRenew(String appId, String appSecret, boolean force, SpeechEvalAuth.RenewalListener renewalListener) {
        onlineAuth(appId, appSecret, false, force, renewalListener);
    }

    private String offlineDoSetData(byte[] data) {
        // Passes one chunk to the offline engine. Its callbacks handle audio over the limit
        // (reported once, then recording stops), setData without start (reported only for external
        // feed) and copying audio into the PCM temp file.
        return offline.setData(this, data, params.langType, params.sampleRate, params.getMode(), saveAudio, new JNIImpl.SetDataListener() {
            @Override
            public void audioTooLong() {
                onAudioTooLongOffline();
                removeTimeoutCallback();
                stopRecording();
            }

            @Override
            public void invokeOrderError() {
                if (!useSdkRecorder) {
                    final ErrorCodes.ErrorCode errorCode = ErrorCodes.errInvokeOrder;
                    onErrorOffline(ErrorCodes.newError(errorCode.getCode(), errorCode.getMsg() + ":" + "setData前未调用start"));//调用顺序不对
                }
                removeTimeoutCallback();
            }

            @Override
            public void saveAudio(byte[] audio) {
                SpeechEval.this.saveAudio(audio);
            }
        });
    }

    private void offlineSetData(byte[] data) {
        // Counts fed bytes, passes the chunk on and maps a non-zero error_code in the returned
        // JSON to an SDK error. An empty return means nothing to report.
        dataLen += data.length;
        final String result = offlineDoSetData(data);
        if (sleep) {
            // 32 bytes make one millisecond of 16 kHz 16-bit audio, so a 1920-byte chunk waits 60
            // ms.
            final long l = data.length / 32;
            try {
                Thread.sleep(l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (result.isEmpty()) return;
        final int errorCode = JSONUtils.getInt(result, "error_code");
        if (errorCode == 0) {
            return;
        }
        final String message = JSONUtils.getString(result, "message");
        ErrorCodes.ErrorCode code = null;
        switch (errorCode) {
            case -32767: // jni返回结果内存不够
                code = ErrorCodes.errInternalSetDataOutJsonSize;
                break;
            case -11003: // 超过数据大小上限
                code = ErrorCodes.errAudioTooLong;
                break;
            case -11002: // 参数错误
                code = ErrorCodes.errInternalSetDataParam;
                break;
            case -10005:
                // For -10005 the message text decides the SDK error; other messages keep the
                // native code.
                if (message.contains("Failed to set data to frontend")) {
                    code = ErrorCodes.errInternalSetDataErr1;
                } else if (message.contains("Failed to calc prob")) {
                    code = ErrorCodes.errInternalSetDataErr2;
                } else {
                    code = ErrorCodes.newError(errorCode, message);
                }
                break;
        }
        if (code == null) {
            code = ErrorCodes.newError(errorCode, message);
        }

        // Logged with stage soe_set_data. onErrorOffline reports at most one error per task, so
        // later failing chunks stay silent.
        onErrorOffline(code, "soe_set_data", errorCode, message);
    }

    private String offlineStart() {
        // The engine gets the auth code current at this moment; an empty code means the trial
        // window is in use.
        return offline.start(this, context, authCode, params.langType, params.getMode(),
                params.looseness, params.scale,
                params.sampleRate, params.getRefText(), params.getRatioStr(),
                saveAudio, this::startSave);
    }

    private void offlineStop() {
        // Asks the engine for the final result. Its callbacks deliver the result, close the PCM
        // into a wav and tell the listener that all data was sent.
        offline.stop(this, saveAudio, params.langType, params.sampleRate, new JNIImpl.StopListener() {
            @Override
            public void invokeOrderError() {
                if (!useSdkRecorder) {
                    final ErrorCodes.ErrorCode errorCode = ErrorCodes.errInvokeOrder;
                    onErrorOffline(ErrorCodes.newError(errorCode.getCode(), errorCode.getMsg() + ":" + "stop前未调用start"));//调用顺序不对
                }
                removeTimeoutCallback();
            }

            @Override
            public void onResult(String result) {
                offlineOnResult(result);
                if (!renameWavFile) return;
                rename(result, false);
            }

            @Override
            public void stopSave() {
                SpeechEval.this.stopSave();
            }

            @Override
            public void stopSending() {
                listener.onStopSending();
            }
        });

    }

    private void offlineOnResult(String result) {
        // Cancels the timeout first. Codes 0 and -20100 go straight to conversion. Audio too
        // short, volume too low and empty become warnings, and the result is still converted and
        // delivered. Every other code is reported as an error and ends here.
        removeTimeoutCallback();
        String error_code = "error_code";
        final int errCode = JSONUtils.getInt(result, error_code);
        if (errCode != 0 && errCode != -20100) {
            final String message = JSONUtils.getString(result, "message");
            ErrorCodes.ErrorCode errorCode = null;
            switch (errCode) {
                case -11007: // 音频太短
                    errorCode = ErrorCodes.errAudioTooShort;
                    break;
                case -11003: // 超过数据大小上限
                    errorCode = ErrorCodes.errInternalTextTooLong;
                    break;
                case -11002: // 参数错误
                    errorCode = ErrorCodes.errInternalGetResultParam;
                    break;
                case -11000:
                    errorCode = ErrorCodes.errAudioVolumeTooLow;
                    break;
                case -10005:
                    if (message.contains("Failed to set data to frontend")) {
                        errorCode = ErrorCodes.errInternalGetResultErr1;
                    } else if (message.contains("Failed to calc prob")) {
                        errorCode = ErrorCodes.errInternalGetResultErr2;
                    } else {
                        errorCode = ErrorCodes.newError(errCode, message);
                    }
                    break;
                case -32767: // jni返回结果内存不够
                    errorCode = ErrorCodes.errInternalGetResultOutJsonSize;
                    break;
                case -32768:  //mode与语音包不匹配
                    errorCode = ErrorCodes.errInternalGetResultInvalidMode;
                    break;
            }
            if (errorCode == null) {
                onErrorOffline(ErrorCodes.newError(errCode, message), "soe_get_result", errCode, message);
                return;
            }


            // Volume too low with nothing fed, as when stop follows start at once, is reported as
            // audio-empty instead.
            if (errorCode.equals(ErrorCodes.errAudioVolumeTooLow) && offLineAudioLengthZero) {
                final ErrorCodes.ErrorCode errorCode2 = ErrorCodes.errAudioEmpty;
                onWarningOffline(errorCode2.getCode(), errorCode2); //调用方走onWarning分支
            } else if (errorCode.equals(ErrorCodes.errAudioVolumeTooLow) || errorCode.equals(ErrorCodes.errAudioTooShort) || errorCode.equals(ErrorCodes.errAudioEmpty)) {
                onWarningOffline(errorCode.getCode(), errorCode); //调用方走onWarning分支
            } else {
                onErrorOffline(errorCode, "soe_get_result", errCode, message);
                return;
            }
        }
        // A result that arrives after the timeout fired is dropped, since the timeout already
        // reported an error.
        String converted = offline.convertResult(context, jniTaskId, result, this.params, this.appId);
        if (timeout) {
            return;
        }
        if (!cancelCalled) {
            onResult(converted, false);
        }
    }

    public void onErrorOffline(ErrorCodes.ErrorCode errorCode) {
        // Every offline error comes here. The start flag is cleared even when the callback is
        // suppressed; reporting happens at most once per task and never after a cancel.
        setStartCalled(false);
        if (isCancelCalled()) { // 取消过了,不再回调onError
            return;
        }
        if (onErrorCalled) {
            return;
        }
        logOfflineError(errorCode, "", params.online);
        listener.onError(getTaskId(), errorCode.getCode(), errorCode.getMsg());
        onErrorCalled = true;
    }

    private void offlineDoStart(StartListener startListener) {
        // Per-task counters are reset after the engine start. Codes 0 and -20101 both count as
        // started. Invalid machine or time triggers a blocking online re-auth and a recursive
        // start with the new code, which repeats as long as the engine keeps returning those
        // codes.
        if (invalidAudioSavePathOrParams(startListener)) return;

        String ret = offlineStart();
        dataLen = 0;
        offLineAudioLengthZero = false;

        final int err = JSONUtils.getInt(ret, "code");
        ErrorCodes.ErrorCode errorCode2 = null;
        if (err == 0 || err == -20101) {
            onStart(startListener, ErrorCodes.success);
            return;
        }
        final String msg = JSONUtils.getString(ret, "msg");
        switch (err) {
            case -10005: //无效模型
                errorCode2 = ErrorCodes.errInitSession_InvalidModel;
                break;
            case -32768:  //mode与语音包不匹配
                errorCode2 = ErrorCodes.errInternalResetSessionInvalidMode;
                break;
            case -32767: // jni返回结果内存不够
                errorCode2 = ErrorCodes.errInternalResetSessionOutJsonSize;
                break;
            case -11003: // 超过数据大小上限
                errorCode2 = ErrorCodes.errInternalTextTooLong;
                break;
            case -11002: // 参数错误
                errorCode2 = ErrorCodes.errInternalResetSessionInvalidParam;
                break;
            case -11000:
                errorCode2 = ErrorCodes.errInternalTextEmpty;// 空文本
                break;
            case -40001:
            case -40002:
            case -40006:
                errorCode2 = ErrorCodes.errInvalidAuth;
                break;
            case -40005:  // 无效时间
                errorCode2 = ErrorCodes.errInvalidTime;
                break;
            case -40010:  // 无效机器
                errorCode2 = ErrorCodes.errInvalidMachine;
                break;
        }
        if (errorCode2 == null) {
            errorCode2 = ErrorCodes.newError(err, msg);
        }
        if (errorCode2.equals(ErrorCodes.errInvalidMachine) || errorCode2.equals(ErrorCodes.errInvalidTime)) {
            // 机器无效或时间无效时重新在线授权后再start
            final OnlineAuthResult onlineAuthResult = onlineAuth(appId, appSecret, false, false, null);
            authCode = onlineAuthResult.authCode;
            offlineDoStart(startListener);
        } else {
            onErrorOffline(errorCode2, "soe_reset_session", err, msg);
            onStart(startListener, errorCode2);
        }
    }

    private ErrorCodes.ErrorCode offlineInit(String appId, String appSecret, boolean retry) {
        // Chooses how to authorize offline. With retry and a cached code it goes straight to the
        // model session and starts no auth thread. Otherwise online auth runs on a new thread
        // while the trial window is checked. Inside the window the session opens without a code;
        // outside it (deadline passed, a -1 deadline, days used up, or maxDays 0) this waits for
        // the auth result.
        String authCodeFromSp = getAuthCode();
        List<ErrorCodes.ErrorCode> onlineAuthErrors = new ArrayList<>();
        if (!authCodeFromSp.isEmpty() && retry) { //retry为false时不使用缓存的授权码
            authCode = authCodeFromSp;
            return prepareInitModelSession(appId, appSecret, authCodeFromSp);
        } else {
            // The list receives the single auth result, and waitForAuthThenInit waits for it.
            new Thread(() -> onlineAuthErrors.add(offlineInitOnlineAuth(appId, appSecret, retry))).start();
        }
        final int maxDays = getMaxDay();
        final long deadline = getDeadline();
        if (deadline == -1) {
            return waitForAuthThenInit(appId, appSecret, onlineAuthErrors, retry);
        } else if (System.currentTimeMillis() > deadline) {
            return waitForAuthThenInit(appId, appSecret, onlineAuthErrors, retry);
        } else {
            final long startTime = getStartTime();
            // The first run starts the trial clock now. With maxDays 0 there is no trial, and
            // online auth must succeed.
            if (startTime == 0) { // 第一次初始化或已被清零
                saveStartTime(); // 当前时间存入sp
                if (maxDays == 0) {
                    return waitForAuthThenInit(appId, appSecret, onlineAuthErrors, retry);
                }
                return prepareInitModelSession(appId, appSecret, "");
            } else {
                long startInterval = System.currentTimeMillis() - startTime;
                startInterval /= 1000;
                // Started 10 days ago with maxDays 7, passDays is 10 ≥ 7 and online auth is
                // awaited; after 3.5 days the session opens without a code.
                final float passDays = startInterval / 3600f / 24f;
                if (passDays >= maxDays || maxDays == 0) {
                    return waitForAuthThenInit(appId, appSecret, onlineAuthErrors, retry);
                }
            }
            return prepareInitModelSession(appId, appSecret, "");
        }
    }

    private String offlineInitModelSession(Context context, String dataFilesPrefix, LangType langType, String authCode) {
        return offline.init(this, context, dataFilesPrefix, langType, params.sampleRate, authCode);
    }

    private void onTimeout() {
        // Posted by doStop. It reports errTimeout when a listener is set and always sets timeout,
        // so a late offline result is dropped.
        if (listener != null) {
            onError(ErrorCodes.errTimeout);
        }
        timeout = true;
    }

    private void onAudioTooLongOffline() {
        // The first over-length signal reports the error and marks the task cancelled, so the
        // result that follows stopRecording is suppressed. Later signals are ignored until the
        // next start.
        if (onAudioTooLongCalled) {
            return;
        }
        onAudioTooLongCalled = true;
        onErrorOffline(ErrorCodes.errAudioTooLong);
        cancelCalled = true;
    }

    private void onRealtimeResult(String info, boolean online) {
        if (LangType.enUS == params.getLangType()) {
        } else if (LangType.zhHans == params.getLangType()) {

        }
        // Realtime results go to the listener unchanged for both languages.
        listener.onRealtimeResult(info);
    }

    private void onResult(String result, boolean online) {
        // Offline English results are logged by mode, plus any words of type oov joined with |;
        // two unknown words give "foo|bar". The result then reaches the listener unchanged in
        // every case.
        if (LangType.enUS == params.getLangType()) {
            if (!online) { // 只记录单机英文结果
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    String mode = jsonObject.getJSONObject("params").getJSONObject("request").getString("mode");
                    logOfflineResult(mode, "normal", "");
                    if (jsonObject.has("wordInfo")) {
                        final JSONArray wordInfo = jsonObject.getJSONArray("wordInfo");
                        List<String> oovs = new ArrayList<>();
                        for (int i = 0; i < wordInfo.length(); i++) {
                            JSONObject object = wordInfo.getJSONObject(i);
                            if ("oov".equals(object.getString("type"))) {
                                oovs.add(object.getString("refText"));
                            }
                        }
                        if (!oovs.isEmpty()) {
                            String info = String.join("|", oovs);
                            logOfflineResult(mode, "oov", info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (LangType.zhHans == params.getLangType()) {
        }
        listener.onResult(result);
    }

    private void onStart(StartListener startListener, ErrorCodes.ErrorCode errorCode) {
        // A null startListener is allowed; the outcome is then only visible through Listener.
        if (startListener == null) return;
        startListener.onStart(errorCode);
    }

    private void onWarningOffline(ErrorCodes.ErrorCode warning) {
        // Unlike the two-argument form, this overload does not check for a cancel.
        SoeLog.offlineWarning(context, appId, getTaskId(), getModule(), warning, params.online, params.langType);
        listener.onWarning(getTaskId(), warning.getCode(), warning.getMsg());
    }

    private void onlineDoStart(StartListener startListener) {
        // The online start reports its own outcome through startListener once the validation gate
        // passes.
        if (invalidAudioSavePathOrParams(startListener)) return;

        online.start(this, context, startListener);
    }

    private ErrorCodes.ErrorCode prepareInitModelSession(String appId, String appSecret, String authCodeFromSp) {
        // An invalid-auth result clears the cached code and reruns offlineInit without the cache.
        final ErrorCodes.ErrorCode errorCode = initModelSession(appId, appSecret, authCodeFromSp);
        if (errorCode.equals(ErrorCodes.errInvalidAuth)) {
            clearAuthCode();
            return offlineInit(appId, appSecret, false);
        }
        return errorCode;
    }

    private void removeTimeoutCallback() {
        // Passing null removes every pending callback and message on this handler, not only the
        // timeout.
        handler.removeCallbacksAndMessages(null);
    }

    private void rename(String info, boolean online) {
        // Renames the last saved wav to count-refText-overall-time-online or offline.wav. count is
        // the number of wav files in its folder, this one included; offline results carry the
        // scores under result. A third wav with refText hello and overall 85.5 online gives
        // 3-hello-85.5-<time>-online.wav. Any JSON problem, such as a missing overall, leaves the
        // file as it is.
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (!online) {
                jsonObject = jsonObject.getJSONObject("result");
            }
            String refText = "";
            if (jsonObject.has("refText")) {
                refText = jsonObject.getString("refText");
            }
            double overall = jsonObject.getDouble("overall");
            String savePath = lastWavPath;//使用上个wav文件去重命名
            if (savePath == null || savePath.isEmpty()) return;
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                return;
            }
            int count = saveFile.getParentFile().list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".wav");
                }
            }).length;
            String prefix = count + "-" + refText + "-" + overall + "-";
            prefix += new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-";
            String suffix = online ? "online" : "offline";
            String newName = prefix + suffix + ".wav";
            final boolean success = saveFile.renameTo(new File(saveFile.getParentFile(), newName));

        } catch (JSONException e) {
        }

    }

    private boolean sameFile(File file1, InputStream inputStream) {
        // Compares Base64 MD5 digests of the asset stream and the local file, then resets the
        // stream so the caller can copy it. An IO error counts as different, which leads to a
        // copy.
        try {
            final byte[] encode1 = org.apache.commons.codec.binary.Base64.encodeBase64(DigestUtils.md5(inputStream));
            final String s1 = new String(encode1);
            final byte[] encode2 = org.apache.commons.codec.binary.Base64.encodeBase64(DigestUtils.md5(new FileInputStream(file1)));
            final String s2 = new String(encode2);
            inputStream.reset();
            return s1.equals(s2);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void saveAuthCode(String appId, String authCode) {
        SpUtils.save(context, "online-auth-v2-" + langtype, authCode);
    }

    private void saveStartTime() {
        SpUtils.save(context, "soe-offline-start-time", System.currentTimeMillis());
    }

    /**
     * @param startListener
     * @param recorder
     */
    private void startRecording(Recorder recorder, StartListener startListener) {
        // Runs a task from the SDK recorder. Each chunk is fed, passed to the listener and
        // measured for volume. onStart begins the evaluation once recording is live and stops the
        // recorder if the start fails. onStop finishes the task and releases the recorder.
        cancelCalled = false;
        recorder.start(new Recorder.Listener() {
            // Set from the start result and read in onStop to decide whether the task is finished
            // or only the flags are cleared.
            boolean success;

            @Override
            public void getData(byte[] data) {
                feed(data);
                if (listener != null) {
                    listener.onGetAudio(data);
                    double volume = getVolume(data);
                    listener.onGetVolume(volume);
                }
            }

            @Override
            public void onStart() {
                SoeTestLog.log("Recorder,onStart", "");
                if (listener != null) {
                    listener.onStartRecording();
                }
                recorderStarted = true;
                // Passing true marks the task as using the SDK recorder, which enables PCM saving,
                // manual-cancel tracking and the stop after audio runs too long.
                start(true, new StartListener() {
                    @Override
                    public void onStart(ErrorCodes.ErrorCode result) {
                        String code = result.getCode();
                        if (startListener != null) {
                            startListener.onStart(result);
                        }
                        // "00000" is the same success code that setup reports.
                        success = code.equals("00000");
                        if (!success) {
                            recorderStarted = false;
                            stopRecording();
                        }
                    }
                });
            }

            @Override
            public void onStop() {
                // Recording can end before the socket connects; that case is flagged on the online
                // side through setSendDataAndStop.
                if (online.getReadyState() == SoeOkhttpWsClient.ReadyStates.NOT_YET_CONNECTED) {
                    online.setSendDataAndStop(true);
                }
                SoeTestLog.log("Recorder,onStop", "");
                // After a failed start, doStop is skipped: only the flags are cleared, and the
                // recorder is not released here.
                if (!success) {
                    setStartCalled(false);
                    recorderStarted = false;
                    return;
                }
                // doStop runs before the flags are cleared and before the recorder is released.
                doStop();
                recorderStarted = false;
                setStartCalled(false);
                if (recorder != null) {
                    recorder.release();//录音彻底结束,释放资源
                }
            }
        });
    }

    private void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }

    }

    /**
     * @param refText 参考文本
     * @param mode    评价模式
     * @return 参考文本长度是否在该模式的上限内
     */
    private boolean validRefTextLength(String refText, Mode mode) {
        // Advanced modes with no case here (QA, TOPIC, RETELL, EXTCHOICE, CHOICE, ELECTIVE,
        // COMPARISON) get limit 0, so only an empty refText passes. Length counts UTF-16 units, so
        // each Chinese character counts as one.
        int limit = 0;
        switch (mode) {
            case FREEDOM:
            case RECITE:
            case POEM:
            case CHAPTER:
                limit = MAX_CHAR_CHAPTER;
                break;
            case PHONEME:
            case WORD:
            case WORDCHECK:
                limit = MAX_CHAR_WORD;
                break;
            case SENTENCE:
            case SENTENCECHECK:
                limit = MAX_CHAR_SENTENCE;
                break;
            default:
                limit = 0;
                break;
        }
        return refText.length() <= limit;
    }

    /**
     * @param appId
     * @param appSecret
     * @param onlineAuthErrors
     * @param authFromCache
     * @return
     */
    private ErrorCodes.ErrorCode waitForAuthThenInit(String appId, String appSecret, List<ErrorCodes.ErrorCode> onlineAuthErrors, boolean authFromCache) {
        // Spins until the auth thread adds its result. Success clears the trial clock and opens
        // the session without a code. Failure checks the trial again: outside it, 11111 becomes
        // errNetwork, 12101 becomes errInvalidAuth and other errors are returned as they are;
        // inside it, 12191–12195 are returned, and anything else retries auth on this thread and
        // is judged again.
        while (onlineAuthErrors.isEmpty()) {
        }
        final ErrorCodes.ErrorCode previous = onlineAuthErrors.remove(0);
        if (previous.equals(ErrorCodes.success)) {
            clearStartTime();
            return prepareInitModelSession(appId, appSecret, "");
        }
        final int maxDays = getMaxDay();
        final long startTime = getStartTime();
        final long currentTimeMillis = System.currentTimeMillis();
        long startInterval = currentTimeMillis - startTime;
        startInterval /= 1000;
        final float passDays = startInterval / 3600f / 24f;
        final long deadline = getDeadline();
        // If the trial clock was never set, startTime is 0 and passDays is huge, so the window
        // counts as used up.
        boolean invalidMachine = currentTimeMillis >= deadline || passDays >= maxDays || maxDays == 0;
        if (invalidMachine) {
            if ("11111".equals(previous.getCode())) {
                return ErrorCodes.errNetwork;
            } else {
                if ("12101".equals(previous.getCode())) {
                    final ErrorCodes.ErrorCode errorCode3 = ErrorCodes.errInvalidAuth;
                    return errorCode3;
                } else {
                    return previous;
                }
            }
        } else {
            switch (previous.getCode()) {
                case "12191":
                case "12192":
                case "12193":
                case "12194":
                case "12195":
                    return previous;
                default:
                    final ErrorCodes.ErrorCode retryResult = offlineInitOnlineAuth(appId, appSecret, authFromCache);
                    List<ErrorCodes.ErrorCode> errors2 = new ArrayList<>();
                    errors2.add(retryResult);
                    return waitForAuthThenInit(appId, appSecret, errors2, authFromCache);
            }
        }
    }

    private void warningOfflineParam(String msg) {
        // Picks the channel by params.online, like warningOnlineParam. checkParams calls this one
        // offline, with errOfflineParam's code and its message followed by ":" and the field name.
        final ErrorCodes.ErrorCode errOfflineParam = ErrorCodes.errOfflineParam;
        final ErrorCodes.ErrorCode errorCode = new ErrorCodes.ErrorCode(errOfflineParam.getCode(), errOfflineParam.getMsg() + ":" + msg);
        if (params.online) {
            onWarningOnline(errorCode);
        } else {
            onWarningOffline(errorCode.getCode(), errorCode);
        }
    }

    private void warningOnlineParam(String msg) {
        // checkParams calls this one online, with errOnlineParam's code and its message followed
        // by the field name, as in ":ratio".
        final ErrorCodes.ErrorCode errOnlineParam = ErrorCodes.errOnlineParam;
        final ErrorCodes.ErrorCode errorCode = new ErrorCodes.ErrorCode(errOnlineParam.getCode(), errOnlineParam.getMsg() + ":" + msg);
        if (params.online) {
            onWarningOnline(errorCode);
        } else {
            onWarningOffline(errorCode.getCode(), errorCode);
        }
    }

    private void notifyStopSending() {
        // Passed to online.stop; listener must be set, since it is called without a null check.
        listener.onStopSending();
    }

    private void onWarningOnline(String code, String msg) {
        onWarningOnline(code, ErrorCodes.newError(code, msg));
    }

    public void onErrorOnline(ErrorCodes.ErrorCode errorCode) {
        // Every online error comes here. It clears the start flag even when suppressed, then
        // reports at most once per task and never after a cancel.
        setStartCalled(false);
        if (isCancelCalled()) { // 取消过了,不再回调onError
            return;
        }
        if (onErrorCalled) {
            return;
        }
        logOnlineError(errorCode);
        listener.onError(getTaskId(), errorCode.getCode(), errorCode.getMsg());
        onErrorCalled = true;
    }

    private void onWarningOnline(String code, ErrorCodes.ErrorCode info) {
        // Warnings can repeat within a task; only a cancel suppresses them.
        if (isCancelCalled()) {
            return;
        }
        SoeLog.onlineWarning(context, appId, getTaskId(), getModule(), info, params.langType);
        listener.onWarning(getTaskId(), code, info.getMsg());
    }

    private void onWarningOffline(String code, ErrorCodes.ErrorCode info) {
        if (isCancelCalled()) {
            return;
        }
        SoeLog.offlineWarning(context, appId, getTaskId(), getModule(), info, params.online, params.langType);
        listener.onWarning(getTaskId(), code, info.getMsg());
    }

    /**
     * Timing values filled outside this class; printRTF and printLastPktDelay read them.
     */
    public long startTime;
    public long stopTime;
    public long audioLenInMs;

    public void start() {
        // Starts for external feed with a listener that ignores the start result.
        start(new StartListener() {
            @Override
            public void onStart(ErrorCodes.ErrorCode result) {
            }
        });
    }

    public void onErrorOffline(ErrorCodes.ErrorCode errorCode, String stage, int errorCode2, String msg2) {
        // Same gating as the one-argument form, but the log stage is stage#code#msg, as in
        // soe_set_data#-11002 followed by the native message.
        setStartCalled(false);
        if (isCancelCalled()) { // 取消过了,不再回调onError
            return;
        }
        if (onErrorCalled) {
            return;
        }
        final boolean online = params.online;
        logOfflineError(errorCode, String.format(Locale.CHINA, "%s#%d#%s", stage, errorCode2, msg2), online);
        listener.onError(getTaskId(), errorCode.getCode(), errorCode.getMsg());
        onErrorCalled = true;
    }

    public void start(StartListener startListener) {
        // External feed: the caller supplies audio through feed and ends with stop.
        start(false, startListener);

    }

    /**
     * (便捷接口，wav和pcm)
     * 开始检测
     *
     * @param wavPath 音频文件路径
     */
    public void start(String wavPath) {
        start(wavPath, null);
    }

    public void start(String wavPath, StartListener startListener) {
        // The file is fed only after the start result arrives; a failed start goes straight to
        // startListener.
        start(false, new StartListener() {
            @Override
            public void onStart(ErrorCodes.ErrorCode result) {
                feedWavFile(startListener, wavPath, result);
            }
        });
    }

    /**
     * start
     * <p>
     * 开始测评
     */
    private void start(boolean useSdkRecorder, StartListener startListener) {
        // Shared start path. paramsJson is checked before the shared flag, so a bad request fails
        // even while another start runs. checkParamsJson has already reported the error, so the
        // second onError here is absorbed by onErrorCalled. A repeat start while one is active
        // returns without calling startListener.
        onErrorCalled = false;
        final ErrorCodes.ErrorCode errorCode = checkParamsJson();// 处理paramsJSON的正文
        if (errorCode != null) {
            onError(errorCode);
            startListener.onStart(errorCode);
            return;
        }
        if (startCalled) { // 全局变量
            SoeTestLog.log("eval.start", "startCalled,return...");
            return;
        } else {
            setStartCalled(true);

            SoeTestLog.log("eval.start", "");
            this.useSdkRecorder = useSdkRecorder;
            // A new UUID for each start; online, the server id from onStart replaces it.
            taskId = UUID.randomUUID().toString();//生成新的taskId
            startSaveSuccess = false;
            onAudioTooLongCalled = false;
            cancelCalled = false;
            timeout = false;
            startError = false;

            if (params.online) {
                onlineDoStart(startListener);
            } else {
                offlineDoStart(startListener);
            }
        }
    }

    private void feedWavFile(StartListener startListener, String wavPath, ErrorCodes.ErrorCode errorCode) {
        // Reads the whole file, skips a 44-byte header and feeds LEN-byte chunks, holding each one
        // back a step so the last goes out cut to its real length, then calls stop. 44 + 4000
        // bytes feed 1920, 1920 and then 160.
        if (!errorCode.equals(ErrorCodes.success)) {
            if (startListener != null) startListener.onStart(errorCode);
        } else {
            final ErrorCodes.ErrorCode wavErr = params.online ? ErrorCodes.errOnlineWavFile : ErrorCodes.errOfflineWavFile;
            byte[] bytes = null;
            byte[] tmp = new byte[LEN];
            File wavFile = new File(wavPath);
            if (wavFile.exists() == false) {
                onError(wavErr);
                if (startListener != null) startListener.onStart(wavErr);
                return;
            }
            boolean success = true;
            try (FileInputStream fis = new FileInputStream(wavPath);) {
                bytes = new byte[fis.available()];
                fis.read(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

            if (success == false) {
                onError(wavErr);
                if (startListener != null) startListener.onStart(wavErr);
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

            // An empty file stops at once, so the engine sees a task with no audio.
            if (bytes.length == 0) {
                stop();
            } else {
                // Assumes the standard 44-byte header; feed also runs each chunk through
                // removeWavHeader.
                bais.skip(44);//跳过wav头
                int lastLen = 0;
                int len;
                while ((len = bais.read(tmp, 0, LEN)) > 0) {
                    if (saveData == null) {
                        saveData = new byte[LEN];
                    } else {
                        feed(saveData);
                    }
                    System.arraycopy(tmp, 0, saveData, 0, len);
                    lastLen = len;
                }
                final byte[] newTmp = new byte[lastLen];
                if (saveData != null) {
                    System.arraycopy(saveData, 0, newTmp, 0, lastLen);// 最后一段按实际长度发送
                    feed(newTmp);
                }
                stop();
                // Cleared so the next file starts with a fresh buffer.
                saveData = null;
            }
        }
    }

    /**
     * Callbacks to the app. Set the listener before start, since several paths call it without a
     * null check.
     */
    public interface Listener {
        /**
         * 开始录音回调
         */
        void onStartRecording();

        /**
         * 取消或出现错误时回调
         *
         * @param taskId  任务Id
         * @param code    错误码
         * @param message 错误信息
         */
        void onError(String taskId, String code, String message);

        /**
         * 测评录音入口流回调
         *
         * @param data
         */
        void onGetAudio(byte[] data);

        /**
         * 测评音量值回调
         *
         * @param volume
         */
        void onGetVolume(double volume);

        /**
         * 实时测评回调
         *
         * @param result 实时测评数据
         */
        void onRealtimeResult(String result);

        /**
         * 正常返回测评数据
         *
         * @param result 测评json数据
         */
        void onResult(String result);

        /**
         * 录音完毕，数据已全部发送
         */
        void onStopSending();

        /**
         * 返回警告（不需要停止）
         *
         * @param taskId  任务Id
         * @param code    错误码
         * @param message 错误信息
         */
        void onWarning(String taskId, String code, String message);

        /**
         * WebSocket连接回调
         *
         * @param taskId
         */
        void onWsStart(String taskId);
    }

    public interface SetupListener {
        /**
         * 创建SpeechEval实例完毕
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void finish(String code, String message);

    }

    public interface StartListener {
        /**
         * 返回start结果
         *
         * @param errorCode
         */
        void onStart(ErrorCodes.ErrorCode errorCode);
    }

    /**
     * Built by onlineAuth: err is set in both of its paths, and authCode is empty unless err is
     * success.
     */
    public static class OnlineAuthResult {
        private final String authCode;
        private final ErrorCodes.ErrorCode err;

        public OnlineAuthResult(String authCode, ErrorCodes.ErrorCode err) {
            this.authCode = authCode;
            this.err = err;
        }

        public String getAuthCode() {
            return authCode;
        }

        @Override
        public String toString() {
            return "OnlineAuthResult{" +
                    "authCode='" + authCode + '\'' +
                    ", err=" + err +
                    '}';
        }
    }

    public interface OnUpdateListener {
        void onError(String errorId, String errorMsg);

        /**
         * @param message
         */
        void onResult(String message);
    }

    /**
     * Settings for one evaluation. Numeric options live in fields, while mode, refText and answer
     * live in paramsJson. Defaults are looseness 4, timeouts of 15 s, scale 100, ratio 1, English,
     * online and mode word; sampleRate starts at 0.
     */
    public static class Params implements Serializable {

        private static final int DEFAULT_LOOSENESS = 4;
        public static final int DEFAULT_TIMEOUT = 15;
        private static final int DEFAULT_SCALE = 100;
        private static final float DEFAULT_RATIO = 1;
        public static boolean productionEnvironment = true;
        public static boolean productionv1 = true;
        private int looseness = DEFAULT_LOOSENESS;//宽松度 0-9,默认为4
        private int connectTimeout = DEFAULT_TIMEOUT;//连接超时 单位秒 5~60,默认15
        private int responseTimeout = DEFAULT_TIMEOUT;//读取超时 单位秒 5~60,默认15
        private int scale = DEFAULT_SCALE;//单词满分分数设置 1-100,默认100
        private float ratio = DEFAULT_RATIO; //语速设置 0.8-1.5,默认1
        private LangType langType = LangType.enUS;
        private String userId = "";
        private int sampleRate;// 采样率
        private boolean online = true; //(在线/离线)模式选择，默认为在线模式
        private boolean realtime = false; //是否是实时模式
        private boolean audioUrl = false; //是否返回音频地址，默认为false
        /**
         * paramsJson
         * {
         * "refText":"I am a student",
         * "mode":"word",//可选"word"、"sentence"、"chapter"、"retell"(在线)等
         * "answer":[],//复述题目需要传这个,其他模式不需要
         * }
         */
        private JSONObject paramsJson = new JSONObject();

        public Params() {
            // Sets mode to word so getMode works before any paramsJson is supplied. setParamsJson
            // replaces the whole object, mode included.
            jsonPut("mode", Mode.WORD.toString());
        }

        /**
         * Returns -1 when the key is missing or not numeric.
         */
        private int jsonGetInt(String key) {
            try {
                return paramsJson.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * A missing key reads as empty, so getRefText returns "" rather than null.
         */
        private String jsonGetString(String key) {
            try {
                return paramsJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        private void jsonPut(String key, String val) {
            try {
                paramsJson.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public LangType getLangType() {
            return langType;
        }

        public int getLooseness() {
            return looseness;
        }

        public Mode getMode() {
            // Throws IllegalArgumentException when mode is missing (an empty name) or is not a
            // Mode name.
            final String mode = jsonGetString("mode");
            return Mode.valueOf(mode.toUpperCase());
        }

        public JSONObject getParamsJson() {
            return paramsJson;
        }

        public float getRatio() {
            return ratio;
        }

        public String getRatioStr() {
            // Adds 0.0001 and keeps up to three decimals, so 1.1f (1.10000002) prints 1.1 and
            // 0.85f prints 0.85.
            float ratio = getRatio();
            final DecimalFormat decimalFormat = new DecimalFormat("#.###");// 防止输入0.1变成0.099999...
            return decimalFormat.format((double) ratio + 0.0001);
        }

        public String getRefText() {
            return jsonGetString("refText");
        }

        public int getResponseTimeout() {
            return responseTimeout;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getScale() {
            return scale;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isAudioUrl() {
            return audioUrl;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isRealtime() {
            return realtime;
        }

        public void setAudioUrl(boolean audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public void setLangType(LangType langType) {
            this.langType = langType;
        }

        public void setLooseness(int looseness) {
            this.looseness = looseness;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setParamsJson(JSONObject paramsJson) {
            // Stores the caller's object itself, so later changes to it affect this task.
            this.paramsJson = paramsJson;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setRealtime(boolean realtime) {
            this.realtime = realtime;
        }

        public void setResponseTimeout(int responseTimeout) {
            this.responseTimeout = responseTimeout;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "looseness=" + looseness +
                    ", connectTimeout=" + connectTimeout +
                    ", responseTimeout=" + responseTimeout +
                    ", scale=" + scale +
                    ", langType=" + langType +
                    ", userId='" + userId + '\'' +
                    ", sampleRate=" + sampleRate +
                    ", online=" + online +
                    ", realtime=" + realtime +
                    ", paramsJson=" + paramsJson +
                    '}';
        }
    }

    /**
     * Receives the offline expiry from getOfflineExpireTime; getExpireTimestamp waits for
     * onGetResult.
     */
    public interface GetOfflineExpireTimeListener {
        void onError(String err, String msg);

        /**
         * @param timeStamp
         */
        void onGetResult(long timeStamp);
    }

}
