/*
 * Wraps a native speech-evaluation engine reached through SSound: it builds the engine's JSON
 * configuration, creates the engine on a background thread, feeds it audio and passes results and
 * errors on to listeners. buildInitJson and setNewCfg supply the creation config; createEngine
 * then picks a socket URL, either directly or through HttpDnsResolver, whose callbacks on this
 * object lead to newEngine, which fills newCfg and calls ssound_new on the single-thread executor.
 * Each session needs startCfg (buildStartJson, then setStartCfg) and starts through
 * startWithCustomAudio or startWithPcm, which both call startNative; its native callback hands
 * JSON results to the subclass's onEngineResult. The shared fields engineHandle, engineState,
 * recording and stopRecord decide which calls take effect, and all errors leave as a ResultBody
 * through notifyEnd.
 */
package app.speech;

import android.content.Context;
import android.text.TextUtils;

import com.constraint.AudioTypeEnum;
import com.constraint.AudioTypeForEvaEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.QuestionTypeEnum;
import com.constraint.ResultBody;
import com.core.entity.ServiceConfigEntity;
import com.tt.SSound;
import com.xs.ZipMD5Manager;
import com.xs.record.StreamAudioPlayer;

import app.codes.ErrorCodes2;
import app.callback.EngineCallback;
import app.prefs.SdkPrefs;
import app.httpdns.HttpDnsResolver;
import app.speech.config.ResourceConfig;
import app.speech.callback.CDataUtils;
import app.speech.listener.ChannelInfo;
import app.speech.callback.EngineListener;
import app.speech.listener.CustomEventListener;
import app.speech.listener.InitCallback;
import app.speech.listener.NextSentenceFragment;
import app.speech.listener.ReadSentenceViewModel;
import app.speech.listener.ResultCallback;
import app.speech.record.RecordManager;
import app.speech.util.AudioUtils;
import app.speech.util.CrashUploader;
import app.speech.util.DebugLog;
import app.speech.util.DnsReportManager;
import app.speech.util.FileHelper;
import app.speech.util.LogUtils;
import app.speech.util.Md5Utils;
import app.speech.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement onEngineResult, which receives every JSON message the native engine
 * sends during a session started by startNative; the listener fields below are optional, and every
 * notify method checks them for null first.
 */
public abstract class BaseSingEngine implements EngineCallback {
    private static final String TAG = "BaseSingEngine";

    /**
     * Receives onWarrantIdNeedUpdate when a start finds the warrant within warrantTimeoutSec of
     * its auth time; it is never called while null.
     */
    public CDataUtils warrantCallback;

    /**
     * Created by createEngine for AUTO or CLOUD only; delete detaches this object from it, and
     * handleErrorResult asks it to refresh its URL.
     */
    public HttpDnsResolver cloudEngine;

    public StreamAudioPlayer audioPlayer = null;

    /**
     * Creation config serialized into ssound_new; buildEngineJson, buildAvdInitJson and
     * addNativeLogLevel add keys to it in place, so it must be set through setNewCfg before
     * newEngine runs its task.
     */
    public JSONObject newCfg = null;   // 完整的核心json

    /**
     * Per-session config serialized by startNative; selectServerTypeWhenAuto and buildAvdStartJson
     * write into it, so it must be non-null before any start method runs.
     */
    public JSONObject startCfg = null; // 录音相关的；请求参数json

    /**
     * Volatile because it is set by the start and stop methods and read by feedRecordedAudio,
     * which may run on another thread; while false, recorded buffers reach the listener but not
     * the engine.
     */
    public volatile boolean recording = false; // 是否录音

    /**
     * Set when startWithCustomAudio begins; playRecordedData subtracts it from lastRecordTime to
     * apply the per-question timeouts.
     */
    public long recordStartTime;
    public long lastRecordTime;

    /**
     * stopRecord is set by handleErrorResult and cleared by startNative; when set, the next
     * feedRecordedAudio stops the recorder. engineReady copies newEngine's ready argument and lets
     * handleErrorResult act. engineState turns true only after ssound_new returns a non-zero
     * handle.
     */
    public boolean stopRecord = false;
    public boolean engineReady = false;
    public boolean engineState = false;

    /**
     * AUTO builds both cloud and native configs and picks one per session by network state; CLOUD
     * and NATIVE build only their own.
     */
    public CoreProvideTypeEnum coreProvideType = CoreProvideTypeEnum.CLOUD;

    /**
     * Chooses the default zip name in getResourceName and which bin files buildNativeZipJson
     * registers; SOURCE_BOTN registers both languages.
     */
    public OffLineSourceEnum offlineSource = OffLineSourceEnum.SOURCE_EN;  // 离线资源使用类型

    public Context appContext;

    /**
     * Single thread, so engine creation tasks run one at a time in submission order.
     */
    public ExecutorService executor; // 创建引擎线程

    public ReadSentenceViewModel warrantListener;

    public NextSentenceFragment binaryListener;

    public InitCallback initListener;

    public EngineListener engineListener;

    /**
     * When non-empty it replaces the computed path in getResourcePath; a first unzip failure in
     * buildNativePath clears it.
     */
    public String customResourcePath = null;   // 自定义zip 压缩包路径

    public ZipMD5Manager zipManager;

    public String resourceKey = null;

    /**
     * At these defaults the stream carries 16000 × 2 × 1 = 32000 bytes per second; all three go
     * into the audio block of buildStartJson and into buildMuteAudio.
     */
    public long sampleRate = 16000;  // 采样率
    public int sampleBytes = 2;      // 位深
    public int channelCount = 1;     // 声道数

    /**
     * Both URLs are fixed at construction from the first entry of their host arrays; createEngine
     * and onComplete pick between them with isControlDevice.
     */
    public final String cloudWssUrl = "wss://" + HttpDnsResolver.staticHosts[0];
    public final String secondaryWssUrl = "wss://" + HttpDnsResolver.trialHosts[0];

    public String cachePath = null;

    public String vadPath = null;

    /**
     * Zero means no engine; set on the executor thread by newEngine and reset by delete.
     */
    public long engineHandle = 0;

    // 鉴权相关
    public String appKey;
    public String warrantId;
    /**
     * Compared against the current epoch time in seconds by isWarrantTimeout, so it acts as the
     * warrant's expiry moment in seconds.
     */
    public long warrantAuthTime;
    /**
     * Within this many seconds of warrantAuthTime a start asks warrantCallback for a new warrant
     * but still goes ahead.
     */
    public long warrantTimeoutSec = 15 * 60;//鉴权超时（秒） 默认15分钟
    /**
     * Within this many seconds of warrantAuthTime a start is refused with 70017.
     */
    public long warrantTipSec = 10;//预鉴权超时（秒） 默认10秒

    public int saveAudio = 0; // 是否需要保存音频文件
    public String compress; // 压缩算法

    public String userId;

    // 播放相关
    public String playbackPath;

    // 结果相关
    public ResultCallback resultListener;

    /**
     * Set per session by selectServerTypeWhenAuto; playRecordedData applies recording timeouts
     * only when it equals the CLOUD value.
     */
    public String serverType;

    public String authenServer;

    public String resourceFileName;

