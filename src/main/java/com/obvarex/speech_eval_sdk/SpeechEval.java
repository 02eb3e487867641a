/*
 * Evaluates recorded or supplied speech against a reference text, sending the audio either to an
 * online component or to an offline native component, chosen by params.online on every call. The
 * constructor checks free space and copies bundled model assets; init then loads a model.
 * startRecording creates the recorder, and its callbacks run doStart, setData for each buffer and
 * doStop, in that order. Results, warnings and errors reach the app through Listener. Offline
 * sessions share the timeout, cancelCalled and onAudioTooLongCalled flags, which offlineDoStart
 * resets, plus a Handler timeout that is armed at stop and removed when a result or error arrives.
 */
package com.obvarex.speech_eval_sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import androidx.annotation.Nullable;

import c.g.b.b_2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SpeechEval {
    public static final int MAX_CHAR_CHAPTER = 10000;
    /**
     * Per-mode reference text length limits applied by validRefTextLength: 300 characters in
     * sentence mode and 100 in word mode.
     */
    public static final int MAX_CHAR_SENTENCE = 300;
    public static final int MAX_CHAR_WORD = 100;
    public static final String VERSION = "1.1.0.7b";
    /**
     * Language codes accepted by checkLangType and checkParams; the static block adds only en-US.
     */
    private static final List<String> languages = new ArrayList<>();

    static {
        languages.add("en-US");
    }

    private final Context context;
    private final Handler handler;
    /**
     * Kept as one instance so that handler.removeCallbacks can match the exact Runnable that
     * doStop posted.
     */
    private final Runnable timeoutCallback;
    private final SpeechEvalOffline offline;
    private final SpeechEvalOnline online;
    /**
     * Bytes sent to the offline engine since the last offline start; doStop treats zero as empty
     * audio.
     */
    private int dataLen;
    /**
     * Models loaded by this instance: offlineInit refuses to load while it is above zero, and
     * finish lowers it again.
     */
    private int loadedModelCount;
    private Listener listener;
    /**
     * Buffer held back by one recorder callback, so that the final buffer can be sent with
     * last=true when recording stops.
     */
    private byte[] saveData;
    private String fileName;
    private Params params;
    private Recorder recorder;
    private FileOutputStream os;
    private File pcmFile;
    /**
     * Set by startSave once the PCM file is open; saveAudio and stopSave do nothing while it is
     * false.
     */
    private boolean startSaveSuccess;
    private boolean saveAudio;
    private String audioSavePath;
    /**
     * Set when the timeout fires, so that a late offline result is dropped instead of delivered
     * after the timeout error.
     */
    private boolean timeout;
    /**
     * Suppresses start callbacks and result delivery for a session that was cancelled or ended as
     * too long.
     */
    private boolean cancelCalled;
    private boolean recorderStarted;

    /**
     * Makes sure the audio-too-long error is reported only once per offline session;
     * offlineDoStart clears it.
     */
    public boolean onAudioTooLongCalled;

    public interface Listener {
        void onResult(String result);

        void onError(String code, String msg);

        void onWarning(String cause, String msg);

        void onStartRecording();

        void onGetAudio(byte[] data);

        void onGetVolume(double db);

        void onStopSending();
    }

    public interface SetupListener {
        void finish(String code, String msg);
    }

    /**
     * Reports setup through setupListener: insufficient space gives an error, and anything else
     * gives success.
     */
    public SpeechEval(Context context, SetupListener setupListener) {
        params = new Params();
        saveAudio = true;
        startSaveSuccess = false;
        audioSavePath = null;
        cancelCalled = false;
        onAudioTooLongCalled = false;
        offline = new SpeechEvalOffline();
        online = new SpeechEvalOnline(getWsListener());
        loadedModelCount = 0;
        recorderStarted = false;
        // The no-argument Handler binds to the Looper of the constructing thread, so the timeout
        // callback runs on that thread.
        handler = new Handler();
        this.context = context;
        timeoutCallback = () -> this.onTimeout();
        // The threshold is 100 * 1000000 = 100,000,000 bytes free on the data partition; below it
        // no assets are copied.
        if (getFreeSpace() < 100 * 1000000) {
            ErrorCodes.ErrorCode errNoEnoughSpace = ErrorCodes.errNoEnoughSpace;
            // With no setup listener, the low-space case returns silently and is not logged.
            if (setupListener == null)
                return;
            SoeLog.error(context, getModule(), errNoEnoughSpace, params.online);
            setupListener.finish(errNoEnoughSpace.getCode(), errNoEnoughSpace.getMsg());
            return;
        }

        try {
            String assetPath = "model/soe";
            // Models are mirrored from the asset folder model/soe into the same relative path
            // under the app's external files directory, which is where offlineInit later points
            // the engine.
            String dstDir = context.getExternalFilesDir(null).getPath() + File.separator + "model/soe";
            doCopy(assetPath, dstDir);
        } catch (IOException e) {
            // A copy failure is only printed, and setup still reports success below.
            e.printStackTrace();
        }
        if (setupListener == null)
            return;
        setupListener.finish("00000", "success");
    }

    /**
     * Passes the configured sample rate, so params should be set before init.
     */
    private String OfflineInitModel(Context context, String modelDir, String langType, String authCode, boolean setTime) {
        return offline.init(context, modelDir, langType, params.sampleRate, authCode, setTime);
    }

    private void onTimeout() {
        // The error is reported only when a listener exists, but the flag is set either way so
        // that a late result is dropped.
        if (listener != null) {
            onError(ErrorCodes.errTimeout);
        }
        this.timeout = true;
    }

    /**
     * Returns an empty string when the language is valid, or else a JSON error string that
     * offlineInit reads code and msg from.
     */
    private String checkLangType() {
        String langType = params.getLangType();
        if (isEmpty(langType)) {
            return ErrorCodes.newError(ErrorCodes.errParamAbsent, "langType");
        }
        if (!languages.contains(langType)) {
            return ErrorCodes.newError(ErrorCodes.errParam, "langType");
        }
        return "";
    }

    /**
     * Validates params before an offline start. An empty return means valid, and anything else is
     * a JSON error with code and msg. Missing required strings are checked first. Out-of-range
     * looseness, timeout and scale are not errors: each one sends a warning and is reset to its
     * default (4, 15, 100), which changes the caller's params.
     */
    private String checkParams() {
        int looseness = params.getLooseness();
        int timeout = params.getTimeout();
        int scale = params.getScale();
        int sampleRate = params.getSampleRate();
        String langType = params.getLangType();
        String format = params.getFormat();
        String refText = params.getRefText();

        if (langType == null) {
            return ErrorCodes.newError(ErrorCodes.errParamAbsent, "langType");
        }
        if (format == null) {
            return ErrorCodes.newError(ErrorCodes.errParamAbsent, "format");
        }
        if (refText == null) {
            return ErrorCodes.newError(ErrorCodes.errRefTextIsEmpty, null);
        }

        if (looseness < 0 || looseness > 9) {
            warning("looseness");
            params.setLooseness(4);
        }
        if (timeout < 1 || timeout > 60) {
            warning("timeout");
            params.setTimeout(15);
        }
        if (scale < 1 || scale > 100) {
            warning("scale");
            params.setScale(100);
        }
        // Only 16 kHz is accepted, and a Params left at its default sample rate of 0 fails here.
        if (sampleRate != 16000) {
            return ErrorCodes.newError(ErrorCodes.errParam, "sampleRate");
        }
        if (!languages.contains(langType)) {
            return ErrorCodes.newError(ErrorCodes.errParam, "langType");
        }
        if (isEmpty(format)) {
            return ErrorCodes.newError(ErrorCodes.errParamAbsent, "format");
        }
        if (!"pcm".equals(format) && !"wav".equals(format)) {
            return ErrorCodes.newError(ErrorCodes.errParam, "format");
        }
        if (isEmpty(refText)) {
            return ErrorCodes.newError(ErrorCodes.errRefTextIsEmpty, null);
        }
        // Length is checked against the limit for the current mode; see validRefTextLength.
        if (!validRefTextLength(refText)) {
            return ErrorCodes.newError(ErrorCodes.errRefTextTooLong, null);
        }
        return "";
    }

    /***************文件复制******************/
    private static void closeQuietly(Closeable closeable) {
        // Any exception from close is swallowed, so that cleanup never hides the outcome of the
        // copy.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            int byteCount = in.read(buf);
            if (-1 == byteCount) {
                break;
            }
            out.write(buf, 0, byteCount);
        }
    }

    private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        // The streams are closed only after a copy that succeeds; if copy throws, the exception
        // goes to the caller with the streams still open.
        copy(in, out);
        closeQuietly(in);
        closeQuietly(out);
    }

    /**
     * Recursively mirrors an asset folder to disk. Each listed name is first opened as a file
     * asset. An IOException from that open marks it as a directory, which is then created and
     * descended into.
     */
    private void doCopy(String fromPath, String toPath) throws java.io.IOException {
        InputStream is;
        File f = new File(toPath);
        f.mkdirs();
        AssetManager am = context.getAssets();
        String[] list = am.list(fromPath);
        for (String tmp : list) {
            String toName = toPath + File.separator + tmp;
            String fromName = tmp;
            if (!fromPath.equals(""))
                fromName = fromPath + File.separator + tmp;
            f = new File(toName);
            try {
                is = am.open(fromName);
                // A file is copied again unless the destination is an existing regular file whose
                // length equals the asset's available() count. This skips the copy on later
                // launches but rewrites any file whose size changed.
                if (!f.isFile() || !f.exists() || f.length() != is.available()) {
                    copyAndClose(is, new FileOutputStream(f));
                } else {
                    closeQuietly(is);
                }
            } catch (java.io.IOException e) {
                // Not a file asset: treat it as a directory and recurse.
                f.mkdir();
                doCopy(fromName, toName);
            }
        }
    }

    /***************获取相关参数******************/

    private long getFreeSpace() {
        // Measures free space as available blocks times block size on the data directory, using
        // the long variants so large partitions do not overflow int.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long blocks = stat.getAvailableBlocksLong();
        return blocks * blockSize;
    }

    private int getModeInt() {
        return params.getMode();
    }

    private String getModule() {
        // Module name used only for logging: mode 0 is "word" and every other mode is "sentence".
        return params.mode == 0 ? "word" : "sentence";
    }

    private String getTaskId() {
        if (params.online) {
            return online.getTaskId();
        } else {
            return offline.getTaskId();
        }
    }

    /**
     * Treats the buffer as little-endian 16-bit samples and returns 10*log10(mean magnitude + 1).
     * Example: samples 100 and -100 (bytes 64 00 9C FF) give 100 and 0xffff-0xff9c=99. The sum is
     * 199, then 199/4/2 = 24.875, and 10*log10(25.875) ≈ 14.1. Silence gives log10(1) = 0.
     */
    private double getVolume(byte[] buffer) {
        double sum = 0;
        for (int i = 0; i < buffer.length; i += 2) {
            int value = ((int) buffer[i] & 0xff) + (((int) buffer[i + 1] & 0xff) << 8);
            // Values at or above 0x8000 are negative samples, and subtracting from 0xffff turns
            // them into a positive magnitude.
            if (value >= 0x8000) {
                value = 0xffff - value;
            }
            sum += Math.abs(value);
        }

        return 10 * Math.log10(sum / buffer.length / 2 + 1);
    }

    /*****************web socket api********************/
    private SpeechEvalOnline.WsListener getWsListener() {
        // Forwards online component events to this instance; the task id it stores is later used
        // by getTaskId when naming saved audio.
        return new SpeechEvalOnline.WsListener() {
            @Override
            public void onStart(String taskId) {
                SpeechEval.this.online.setTaskId(taskId);
            }

            @Override
            public void onResult(String result) {
                SpeechEval.this.onResult(result);
            }

            @Override
            public void onWarning(String cause, String msg) {
                SpeechEval.this.listener.onWarning(cause, msg);
            }

            @Override
            public void onError(String cause, String msg) {
                SpeechEval.this.listener.onError(cause, msg);
            }

            @Override
            public void onCompleted() {

            }
        };
    }

    private ErrorCodes.ErrorCode initRecorder() {
        if (recorder == null) {
            // Compares the permission check result with PERMISSION_DENIED; the recorder is created
            // only once and then reused for later recordings.
            if (b_2.a(context, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_DENIED) {
                return ErrorCodes.errLackRecordingPermission;
            }
            recorder = new Recorder(context);
        }
        return null;
    }

    /**
     * Blank strings made only of whitespace count as empty, as does null.
     */
    private boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Sends one buffer to the offline engine. The callbacks end the session when audio is too
     * long, report call-order errors and write raw audio to the PCM file while saving is enabled.
     */
    private String offlineDoSetData(byte[] data, boolean last) {
        return offline.setData(data, last,
                params.langType,
                params.sampleRate,
                params.mode,
                saveAudio,
                new JNIImpl.SetDataListener() {
                    @Override
                    public void audioTooLong() {
                        SpeechEval.this.onAudioTooLong();
                        removeTimeoutCallback();
                        // Stopping the recorder makes its onStop run, which flushes the held
                        // buffer and calls doStop.
                        stopRecording();
                    }

                    @Override
                    public void invokeOrderError() {
                        onError(ErrorCodes.errInvokeOrder);
                        removeTimeoutCallback();
                    }

                    @Override
                    public void saveAudio(byte[] data) {
                        SpeechEval.this.saveAudio(data);
                    }
                });
    }

    /**
     * Starts an offline session and returns the error code it also reports, or "00000" on success.
     * The order is audio path check, flag reset, parameter validation, engine start, then a reset
     * of dataLen.
     */
    private ErrorCodes.ErrorCode offlineDoStart(String fileName) {
        this.fileName = fileName;
        // Only a non-blank save path is checked: it is rejected when it names an existing
        // directory, because stopSave writes a file at that path.
        if (saveAudio && audioSavePath != null && audioSavePath.trim().length() != 0) {
            if (new File(audioSavePath).isDirectory()) {
                ErrorCodes.ErrorCode errInvalidAudioPath = ErrorCodes.errInvalidAudioPath;
                onError(errInvalidAudioPath);
                return errInvalidAudioPath;
            }
        }
        this.onAudioTooLongCalled = false;
        this.cancelCalled = false;
        this.timeout = false;
        ErrorCodes.ErrorCode err = null;
        String res = checkParams();
        if (!res.isEmpty()) {
            String code = JSONUtils.getString(res, "code");
            String msg = JSONUtils.getString(res, "msg");
            err = ErrorCodes.newError(code, msg);
            onError(err);
            return err;
        }
        // startSave is passed as a callback, so the PCM file is opened only if the engine asks for
        // it.
        res = this.start(params.getRefText());
        dataLen = 0;
        int code = JSONUtils.getInt(res, "code");
        if (code == 0) {
            return new ErrorCodes.ErrorCode("00000", "success");
        }

        // Maps engine start codes to SDK errors; codes not listed here become an internal error.
        switch (code) {
            case -11003:
                err = ErrorCodes.errRefTextTooLong;
                break;
            case -11002:
                err = ErrorCodes.newError(ErrorCodes.errParam.getCode(),
                        ErrorCodes.errParam.getMsg() + "," + "refText错误");
                break;
            case -11000:
                err = ErrorCodes.errRefTextIsEmpty;
                break;
            default:
                err = ErrorCodes.errInternalError;
                break;
        }
        SoeLog.error(context, getModule(), err, params.online);
        onError(err);
        return err;
    }

    @Nullable
    private ErrorCodes.ErrorCode offlineInit(String authCode, boolean setTime) {
        ErrorCodes.ErrorCode err = null;
        String res = checkLangType();
        // An empty string from checkLangType means the language is valid; otherwise its JSON error
        // is turned into an ErrorCode.
        if (!res.isEmpty()) {
            String code = JSONUtils.getString(res, "code");
            String msg = JSONUtils.getString(res, "msg");
            err = ErrorCodes.newError(code, msg);
            onError(err);
            return err;
        }
        // A second init without finish returns the limit error without notifying the listener.
        if (loadedModelCount > 0) {
            return ErrorCodes.errModelLoadExceedsLimit;
        }
        String soeRes = OfflineInitModel(context, context.getExternalFilesDir(null).toString(), params.langType, authCode, setTime);
        int code = JSONUtils.getInt(soeRes, "code");
        switch (code) {
            case -8:
                err = ErrorCodes.errInvalidTime;
                break;
            case -13:
            case -12:
                err = ErrorCodes.errInvalidAuthCode;
                break;
            case -99:
                err = ErrorCodes.errInvalidAuth;
                break;
            case -11:
                err = ErrorCodes.errModelLoadExceedsLimit;
                break;
            // Success is returned with code "0", so callers of init compare against that code
            // rather than the "00000" returned by doStart.
            case 0:
                loadedModelCount++;
                return new ErrorCodes.ErrorCode("0", "success");
            case -90:
                err = ErrorCodes.errResFileDoseNotExist;
                break;
            case -10002:
                err = ErrorCodes.errInvokeOrder;
                break;
            default:
                err = ErrorCodes.errInitFailed;
        }
        onError(err);
        return err;
    }

    /**
     * Handles the engine's final result. Audio too short and volume too low are warnings, and the
     * result is still delivered. Too long, internal and -20100 lead to errors or are ignored as
     * the switch shows. Unknown codes are printed and the result is delivered.
     */
    private void offlineOnResult(String soeResult, String wavPath) {
        ErrorCodes.ErrorCode err = null;
        int errorCode = JSONUtils.getInt(soeResult, "error_code");
        if (errorCode != 0) {
            switch (errorCode) {
                case -20100:
                    break;
                case -11007:
                    err = ErrorCodes.errAudioTooShort;
                    break;
                case -11003:
                    err = ErrorCodes.errRefTextTooLong;
                    break;
                case -11000:
                    err = ErrorCodes.errAudioVolumeTooLow;
                    break;
                case -10005:
                    err = ErrorCodes.errInternalError;
                    break;
                default:
                    System.err.println(soeResult);
                    break;
            }
            if (err != null) {
                String code = err.getCode();
                if (code.equals(ErrorCodes.errAudioTooShort.getCode()) ||
                        code.equals(ErrorCodes.errAudioVolumeTooLow.getCode())) {
                    onWarning(code, err);
                } else {
                    // Errors that are not warnings stop processing here, so no result follows an
                    // error.
                    SoeLog.error(context, getModule(), err, params.online);
                    onError(err);
                    return;
                }
            }
        }
        // The timeout is removed only after conversion, and the result is then dropped if the
        // timeout already fired or the session was cancelled.
        String v1Result = offline.convertResult(soeResult, params);
        removeTimeoutCallback();
        if (timeout)
            return;
        if (!cancelCalled)
            onResult(v1Result);
    }

    /**
     * dataLen grows before the engine call, so even a buffer the engine rejects counts as audio
     * for the empty check in doStop.
     */
    private void offlineSetData(byte[] data, boolean last) {
        dataLen += data.length;
        String res = offlineDoSetData(data, last);
        // An empty response means nothing to report; only the two codes below are turned into
        // errors, and others are ignored.
        if (res.isEmpty())
            return;
        int errorCode = JSONUtils.getInt(res, "error_code");
        switch (errorCode) {
            case -11003:
                onError(ErrorCodes.errAudioTooLong);
                break;
            case -10005:
                onError(ErrorCodes.errInternalError);
                break;
        }
    }

    /**
     * Finishes the offline session; the engine calls back with the result, the end of saving and
     * the end of sending.
     */
    private void offlineStop(String fileName) {
        offline.stop(fileName,
                saveAudio,
                params.langType,
                params.sampleRate,
                new JNIImpl.StopListener() {
                    @Override
                    public void invokeOrderError() {
                        onError(ErrorCodes.errInvokeOrder);
                        removeTimeoutCallback();
                    }

                    @Override
                    public void onResult(String soeResult, String wavPath) {
                        offlineOnResult(soeResult, wavPath);
                    }

                    @Override
                    public void stopSave() {
                        SpeechEval.this.stopSave();
                    }

                    @Override
                    public void stopSending() {
                        listener.onStopSending();
                    }
                }
        );
    }

    private void onAudioTooLong() {
        if (this.onAudioTooLongCalled)
            return;
        // Marking the session cancelled makes offlineOnResult drop whatever result arrives after
        // this error.
        this.cancelCalled = true;
        this.onAudioTooLongCalled = true;
        onError(ErrorCodes.errAudioTooLong);
    }

    private void onError(ErrorCodes.ErrorCode errorCode) {
        SoeLog.error(context, getModule(), errorCode, params.online);
        // The listener is called without a null check, so setListener must come before any call
        // that can report an error.
        listener.onError(errorCode.getCode(), errorCode.getMsg());
    }

    private void onResult(String result) {
        listener.onResult(result);
    }

    private void onWarning(String cause, ErrorCodes.ErrorCode errorCode) {
        SoeLog.warning(context, getModule(), errorCode, params.online);
        listener.onWarning(cause, errorCode.getMsg());
    }

    private void removeTimeoutCallback() {
        handler.removeCallbacks(timeoutCallback);
    }

    /**
     * Writes raw PCM only while the file opened by startSave is available; a write failure is
     * printed and the recording continues.
     */
    private void saveAudio(byte[] data) {
        if (!startSaveSuccess)
            return;
        try {
            os.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String start(String text) {
        return offline.start(params.langType, params.mode, params.looseness, params.scale, params.sampleRate, params.format, text, saveAudio, () -> this.startSave());
    }

    /**
     * Starts the recorder with callbacks that run the whole session: start on onStart, data on
     * each getData and stop on onStop.
     */
    private void startRecorder() {
        this.cancelCalled = false;
        recorder.start(new Recorder.Listener() {
            private boolean success;

            @Override
            public void getData(byte[] data) {
                // Buffers that arrive after a failed start are discarded.
                if (!success)
                    return;
                // The previous buffer is sent now with last=false, so one buffer always stays back
                // for the final send in onStop.
                if (saveData != null)
                    setData(saveData, false);
                if (listener != null) {
                    listener.onGetAudio(data);
                    listener.onGetVolume(getVolume(data));
                }
                saveData = data;
            }

            @Override
            public void onStart() {
                SpeechEval.this.recorderStarted = true;
                // Starting with no file name means the offline session keeps a null fileName for
                // offlineStop.
                ErrorCodes.ErrorCode res = SpeechEval.this.doStart();
                success = res.getCode().equals("00000");
                if (!success) {
                    SpeechEval.this.recorderStarted = false;
                }
                // A cancel that lands while the start is in progress silences both the start
                // notice and the start error.
                if (!cancelCalled) {
                    if (success)
                        listener.onStartRecording();
                    else
                        onError(res);
                }
            }

            @Override
            public void onStop() {
                // After a failed start, the held state is only cleared; no stop reaches the
                // engine.
                if (!success) {
                    SpeechEval.this.saveData = null;
                    SpeechEval.this.recorderStarted = false;
                    return;
                }
                // The held buffer goes out with last=true before doStop, so the engine sees the
                // end of the data before the stop call.
                if (saveData != null)
                    setData(saveData, true);
                SpeechEval.this.doStop();
                SpeechEval.this.saveData = null;
                SpeechEval.this.recorderStarted = false;
            }
        });
    }

    private void startSave() {
        // Opens a PCM file in the external files directory, named by timestamp with milliseconds,
        // e.g. 20240101-120000.000.pcm; failure reports an invalid path error and saving stays
        // disabled.
        String rootPath = context.getExternalFilesDir(null).getPath();
        String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.CHINA)
                .format(new Date()) + ".pcm";
        pcmFile = new File(rootPath, fileName);
        try {
            boolean ignored = pcmFile.createNewFile();
            os = new FileOutputStream(pcmFile);
            startSaveSuccess = true;
        } catch (IOException e) {
            ErrorCodes.ErrorCode err = ErrorCodes.errInvalidAudioPath;
            onError(err);
            startSaveSuccess = false;
        }
    }

    /**
     * Closes the PCM stream, writes its bytes into a WAV file opened and closed through WavUtils,
     * then deletes the PCM file.
     */
    private void stopSave() {
        if (!startSaveSuccess)
            return;
        try {
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String wavPath;
            // A non-blank audioSavePath is used as the full WAV file path; otherwise the file is
            // named after the current task id in the external files directory.
            if (audioSavePath != null && !audioSavePath.trim().isEmpty())
                wavPath = audioSavePath;
            else
                wavPath = context.getExternalFilesDir(null).getPath() + "/" + getTaskId() + ".wav";
            RandomAccessFile wavRaf = WavUtils.fopen(wavPath);
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(pcmFile);
                // The whole PCM file is read into memory sized by available() and written in a
                // single call.
                byte[] suc = new byte[fin.available()];
                int read = fin.read(suc);
                wavRaf.write(suc);
                WavUtils.fclose(wavRaf);
            } finally {
                closeQuietly(fin);
                closeQuietly(wavRaf);
            }
            boolean delete = pcmFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            onError(ErrorCodes.errInvalidAudioPath);
        }
    }

    /**
     * Example: in sentence mode a 301-character text returns false, while in word mode 100
     * characters pass; modes other than word and sentence have limit 0, so any non-empty text
     * fails.
     */
    private boolean validRefTextLength(String refText) {
        int maxLength;
        switch (getModeInt()) {
            case Params.SENTENCE:
                maxLength = MAX_CHAR_SENTENCE;
                break;
            case Params.WORD:
                maxLength = MAX_CHAR_WORD;
                break;
            default:
                maxLength = 0;
        }
        return refText.length() <= maxLength;
    }

    /**
     * The warning message is the parameter error message with ":" and the parameter name added,
     * e.g. ":timeout".
     */
    private void warning(String key) {
        ErrorCodes.ErrorCode err = new ErrorCodes.ErrorCode(ErrorCodes.errParam.getCode(),
                ErrorCodes.errParam.getMsg() + ":" + key);
        onWarning(err.getCode(), err);
    }

    /***************getter/setter******************/
    public String getAudioSavePath() {
        return audioSavePath;
    }

    public void setAudioSavePath(String audioSavePath) {
        this.audioSavePath = audioSavePath;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public boolean isSaveAudio() {
        return saveAudio;
    }

    public void setSaveAudio(boolean saveAudio) {
        this.saveAudio = saveAudio;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRecorderStarted(boolean recorderStarted) {
        this.recorderStarted = recorderStarted;
    }

    public void setCancelCalled(boolean cancelCalled) {
        this.cancelCalled = cancelCalled;
    }

    /**
     * Ends the current session. Offline, it rejects a session with no data, arms the timeout and
     * asks the engine for the result.
     */
    public void doStop() {
        if (params.online) {
            online.stop();
        } else {
            if (dataLen == 0) {
                onError(ErrorCodes.errAudioEmpty);
                return;
            }
            int time = params.getTimeout();
            // The timeout is in seconds, so the default 15 arms the callback 15000 ms from now,
            // measured from stop rather than from start.
            this.handler.postDelayed(this.timeoutCallback, time * 1000L);
            // Reset here so a repeated stop without new data reports empty audio.
            dataLen = 0;
            offlineStop(fileName);
        }
    }

    public ErrorCodes.ErrorCode doStart() {
        return doStart(null);
    }

    public void cancelSetData() {
        cancelCalled = true;
    }

    /**
     * Removes any pending timeout, marks the session cancelled only if the recorder actually
     * started, then stops the recorder; its onStop may still finish the session, but the result is
     * dropped.
     */
    public void cancelRecording() {
        removeTimeoutCallback();
        if (recorderStarted)
            this.cancelCalled = true;
        if (recorder != null)
            recorder.stop();
    }

    /**
     * Offline data goes in with the last flag; online data goes in with the configured format.
     */
    public void setData(byte[] data, boolean last) {
        if (params.online) {
            online.setData(data, params.format);
        } else {
            offlineSetData(data, last);
        }
    }

    public ErrorCodes.ErrorCode init(String authCode, boolean setTime) {
        if (params.online) {
            return online.init();
        } else {
            return offlineInit(authCode, setTime);
        }
    }

    /**
     * Offline, this lowers the model count so a later init can load again.
     */
    public void finish() {
        if (params.online) {
            online.finish();
        } else {
            if (loadedModelCount > 0)
                loadedModelCount--;
            offline.finish(params.langType, params.sampleRate);
        }
    }

    /**
     * A missing recording permission is reported as an error, and no recorder is created.
     */
    public void startRecording() {
        ErrorCodes.ErrorCode err = initRecorder();
        if (err != null) {
            onError(err);
            return;
        }
        startRecorder();
    }

    public void stopRecording() {
        // Does nothing until startRecording has created the recorder.
        if (recorder != null)
            recorder.stop();
    }

    /**
     * The optional file name is used only offline; the online path maps SENTENCE to "sentence" and
     * every other mode to "word".
     */
    public ErrorCodes.ErrorCode doStart(String fileName) {
        if (params.online) {
            String mode = params.mode == Params.SENTENCE ? "sentence" : "word";
            return online.start(params, mode);
        } else {
            return offlineDoStart(fileName);
        }
    }

    /**
     * Settings for one evaluation. The constructor sets looseness 4, timeout 15 s, scale 100, word
     * mode and offline. langType, format, refText and sampleRate start unset, so checkParams
     * rejects a session until they are set.
     */
    public static class Params implements Serializable {
        private static final int DEFAULT_LOOSENESS = 4;
        private static final int DEFAULT_TIMEOUT = 15;
        private static final int DEFAULT_SCALE = 100;
        public static final int WORD = 0;
        public static final int SENTENCE = 1;
        private int looseness;
        private int timeout;
        private int scale;
        private int sampleRate;
        @Mode
        private int mode;
        private String langType;
        private String format;
        private String refText;
        private String userId;
        private String appId;
        private String token;
        private boolean online;

        public Params() {
            looseness = DEFAULT_LOOSENESS;
            timeout = DEFAULT_TIMEOUT;
            scale = DEFAULT_SCALE;
            userId = "";
            appId = "";
            token = "";
            online = false;
            mode = WORD;
        }

        public String getAppId() {
            return appId;
        }

        public String getFormat() {
            return format;
        }

        public String getLangType() {
            return langType;
        }

        public int getLooseness() {
            return looseness;
        }

        public int getMode() {
            return mode;
        }

        public String getRefText() {
            return refText;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getScale() {
            return scale;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isOnline() {
            return online;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setLangType(String langType) {
            this.langType = langType;
        }

        public void setLooseness(int looseness) {
            this.looseness = looseness;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setRefText(String refText) {
            this.refText = refText;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public @interface Mode {

        }
    }
}
