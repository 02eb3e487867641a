/*
 * Static helpers around speech evaluation. sendQuestionRecord and sendQuestionRecordLegacy map a
 * question template type to one speech-engine evaluation call, each with its own set of mode
 * values. buildDubbingSubmit turns collected TempEntity records into one submit entity with a
 * WebRecordResult per record. The two toWebRecordResult methods copy a local RecordResult's fields
 * into a WebRecordResult, and the second also takes the async audio URL from a TempEntity.
 */
package app.exam.dubbing;

import android.text.TextUtils;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.entity.ExamDubbingSubmitEntity;
import com.lanvifen.study.entity.TempEntity;
import com.lanvifen.study.entity.WebRecordResult;

import app.engine2.SpeechEngineManager2;
import app.homework.parse.HomeworkJsonParser;
import app.util2.Logger2;

import java.util.ArrayList;

/**
 * @Description : 评测逻辑抽象工具
 */
public class ExamRecordHelper {

    /**
     * 录音评分
     *
     * @param type              模板类型
     * @param speechEngine      引擎实例
     * @param processText       原文
     * @param wordSentenceList  字词句子排序
     * @param subSentenceList   句群
     * @param processSentenceID 句子ID
     */
    public static void sendQuestionRecord(int type, SpeechEngineManager2 speechEngine,
                                          String processText, ArrayList<String> wordSentenceList,
                                          ArrayList<String> subSentenceList,
                                          ArrayList<String> sentenceList, String processSentenceID) {
        // With no engine, no evaluation starts and nothing is reported.
        if (speechEngine == null) {
            return;
        }
        // Types come in pairs: 0 and 3 share one text mode, and 2 and 4 share another. Type 5
        // evaluates all three lists, while 6 and 7 evaluate the word and sub-sentence lists with
        // different modes. The trailing 6 is the same in every call.
        switch (type) {
            case 0:
            case 3:
                speechEngine.startTextEvaluate(processText,
                        processSentenceID, 27, 6);
                break;
            case 1:
                speechEngine.startTextEvaluate(processText,
                        processSentenceID, 28, 6);
                break;
            case 2:
            case 4:
                speechEngine.startTextEvaluate(processText,
                        processSentenceID, 29, 6);
                break;
            case 5:
                speechEngine.startListEvaluate(wordSentenceList, subSentenceList, sentenceList,
                        processSentenceID, 30, 6);
                break;
            case 6:
                speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                        processSentenceID, 31, 6);
                break;
            case 7:
                speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                        processSentenceID, 32, 6);
                break;
            default:
                // Other types decide from the data. If the word list's first entry is a complete
                // sentence, type 6's mode is used; otherwise type 5's mode is used, but through
                // startListPairEvaluate. An empty or null list falls back to type 1's text
                // evaluation.
                if (wordSentenceList != null && wordSentenceList.size() > 0) {
                    if (HomeworkJsonParser.isCompleteSentence(wordSentenceList.get(0))) {
                        speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                                processSentenceID, 31, 6);
                    } else {
                        speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                                processSentenceID, 30, 6);
                    }
                } else {
                    speechEngine.startTextEvaluate(processText,
                            processSentenceID, 28, 6);
                }
                break;
        }
    }

    /**
     * Builds one WebRecordResult per TempEntity, in list order. A null dataEntities gives an empty
     * ques_list rather than null, and compoundAudio is always the empty string.
     */
    public static ExamDubbingSubmitEntity buildDubbingSubmit(
            String modelId, boolean isSubmit, String engineType, String module_type, ArrayList<TempEntity> dataEntities) {
        ExamDubbingSubmitEntity submitEntity = new ExamDubbingSubmitEntity();
        submitEntity.model_id = modelId;
        submitEntity.compoundAudio = "";
        submitEntity.model_type = module_type;
        ArrayList<WebRecordResult> list = new ArrayList<>();
        if (dataEntities != null) {
            for (TempEntity entity : dataEntities) {
                WebRecordResult recordResult = new WebRecordResult();
                recordResult.setQues_id(entity.getId());
                recordResult.setModel_id(entity.getModel_id());
                recordResult.set_from(entity.get_from());
                recordResult.setAudioUrl(entity.getAudioUrl());
                recordResult.setResultUrl(entity.getResultUrl());
                recordResult.setFluency(entity.getFluency());
                recordResult.setIntegrity(entity.getIntegrity());
                recordResult.setPronunciation(entity.getPronunciation());
                recordResult.setOffline(entity.isOffline());
                recordResult.setScore(entity.getScore());
                // The audio URL set earlier is overwritten here: drafts keep the entity's audio
                // URL, while submissions send the async one. The async URL is also stored in its
                // own field below.
                if (!isSubmit) {
                    recordResult.setAudioUrl(entity.getAudioUrl());
                } else {
                    recordResult.setAudioUrl(entity.getAsyncAudioUrl());
                }
                recordResult.setAsyncAudioUrl(entity.getAsyncAudioUrl());
                recordResult.setModel_type(module_type);
                recordResult.setText(entity.getText());
                String real_text = entity.getReal_text();
                // A null or empty real_text falls back to the entity's display text.
                if (TextUtils.isEmpty(real_text)) {
                    real_text = entity.getText();
                }
                recordResult.setReal_text(real_text);
                // Parsed once per entity, so a non-numeric engineType throws NumberFormatException
                // only when there are entities, and that aborts the whole build.
                recordResult.setEngine_type(Integer.parseInt(engineType));
                // Word details are attached only for online records that carry a RecordResult.
                if (!entity.isOffline() && entity.getResult() != null) {
                    recordResult.setDetails(entity.getResult().words);
                }
                list.add(recordResult);
            }
        }
        submitEntity.ques_list = list;
        return submitEntity;
    }

    /**
     * 本地结果 转换成云结果
     */
    public static WebRecordResult toWebRecordResult(String model_id, RecordResult recordResult,
                                                    int engine_type) {
        // Null input gives null output; every other input gives an object.
        if (recordResult == null) {
            return null;
        }
        WebRecordResult webRecordResult = new WebRecordResult();
        // A failure partway through is logged, and the partly filled object is still returned.
        try {
            webRecordResult.setEngine_type(engine_type);
            webRecordResult.setModel_id(model_id);
            webRecordResult.setRecordId(recordResult.id);
            webRecordResult.setBegin(recordResult.begin);
            webRecordResult.setEnd(recordResult.end);
            webRecordResult.setFluency(recordResult.fluency);
            webRecordResult.setSence(recordResult.sense);
            webRecordResult.setIntegrity(recordResult.integrity);
            webRecordResult.setPronunciation(recordResult.pronunciation);
            // The score is stored as text by concatenating it with an empty string.
            webRecordResult.setScore(recordResult.score + "");
            webRecordResult.setStress(recordResult.stress);
            webRecordResult.setTone(recordResult.tone);
            webRecordResult.set_from(recordResult._from);
            webRecordResult.setRefText(recordResult.refText);
            webRecordResult.setDetails(recordResult.words);
            webRecordResult.setAudioUrl(recordResult.audioUrl);
            webRecordResult.setStatics(recordResult.statics);
            webRecordResult.setRhythm(recordResult.rhythm);
            webRecordResult.setSentences(recordResult.sentences);
            webRecordResult.setOffline(recordResult.offlineSpeech);

        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }


        return webRecordResult;
    }

    /**
     * 本地结果 转换成云结果
     */
    public static WebRecordResult toWebRecordResultWithEntity(String model_id, RecordResult recordResult,
                                                              int engine_type, TempEntity tempEntity) {
        // Unlike toWebRecordResult, this method never returns null. With a null recordResult, only
        // the engine type, the model id and, if present, the entity's async audio URL are set.
        WebRecordResult webRecordResult = new WebRecordResult();
        try {
            webRecordResult.setEngine_type(engine_type);
            webRecordResult.setModel_id(model_id);
            if (recordResult != null) {
                webRecordResult.setRecordId(recordResult.id);
                webRecordResult.setBegin(recordResult.begin);
                webRecordResult.setEnd(recordResult.end);
                webRecordResult.setFluency(recordResult.fluency);
                webRecordResult.setSence(recordResult.sense);
                webRecordResult.setIntegrity(recordResult.integrity);
                webRecordResult.setPronunciation(recordResult.pronunciation);
                webRecordResult.setScore(recordResult.score + "");
                webRecordResult.setStress(recordResult.stress);
                webRecordResult.setTone(recordResult.tone);
                webRecordResult.set_from(recordResult._from);
                webRecordResult.setRefText(recordResult.refText);
                webRecordResult.setDetails(recordResult.words);
                webRecordResult.setAudioUrl(recordResult.audioUrl);
                webRecordResult.setStatics(recordResult.statics);
                webRecordResult.setRhythm(recordResult.rhythm);
                webRecordResult.setSentences(recordResult.sentences);
                webRecordResult.setOffline(recordResult.offlineSpeech);
            }
            if (tempEntity != null) {
                webRecordResult.setAsyncAudioUrl(tempEntity.getAsyncAudioUrl());
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
        return webRecordResult;
    }

    /**
     * Same type-to-call mapping and default rules as sendQuestionRecord, but every branch passes a
     * different mode value.
     */
    public static void sendQuestionRecordLegacy(int type, SpeechEngineManager2 speechEngine,
                                                String processText, ArrayList<String> wordSentenceList,
                                                ArrayList<String> subSentenceList,
                                                ArrayList<String> sentenceList, String processSentenceID) {
        if (speechEngine == null) {
            return;
        }
        switch (type) {
            case 0:
            case 3:
                speechEngine.startTextEvaluate(processText,
                        processSentenceID, 20, 6);
                break;
            case 1:
                speechEngine.startTextEvaluate(processText,
                        processSentenceID, 21, 6);
                break;
            case 2:
            case 4:
                speechEngine.startTextEvaluate(processText,
                        processSentenceID, 22, 6);
                break;
            case 5:
                speechEngine.startListEvaluate(wordSentenceList, subSentenceList, sentenceList,
                        processSentenceID, 23, 6);
                break;
            case 6:
                speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                        processSentenceID, 24, 6);
                break;
            case 7:
                speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                        processSentenceID, 25, 6);
                break;
            default:
                if (wordSentenceList != null && wordSentenceList.size() > 0) {
                    if (HomeworkJsonParser.isCompleteSentence(wordSentenceList.get(0))) {
                        speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                                processSentenceID, 24, 6);
                    } else {
                        speechEngine.startListPairEvaluate(wordSentenceList, subSentenceList,
                                processSentenceID, 23, 6);
                    }
                } else {
                    speechEngine.startTextEvaluate(processText,
                            processSentenceID, 21, 6);
                }
                break;
        }
    }
}
