/*
 * Base class for speech-evaluation engines that keeps the recording state, the result listener, a
 * record directory and a reply timeout, and leaves readiness, recording, cancelling and engine
 * identity to subclasses. Callers check input with checkSanity, then call a start method that
 * stores the evaluation type and option bits and, when CONTENT_CONVERT is set, parses the text
 * into Sentence objects with stress and tone markers. stopRecord arms the timeout on a given
 * Handler, and cancelTimeoutRunnable disarms it. If the timeout fires, it cancels the recording
 * and reports an error. Errors reach mCallback.onError, which also resets mState to STATE_IDLE.
 */
package speech.engine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.engine.RecordEngineFactory;

import app.util2.SpokenText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音测评引擎基类
 */
public abstract class SpeechEngine {

    public final String TAG = "SpeechEngine";
    public static final int STATE_INVALID = -1; //无效
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_EVALUATING = 2;

    public static final int CHIVOX_SENTENCE = 0;
    public static final int CHIVOX_PARAGRAPH = 1;
    public static final int CHIVOX_WORD = 2;
    public static final int CHIVOX_SENTENCE_CHILD = 3;
    public static final int CHIVOX_WORD_CHILD = 4;
    /**
     * 对话
     */
    public static final int CHIVOX_ORAL_ANSWER = 5;
    public static final int CHIVOX_ORAL_ANSWER_LONG = 6;
    /**
     * 对话-看图说话
     */
    public static final int CHIVOX_ORAL_ANSWER_PIC = 7;
    public static final int CHIVOX_ALPHA = 8;

    /**
     * Bits tested against mOption; only CONTENT_CONVERT (0x04) is read in this class, where it
     * makes the start methods parse the text into mSentenceArray.
     */
    public static final int NUMBER_CONVERT = 0x02;

    public static final int VAD_DISABLE = -1;
    public static final int CONTENT_CONVERT = 0x04;
    public Context mContext;

    /**
     * Volatile so that writes from other threads are seen; here reportErrorDelayed sets it to
     * STATE_RECORDING and reportError sets it back to STATE_IDLE.
     */
    public volatile int mState;
    public File mBaseDir;
    public RecordEventListener mCallback;
    public int mType;
    public String mUid;
    public String mRecordFilePath;
    public int mOption;
    public RecordEngineFactory.RecordEngineType mEngineType;
    public boolean mVad;
    private int mCallbackTimeout;
    private Handler mTimeoutHandler;
    private Runnable mTimeoutRunnable;

    /**
     * One mark on a word: offset and length index into Sentence.text after marks are stripped and
     * each '%' is expanded; value is the digit written after "s:" or "t:".
     */
    public class Marker {
        public int offset;
        public int length;
        public int value;
    }

    public class Sentence {
        public String text;
        public ArrayList<Marker> stressMarks;
        public ArrayList<Marker> toneMarks;

        public Sentence(String text) {
            this.text = text;
            stressMarks = new ArrayList<>();
            toneMarks = new ArrayList<>();
        }
    }
    public String mPhonetic = "";
    public ArrayList<Sentence> mSentenceArray;
    public boolean offlineEngine = false;

    private Pattern mBothPattern = Pattern.compile(SpeechPatterns.MARK);

    // 检查引擎是否就绪且未在录音
    private boolean checkEngineSanity() {
        // An engine that is not ready gets error 1000008 after 600 ms. An engine already recording
        // is refused without an error. Any other non-idle state is cancelled and the call goes
        // ahead.
        if (!isReady()) {
            String msg = String.format("初使化失败（%s-%s-%s）", engineFlag(), 1000008, "Initialize engine failed");
            reportErrorDelayed(msg, 1000008, 600);
            return false;
        }

        if (isRecording()) {
            return false;
        }

        if (mState != STATE_IDLE) {
            cancelRecord();
        }

        return true;
    }

    private int findWordStart(String text, int from) {
        int offset = text.length() - 1;
        if (offset > from) {
            offset = from;
        }
        int ret = 0;
        for (int i = offset; i >= 0; --i) {
            if (text.charAt(i) == ' ') {
                ret = i + 1;
                break;
            }
        }
        return ret;
    }

    /**
     * Counts '%' characters in the half-open range [from, to).
     */
    private int countPercent(String text, int from, int to) {
        int count = 0;
        for (int i = from; i < to; ++i) {
            if (text.charAt(i) == '%') {
                count++;
            }
        }
        return count;
    }

