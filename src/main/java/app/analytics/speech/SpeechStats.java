/*
 * Builds analytics events for speech-scoring runs and sends them through ZhugeSDK's track call.
 * uploadSpeechResult is the main path. It turns the numeric core type into two labels, then
 * buckets and formats the elapsed milliseconds. It fills a string map whose keys differ between
 * success and failure, and on success it also sends one vocabulary event per word. The remaining
 * methods either send engine-init and offline-upload-loss events or are the pure helpers the main
 * path relies on.
 */
package app.analytics.speech;

import android.content.Context;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.zhuge.analysis.stat.ZhugeSDK;

import app.util2.AppContextHolder;
import app.util2.Logger3;
import app.ocr.type.TypeNameMap;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechStats {

    /**
     * Sends one stable_speech_all event. duration is in milliseconds, as getDurationRange and
     * formatSeconds read it. Any exception while building or sending is caught and printed,
     * including one from a null recordResult, so a failed report never reaches the caller. errorId
     * and errorMsg are only read on the failure branch.
     */
    public static void uploadSpeechResult(Context context, long duration, RecordResult recordResult,
                                          boolean isSpeechSuccess, int hwType,
                                          int errorId, String errorMsg, int coreType) {
        Logger3.info("aaaaa", "=======duration:" + duration);
        try {
            Map<String, String> para = new HashMap<>();
            String engine = recordResult.getFrom().toString();
            String engineName = recordResult.getEngineName();
            String speechline = recordResult.offlineSpeech?"offline":"online";
            // Both labels come from the same coreType. speechType folds kinds 3 to 7 into
            // multiAnswer, while coreTypeName keeps each one distinct. For example, coreType 4
            // gives speechType multiAnswer and coreTypeName childWord.
            String speechType = getSpeechTypeName(coreType);
            String coreTypeName = getCoreTypeName(coreType);
            String durationRange = getDurationRange(duration);
            String responseTime = formatSeconds(duration);
            String status;
            if (isSpeechSuccess) {
                status = "success";
                // Vocabulary events are sent before the main event, so a later exception in this
                // method does not stop them.
                uploadVocabularies(context, coreTypeName, engine, recordResult);
                // Sub-scores are added only for the sentence, paragraph and multiAnswer types;
                // words and alphas report just the overall score.
                if ("sentence".equals(speechType) || "paragraph".equals(speechType) || "multiAnswer".equals(speechType)) {
                    para.put("accuracy", String.valueOf(recordResult.getPronunciation()));
                    para.put("fluency", String.valueOf(recordResult.getFluency()));
                    para.put("integrity", String.valueOf(recordResult.getIntegrity()));
                }
                // Divides the score by 10 for a coarser bucket and stores the same value again
                // under a per-type key such as interval_words.
                para.put("interval", String.valueOf(recordResult.score / 10));
                para.put("interval_" + speechType, String.valueOf(recordResult.score / 10));
                para.put("score", String.valueOf(recordResult.getScore()));
            } else {
                status = "failure";
                // Failure reports -1 as the score and pairs the error message with both the error
                // id and the speech type, so reports can be grouped either way.
                para.put("score", "-1");
                para.put("errorId", "" + errorId);
                para.put("error", errorMsg);
                para.put("IdError", errorId + "_" + errorMsg);
                para.put("coreError", speechType + "_" + errorMsg);
            }
            // Recognised text is attached only for alphas, words and sentence; paragraph and
            // multiAnswer results omit it.
            if ("alphas".equals(speechType) || "words".equals(speechType) || "sentence".equals(speechType)) {
                para.put("text", recordResult.text);
            }
            para.put("audioUrl", recordResult.audioUrl);
            para.put("speechline", speechline);
            para.put("status", status);
            // These combined keys start with the status, so success and failure separate within a
            // single property; hwType is first turned into a name through TypeNameMap.
            para.put("speechStatus", status + "_" + speechline + "_" + speechType);
            para.put("hwType", status + "_" + TypeNameMap.getInstance().getTypeName(hwType));
            para.put("totalNums", "评分总次数");
            para.put("duration", durationRange);
            para.put("responseTime", responseTime);
            para.put("speechType", speechType);
            para.put("speechCoreType", coreTypeName);
            para.put("engineName", engineName);
            para.put("engine", engine);
            Logger3.error("SpeechEngine", "=========引擎上传数据:" + para);
            ZhugeSDK.getInstance().track(context, "stable_speech_all", new JSONObject(para));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 离线上传表现
    public static void uploadOfflineLoss(String engine, String typeChName, String status, String errorMsg) {
        // Uses the application context from AppContextHolder rather than one passed in, and
        // swallows any exception so the caller is unaffected.
        try {
            Map<String, String> uploadLossPara = new HashMap<>();
            uploadLossPara.put("engine", engine);
            uploadLossPara.put("题型名", typeChName);
            uploadLossPara.put("status", status);
            uploadLossPara.put("errorMsg", errorMsg);
            ZhugeSDK.getInstance().track(AppContextHolder.getContext(), "focus_speech_offline_upload_lose", new JSONObject(uploadLossPara));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //引擎初始化上传
    public static void uploadEngineInit(Context context, RecordEngineFactory.RecordEngineType engineType, long duration) {
        // Unlike the other senders in this class, this method has no try/catch, so an exception
        // from the SDK or from a null engineType reaches the caller.
        Map<String, String> initPara = new HashMap<>();
        initPara.put("engine", engineType.toString());
        initPara.put("initTime", formatSeconds(duration));
        ZhugeSDK.getInstance().track(context, "stable_speech_init", new JSONObject(initPara));
    }

    /**
     * Converts milliseconds to seconds with two decimals and at least one integer digit. For
     * example, 1234 gives 1.23 and 50 gives 0.05. The value passes through float, so very large
     * durations lose precision, and the decimal separator follows the default locale. If
     * formatting throws, the fixed string 100 is returned.
     */
    public static String formatSeconds(double duration) {
        String eTime;
        try {
            DecimalFormat df = new DecimalFormat("##0.00");
            eTime = df.format((float) duration / 1000f);
        } catch (Exception e) {
            e.printStackTrace();
            eTime = "100";
        }
        return eTime;
    }


    /**
     * Sends one stable_upload_vocabulary event per entry, so a duplicated word is sent once for
     * each occurrence. A null or empty list sends nothing, and this method catches no exceptions
     * itself.
     */
    public static void uploadVocabularies(Context context, String coreType, String engine, RecordResult recordResult) {
        if (recordResult.vocabularys != null && recordResult.vocabularys.size() > 0) {
            for (String vocabulary : recordResult.vocabularys) {
                Map<String, String> para = new HashMap<>();
                para.put("words", vocabulary);
                para.put("coreType", coreType);
                para.put("engine", engine);
                ZhugeSDK.getInstance().track(context, "stable_upload_vocabulary", new JSONObject(para));
            }
        }
    }

    // 根据耗时区间分组
    public static String getDurationRange(long duration) {
        // Lower bounds are inclusive: 500 and 999 both fall in 500-1000ms. Negative values land in
        // 0-500ms, and 15000 or more lands in the last bucket.
        if (duration < 500) {
            return "0-500ms";
        } else if (duration < 1000) {
            return "500-1000ms";
        } else if (duration < 2000) {
            return "1000-2000ms";
        } else if (duration < 3000) {
            return "2000-3000ms";
        } else if (duration < 4000) {
            return "3000-4000ms";
        } else if (duration < 5000) {
            return "4000-5000ms";
        } else if (duration < 10000) {
            return "5000-10000ms";
        } else if (duration < 15000) {
            return "10000-15000ms";
        } else {
            return "15000ms以上";
        }
    }

    /**
     * Maps 0 to 8 to distinct names; any other value, including a negative one, becomes
     * multiAnswer.
     */
    public static String getCoreTypeName(int coreType) {
        switch (coreType) {
            case 0:
                return "sentence";
            case 1:
                return "paragraph";
            case 2:
                return "words";
            case 3:
                return "childSentence";
            case 4:
                return "childWord";
            case 5:
                return "oralAnswer";
            case 6:
                return "oralAnswerLong";
            case 7:
                return "oralAnswerPict";
            case 8:
                return "alphas";
            default:
                return "multiAnswer";
        }
    }

    /**
     * Coarser than getCoreTypeName: only 0, 1, 2 and 8 keep their own name. Kinds 3 to 7 and every
     * other value give multiAnswer, the label that uploadSpeechResult tests against.
     */
    public static String getSpeechTypeName(int coreType) {
        switch (coreType) {
            case 0:
                return "sentence";
            case 1:
                return "paragraph";
            case 2:
                return "words";
            case 3:
                return "multiAnswer";
            case 4:
                return "multiAnswer";
            case 5:
                return "multiAnswer";
            case 6:
                return "multiAnswer";
            case 7:
                return "multiAnswer";
            case 8:
                return "alphas";
            default:
                return "multiAnswer";
        }
    }
}