    /**
     * Used with secondaryWssUrl for native or private-cloud creation and as the fallback in
     * onComplete; backupWssUrl is the non-debug trial URL.
     */
    public String primaryWssUrl = "wss://" + HttpDnsResolver.hostsWithTrial[0];
    public String backupWssUrl = "wss://" + HttpDnsResolver.hostsWithTrial[6];

    //<editor-fold desc="Config entry">  配置信息
    public int soundIntensityEnable = 1;    // 是否开启音量
    /**
     * serverTimeout, connectTimeout and enableAsync are copied into the cloud block by
     * addCloudInitJson.
     */
    public long serverTimeout = 60;        // socket 超时时间
    public long connectTimeout = 20;       // socket 连接超时时间
    public int enableAsync = 0;            // native 是否异步
    public int enableContonative = 0;

    /**
     * Switches createEngine, onComplete and onError to plain ws URLs on port 8080 instead of wss.
     */
    public boolean isDebugMode = false; // 用于测试环境和生产环境的切换

    public long logEnable = 1;

    /**
     * Written into the init config by buildInitJson; addNativeLogLevel can override the logLevel
     * in newCfg with a value from DnsReportManager.
     */
    public long logLevel = 3;  // 原生打印日志等级设置

    public int vadEnable = 1;
    /**
     * openVad decides whether buildAvdInitJson and buildAvdStartJson add a vad block; vadEnable is
     * the value sent in that start block.
     */
    public boolean openVad = false;
    /**
     * When true, feedMuteAudio writes one silent buffer ahead of WAV or MP3 audio.
     */
    public boolean mute = false;

    /**
     * When false, handleErrorResult only sets stopRecord and returns.
     */
    public boolean isErrorCheck = true;
    public boolean isControlDevice = false;
    /**
     * Sent as enableRetry in every start config.
     */
    public int enableRetry = 1; // 是否开启自动重试。1：支持（默认）；0：不支持

    // vad end detection
    public long maxBeginSil = 2000;  // 最大首部静音
    /**
     * Sent in frames, not milliseconds: buildAvdInitJson divides maxBeginSil by 30 and rightMargin
     * by 50, so the defaults become 66 and 40 with integer division.
     */
    public long rightMargin = 2000;  // 尾部静音检测

    public AudioTypeForEvaEnum audioType = AudioTypeForEvaEnum.WAV;  // 默认WAV

    /**
     * Milliseconds startWithPcm sleeps between chunks it feeds from a file.
     */
    public long intervalX = 10; // ms

    // 设置路径
    public boolean isFreshVADPath = false;

    /**
     * Passed to HttpDnsResolver on creation; only enableFlag sets it.
     */
    public boolean enabled = false;
    //</editor-fold>