    private void init(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String recordPath = packageName + "/files/record";
        String filePath = Environment.getExternalStorageDirectory() + "/Android/data/" + recordPath;
        mBaseDir = new File(filePath);
        // Default reply timeout, in milliseconds, because it is passed straight to
        // Handler.postDelayed in stopRecord.
        mCallbackTimeout = 20 * 1000;
        if (!mBaseDir.exists()) {
            mBaseDir.mkdirs();
        }
        // Runs on the Handler given to stopRecord; clearing mTimeoutHandler lets a later
        // stopRecord arm it again.
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                cancelRecord();
                String msg = String.format("网络不佳，请切换到更流畅的网络环境（%s-%s-%s）", engineFlag(), 1000005, "评测网络超时(ENGINE ERR)");
                reportError(msg, 1000005);

                mTimeoutHandler = null;
            }
        };
    }

    private void parse(String sentence) {
        // Full-width brackets and spaces are normalized first so that the mark pattern and the
        // space search in findWordStart see ASCII characters.
        String transformedSentence = sentence.replaceAll(SpeechPatterns.FULL_WIDTH_OPEN_BRACKET, "(")
                .replaceAll(SpeechPatterns.FULL_WIDTH_SPACE, " ");
        // Every call adds exactly one Sentence, so mSentenceArray keeps one entry per input
        // string.
        if (transformedSentence.contains("s:") || transformedSentence.contains("t:")) {
            Matcher matcher = mBothPattern.matcher(transformedSentence);
            Sentence parsed = new Sentence(null);
            int removedMarkLength = 0;
            while (matcher.find()) {
                Marker marker;
                int index;
                // The marked word runs from the space before the mark up to the mark's start.
                int mappedMarkEnd = matcher.start();
                int mappedStart = findWordStart(transformedSentence, mappedMarkEnd - 1);
                // Each '%' later becomes " percent", 8 characters in place of 1, so 7 are added
                // per '%'. Example: mark at 10, space at 5 so the word starts at 6, 5 mark
                // characters removed earlier, one '%' before 6: offset = 6 - 5 + 7 = 8 and length
                // = 10 - 6 = 4.
                int percentShift = (" percent".length() - 1) * countPercent(transformedSentence, 0, mappedStart);
                int percentGrowth = (" percent".length() - 1) * countPercent(transformedSentence, mappedStart, mappedMarkEnd);
                String mark = matcher.group();
                if ((index = mark.indexOf("s:")) != -1) {
                    marker = new Marker();
                    marker.offset = mappedStart - removedMarkLength + percentShift;
                    marker.length = mappedMarkEnd - mappedStart + percentGrowth;
                    // Reads the single character right after "s:" and passes 1 as the default to
                    // parseIntOrDefault.
                    marker.value = SpokenText.parseIntOrDefault(mark.substring(index + 2, index + 3), 1);
                    parsed.stressMarks.add(marker);
                }
                // Not an else: one mark holding both prefixes yields both a stress and a tone
                // marker with the same span.
                if ((index = mark.indexOf("t:")) != -1) {
                    marker = new Marker();
                    marker.offset = mappedStart - removedMarkLength + percentShift;
                    marker.length = mappedMarkEnd - mappedStart + percentGrowth;
                    marker.value = SpokenText.parseIntOrDefault(mark.substring(index + 2, index + 3), 1);
                    parsed.toneMarks.add(marker);
                }
                // Adds up the mark characters matched so far, because they are stripped from the
                // final text and later offsets must shift left by that much.
                removedMarkLength += matcher.end() - mappedMarkEnd;
            }
            // Non-breaking spaces map one-to-one to spaces, so they leave marker offsets
            // unchanged; only the '%' expansion needs the shift computed above.
            sentence = transformedSentence.replaceAll(SpeechPatterns.MARK, "").replaceAll("\\u00a0", " ").replaceAll("%", " percent");
            parsed.text = sentence;
            mSentenceArray.add(parsed);
        } else {
            transformedSentence = transformedSentence.replaceAll("\\u00a0", " ").replaceAll("%", " percent");
            mSentenceArray.add(new Sentence(transformedSentence));
        }
    }

    /**
     * Creates the list lazily and clears it, so results from an earlier call never mix with the
     * new ones.
     */
    private void parseArray(List<String> sentences) {
        if (mSentenceArray == null) {
            mSentenceArray = new ArrayList<>();
        }
        mSentenceArray.clear();
        for (String sentence : sentences) {
            parse(sentence);
        }
    }

    private void parseString(String sentence) {
        if (mSentenceArray == null) {
            mSentenceArray = new ArrayList<>();
        }
        mSentenceArray.clear();
        parse(sentence);
    }

    private Handler mDelayedHandler;

    private void reportErrorDelayed(final String msg, final int errid, long delay) {
        // new Handler() binds to the looper of the calling thread, so this must first run on a
        // thread that has one.
        if (mDelayedHandler == null) {
            mDelayedHandler = new Handler();
        }
        // The state stays STATE_RECORDING until the posted reportError sets it back to idle; with
        // no listener nothing is posted and the state is left as recording.
        mState = STATE_RECORDING;
        if (mCallback != null) {
            mDelayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportError(msg, errid);
                }
            }, delay);
        }
    }

    /**
     * 取消回调，之后不再回调
     */
    public void cancelCallBack() {
        // Once this is cleared, reportError delivers nothing and no longer resets mState.
        if (mCallback != null) {
            mCallback = null;
        }
    }

    /**
     * Synchronized with the timeout Runnable's fields; removing the callback stops a pending
     * timeout from cancelling the next recording.
     */
    public synchronized void cancelTimeoutRunnable() {
        if (null != mTimeoutHandler) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutHandler = null;
        }
    }

    public void setListener(RecordEventListener listener) {
        mCallback = listener;
    }

    public void uploadOfflineRecords() {

    }

    /**
     * 设置引擎连接超时
     *
     * @param connectTimeout 引擎连接超时
     */
    public abstract void setConnectTimeout(long connectTimeout);

    /**
     * 设置引擎响应超时
     *
     * @param responseTimeout 引擎响应超时
     */
    public abstract void setResponseTimeout(long responseTimeout);

    public abstract boolean isReady();

    public abstract void cancelRecord();

    public abstract void destroy();

    /**
     * 清空录音缓存文件
     */
    public void cleanCache() {
        // Deletes on a background thread and only the direct children of mBaseDir; File.delete
        // fails on a subdirectory that is not empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] subFiles = mBaseDir.listFiles();
                if (subFiles == null || subFiles.length == 0) {
                    return;
                }
                for (File cache : subFiles) {
                    cache.delete();
                }
            }
        }).start();
    }

    public boolean checkSanity(String text) {
        if (!checkEngineSanity()) {
            return false;
        }

        // Whitespace-only text is rejected with error 1000001.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            String msg = String.format("TEXT_ERR（%s-%s-%s）", engineFlag(), 1000001, "TEXT EMPTY");
            reportErrorDelayed(msg, 1000001, 600L);
            return false;
        }

        return true;
    }

    public boolean checkSanity(List<String> texts) {
        if (!checkEngineSanity()) {
            return false;
        }
        if (texts == null || texts.size() <= 0) {
            String msg = String.format("TEXT_ERR（%s-%s-%s）", engineFlag(), 1000002, "TEXT EMPTY");
            reportErrorDelayed(msg, 1000002, 600L);
            return false;
        }
        int textLength = 0;
        for (String text : texts) {
            textLength += text.length();
        }

        // Only a total length of zero fails here, so a list of whitespace-only strings passes,
        // unlike the single-string check.
        if (textLength <= 0) {
            String msg = String.format("TEXT_ERR（%s-%s-%s）", engineFlag(), 1000002, "TEXT EMPTY");
            reportErrorDelayed(msg, 1000002, 600L);
            return false;
        }

        return true;
    }

    /**
     * mState goes back to idle only when a listener is set.
     */
    public void reportError(String message, int errId) {
        if (mCallback != null) {
            mCallback.onError(message, errId, engineType(), mType);
            mState = STATE_IDLE;
        }
    }

    public abstract RecordEngineFactory.RecordEngineType engineType();

    public abstract int engineFlag();

    public abstract String engineName();

    public abstract boolean isRecording();

    public void uploadPcmAndEvaluate(List<String> content, List<String> keywords, List<String> unkeywords,
                                     String filePath, int type, float scoreAdjust, float rateScale) {

    }

    public SpeechEngine(Context ctx, String uid, RecordEventListener cb) {
        mContext = ctx;
        mUid = uid;
        mCallback = cb;
        // Takes the type from the subclass; the other constructor takes it as an argument and also
        // sets mProductEnv.
        mEngineType = engineType();
        init(ctx);
    }

    public boolean mProductEnv = true;
    public SpeechEngine(Context ctx, String uid, RecordEngineFactory.RecordEngineType engineType,
                        boolean onLineEnv, RecordEventListener cb) {
        mContext = ctx;
        mUid = uid;
        mCallback = cb;
        mEngineType = engineType;
        mProductEnv = onLineEnv;
        init(ctx);
    }

    public void setVad(boolean vad) {

    }

    public void setVadTime(int leftTime, int rightTime) {

    }

    public void setScoreAdjust(float scoreAdjust) {

    }

    public void setServiceType(String serviceType) {

    }

    public void setEngineTimeOut(int seconds) {
        // Only values above 20000 replace the default, and they are used as milliseconds: 30000
        // gives a 30 s timeout, while 30 is ignored.
        if (seconds > (20 * 1000)) {
            mCallbackTimeout = seconds;
        }
    }

    public void startRecordFile(String text, String filePath, float scoreAdjust, float rateScale, int type, int option) {
        mRecordFilePath = filePath;
        mType = SpeechEngine.CHIVOX_SENTENCE;
        // Types 0 to 4 are kept and anything else becomes CHIVOX_SENTENCE; unlike startRecord,
        // CHIVOX_ALPHA is not accepted here.
        if (type < SpeechEngine.CHIVOX_ORAL_ANSWER) {
            mType = type;
        }

        mOption = option;
        // The list is cleared even when CONTENT_CONVERT is off, so an old parse never outlives a
        // new start.
        if (mSentenceArray != null) {
            mSentenceArray.clear();
        }
        if ((option & CONTENT_CONVERT) != 0) {
            parseString(text);
        }
    }

    public void startRecord(String text, String filePath, float scoreAdjust, float rateScale, int type, int option) {
        mRecordFilePath = filePath;
        mType = SpeechEngine.CHIVOX_SENTENCE;
        // Types 0 to 4 and CHIVOX_ALPHA (8) are kept; for example, 6 falls back to
        // CHIVOX_SENTENCE.
        if (type < SpeechEngine.CHIVOX_ORAL_ANSWER || type == SpeechEngine.CHIVOX_ALPHA) {
            mType = type;
        }
        mOption = option;
        if (mSentenceArray != null) {
            mSentenceArray.clear();
        }
        if ((option & CONTENT_CONVERT) != 0) {
            parseString(text);
        }
    }

    public void startRecord(List<String> paragraphArray, List<String> introduceArray, List<String> questionArray,
                            String filePath, float scoreAdjust, float rateScale, int type, int option) {
        mRecordFilePath = filePath;
        mType = SpeechEngine.CHIVOX_ORAL_ANSWER;
        // Types from CHIVOX_ORAL_ANSWER up are kept, including CHIVOX_ALPHA; lower ones become
        // CHIVOX_ORAL_ANSWER. Only paragraphArray is parsed.
        if (type >= SpeechEngine.CHIVOX_ORAL_ANSWER) {
            mType = type;
        }
        mOption = option;
        if (mSentenceArray != null) {
            mSentenceArray.clear();
        }
        if ((option & CONTENT_CONVERT) != 0) {
            parseArray(paragraphArray);
        }
    }

    public void startRecord(List<String> paragraphArray, List<String> introduceArray, String filePath, float scoreAdjust, float rateScale, int type, int option) {
        mRecordFilePath = filePath;
        mType = SpeechEngine.CHIVOX_ORAL_ANSWER;
        // Same as the longer overload except that CHIVOX_ALPHA falls back to CHIVOX_ORAL_ANSWER.
        if (type >= SpeechEngine.CHIVOX_ORAL_ANSWER && type != SpeechEngine.CHIVOX_ALPHA) {
            mType = type;
        }
        mOption = option;
        if (mSentenceArray != null) {
            mSentenceArray.clear();
        }
        if ((option & CONTENT_CONVERT) != 0) {
            parseArray(paragraphArray);
        }
    }

    public void setPhonetic(String phonetic) {
        mPhonetic = phonetic;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void stopRecord(Handler handler) {
        // Arms the timeout only while recording and only once. A null handler does nothing, and a
        // second call while a timeout is pending does not restart the countdown.
        if (handler != null && isRecording() && mTimeoutHandler == null) {
            mTimeoutHandler = handler;
            mTimeoutHandler.postDelayed(mTimeoutRunnable, mCallbackTimeout);
        }
    }
}