    public BaseSingEngine(Context context) {
        AudioTypeEnum defaultAudioType = AudioTypeEnum.WAV;

        LogUtils.i(TAG, "BaseSingEngine Structure");

        // Only the application context is kept, so the engine holds no reference to the caller's
        // context.
        appContext = context.getApplicationContext();
        initLocalLog(context);
        // setWavPath here only logs the directory; recordings are not redirected by it.
        setWavPath(BaseSingEngine.getRecordDirectory(context));

        // crash.txt 设置路径
        FileHelper.b(FileHelper.e(context.getApplicationContext()).getPath() + "/crash.txt");

        // A lack of storage reported by the unzip manager comes back as error 70013 through
        // notifyError.
        zipManager = new ZipMD5Manager(appContext);
        zipManager.setSpaceListener(new ZipMD5Manager.SpaceListener() {
            @Override
            public void onSpaceNotEnough() {
                notifyError(70013, "space is not enough");
            }
        });

        // Once this executor is shut down, newEngine returns without creating anything.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * crash.txt 强制上传
     */
    public static void uploadCrashFile(Context context, String key, String uid, final ChannelInfo channelInfo) {
        // Static, so a crash file can be uploaded without an engine instance; the channel callback
        // receives the outcome.
        CrashUploader crashUploader = CrashUploader.c();
        crashUploader.d(context, key, uid, channelInfo);
    }

    /**
     * Directory of recordings under the app's file path, always ending in a slash so names can be
     * appended.
     */
    public static String getRecordDirectory(Context context) {
        return FileHelper.e(context.getApplicationContext()).getPath() + "/record/";
    }

    /**
     * 构建开始评测的json
     */
    public JSONObject buildStartJson(String uid, JSONObject request) throws JSONException {

        // Returns a new object and leaves the startCfg field untouched, because the local variable
        // of the same name shadows it; callers must pass the result to setStartCfg.
        LogUtils.i(TAG, "buildStartJson UserId: " + uid + "  request: " + request);

        if (uid == null) {
            // A null uid becomes "guest"; the trimmed value is also stored in the userId field
            // that uploadCrashLog later reports.
            uid = "guest";
        }

        // 上报dns数据用
        DnsReportManager reportManager = DnsReportManager.c();
        if (reportManager != null) {
            reportManager.q(uid);
        }

        JSONObject startCfg = new JSONObject();
        JSONObject audio = new JSONObject();
        JSONObject app = new JSONObject();
        app.put("userId", (userId = uid.trim())).put("deviceId", getDeviceId());
        if (request != null) {
            // Mutates the caller's request object, which is then embedded unchanged under
            // "request".
            request.put("attachAudioUrl", 1);
        }
        audio.put("saveAudio", saveAudio)
                .put("audioType", this.audioType.getValue())
                .put("sampleRate", sampleRate).put("sampleBytes", sampleBytes).put("channel", channelCount);
        // compress and warrantId are added only when non-empty, so the native side sees the keys
        // missing rather than blank.
        if (!TextUtils.isEmpty(compress)) {
            audio.put("compress", compress);
        }

        if (!TextUtils.isEmpty(warrantId)) {
            app.put("warrantId", warrantId);
        }
        startCfg.put("coreProvideType", coreProvideType.getValue())
                .put("soundIntensityEnable", soundIntensityEnable)
                .put("enableRetry", enableRetry)
                .put("enableContonative", enableContonative)
                .put("app", app)
                .put("audio", audio)
                .put("request", request);
        return startCfg;
    }

    public void setWavPath(String path) {
        LogUtils.i(TAG, "setWavPath: " + path);
    }

    /**
     * Final so subclasses keep the native call; a non-zero return is reported as 70003 but the
     * caller still proceeds.
     */
    public final void cancelNative() {
        LogUtils.i(TAG, "cancelNative");
        int ret = SSound.ssound_cancel(engineHandle);
        if (ret != 0) {
            notifyError(70003, "cancel error");
        }
        logThreadId("ssound_cancel", Thread.currentThread().getId());
    }

    /**
     * Clears recording before the native cancel so concurrent feedRecordedAudio calls stop
     * writing, then tells the listener the recording stopped.
     */
    public void cancel() {
        recording = false;
        cancelNative();
        notifyRecordStop();
    }

    public final void feedRecordedAudio(byte[] buffer, int size) {
        // Once delete or handleErrorResult clear engineState, incoming audio halts the recorder
        // instead of feeding a missing engine.
        if (!engineState) {
            LogUtils.i(TAG, "engine is delete, stop record");
            if (RecordManager.a().b()) {
                RecordManager.a().d();
            }
            return;
        }
        // Empty or null buffers are dropped before any callback sees them.
        if (buffer == null || buffer.length == 0 || size == 0) return;

        // The listener gets every non-empty buffer, even when no session is recording.
        notifyRecordingBuffer(buffer, size);

        if (!recording) {
            return;
        }
        // 向引擎写数据
        int ret = SSound.ssound_feed(engineHandle, buffer, size);
        // A failed feed, or an error seen earlier by handleErrorResult, stops the recorder; the
        // buffer just fed is not retried.
        if (ret != 0 || stopRecord) {
            stopRecordingEngine();
        }
    }

    /**
     * Must run after newCfg exists; if any link of the DnsReportManager config chain is null, the
     * log level already in newCfg stays.
     */
    public final void addNativeLogLevel() {
        DnsReportManager reportManager = DnsReportManager.c();
        if (null != reportManager) {
            ServiceConfigEntity entity = reportManager.h();
            if (entity != null) {
                ServiceConfigEntity.GingerSdkBean config = entity.d();
                if (config != null) {
                    int logLevel = config.c();
                    try {
                        newCfg.put("logLevel", logLevel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Recorder data goes through playRecordedData, which applies timeouts before feeding.
     */
    public void onRecordingData(byte[] buffer, int size) {
        playRecordedData(buffer, size);
    }

    /**
     * Native mode skips the check. Accounts whose appKey starts with "t" must use a URL containing
     * "trial" and all other non-empty keys must not; for example key "tabc" with a URL lacking
     * "trial" gives 70016 and false. An empty or null appKey always passes.
     */
    public final boolean checkCloudSocketUrl(String socketUrl) {
        // 检测环境
        if (coreProvideType == CoreProvideTypeEnum.NATIVE) {
            return true;
        }
        if ((!TextUtils.isEmpty(appKey) && !isTrialAccount())) {
            if (socketUrl.contains("trial")) {
                notifyError(70016, " The account does not match the environment");
                return false;
            }
        } else if (!TextUtils.isEmpty(appKey) && isTrialAccount()) {
            if (!socketUrl.contains("trial")) {
                notifyError(70016, " The account does not match the environment");
                return false;
            }
        }
        return true;
    }

    public void startWithCustomAudio() {
        LogUtils.i(TAG, "startWithCustomAudio");

        // Checks run in this order: engine not ready gives 60002, a session already recording
        // gives 70012, and a warrant within warrantTipSec of expiry gives 70017.
        if (!engineState) {
            LogUtils.i(TAG, "Engine is reIniting.");
            notifyError(60002, "Engine is reIniting.");
            return;
        }

        if (recording) {
            LogUtils.i(TAG, "Please try again later.");
            notifyError(70012, "Please try again later.");
            return;
        }

        if (isWarrantTimeout(true)) {
            LogUtils.i(TAG, "warrantId timeout");
            notifyError(70017, "warrantId timeout");
            return;
        }
        // A warrant within warrantTimeoutSec of expiry only triggers a refresh request; the
        // session still starts.
        if (isWarrantTimeout(false) && warrantCallback != null) warrantCallback.onWarrantIdNeedUpdate();

        // The vad block must be in startCfg before startNative serializes it.
        buildAvdStartJson();
        selectServerTypeWhenAuto();

        logDebug("StartCfg" + startCfg.toString());
        // ssound_start fills this buffer; trim also strips trailing zero bytes, since String.trim
        // removes every char up to a space.
        byte[] infoBuffer = new byte[64];
        int startCode = startNative(infoBuffer);
        if (startCode != 0) {
            // startNative has already stopped the recorder on failure, so this method only
            // returns.
            return;
        }

        notifyWavPath(new String(infoBuffer).trim());
        notifyInitResult(new String(infoBuffer).trim());

        recordStartTime = System.currentTimeMillis();
        // recording is set only after a successful start, so buffers arriving earlier are not fed.
        recording = true;
        notifyBegin();

        // Any silent lead-in is written after notifyBegin and before the first recorded buffer.
        feedMuteAudio();

    }

    /**
     * 创建引擎
     *
     * @param userId 用户ID
     */
    public final void createEngine(String userId) {
        // Each JSONException from here on is swallowed, so a failed engine build is not reported
        // from this method.
        try {
            if (TextUtils.isEmpty(appKey)) {
                // Makes appKey non-null so isTrialAccount cannot throw on it.
                appKey = "";
            }

            // Reports 70020 and returns.
            if (TextUtils.isEmpty(userId)) {
                notifyError(70020, " init fail, please set userId");
                return;
            }

            // The marker passed by createEngineLegacy is replaced by an empty user id for the
            // resolver.
            if (userId.equals("deprecatedCreateEngine")) {
                userId = "";
            }

            // Trial accounts never go through the resolver: they build the engine at once from the
            // trial host arrays, on port 8080 in debug mode.
            if (isTrialAccount()) {
                if (isDebugMode) {
                    String socket_8080 = "ws://" + HttpDnsResolver.hostsWithTrial[6] + ":8080";
                    if (isControlDevice) {
                        socket_8080 = "ws://" + HttpDnsResolver.staticHosts[0] + ":8080";
                    }
                    newEngine(false, socket_8080);
                } else {
                    newEngine(false, isControlDevice ? cloudWssUrl : backupWssUrl);
                }
                return;
            }

            // The resolver receives this object as its listener, so its onComplete or onError
            // calls continue into newEngine.
            if ((coreProvideType == CoreProvideTypeEnum.AUTO || coreProvideType == CoreProvideTypeEnum.CLOUD)) {
                cloudEngine = new HttpDnsResolver(appContext, appKey, userId, "187654", getDeviceId(), warrantId, isControlDevice, enabled);
                cloudEngine.setListener(this);
                // Always true right after construction.
                if (cloudEngine != null) {
                    cloudEngine.resolve();
                }
            } else {
                // native私有云 或者 离线
                newEngine(false, isControlDevice ? secondaryWssUrl : primaryWssUrl);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 新engine 实例
     *
     * @param ready       是否判断准备就绪
     * @param socketUrl   云端socket 地址
     * @throws JSONException
     */
    public final void newEngine(boolean ready, final String socketUrl) throws JSONException {

        LogUtils.i(TAG, "newEngine");

        // Only the path through onError passes true, which is what allows handleErrorResult to act
        // on later errors.
        engineReady = ready;

        if (warrantListener != null) {
            // The listener hears the URL before the checks below, so it is told even when no
            // engine is built.
            warrantListener.a(socketUrl);
        }

        // 如果Executor已经关闭
        if (executor.isShutdown()) {
            return;
        }

        // A URL that fails the account check reports 70016 and builds nothing.
        if (!checkCloudSocketUrl(socketUrl)) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logDebug("before buildEngine");
                    // 构建json
                    buildEngineJson(socketUrl);
                    logDebug("after buildEngine and before buildAvd");
                    // vad构建json
                    buildAvdInitJson();
                    logDebug("after buildAvd and before ssound_new");
                    // native日志打印
                    addNativeLogLevel();
                    // 创建引擎
                    logDebug("NewCfg" + newCfg.toString());
                    engineHandle = SSound.ssound_new(newCfg.toString(), appContext);
                    logDebug("after ssound_new");

                    // A zero handle means creation failed; engineState stays false, so starts keep
                    // answering 60002.
                    if (engineHandle == 0) {
                        notifyError(60001, " init fail, please check param");
                        return;
                    }

                    audioPlayer = StreamAudioPlayer.getInstance();
                    // engineState is set before notifyReady, so a listener may start a session
                    // from onReady.
                    engineState = true;
                    notifyReady();
                    logThreadId("ssound_new", Thread.currentThread().getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Precondition: appKey is non-null, which createEngine and buildInitJson ensure.
     */
    public final boolean isTrialAccount() {
        return appKey.startsWith("t");
    }

    public final void logDebug(final String text) {
        LogUtils.b(TAG, text);
    }

    /**
     * Runs entirely on the calling thread and blocks until the whole file is fed. It does not set
     * recording or check for a session in progress beyond the flag, and calls stopNative once the
     * file ends or a feed fails.
     */
    public void startWithPcm(final String path) {
        LogUtils.i(TAG, "startWithPCM: " + path);
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (!engineState) {
                LogUtils.i(TAG, "Engine is reIniting.");
                notifyError(60002, "Engine is reIniting.");
                return;
            }
            if (recording) {
                LogUtils.i(TAG, "Please try again later.");
                notifyError(70012, "Please try again later.");
                return;
            }

            if (isWarrantTimeout(true)) {
                LogUtils.i(TAG, "warrantId timeout");
                notifyError(70017, "warrantId timeout");
                return;
            }
            if (isWarrantTimeout(false) && warrantCallback != null) warrantCallback.onWarrantIdNeedUpdate();

            // Unlike startWithCustomAudio, no vad start block is added here; any earlier one in
            // startCfg remains.
            selectServerTypeWhenAuto();
            // socket地址 构建消息体json
            logDebug("StartCfg" + startCfg.toString());

            byte[] infoBuffer = new byte[64];
            int startCode = startNative(infoBuffer);
            if (startCode != 0) {
                return;
            }
            notifyWavPath(new String(infoBuffer).trim());
            notifyInitResult(new String(infoBuffer).trim());
            byte[] data = new byte[4096];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(path);
                // feed mute
                feedMuteAudio();

                int num = 0;
                // Each read takes at most 3072 bytes, with the last 1024 of the buffer unused; at
                // the default 32000 bytes per second that is 96 ms of audio per chunk, fed every
                // intervalX ms, so files go in faster than real time.
                while ((num = inputStream.read(data, 0, data.length - 1024)) > 0) {
                    int ret = SSound.ssound_feed(engineHandle, data, num);
                    // The first failed feed ends the loop; stopNative still runs below.
                    if (ret != 0) {
                        break;
                    }
                    Thread.sleep(intervalX);
                }
            } catch (IOException e) {
                notifyError(70011, "feed audio data fail");
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can see it; the stream is still closed
                // and stopNative still called.
                Thread.currentThread().interrupt();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            stopNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 兼容旧版本的就接口 createEngine
     */
    @Deprecated
    public void createEngineLegacy() {
        createEngine("deprecatedCreateEngine");
    }

    /**
     * Asks RecordManager to act; recording is not cleared here.
     */
    public void stopRecordingEngine() {
        LogUtils.i(TAG, "stop");
        RecordManager.a().c();
    }

    /**
     * Flags are cleared before the native delete so feedRecordedAudio stops the recorder rather
     * than feeding a freed handle. The handle is zeroed even if delete failed.
     */
    public void delete() {
        LogUtils.i(TAG, "delete");
        engineState = false;
        recording = false;
        int ret = SSound.ssound_delete(engineHandle);
        engineHandle = 0;
        if (ret != 0) {
            notifyError(70010, "delete error");
        }
        logThreadId("ssound_delete", Thread.currentThread().getId());

        // Detaching stops later resolver callbacks from creating a new engine on this object.
        if (null != cloudEngine) {
            cloudEngine.setListener(null);
        }
        // 置空，避免调用到当前对象
        engineListener = null;
        warrantListener = null;
    }

    /**
     * The same version string is part of the seed in getDeviceId.
     */
    public String getVersion() {
        return "2.2.1";
    }

    /**
     * 调用引擎的方式停止录音。
     */
    public final void stopNative() {
        LogUtils.i(TAG, "stopNative");
        // The elapsed milliseconds are logged because ssound_stop blocks until the native side
        // finishes the session.
        long nowTime = System.currentTimeMillis();
        LogUtils.b(TAG, "stopNative: start   : " + nowTime);
        int ret = SSound.ssound_stop(engineHandle);
        long endTime = System.currentTimeMillis();
        LogUtils.b(TAG, "stopNative:  end    : " + (endTime - nowTime));
        if (ret != 0) {
            notifyError(70002, "engine stop error");
        }
        logThreadId("ssound_stop", Thread.currentThread().getId());
    }

    /**
     * The size of the silence follows the current sampleRate, sampleBytes and channelCount.
     */
    public final byte[] buildMuteAudio() {
        byte[] audioData = AudioUtils.a(sampleRate, sampleBytes, channelCount);
        return audioData;
    }

    /**
     * 设置鉴权信息
     */
    public void setAuthInfo(String warrantId, long authTime) {
        // Updates the values isWarrantTimeout checks and forwards the warrant id to
        // DnsReportManager for reporting.
        LogUtils.i(TAG, "setAuthInfo: mWarrantId: " + warrantId + "  mAuthTimeout: " + authTime);
        this.warrantId = warrantId;
        this.warrantAuthTime = authTime;
        DnsReportManager reportManager = DnsReportManager.c();
        if (reportManager != null) {
            reportManager.r(warrantId);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Same as cancel but ends the session with ssound_stop instead of ssound_cancel.
        recording = false;
        stopNative();
        notifyRecordStop();
    }

    /**
     * 构建缓存文件路径, 用于native 加载资源压缩包使用
     *
     * @return JSONObject
     */
    public final JSONObject buildNativeZipJson(String localResourcePath) {
        LogUtils.a(TAG, "localResourcePath: " + localResourcePath);

        JSONObject nativeZipJson = new JSONObject();
        try {
            // shareType is always set; the score resource keys depend on offlineSource and on the
            // files found under eval/bin.
            nativeZipJson.put("shareType", offlineSource.getValue());
            if (!TextUtils.isEmpty(authenServer)) {
                nativeZipJson.put("authenServer", authenServer);
            }

            switch (offlineSource) {
                case SOURCE_EN:
                    addEnglishResourcePaths(nativeZipJson, localResourcePath);
                    break;
                case SOURCE_CH:
                    addChineseResourcePaths(nativeZipJson, localResourcePath);
                    break;
                // Chinese keys are added before English; the key prefixes differ, so neither
                // overwrites the other.
                case SOURCE_BOTN:
                    addChineseResourcePaths(nativeZipJson, localResourcePath);
                    addEnglishResourcePaths(nativeZipJson, localResourcePath);
                    break;
                default:
                    addEnglishResourcePaths(nativeZipJson, localResourcePath);
                    break;
            }

        } catch (JSONException e) {
            LogUtils.b(TAG, "getNativeZipResPath2 exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        LogUtils.i(TAG, "nativeZipJson: " + nativeZipJson);
        return nativeZipJson;
    }

    /**
     * 设置是否打印本地日志
     */
    public void setLogSwitch(boolean isLog, boolean isSaveLocal) {
        LogUtils.i(TAG, "switchLog, androidLogOn: " + isLog + ", localLogOn: " + isSaveLocal);
        LogUtils.g(isLog, isSaveLocal);
    }

    /**
     * A null buffer yields the literal "empty", which notifyError sends as user data.
     */
    public final String bytesToString(byte[] buf) {
        if (buf == null) {
            return "empty";
        } else {
            return new String(buf).trim();
        }
    }

    /**
     * 错误结果处理
     */
    public void handleErrorResult(String errResult) {
        // stopRecord is set before any check, so even ignored errors stop the recorder on its next
        // buffer.
        stopRecord = true;
        if (!isErrorCheck) {
            return;
        }
        // engineReady is true only for engines created through onError.
        if (!engineReady) {   // 主动设置标志位
            return;
        }

        ResultBody resultBody = parseResultBody(errResult);
        // errId values 16385 to 16389 make the resolver refresh its URL and mark the engine not
        // ready, so starts answer 60002 until a new engine is built.
        if (resultBody.getCode() == 16385
                || resultBody.getCode() == 16386
                || resultBody.getCode() == 16387
                || resultBody.getCode() == 16388
                || resultBody.getCode() == 16389) {
            if (null != cloudEngine) {
                cloudEngine.refreshWssUrl();
                engineState = false;
            }
        }
    }

    // 返回资源名称
    public String getResourceName() {

        String resourceName = "";
        // An explicit resourceFileName wins; otherwise English gives resource_en.zip, Chinese
        // gives resource_cn.zip, and any other source gives resource.zip.
        if (!TextUtils.isEmpty(resourceFileName)) {
            resourceName = resourceFileName;
        } else {
            resourceName = "resource.zip";

            if (offlineSource == OffLineSourceEnum.SOURCE_EN) {
                resourceName = "resource_en.zip";
            } else if (offlineSource == OffLineSourceEnum.SOURCE_CH) {
                resourceName = "resource_cn.zip";
            }
        }
        LogUtils.a(TAG, "resourceName: " + resourceName);
        return resourceName;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public final String getDeviceId() {

        // 使用android sp 保存设备id
        SdkPrefs deviceIdPrefs = SdkPrefs.getInstance(appContext);
        // Once stored, this id is returned on every later call, so it stays the same across
        // engines.
        String deviceId = deviceIdPrefs.getUid();
        if (!TextUtils.isEmpty(deviceId)) {
            DebugLog.a(TAG, "uid: " + deviceId);
            return deviceId;
        }
        // nextInt(990000) gives 0 to 989999, so randomNum runs from 10000 to 999999.
        int randomNum = new Random().nextInt(990000) + 10000;
        String tempStr = "Android2.2.1" + appKey + System.currentTimeMillis() + randomNum;
        LogUtils.b(TAG, tempStr);

        // The id is the MD5 of the version, appKey, current time and random number, and is stored
        // before it is returned.
        String strMD5 = Md5Utils.c(tempStr);
        DebugLog.a(TAG, "strMD5: " + strMD5);
        deviceIdPrefs.setUid(strMD5);
        return strMD5;
    }

    /**
     * 初始化本地日志;本地日志写到本地context路径
     *
     * @param context
     */
    public void initLocalLog(Context context) {
        LogUtils.i(TAG, "initLocalLog");
        LogUtils.e("studio_local_log");
        // Android logging is on and saving to a file is off by default; setLogSwitch can change
        // both later.
        setLogSwitch(true, false);
        LogUtils.f(FileHelper.e(context.getApplicationContext()).getPath());
    }

    /**
     * 是否warrantId过期超时
     *
     * @param tip 是否提示，小于（超时时间 + 提示时间）时及则提示超时
     * @return
     */
    public final boolean isWarrantTimeout(boolean tip) {

        // tip picks warrantTipSec (10 s by default) or warrantTimeoutSec (900 s). With
        // warrantAuthTime 600 s ahead, tip gives 0 + 10 >= 600, false, while the other gives 900
        // >= 600, true. An empty warrantId never counts as timed out.
        long timeoutSec = tip ? warrantTipSec : warrantTimeoutSec;
        boolean isTimeout = (System.currentTimeMillis() / 1000 + timeoutSec >= warrantAuthTime
                && !TextUtils.isEmpty(warrantId)) ? true : false;
        LogUtils.i(TAG, "isTipWarrantTimeout: " + isTimeout);
        return isTimeout;
    }

    public void setStartCfg(JSONObject startCfg) {
        LogUtils.i(TAG, "setStartCfg: " + startCfg);
        this.startCfg = startCfg;
    }

    public void setLogLevel(long logLevel) {
        LogUtils.i(TAG, "setLogLevel: " + logLevel);
        this.logLevel = logLevel;
    }

    public void setServerTimeout(long timeout) {
        LogUtils.i(TAG, "setServerTimeout: " + timeout);
        this.serverTimeout = timeout;
    }

    /**
     * Sets serverType for every session, but only AUTO rewrites coreProvideType in startCfg; that
     * choice is made again before each start from NetworkUtils' answer.
     */
    public final void selectServerTypeWhenAuto() {   // 选择使用NATIVE 或 CLOUD
        LogUtils.i(TAG, "selectServerTypeWhenAuto");

        try {
            if (coreProvideType == CoreProvideTypeEnum.CLOUD) {
                serverType = CoreProvideTypeEnum.CLOUD.getValue();

                return;
            }

            if (coreProvideType == CoreProvideTypeEnum.NATIVE) {

                serverType = CoreProvideTypeEnum.NATIVE.getValue();
                return;
            }

            if (NetworkUtils.a().b(appContext)) {
                startCfg.put("coreProvideType", CoreProvideTypeEnum.CLOUD.getValue());
                serverType = CoreProvideTypeEnum.CLOUD.getValue();
            } else {

                startCfg.put("coreProvideType", CoreProvideTypeEnum.NATIVE.getValue());
                serverType = CoreProvideTypeEnum.NATIVE.getValue();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is stored in a static field, so it is shared by every engine instance; turning VAD
     * off leaves the previous path in place.
     */
    public void setOpenVad(boolean isOpenVAD, String path) {
        LogUtils.i(TAG, "setOpenVad isOpenVAD: " + isOpenVAD + "  resourceName: " + path);
        openVad = isOpenVAD;
        if (isOpenVAD) {
            ResourceConfig.resourceName = path;
        }
    }

    public final String getResourcePath(){

        if (!TextUtils.isEmpty(customResourcePath)) return customResourcePath;

        // The zip name without its last extension, under FileHelper.c's directory:
        // "resource_en.zip" becomes "resource_en", and a name with no dot is kept whole.
        File file = new File(FileHelper.c(appContext), getResourceName().replaceAll("\\.[^.]*$", ""));
        return file.getPath();
    }
    public final JSONObject buildNativePath() {
        LogUtils.i(TAG, "buildNativePath");

        // Captured once, so the retry below unzips to the same path even after customResourcePath
        // is cleared.
        final String resourcePath = getResourcePath();
        JSONObject nativeJson = buildNativeZipJson(cachePath = zipManager.unzipResource(getResourceName(), resourceKey, resourcePath, offlineSource, new ZipMD5Manager.UnzipErrorListener() {
            @Override
            public void onError(Exception e) {
                // A first failure clears the custom path and retries once with the same name, key
                // and path.
                customResourcePath = "";
                LogUtils.b(TAG, "第一次解析zip资源失败 ： error_msg = " + e.toString());
                cachePath = zipManager.unzipResource(getResourceName(), resourceKey, resourcePath, offlineSource, new ZipMD5Manager.UnzipErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        String msg = e.getMessage();
                        LogUtils.b(TAG, "第二次解析zip资源失败 ： error_msg = " + msg + " cause = " + e.getCause() + " LocalizedMessag = " + e.getLocalizedMessage());
                        // A second failure deletes any existing engine and reports 70014 with the
                        // exception message.
                        if (engineHandle != 0) {
                            delete();
                        }
                        notifyError(70014, msg);
                    }
                }).toString();
            }
        }).toString());

        LogUtils.b(TAG, "buildNativePath: " + nativeJson.toString());

        return nativeJson;
    }

    /**
     * Errors carry the literal user data "empty" because bytesToString is given null.
     */
    public void notifyError(final int errId, final String errMsg) {
        notifyErrorWithBody(errId, errMsg, bytesToString(null));
    }

    /**
     * Every error passes through notifyEnd, so listeners get errors and final results through the
     * same onEnd callback.
     */
    public void notifyErrorWithBody(final int errId, final String errMsg, final String userData) {
        final ResultBody resultBody = new ResultBody();
        resultBody.setCode(errId);
        resultBody.setMessage(errMsg);
        resultBody.setUserData(userData);
        notifyEnd(resultBody);
    }

    public void setNewCfg(JSONObject newCfg) {
        LogUtils.i(TAG, "setNewCfg: " + newCfg);
        this.newCfg = newCfg;
    }

    /**
     * 结束喂流
     *
     * @param userData
     * @param json
     */
    public void notifyErrorFromJson(final String userData, final String json) {
        // Code and message come from the JSON's errId and error fields, and the raw JSON is kept
        // on the body.
        final ResultBody rb = parseResultBody(json);
        rb.setUserData(userData);
        notifyEnd(rb);
    }

    /**
     * Writes only when openVad is true; the two silence lengths are divided into frame counts
     * here, while buildAvdPath supplies the resource path.
     */
    public final void buildAvdInitJson() throws JSONException {      // activity_vad detection
        LogUtils.i(TAG, "buildAvdInitJson");
        if (openVad) {
            JSONObject vadConfig = new JSONObject();
            vadConfig.put("enable", 1);
            vadConfig.put("res", buildAvdPath());
            vadConfig.put("maxBeginSil", maxBeginSil / 30);    // 前部参数:合适的前部静音时长，除以30 ms，得到第一个静音前的最大帧数
            vadConfig.put("rightMargin", rightMargin / 50);
            newCfg.put("vad", vadConfig);
        }
    }

    /**
     * 通知引擎准备就绪
     */
    public void notifyReady() {
        if (engineListener != null) engineListener.onReady();
    }

    public final void notifyInitResult(final String result) {
        if (initListener != null) initListener.a(result);
    }

    public void setIsControlDevice(boolean isControlDevice) {
        LogUtils.i(TAG, "setIsControlDevice: " + isControlDevice);
        this.isControlDevice = isControlDevice;
    }

    /**
     * Each call unzips the resource again through buildNativePath before it sets "native".
     */
    public final void addNativeInitJson() throws JSONException {
        LogUtils.i(TAG, "addNativeInitJson");
        newCfg.put("native", buildNativePath());
    }

    public void enableFlag() {
        enabled = true;
    }

    /**
     * Null keys are reported as 60000 but the method still continues, so appKey may be stored as
     * null. The prof block points at the same crash.txt path the constructor passes to FileHelper.
     */
    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        LogUtils.i(TAG, "buildInitJson appKey: " + appKey);
        if (appKey == null || secretKey == null) {
            notifyError(60000, "please check your appKey,secretKey");
        }

        this.appKey = appKey;
        // crash.txt 设置路径
        String outputPath = FileHelper.e(appContext.getApplicationContext()).getPath()
                + "/crash.txt";
        JSONObject prof = new JSONObject();
        prof.put("enable", 1);
        prof.put("output", outputPath); // 路径必须是可写的

        JSONObject initCfg = new JSONObject();
        initCfg.put("appKey", appKey).put("secretKey", secretKey).put("logEnable", logEnable)
                .put("logLevel", logLevel)
                .put("prof", prof);
        return initCfg;
    }

    /**
     * Silence is written only when mute is set and the audio is WAV or MP3; the return value of
     * the feed is not checked.
     */
    public final void feedMuteAudio() {
        if (mute) {
            if (audioType == AudioTypeForEvaEnum.WAV || audioType == AudioTypeForEvaEnum.MP3) {
                byte[] muteBuffer;
                muteBuffer = buildMuteAudio();
                int muteLen = muteBuffer.length;
                SSound.ssound_feed(engineHandle, muteBuffer, muteLen);
                LogUtils.i(TAG, "writing mute:   " + muteBuffer + "  ,length: " + muteLen);
            }
        }
    }

    /**
     * The path is computed once and cached unless isFreshVADPath is set, in which case it is
     * rebuilt from ResourceConfig.resourceName on every call.
     */
    public final String buildAvdPath() throws JSONException {
        LogUtils.i(TAG, "buildAvdPath");
        if (!isFreshVADPath) {
            if (vadPath == null) {
                vadPath = FileHelper.d(appContext, ResourceConfig.resourceName);
            }
        } else {
            vadPath = FileHelper.d(appContext, ResourceConfig.resourceName);
        }
        return vadPath;
    }

    public void setLogEnable(long logEnable) {
        LogUtils.i(TAG, "setLogEnable: " + logEnable);
        this.logEnable = logEnable;
    }

    public void setEngineListener(EngineListener engineListener) {
        this.engineListener = engineListener;
    }

    /**
     * Any exception, including a null startCfg, is printed and the session start continues without
     * a vad block.
     */
    public final void buildAvdStartJson() {           // activity_vad detection
        LogUtils.i(TAG, "buildAvdStartJson");
        try {
            if (openVad) {
                JSONObject vadConfig = new JSONObject();
                vadConfig.put("vadEnable", vadEnable);
                startCfg.put("vad", vadConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never throws: invalid JSON or missing fields leave code -1 and an empty message. For example
     * "abc" gives code -1, which notifyEnd treats as an error because it is non-zero.
     */
    public ResultBody parseResultBody(String json) {
        String error = "";
        int errorId = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("errId")) {
                errorId = jsonObject.optInt("errId");
            }
            if (jsonObject.has("error")) {
                error = jsonObject.optString("error");
            }

        } catch (Exception e) {
        }
        final ResultBody resultBody = new ResultBody();
        resultBody.setAudioUrl("");
        resultBody.setRecordId("");
        resultBody.setCode(errorId);
        resultBody.setMessage(error);
        resultBody.setUserData("");
        resultBody.setJson(json);
        return resultBody;
    }

    /**
     * 英文资源
     */
    public final void addEnglishResourcePaths(JSONObject nativeZipJson, String localResourcePath) {
        LogUtils.i(TAG, "addResourcePathForENG");
        try {
            File fileDir = new File(localResourcePath + "/eval/bin");
            File[] files = fileDir.listFiles();
            if (files == null) {
                LogUtils.b(TAG, "eng resource, bin file is empty");
                return;
            }
            // A file such as "eng.wrd.bin" becomes key "en.word.score", "eng.snt.bin" becomes
            // "en.sent.score", and "eng.pred.bin" becomes "en.pred.score"; a name without a dot is
            // logged and skipped. Two files with the same scene write the same key, and the later
            // one in listing order wins.
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.startsWith("eng")) {
                    String[] arr = fileName.split("\\.");
                    if (arr.length >= 2) {
                        String name = "";
                        final String scene = arr[1];
                        if (TextUtils.equals("wrd", scene)) {
                            name = "en.word.score";
                        } else if (TextUtils.equals("snt", scene)) {
                            name = "en.sent.score";
                        } else {
                            name = "en." + scene + ".score";
                        }
                        nativeZipJson.put(name, buildResourceJson(localResourcePath + "/eval/bin/" + fileName));
                    } else {
                        LogUtils.b(TAG, "eng resource, arr.length < 2, fileName: " + fileName);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.b(TAG, "addResourcePathForENG exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * 中文资源
     */
    public final void addChineseResourcePaths(JSONObject nativeZipJson, String localResourcePath) {
        LogUtils.i(TAG, "addResourcePathForCHN");
        try {
            File fileDir = new File(localResourcePath + "/eval/bin");
            File[] files = fileDir.listFiles();
            if (files == null) {
                LogUtils.b(TAG, "chn resource, bin file is empty");
                return;
            }
            for (int i = 0; i < files.length; i++) {

                String fileName = files[i].getName();
                // Same mapping as the English method with the "chn" prefix and "cn." keys, for
                // example "chn.wrd.bin" becomes "cn.word.score".
                if (fileName.startsWith("chn")) {
                    String[] arr = fileName.split("\\.");
                    if (arr.length >= 2) {
                        String name = "";
                        final String scene = arr[1];
                        if (TextUtils.equals("wrd", scene)) {
                            name = "cn.word.score";
                        } else if (TextUtils.equals("snt", scene)) {
                            name = "cn.sent.score";
                        } else {
                            name = "cn." + scene + ".score";
                        }
                        nativeZipJson.put(name, buildResourceJson(localResourcePath + "/eval/bin/" + fileName));
                    } else {
                        LogUtils.b(TAG, "chn resource, arr.length < 2, fileName: " + fileName);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.b(TAG, "addResourcePathForCHN exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public final JSONObject buildResourceJson(String resourcePath) {
        JSONObject resourceJson = new JSONObject();
        try {
            resourceJson.put("res", resourcePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceJson;
    }

    /**
     * Called by the resolver set in createEngine; it builds the engine at a fixed URL, on port
     * 8080 in debug mode, with engineReady false.
     */
    @Override
    public void onComplete() {
        LogUtils.i(TAG, "httpDNSDataFail");
        try {
            if (isDebugMode) {
                String socket_8080 = "ws://" + HttpDnsResolver.hostsWithTrial[0] + ":8080";
                String trial_8080 = "ws://" + HttpDnsResolver.trialHosts[0] + ":8080";
                newEngine(false, isControlDevice ? trial_8080 : socket_8080);
            } else {
                newEngine(false, isControlDevice ? secondaryWssUrl : primaryWssUrl);
            }
        } catch (JSONException e) {
            LogUtils.i(TAG, "httpDNSDataFail Excption");
        }
    }

    public final void notifyWavPath(final String path) {
        if (resultListener != null) resultListener.a(path);
    }

    /**
     * Uses the string from the resolver as the host and creates the engine with engineReady true,
     * the only path that lets handleErrorResult refresh the URL.
     */
    @Override
    public void onError(String data) {
        LogUtils.i(TAG, "httpDNSDataSuccess ip: " + data);
        try {
            String ip_8080 = "ws://" + data + ":8080";
            newEngine(true, isDebugMode ? ip_8080 : "wss://" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 书写引擎配置
     *
     * @param socketServer
     * @throws JSONException
     */
    public final void buildEngineJson(String socketServer) throws JSONException {
        LogUtils.i(TAG, "buildEngineJson");
        // AUTO writes both the cloud and native blocks so each session can choose either; an
        // unknown type adds neither.
        if (coreProvideType == CoreProvideTypeEnum.AUTO) {
            addCloudInitJson(socketServer);
            addNativeInitJson();
        } else if (coreProvideType == CoreProvideTypeEnum.CLOUD) {
            addCloudInitJson(socketServer);
        } else if (coreProvideType == CoreProvideTypeEnum.NATIVE) {
            addNativeInitJson();
        }
    }

    /**
     * 鉴权信息更新监听
     *
     * @param listener
     */
    public void setWarrantCallback(CDataUtils listener) {
        warrantCallback = listener;
    }

    public void notifyBackVadTimeout() {
        if (engineListener != null) engineListener.onBackVadTimeOut();
    }

    public void notifyBegin() {
        if (engineListener != null) engineListener.onBegin();
    }

    // 录音结束或错误回调 json, error, taskid
    public void notifyEnd(final ResultBody resultBody) {
        // Any non-zero code is logged and may trigger a crash upload before the listener sees the
        // body.
        if (resultBody.getCode() != 0) {
            LogUtils.b(TAG, String.format("errorCode:%d;\terrorMsg:%s;", resultBody.getCode(), resultBody.getMessage()));
            uploadCrashLog(resultBody.getCode());
        }
        if (null != engineListener) engineListener.onEnd(resultBody);
    }

    /**
     * Uploads nothing when DnsReportManager is missing or reportManager.i() is false, or when the
     * code is in ErrorCodes2's list.
     */
    public final void uploadCrashLog(final int errorCode) {
        final DnsReportManager reportManager = DnsReportManager.c();
        if (reportManager == null) return;
        if (!reportManager.i()) return;

        // 如果 code 与错误码list 匹配不处理
        if (ErrorCodes2.getCodes().contains(errorCode)) {
            return;
        }
        uploadCrashFile(appContext, appKey, userId, new ChannelInfo() {
            @Override
            public void a(int state, String taskId) {
                // State 0 means the upload succeeded, and the task id is then reported with the
                // appKey and userId.
                if (state == 0) {
                    reportManager.o(String.format("appKey: %s, userId:%s, taskId: %s", appKey, userId, taskId));
                } else {
                    LogUtils.b(TAG, "auto upload crash failed, code: " + state);
                }
            }
        });
    }

    /**
     * 设置服务类型
     *
     * @param serverTypeEnum
     */
    public void setServerType(CoreProvideTypeEnum serverTypeEnum) {
        LogUtils.i(TAG, "setServerType: " + serverTypeEnum.getValue());
        coreProvideType = serverTypeEnum;
    }

    /**
     * Receives the trimmed JSON text and the user data from each JSON message of a session; it
     * runs inside the native callback of startNative.
     */
    public abstract void onEngineResult(String userData, String json);

    /**
     * vad判定前部音频结束回调
     */
    public void notifyFrontVadTimeout() { // 前部静音
        if (engineListener != null) engineListener.onFrontVadTimeOut();
    }

    /**
     * 控制引擎交互流程:开始引擎的数据交互
     *
     * @param initBuff 初始化数据
     * @return int
     */
    public final int startNative(byte[] initBuff) {
        LogUtils.i(TAG, "SSoundStart");

        // Stays -1 if ssound_start throws, so callers see a failure.
        int code = -1;
        try {
            // Cleared before the start so an error from the previous session does not stop this
            // one.
            stopRecord = false;

            logThreadId("ssound_ssound_start_test", Thread.currentThread().getId());

            code = SSound.ssound_start(engineHandle, startCfg.toString(), initBuff, new SSound.ssound_callback() {
                @Override
                public int run(byte[] userData, int type, byte[] buf, int len) {
                    logThreadId("ssound_ssound_start", Thread.currentThread().getId());

                    if (type == SSound.SSOUND_MESSAGE_TYPE_JSON) {
                        final String data = new String(buf, 0, len).trim();

                        // An empty result is logged to the native log but still passed to
                        // onEngineResult.
                        if (data.isEmpty()) {
                            SSound.ssound_log(engineHandle, " empty result：" + data);
                        }
                        String userDataStr = bytesToString(userData);
                        onEngineResult(userDataStr, data);

                    } else if (type == SSound.SSOUND_MESSAGE_TYPE_BIN) {  // 合成音频
                        // Binary chunks go to binaryListener.b; a null or zero-length chunk calls
                        // binaryListener.a instead.
                        if (buf != null && len != 0) {
                            if (binaryListener != null) binaryListener.b(buf, len);
                        } else {
                            if (binaryListener != null) binaryListener.a();
                        }
                    }
                    return 0;
                }
            }, appContext);
            // A failed start stops the recorder so no audio is captured for a session that does
            // not exist.
            if (code != 0) {
                stopRecordingEngine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public final void logThreadId(String tag, long id) {
        LogUtils.b(tag, "线程ID：" + id);
    }

    // 播放相关
    public void playback() {
        LogUtils.i(TAG, "playback");
        try {
            // Plays only paths containing one of these substrings; ".m" matches any path
            // containing it, ".mp3" included. Precondition: audioPlayer is set by newEngine.
            if(playbackPath != null && (playbackPath.contains(".wav") || playbackPath.contains(".mp3")
                    || playbackPath.contains(".pcm") || playbackPath.contains(".m"))) {

                // 播放音频文件
                audioPlayer.play(playbackPath, new StreamAudioPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        notifyPlayCompleted();
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyPlayCompleted() {
        if (engineListener != null) engineListener.onPlayCompeleted();
    }

    /**
     * Replaces any earlier cloud block in newCfg with a fresh one for this URL.
     */
    public final void addCloudInitJson(final String server) throws JSONException {
        LogUtils.i(TAG, "addCloudInitJson");
        JSONObject cloudCfg = new JSONObject();
        cloudCfg.put("enable", 1)
                .put("server", server)
                .put("connectTimeout", connectTimeout)
                .put("serverTimeout", serverTimeout)
                .put("enableAsync", enableAsync);
        newCfg.put("cloud", cloudCfg);
    }

    public final void playRecordedData(byte[] buffer, int size) {
        LogUtils.i(TAG, "playR");

        // Timeouts apply only in cloud sessions; native sessions feed every buffer without a time
        // limit.
        if (serverType != null && serverType.equals(CoreProvideTypeEnum.CLOUD.getValue())) {

            // The limit is chosen by the request's coreType: 18 s for English or Chinese words, 38
            // s for English sentences, and 295 s for English paragraphs and Chinese sentences and
            // paragraphs.
            String coreType = startCfg.optJSONObject("request")
                    .optString("coreType");

            lastRecordTime = System.currentTimeMillis();
            long duration = lastRecordTime - recordStartTime;

            // Check questionType for record timeout
            if (coreType != null && coreType.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                // 英文单词
                feedRecordedAudio(buffer, size);
                // The buffer is fed before the check, so the listener is told of the timeout after
                // the last buffer is written; for example 18000 ms after the start, a word
                // recording reports onRecordLengthOut.
                if (duration >= 18 * 1000) {
                    logDebug("record timeout : en word");
                    notifyRecordTimeout();
                }

            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                // 英文句子
                feedRecordedAudio(buffer, size);
                if (duration >= 38 * 1000) {
                    logDebug("record timeout : en sent");
                    notifyRecordTimeout();
                }

            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {
                // 英文段落
                feedRecordedAudio(buffer, size);
                if (duration >= 295 * 1000) {
                    logDebug("record timeout : en pred");
                    notifyRecordTimeout();
                }

            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_WORD_SCORE.getValue())) {
                // 中文单词
                feedRecordedAudio(buffer, size);
                if (duration >= 18 * 1000) {
                    logDebug("record timeout : cn word");
                    notifyRecordTimeout();
                }

            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_SENT_SCORE.getValue())) {
                // 中文句子
                feedRecordedAudio(buffer, size);
                if (duration >= 295 * 1000) {
                    logDebug("record timeout : cn sent");
                    notifyRecordTimeout();
                }

            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_PRED_SCORE.getValue())) { // 中文段落
                feedRecordedAudio(buffer, size);
                if (duration >= 295 * 1000) {
                    logDebug("record timeout : cn pred");
                    notifyRecordTimeout();
                }
            } else {
                feedRecordedAudio(buffer, size);
            }
        } else {
            feedRecordedAudio(buffer, size);
        }
    }

    /**
     * Only listeners that also implement CustomEventListener receive these events; all others
     * ignore them.
     */
    public void notifyCustomEvent(final JSONObject result) {
        if (engineListener != null && engineListener instanceof CustomEventListener) {
            CustomEventListener customEvent = (CustomEventListener) engineListener;
            customEvent.a(result);
        }
    }

    /**
     * 录音数据回调
     *
     * @param buffer
     */
    public void notifyRecordingBuffer(final byte[] buffer, final int size) {
        if (engineListener != null) engineListener.onRecordingBuffer(buffer, size);
    }

    /**
     * 写入录音数据完成
     */
    public void notifyRecordStop() {              // 写入完毕
        if (engineListener != null) engineListener.onRecordStop();
    }

    /**
     * 录音超时回调
     */
    public void notifyRecordTimeout() {
        if (engineListener != null) engineListener.onRecordLengthOut();
    }

    /**
     * 收到一句话识别结果
     *
     * @param result
     */
    public void notifyResult(final JSONObject result) {
        if (null != engineListener) {
            LogUtils.b(TAG, "notifyResult: ");
            engineListener.onResult(result);
        }
    }

    /**
     * 实时音量
     *
     * @param volume
     */
    public void notifyVolume(final int volume) {
        if (engineListener != null) engineListener.onUpdateVolume(volume);
    }


}
