/*
 * Turns homework JSON replies from the server into the app's entity objects. Most analysis methods
 * read an "ans" object (the student's submitted answers plus hw_id and hw_cnt_id) and a "cnt"
 * object (the homework content). They parse "cnt" with a content-specific helper in this class,
 * then join answers to content items by id into an OuterAnalysisEntity holding
 * AnswerAnalysisAnsEnitity rows. parseAnalysisByType and parseWordsByType choose the parser from a
 * numeric type, which mapHwTypeCode derives from string codes. The parser methods are static and
 * share no state, and most catch their own exceptions and return null or an empty result. Small
 * helpers for status flags, time text and sentence checks sit alongside.
 */
package app.homework.parse;

import android.content.Context;
import android.text.TextUtils;

import app.base.AppHelper;
import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.StringUtils3;

import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.study.entity.AnswerAnalysisEnitity;
import com.lanvifen.study.entity.AnswerAnalysisRoot;
import com.lanvifen.study.entity.CommonHwEntity;
import com.lanvifen.study.entity.SeldaDorTextEntity;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwConSubmitEntity;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwFindBean;
import com.lanvifen.study.entity.HwFindListBean;
import com.lanvifen.study.entity.HwFindListListBean;
import com.lanvifen.study.entity.HwFindListTextBean;
import com.lanvifen.study.entity.HwFindSubmitBean;
import com.lanvifen.study.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.study.entity.HwGrammarWordAnswerBean;
import com.lanvifen.study.entity.HwGrammarWordListBean;
import com.lanvifen.study.entity.HwGrammarWordOtherBean;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionAskEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionSubmitEntity;
import com.lanvifen.study.entity.HwParegraphAnswerBean;
import com.lanvifen.study.entity.HwParegraphSubmitBean;
import com.lanvifen.study.entity.HwParseAnsBean;
import com.lanvifen.study.entity.HwReadEntity;
import com.lanvifen.study.entity.HwReadSentenceBean;
import com.lanvifen.study.entity.HwReadSentenceItemOneEntity;
import com.lanvifen.study.entity.HwReadSentenceOneEntity;
import com.lanvifen.study.entity.HwReadSentenceTwoEntity;
import com.lanvifen.study.entity.HwSpeakBean;
import com.lanvifen.study.entity.HwSpeakListBean;
import com.lanvifen.study.entity.HwSpeakQuestonBean;
import com.lanvifen.study.entity.HwSpeakTitleBean;
import com.lanvifen.study.entity.HwSubData;
import com.lanvifen.study.entity.HwTextSubmitBean;
import com.lanvifen.study.entity.HwWordBean;
import com.lanvifen.study.entity.MovieClipsEntity;
import com.lanvifen.study.entity.OuterAnalysisEntity;
import com.lanvifen.study.entity.ParagraphListBean;
import com.lanvifen.study.entity.ParagraphSentenceBean;
import com.lanvifen.study.entity.PhoneAlpAnswerEntity;
import com.lanvifen.study.entity.ResultConEntity;
import com.lanvifen.study.entity.TargetSentenceBean;
import com.lanvifen.study.entity.TargetSentenceListBean;
import com.lanvifen.study.entity.TargetSentences;
import com.lanvifen.study.entity.VideoVoiceSentenceEntity;
import com.lanvifen.study.entity.VideoWords;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：作业json解析类
 */
public class HomeworkJsonParser {
    /**
     * Returns true only when the reply is a JSON object whose "status" reads as "1". A null or
     * malformed reply, or a missing key, returns false.
     */
    public static boolean isStatusOk(String result) {
        boolean status = false;
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("status")) {
                // Android's JSONObject.getString turns a numeric value into text, so both 1 and
                // "1" match here; "01" or 1.0 do not.
                if ("1".equals(obj.getString("status"))) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * True unless the reply is a status 0 success: status 1 (a failure) or a reply that can't be
     * read.
     */
    public static boolean isStatusError(String result) {
        try {
            // On Android getInt also accepts a numeric string such as "0". A missing key or
            // non-numeric value throws, and that is reported as an error.
            return new JSONObject(result).getInt("status") != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Maps the whole reply onto HwEntity. If bean mapping leaves the list empty, the method reads
     * "list" again and maps it by itself. It never returns null: any failure, including a null
     * bean from JsonUtils, ends with a new empty HwEntity.
     */
    public static HwEntity parseHwEntity(String result) {
        HwEntity entity = null;
        try {
            entity = JsonUtils.jsonToBean(result, HwEntity.class);
            // Second pass for replies where bean mapping did not fill the typed list; it reads the
            // raw "list" value and converts each element to HwListEntity explicitly.
            if (entity.getList() == null) {
                JSONObject obj = new JSONObject(result);
                if (obj.has("list")) {
                    List<HwListEntity> list = JsonUtils.jsonToList(obj.getString("list"), HwListEntity.class);
                    entity.setList(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null here means mapping threw before an entity was built; the caller still gets an
        // empty entity.
        if (entity == null) {
            entity = new HwEntity();
        }
        return entity;
    }

    /**
     * Returns the "data" member as text, or "" when the key is missing or the reply can't be
     * parsed.
     */
    public static String getDataField(String result) {
        String dataField = "";
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("data")) {
                // If "data" is an object or array, getString gives its JSON text, so the caller
                // can parse it further.
                dataField = obj.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataField;
    }

    /**
     * Builds the analysis for speaking items. Answer groups come from "ans" through
     * HwParseAnsBean, and questions and titles come from "cnt" through parseSpeakBean. A row is
     * made for each submitted answer whose group id matches a title and whose own id matches a
     * question in that group. A missing "ans" or "cnt", or any exception, returns null instead of
     * a partial entity.
     */
    public static OuterAnalysisEntity parseSpeakAnalysis(String result) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            List<HwSubData> answers = null;
            if (obj.has("ans")) {
                HwParseAnsBean bean = JsonUtils.jsonToBean(obj.getString("ans"),
                        HwParseAnsBean.class);
                answers = bean.getAnswers();
                // Here "ans" must be a nested JSON object, not a string holding JSON; otherwise
                // getJSONObject throws and the whole method returns null.
                JSONObject ans = obj.getJSONObject("ans");
                if (ans.has("hw_id")) {
                    entity.setHid(ans.getString("hw_id"));
                }
                if (ans.has("hw_cnt_id")) {
                    entity.setHwcid(ans.getString("hw_cnt_id"));
                }
            }
            HwSpeakListBean contentBean = null;
            if (obj.has("cnt")) {
                // parseSpeakBean has already copied title stem and audio fields into each
                // question, so question_audio read below comes from the question's title.
                HwSpeakBean readBean = parseSpeakBean(obj.getString("cnt"));
                contentBean = readBean.getList();
            }

            // If "cnt" was absent, contentBean is still null and this throws, so the method
            // returns null. Likewise answers is null when "ans" is absent.
            ArrayList<HwSpeakQuestonBean> questions = contentBean.getQuestion();
            ArrayList<HwSpeakTitleBean> titles = contentBean.getTitle();
            // The loop order sets the output order: answer groups first, then titles, then each
            // submitted answer, then questions. A group that matches two titles with the same id
            // would add its rows twice.
            for (HwSubData data : answers) {
                for (HwSpeakTitleBean title : titles) {
                    if (data.getId().equals(title.getId())) {
                        List<HwFindSubmitBean> anss = data.getAns();
                        for (HwFindSubmitBean ansBean : anss) {
                            for (HwSpeakQuestonBean questionBean : questions) {
                                // A question is used only if it belongs to this answer group (its
                                // pid equals the group id) and its id equals the submitted answer
                                // id.
                                if (data.getId().equals(questionBean.getPid())) {
                                    if (ansBean.getId().equals(questionBean.getId())) {
                                        AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                                        ansEnitity.setId(questionBean.getId());
                                        // The student's audio, score and text come from the
                                        // answer. Timing, original audio and the ask text come
                                        // from the content question.
                                        ansEnitity.setRecord_duration(String.valueOf(questionBean.getRecord_duration()));
                                        ansEnitity.setOriginal_audio(questionBean.getQuestion_audio());
                                        ansEnitity.setAudio(ansBean.getAudio());
                                        ansEnitity.setScore(ansBean.getScore());
                                        ansEnitity.setText(ansBean.getText());
                                        ansEnitity.setStart(questionBean.getStart() + "");
                                        ansEnitity.setDuration(questionBean.getDuration() + "");
                                        ansEnitity.setAsk(questionBean.getAsk());
                                        lists.add(ansEnitity);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            entity = null;
            return entity;
        }
        entity.setLists(lists);
        return entity;
    }

    /**
     * Maps the speak content onto HwSpeakBean, then attaches each title's stem, stem audio and
     * question audio to every question whose pid equals the title id. It also stores a normalized
     * copy of the answer. The question objects are changed in place, so the returned bean carries
     * these fields. On an exception it returns the bean as far as it was enriched, or null if
     * mapping itself failed.
     */
    public static HwSpeakBean parseSpeakBean(String result) {
        ArrayList<HwSpeakQuestonBean> questions = new ArrayList<>();
        ArrayList<HwSpeakTitleBean> titles = new ArrayList<>();
        HwSpeakBean paseBean = null;
        try {
            HwSpeakBean bean = JsonUtils.jsonToBean(result, HwSpeakBean.class);
            paseBean = bean;
            HwSpeakListBean lists = bean.getList();
            titles = lists.getTitle();
            questions = lists.getQuestion();
            // Without both lists there is nothing to join; the bean is returned as mapped.
            if (titles != null && questions != null) {
                int tmpLength = titles.size();
                int inLength = questions.size();
                for (int j = 0; j < tmpLength; j++) {
                    for (int m = 0; m < inLength; m++) {
                        // A question with a null pid throws here, which stops enrichment for all
                        // later questions but still returns the bean.
                        if (questions.get(m).getPid().equals(titles.get(j).getId())) {
                            HwSpeakQuestonBean questionBean = questions.get(m);
                            // match_answer holds the answer after
                            // StringUtils3.removeSpacesToLower, kept next to the original answer
                            // for later comparison.
                            String answer = StringUtils3.removeSpacesToLower(questionBean.getAnswer());
                            //加入title到questionbean中
                            HwSpeakTitleBean titleBean = titles.get(j);
                            questionBean.setStem(titleBean.getStem());
                            questionBean.setStem_audio(titleBean.getStem_audio());
                            questionBean.setQuestion_audio(titleBean.getQuestion_audio());
                            questionBean.setMatch_answer(answer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 出错时仍返回已解析的对象
        }
        return paseBean;
    }

    /**
     * Builds the analysis for paragraph reading. Submitted answers come from "ans.answers", and
     * paragraphs come from parseParagraphSentences applied to "cnt". Answers and paragraphs are
     * paired by position, not by id. An exception returns null. A count mismatch returns an entity
     * with an empty list.
     */
    public static OuterAnalysisEntity parseParagraphAnalysis(String result) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        ArrayList<HwParegraphSubmitBean> answerStrings = new ArrayList<>();
        ArrayList<ParagraphSentenceBean> contentStrings = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("ans")) {
                // Building a new JSONObject from getString accepts "ans" either as a nested object
                // or as a string containing JSON.
                JSONObject ansJson = new JSONObject(obj.getString("ans"));
                if (ansJson.has("answers")) {
                    answerStrings = JsonUtils.jsonToList(ansJson.getString("answers"), HwParegraphSubmitBean.class);
                }
                if (ansJson.has("hw_id")) {
                    entity.setHid(ansJson.getString("hw_id"));
                }
                if (ansJson.has("hw_cnt_id")) {
                    entity.setHwcid(ansJson.getString("hw_cnt_id"));
                }
            }
            if (obj.has("cnt")) {
                contentStrings = parseParagraphSentences(obj.getString("cnt"));
            }
            // Pairing is by index, so rows are made only when both lists are non-empty and the
            // same length. For example, three answers and three paragraphs give three rows; three
            // answers and two paragraphs give none.
            if (answerStrings.size() > 0 && contentStrings.size() > 0) {
                if (answerStrings.size() == contentStrings.size()) {
                    for (int i = 0; i < answerStrings.size(); i++) {
                        HwParegraphSubmitBean ansBean = answerStrings.get(i);
                        List<HwParegraphAnswerBean> beans = ansBean.getAns();
                        AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                        // Only the first attempt in each answer's ans list supplies audio and
                        // score. An empty ans list throws IndexOutOfBoundsException and the method
                        // returns null.
                        ansEnitity.setAudio(beans.get(0).getAudio());
                        ansEnitity.setScore(beans.get(0).getScore() + "");
                        // Text, timing, original audio and id all come from the paragraph, not the
                        // submission, so the row shows the paragraph's text even where the
                        // student's text differed.
                        ansEnitity.setText(contentStrings.get(i).getText());
                        ansEnitity.setDuration(contentStrings.get(i).getP_duration() + "");
                        ansEnitity.setRecord_duration(contentStrings.get(i).getP_record_duration() + "");
                        ansEnitity.setOriginal_audio(contentStrings.get(i).getAudio());
                        ansEnitity.setStart(contentStrings.get(i).getP_start() + "");
                        ansEnitity.setId(contentStrings.get(i).getId());
                        lists.add(ansEnitity);
                    }
                }
            }
        } catch (Exception e) {
            entity = null;
            e.printStackTrace();
            return entity;
        }
        entity.setLists(lists);
        return entity;
    }

    /**
     * Builds the analysis for target-sentence items. Answer groups join "cnt" list items by id,
     * and each submitted answer joins a sentence in that item by id. The original audio is the
     * list item's audio; timing and translation are the sentence's. A missing "ans" or "cnt", or
     * any exception, returns null.
     */
    public static OuterAnalysisEntity parseTargetSentenceAnalysis(String result) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            List<HwSubData> answers = null;
            if (obj.has("ans")) {
                HwParseAnsBean bean = JsonUtils.jsonToBean(obj.getString("ans"),
                        HwParseAnsBean.class);
                answers = bean.getAnswers();
                JSONObject ans = obj.getJSONObject("ans");
                if (ans.has("hw_id")) {
                    entity.setHid(ans.getString("hw_id"));
                }
                if (ans.has("hw_cnt_id")) {
                    entity.setHwcid(ans.getString("hw_cnt_id"));
                }
            }
            TargetSentenceBean targetSentenceBean = null;
            if (obj.has("cnt")) {
                targetSentenceBean = parseTargetSentenceBean(obj.getString("cnt"));
            }
            // parseTargetSentenceBean returns null on failure, and a null bean or a missing "cnt"
            // makes this line throw, so the method returns null.
            List<TargetSentenceListBean> beans = targetSentenceBean.getList();

            for (HwSubData data : answers) {
                for (TargetSentenceListBean targetSentenceListBean : beans) {
                    List<TargetSentences> sentences = targetSentenceListBean.getSentence();
                    // The sentence list is fetched for every item, but it is only walked when the
                    // group id matches.
                    if (data.getId().equals(targetSentenceListBean.getId())) {
                        List<HwFindSubmitBean> anss = data.getAns();
                        for (HwFindSubmitBean ansBean : anss) {
                            for (TargetSentences sentence : sentences) {
                                if (ansBean.getId().equals(sentence.getId())) {
                                    AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                                    ansEnitity.setId(ansBean.getId());
                                    ansEnitity.setAudio(ansBean.getAudio());
                                    ansEnitity.setScore(ansBean.getScore());
                                    ansEnitity.setText(ansBean.getText());
                                    // Each sentence in a list item shares one audio file; start
                                    // and duration then pick that sentence's span out of it.
                                    ansEnitity.setOriginal_audio(targetSentenceListBean.getAudio());
                                    ansEnitity.setStart(sentence.getStart() + "");
                                    ansEnitity.setDuration(sentence.getDuration() + "");
                                    ansEnitity.setRecord_duration(sentence.getRecord_duration() + "");
                                    ansEnitity.setTranslation(sentence.getTranslation());
                                    lists.add(ansEnitity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            entity = null;
            return entity;
        }
        entity.setLists(lists);
        return entity;
    }
    
    /**
     * Builds the analysis for text reading. A flat answer list from "ans.answers" is matched by id
     * against the sentences of the HwReadEntity that parseReadEntity builds from "cnt". Every row
     * gets the entity's one audio as original audio. A missing "answers" key or "cnt" leaves a
     * null that throws, so the method returns null.
     */
    public static  OuterAnalysisEntity parseTextAnalysis(String result){
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            List<HwTextSubmitBean> answers = null;
            if (obj.has("ans")) {
                JSONObject ans = new JSONObject(obj.getString("ans"));
                if (ans.has("answers")) {
                    answers = JsonUtils.jsonToList(ans.getString("answers"), HwTextSubmitBean.class);
                }
                if (ans.has("hw_id")) {
                    entity.setHid(ans.getString("hw_id"));
                }
                if (ans.has("hw_cnt_id")) {
                    entity.setHwcid(ans.getString("hw_cnt_id"));
                }
            }
            HwReadEntity beans = null;
            if (obj.has("cnt")) {
                beans = parseReadEntity(obj.getString("cnt"));
            }
            // parseReadEntity returns null when "text" is missing or unparsable, which makes this
            // throw and the method return null.
            List<HwReadSentenceBean> allSentence = beans.getSentence();
            for (HwTextSubmitBean data : answers) {
                for (HwReadSentenceBean sentenceBean : allSentence) {
                    if (data.getId().equals(sentenceBean.getId())) {
                        AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                        ansEnitity.setId(data.getId());
                        ansEnitity.setAudio(data.getAudio());
                        ansEnitity.setRecord_duration(sentenceBean.getRecord_duration() + "");
                        ansEnitity.setScore(data.getScore());
                        ansEnitity.setText(data.getText());
                        // The original audio is the whole text's recording; start and duration
                        // from the sentence mark where this sentence lies in it.
                        ansEnitity.setOriginal_audio(beans.getAudio());
                        ansEnitity.setStart(sentenceBean.getStart() + "");
                        ansEnitity.setDuration(sentenceBean.getDuration() + "");
                        lists.add(ansEnitity);
                    }
                }
            }
        } catch (Exception e) {
            entity = null;
            return entity;
        }
        entity.setLists(lists);
        return entity;    
    }
    
    /**
     * Builds the analysis for word items. Submitted answers from "ans.answers" are matched by id
     * against the word list from "cnt" (via parseWordBeanList). An exception, including a missing
     * list, returns null.
     */
    public static OuterAnalysisEntity parseFinishSubmitAnalysis(String result) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            List<HwFinishSubmitEntity> answers = null;
            if (obj.has("ans")) {
                JSONObject ansJson = new JSONObject(obj.getString("ans"));
                if (ansJson.has("answers")) {
                    answers = JsonUtils.jsonToList(ansJson.getString("answers"), HwFinishSubmitEntity.class);
                }
                if (ansJson.has("hw_id")) {
                    entity.setHid(ansJson.getString("hw_id"));
                }
                if (ansJson.has("hw_cnt_id")) {
                    entity.setHwcid(ansJson.getString("hw_cnt_id"));
                }
            }
            List<HwWordBean> beans = null;
            if (obj.has("cnt")) {
                beans = parseWordBeanList(obj.getString("cnt"));
            }
            // parseWordBeanList returns null when "word_list" is absent, and answers stays null
            // when "answers" is absent; either throws here and the method returns null.
            for (HwFinishSubmitEntity data : answers) {
                for (HwWordBean wordBean : beans) {
                    if (data.getId().equals(wordBean.getId())) {
                        AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                        ansEnitity.setId(data.getId());
                        // The word's duration fills both record_duration and duration; no start is
                        // set because each word has its own audio.
                        ansEnitity.setRecord_duration(wordBean.getDuration() + "");
                        ansEnitity.setAudio(data.getAudio());
                        ansEnitity.setScore(data.getScore());
                        ansEnitity.setText(data.getText());
                        ansEnitity.setOriginal_audio(wordBean.getAudio());
                        ansEnitity.setDuration(wordBean.getDuration() + "");
                        lists.add(ansEnitity);
                    }
                }
            }
        } catch (Exception e) {
            entity = null;
            return entity;
        }
        entity.setLists(lists);
        return entity;
    }

    /**
     * Builds the analysis for "find" items. It uses the same id joins as
     * parseTargetSentenceAnalysis, with content from parseFindList. The type decides which text
     * list of each content item is searched. Any exception returns null.
     */
    public static OuterAnalysisEntity parseFindAnalysis(String result, int type) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            List<HwSubData> answers = null;
            if (obj.has("ans")) {
                HwParseAnsBean bean = JsonUtils.jsonToBean(obj.getString("ans"),
                        HwParseAnsBean.class);
                answers = bean.getAnswers();
                JSONObject ans = obj.getJSONObject("ans");
                if (ans.has("hw_id")) {
                    entity.setHid(ans.getString("hw_id"));
                }
                if (ans.has("hw_cnt_id")) {
                    entity.setHwcid(ans.getString("hw_cnt_id"));
                }
            }
            HwFindListBean contentBean = null;
            if (obj.has("cnt")) {
                contentBean = parseFindList(obj.getString("cnt"));
            }

            List<HwFindListListBean> beans = contentBean.getList();
            for (HwSubData data : answers) {
                for (HwFindListListBean hwFindListListBean : beans) {
                    // Type 116 searches the item's text list, which parseFindList has already
                    // split on line breaks; any other type searches the sentence list.
                    List<HwFindListTextBean> hwFindListTextBeans =type==116? hwFindListListBean.getText(): hwFindListListBean.getSentence();
                    // Split lines keep their source item's id, so one submitted answer can match
                    // several split lines and add a row for each.
                    if (data.getId().equals(hwFindListListBean.getId())) {
                        List<HwFindSubmitBean> anss = data.getAns();
                        for (HwFindSubmitBean ansBean : anss) {
                            for (HwFindListTextBean hwFindListTextBean : hwFindListTextBeans) {
                                if (ansBean.getId().equals(hwFindListTextBean.getId())) {
                                    AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                                    ansEnitity.setId(ansBean.getId());
                                    ansEnitity.setAudio(ansBean.getAudio());
                                    ansEnitity.setScore(ansBean.getScore());
                                    ansEnitity.setText(ansBean.getText());
                                    ansEnitity.setOriginal_audio(hwFindListListBean.getAudio());
                                    ansEnitity.setStart(hwFindListTextBean.getStart() + "");
                                    ansEnitity.setDuration(hwFindListTextBean.getDuration() + "");
                                    ansEnitity.setRecord_duration(hwFindListTextBean.getRecord_duration()+"");
                                    lists.add(ansEnitity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            entity = null;
            return entity;
        }
        entity.setLists(lists);
        return entity;
    }

    /**
     * Reads "ans.answers" straight into AnswerAnalysisAnsEnitity rows, with no join to content.
     * Without "answers", lists is never set on the entity. Any exception returns null.
     */
    public static OuterAnalysisEntity parseSimpleAnalysis(String result) {
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        ArrayList<AnswerAnalysisAnsEnitity> lists2 = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("ans")) {
                JSONObject ansJson = new JSONObject(obj.getString("ans"));
                if (ansJson.has("hw_id")) {
                    entity.setHid(ansJson.getString("hw_id"));
                }
                if (ansJson.has("hw_cnt_id")) {
                    entity.setHwcid(ansJson.getString("hw_cnt_id"));
                }
                if (ansJson.has("answers")) {
                    // The submission must already use the analysis row's field names, since
                    // nothing is copied from content.
                    lists = JsonUtils.jsonToList(ansJson.getString("answers"), AnswerAnalysisAnsEnitity.class);
                    entity.setLists(lists);
                }
            }
        } catch (Exception e) {
            entity = null;
            return entity;
        }
        return entity;

    }

    /**
     * Like parseSimpleAnalysis, but the rows are the inner ans list of the first element of
     * "answers". An empty answers array throws, and the method returns null, as it does for any
     * other failure.
     */
    public static OuterAnalysisEntity parseFirstAnswerAnalysis(String result, int type) {
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("ans")) {
                JSONObject ansJson = new JSONObject(obj.getString("ans"));
                if (ansJson.has("hw_id")) {
                    entity.setHid(ansJson.getString("hw_id"));
                }
                if (ansJson.has("hw_cnt_id")) {
                    entity.setHwcid(ansJson.getString("hw_cnt_id"));
                }
                if (ansJson.has("answers")) {
                    // 只取第一个答案的 ans 列表
                    JSONObject firstAnswer = new JSONArray(ansJson.getString("answers")).getJSONObject(0);
                    entity.setLists(JsonUtils.jsonToList(firstAnswer.getString("ans"),
                            AnswerAnalysisAnsEnitity.class));
                }
            }
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true when any of '?', '!' or '.' first appears before the last character. A text
     * with no such mark, or with its marks only at the end, returns false, and so do null and "".
     * Examples: "Hello." is false, "Why?" is false, "Hi. Bye" is true, and "Why? Yes" is true.
     */
    public static boolean isCompleteSentence(String text) {
        if (text == null || "".equals(text)) {
            return false;
        } else {
            try {
                // This branch is taken when no '?' or '!' occurs early; only a '.' before the end
                // can then make the result true.
                if ((!text.contains("?") || text.indexOf("?") == text.length() - 1)
                        && (!text.contains("!") || text.indexOf("!") == text.length() - 1)) {
                    if (!text.contains(".")) {
                        return false;
                    }
                    if (text.indexOf(".") == text.length() - 1) {
                        return false;
                    }
                }
                // Reached when the first '?' or '!' sits before the last character, or when a '.'
                // does.
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Maps the "list" array into oral-answer entities. A missing "list" gives an empty list, and
     * malformed JSON gives null. Only JSONException is caught, so other exceptions from JsonUtils
     * reach the caller.
     */
    public static List<HwOralAnswerQuestionEntity> parseOralAnswerList(String list) {
        List<HwOralAnswerQuestionEntity> beans = new ArrayList<HwOralAnswerQuestionEntity>();
        try {
            JSONObject obj = new JSONObject(list);
            if (obj.has("list")) {
                beans = JsonUtils.jsonToList(obj.getString("list"), HwOralAnswerQuestionEntity.class);
            }
        } catch (JSONException e) {
            beans = null;
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Flattens the ans lists of all submitted answers into one list, keeping answer order and then
     * inner order. On JSONException it returns what was collected, which is empty because the
     * error arises before collecting. Other exceptions, such as a null inner list, reach the
     * caller.
     */
    public static List<HwOralAnswerQuestionAskEntity> parseOralAskList(String lists) {
        List<HwOralAnswerQuestionAskEntity> beans = new ArrayList<HwOralAnswerQuestionAskEntity>();
        List<HwOralAnswerQuestionSubmitEntity> subBeans = new ArrayList<HwOralAnswerQuestionSubmitEntity>();
        try {
            JSONObject obj = new JSONObject(lists);
            if (obj.has("ans")) {
                JSONObject ans = obj.getJSONObject("ans");
                // "ans" must be a nested object and must contain "answers"; a missing key throws
                // JSONException.
                subBeans = JsonUtils.jsonToList(ans.getString("answers"), HwOralAnswerQuestionSubmitEntity.class);
            }

            for (int i = 0; i < subBeans.size(); i++) {
                List<HwOralAnswerQuestionAskEntity> oralBeans = subBeans.get(i).getAns();
                for (int j = 0; j < oralBeans.size(); j++) {
                    beans.add(oralBeans.get(j));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Reads the "text" member, as an object or as a JSON string, and maps it onto
     * SeldaDorTextEntity. It then sets the sentence, words and KeyWords lists again with their
     * element types given explicitly. Returns null when "text" is missing or mapping fails. If a
     * later step fails, the bean filled up to that point is returned.
     */
    public static SeldaDorTextEntity parseSeldaDorText(String result) {
        SeldaDorTextEntity textEntity = null;
        try {
            JSONObject object = new JSONObject(result);

            if (object.has("text")) {
                String text = object.getString("text");
                textEntity = JsonUtils.jsonToBean(text, SeldaDorTextEntity.class);
                JSONObject textJson = new JSONObject(text);
                // Each list is re-mapped from the raw JSON so its elements get the right class,
                // not whatever the bean mapper produced.
                if (textJson.has("sentence")) {
                    textEntity.setSentence(JsonUtils.jsonToList(textJson.getString("sentence"), VideoVoiceSentenceEntity.class));
                }
                if (textJson.has("words")) {
                    textEntity.setWords(JsonUtils.jsonToList(textJson.getString("words"), VideoWords.class));
                }
                if (textJson.has("KeyWords")) {
                    textEntity.setKeyWords(JsonUtils.jsonToList(textJson.getString("KeyWords"), String.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textEntity;

    }

    /**
     * Maps the "list" member onto HwGrammarAskWord3DataBean; null when the key is absent or on any
     * error.
     */
    public static HwGrammarAskWord3DataBean parseGrammarAskWord(String result) {
        try {
            JSONObject object = new JSONObject(result);
            HwGrammarAskWord3DataBean askBean = null;
            if (object.has("list")) {
                askBean = JsonUtils.jsonToBean(object.getString("list"), HwGrammarAskWord3DataBean.class);
            }
            return askBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 解析单词列表，并标记与答案匹配的选项 */
    public static List<HwGrammarWordListBean> parseGrammarWordList(String result) {
        try {
            JSONObject object = new JSONObject(result);
            List<HwGrammarWordListBean> beans = new ArrayList<HwGrammarWordListBean>();
            // A missing "list" returns the empty list created above; a failure anywhere after
            // parsing returns null.
            if (object.has("list")) {
                beans = JsonUtils.jsonToList(object.getString("list"), HwGrammarWordListBean.class);
                for (int i = 0; i < beans.size(); i++) {
                    HwGrammarWordListBean tmpBean = beans.get(i);
                    List<HwGrammarWordOtherBean> otherBeans = tmpBean.getOther();
                    List<HwGrammarWordAnswerBean> answers = tmpBean.getAnswer();
                    // Marks an option true when it matches any answer, either by text ignoring
                    // case or by id after trimming. For example, option r_text "Apple" and answer
                    // real_text "apple" match, and so do ids " 7" and "7". A null other or answer
                    // list, or a null text, throws, and the whole method returns null.
                    for (HwGrammarWordOtherBean otherBean : otherBeans) {
                        for (HwGrammarWordAnswerBean ans : answers) {
                            String other = otherBean.getR_text();
                            String answer = ans.getReal_text();
                            if (other.equalsIgnoreCase(answer) || otherBean.getId().trim().equals(ans.getId().trim())) {
                                otherBean.setTrue(true);
                            }
                        }
                    }
                    tmpBean.setOther(otherBeans);
                }
            }
            return beans;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the ans list of the first element of "ans.answers". When "ans" or "answers" is
     * missing, the array is empty, or parsing fails, it returns an empty list. If the first answer
     * has no ans list, it returns whatever getAns returns.
     */
    public static ArrayList<HwConSubmitEntity> parseConSubmitList(Context context, String result) {
        ArrayList<HwConSubmitEntity> list = new ArrayList<HwConSubmitEntity>();
        try {
            JSONObject object = new JSONObject(result);
            List<ResultConEntity> entities = null;
            if (object.has("ans")) {
                String ans = object.getString("ans");
                JSONObject ansJson = new JSONObject(ans);
                if (ansJson.has("answers")) {
                    entities = JsonUtils.jsonToList(ansJson.getString("answers"), ResultConEntity.class);
                }
                if (entities != null && entities.size() > 0) {
                    list = entities.get(0).getAns();
                }
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Builds the analysis for article content. Answers are nested under "ans.content.content", and
     * sentences and the article audio under "cnt.article_info". Without sentences it returns null.
     * Without answers it still returns one row per sentence with score "0", so the article can be
     * shown before any submission.
     */
    public static OuterAnalysisEntity parseContentAnalysis(String result) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            List<HwTextSubmitBean> answers = null;
            if (obj.has("ans")) {
                String ansStr = obj.getString("ans");
                // An empty "ans" string skips answer parsing, which leads to the unanswered path
                // below.
                if (!StringUtils2.isEmpty(ansStr)) {
                    JSONObject answerJsonObj = new JSONObject(ansStr);
                    if (answerJsonObj.has("content")) {
                        JSONObject submitBeanObj = new JSONObject(answerJsonObj.getString("content"));
                        if (submitBeanObj.has("content")) {
                            answers = JsonUtils.jsonToList(submitBeanObj.getString("content"), HwTextSubmitBean.class);
                        }
                    }
                }
            }
            List<HwReadSentenceBean> allSentence = null;
            String audio = "";

            if (obj.has("cnt")) {
                JSONObject sentenceJson = new JSONObject(obj.getString("cnt"));
                if (sentenceJson.has("article_info")) {
                    JSONObject articleInfoJson = new JSONObject(sentenceJson.getString("article_info"));
                    // "audio" is required once article_info exists; if it is missing, getString
                    // throws and the method returns null.
                    audio = articleInfoJson.getString("audio");
                    if (articleInfoJson.has("sentence")) {
                        allSentence = JsonUtils.jsonToList(articleInfoJson.getString("sentence"), HwReadSentenceBean.class);
                    }
                }
            }
            // No sentences means nothing to show, so null is returned even when answers exist.
            if (allSentence == null || allSentence.isEmpty()) {
                entity = null;
                return entity;
            }
            // Unanswered path: text and audio come from the sentence itself and the score is fixed
            // at "0".
            if (answers == null) {
                for (HwReadSentenceBean sentenceBean : allSentence) {
                    AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                    ansEnitity.setId(sentenceBean.getId());
                    ansEnitity.setAudio(sentenceBean.getAudio());
                    ansEnitity.setRecord_duration(sentenceBean.getRecord_duration() + "");
                    ansEnitity.setScore("0");
                    ansEnitity.setText(sentenceBean.getText());
                    ansEnitity.setRealText(sentenceBean.getRealText());
                    ansEnitity.setOriginal_audio(audio);
                    ansEnitity.setStart(sentenceBean.getStart() + "");
                    ansEnitity.setDuration(sentenceBean.getDuration() + "");
                    lists.add(ansEnitity);
                }
            } else {
                // Answered path: the student's audio, text and score are matched by sentence id.
                // Sentences without an answer are left out, unlike in the unanswered path.
                for (HwTextSubmitBean data : answers) {
                    for (HwReadSentenceBean sentenceBean : allSentence) {
                        if (data.getId().equals(sentenceBean.getId())) {
                            AnswerAnalysisAnsEnitity ansEnitity = new AnswerAnalysisAnsEnitity();
                            ansEnitity.setId(data.getId());
                            ansEnitity.setAudio(data.getAudio());
                            ansEnitity.setRecord_duration(sentenceBean.getRecord_duration() + "");
                            ansEnitity.setScore(data.getScore());
                            ansEnitity.setText(data.getText());
                            ansEnitity.setRealText(sentenceBean.getRealText());
                            ansEnitity.setOriginal_audio(audio);
                            ansEnitity.setStart(sentenceBean.getStart() + "");
                            ansEnitity.setDuration(sentenceBean.getDuration() + "");
                            lists.add(ansEnitity);
                        }
                    }
                }
            }

        } catch (Exception e) {
            entity = null;
            return entity;
        }
        entity.setLists(lists);
        return entity;
    }

    /**
     * Parses a JSON array of values into strings. It returns an empty list for null, "", or text
     * lacking '[' or ']'. On a parse error the exception is logged and elements added before the
     * error are kept.
     */
    public static ArrayList<String> parseStringArray(String result) {
        ArrayList<String> list = new ArrayList<String>();
        if (result != null && !"".equals(result)) {
            // The bracket check is a cheap screen; "[" and "]" anywhere in the text let parsing be
            // tried.
            if (result.contains("[") && result.contains("]")) {
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        // On Android getString turns numbers and booleans into text, so [1,true]
                        // gives "1" and "true".
                        list.add(array.getString(i));
                    }
                } catch (Exception e) {
                    Logger2.debug("Exception",e.toString());
                }
            }
        }
        return list;
    }

    /**
     * Copies each object of "word_list" into a CommonHwEntity field by field, setting only keys
     * that are present. A missing "word_list" gives an empty list, and any failure gives null.
     * parseWordListFromText uses the same key-to-field mapping, so changes here should be made
     * there too.
     */
    public static ArrayList<CommonHwEntity> parseWordList(String result) {
        ArrayList<CommonHwEntity> lists = new ArrayList<CommonHwEntity>();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("word_list")) {
                String word_list = obj.getString("word_list");
                JSONArray array = new JSONArray(word_list);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        CommonHwEntity entity = new CommonHwEntity();
                        if (jsonObject.has("id")) {
                            entity.setId(jsonObject.getString("id"));
                        }
                        if (jsonObject.has("text")) {
                            entity.setText(jsonObject.getString("text"));
                        }
                        if (jsonObject.has("realtext")) {
                            // The source key is "realtext" with no separator, unlike "real_txt" in
                            // parseSentenceWithRoles.
                            entity.setRealText(jsonObject.getString("realtext"));
                        }
                        if (jsonObject.has("translation")) {
                            entity.setTranslation(jsonObject.getString("translation"));
                        }
                        if (jsonObject.has("word_type")) {
                            entity.setWord_type(jsonObject.getString("word_type"));
                        }
                        if (jsonObject.has("audio")) {
                            entity.setAudio(jsonObject.getString("audio"));
                        }
                        // "duration" fills both record_duration and keep.
                        if (jsonObject.has("duration")) {
                            entity.setRecord_duration(jsonObject.getString("duration"));
                            entity.setKeep(jsonObject.getString("duration"));
                        }
                        if (jsonObject.has("phonetic")) {
                            entity.setPhonetic(jsonObject.getString("phonetic"));
                        }
                        if (jsonObject.has("pic")) {
                            entity.setPic(jsonObject.getString("pic"));
                        }
                        if (jsonObject.has("sentence")) {
                            entity.setSentence(jsonObject.getString("sentence"));
                        }
                        if (jsonObject.has("sentence_exp")) {
                            entity.setSentence_exp(jsonObject.getString("sentence_exp"));
                        }
                        lists.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            lists = null;
        }
        return lists;
    }

    /**
     * Same field mapping as parseWordList, but "word_list" sits inside the "text" member, which
     * may be an object or a JSON string. A missing "text" or "word_list" gives an empty list, and
     * any failure gives null.
     */
    public static ArrayList<CommonHwEntity> parseWordListFromText(String result) {
        ArrayList<CommonHwEntity> lists = new ArrayList<CommonHwEntity>();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("text")) {
                String text = obj.getString("text");
                JSONObject body = new JSONObject(text);
                if (body.has("word_list")) {
                    String word_list = body.getString("word_list");
                    JSONArray array = new JSONArray(word_list);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            CommonHwEntity entity = new CommonHwEntity();
                            if (jsonObject.has("id")) {
                                entity.setId(jsonObject.getString("id"));
                            }
                            if (jsonObject.has("text")) {
                                entity.setText(jsonObject.getString("text"));
                            }
                            if (jsonObject.has("realtext")) {
                                entity.setRealText(jsonObject.getString("realtext"));
                            }
                            if (jsonObject.has("translation")) {
                                entity.setTranslation(jsonObject.getString("translation"));
                            }
                            if (jsonObject.has("word_type")) {
                                entity.setWord_type(jsonObject.getString("word_type"));
                            }
                            if (jsonObject.has("audio")) {
                                entity.setAudio(jsonObject.getString("audio"));
                            }
                            if (jsonObject.has("duration")) {
                                entity.setRecord_duration(jsonObject.getString("duration"));
                                entity.setKeep(jsonObject.getString("duration"));
                            }
                            if (jsonObject.has("phonetic")) {
                                entity.setPhonetic(jsonObject.getString("phonetic"));
                            }
                            if (jsonObject.has("pic")) {
                                entity.setPic(jsonObject.getString("pic"));
                            }
                            if (jsonObject.has("sentence")) {
                                entity.setSentence(jsonObject.getString("sentence"));
                            }
                            if (jsonObject.has("sentence_exp")) {
                                entity.setSentence_exp(jsonObject.getString("sentence_exp"));
                            }
                            lists.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            lists = null;
        }
        return lists;
    }

    /**
     * Builds dialogue rows from the "text" member. Each sentence gets the shared audio,
     * stress_num, tone_num and scene title, a left/right flag by position, and a resource id per
     * role. Role ids start from a random offset and cycle through 1 to 5 in order of each role's
     * first line, and a role keeps its id for all its lines. Any failure returns null.
     */
    public static List<CommonHwEntity> parseSentenceWithRoles(String result) {
        ArrayList<CommonHwEntity> lists = new ArrayList<CommonHwEntity>();
        ArrayList<RoleResource> roleList = new ArrayList<>();
        int assign_default_res = 0;
        String video_audio = "",stress_num = "", tone_num = "",video_title = "";
        try {
            JSONObject cntObj = new JSONObject(result);
            if (cntObj.has("text")) {
                String jsonStr = cntObj.getString("text");
                JSONObject obj = new JSONObject(jsonStr);
                if (obj.has("audio")) {
                    video_audio = obj.getString("audio");
                }
                if (obj.has("stress_num")) {
                    stress_num = obj.getString("stress_num");
                }
                if (obj.has("tone_num")) {
                    tone_num = obj.getString("tone_num");
                }
                if (obj.has("scenes")) {
                    JSONObject scenesObj = new JSONObject(obj.getString("scenes"));
                    if (scenesObj.has("txt")){
                        video_title = scenesObj.getString("txt");
                    }
                }
                // The label lets an empty "roles" string skip role setup with break, leaving
                // roleList empty so no sentence gets a resource id.
                calangle:
                if (obj.has("roles")) {
                    JSONObject roleJson = null;
                    String roleStr = obj.getString("roles");
                    if (roleStr != null && !"".equals(roleStr)) {
                        roleJson = new JSONObject(roleStr);
                    }else {
                        break calangle;
                    }
                    Iterator<String> nameIterator = roleJson.keys();
                    Random random = new Random();
                    int size = 0;
                    while (nameIterator.hasNext()) {
                        size++;
                        String temp = nameIterator.next();
                        RoleResource info = new RoleResource(0,temp);
                        roleList.add(info);
                    }
                    // The offset lies between 1 and the role count. An empty roles object makes
                    // size 0, nextInt(0) throws IllegalArgumentException, and the whole method
                    // returns null.
                    assign_default_res = random.nextInt(size) + 1;
                }
                if (obj.has("sentence")) {
                    JSONArray array = new JSONArray(obj.getString("sentence"));
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            CommonHwEntity entity = new CommonHwEntity();
                            // Sentences alternate sides by index: even indexes get "0" and odd
                            // indexes get "1", whatever the role.
                            if (i % 2 == 0) {
                                entity.setIsLeft("0");
                            } else {
                                entity.setIsLeft("1");
                            }
                            if (jsonObject.has("id")) {
                                entity.setId(jsonObject.getString("id"));
                            }
                            if (jsonObject.has("article_id")) {
                                entity.setArticle_id(jsonObject.getString("article_id"));
                            }
                            if (jsonObject.has("text")) {
                                entity.setText(jsonObject.getString("text"));
                            }
                            if (jsonObject.has("start")) {
                                entity.setStart(jsonObject.getString("start"));
                            }

                            if (jsonObject.has("duration")) {
                                entity.setKeep(jsonObject.getString("duration"));
                            }
                            if (jsonObject.has("role")) {
                                String role2 = jsonObject.getString("role");
                                entity.setRole(role2);
                                if (!roleList.isEmpty()) {
                                    for (RoleResource roleResource : roleList) {
                                        if (roleResource.getRoleName().equals(role2)) {
                                            // A role first met in the dialogue gets the next id
                                            // after the counter, wrapping 5 back to 1. For
                                            // example, with 3 roles and offset 3, roles A, B and C
                                            // get 4, 5 and 1 in the order they first speak, and
                                            // later lines reuse those ids.
                                            if (roleResource.getResourceId() == 0) {
                                                assign_default_res = assign_default_res + 1;
                                                if (assign_default_res > 5) {
                                                    assign_default_res = 1;
                                                }

                                                roleResource.setResourceId(assign_default_res);
                                                entity.setResourceId(assign_default_res);
                                            }else {
                                                entity.setResourceId(roleResource.getResourceId());
                                            }

                                        }
                                    }
                                }
                            }

                            if (jsonObject.has("record_duration")) {
                                entity.setRecord_duration(jsonObject.getString("record_duration"));
                            }
                            if (jsonObject.has("real_txt")) {
                                entity.setRealText(jsonObject.getString("real_txt"));
                            }

                            if (jsonObject.has("translation")) {
                                entity.setTranslation(jsonObject.getString("translation"));
                            }

                            // These values come from the top level of "text", so every row repeats
                            // the same audio, counts and title.
                            entity.setAudio(video_audio);
                            entity.setStress_num(stress_num);
                            entity.setTone_num(tone_num);
                            entity.setTxt(video_title);
                            lists.add(entity);
                        }
                    }
                }
            }


        } catch (Exception e) {
            lists = null;
        }
        return lists;
    }

    /**
     * Pairs a role name with the resource id given to it in parseSentenceWithRoles; 0 means the
     * role has not spoken yet and has no id.
     */
    public static class RoleResource {
        public int resourceId;
        public String roleName;

        public RoleResource(int resourceId, String roleName) {
            this.resourceId = resourceId;
            this.roleName = roleName;
        }

        public int getResourceId() {
            return resourceId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    /**
     * Maps the "text" member onto MovieClipsEntity through JsonUtils.parseBean. Returns null when
     * "text" is missing or parsing fails.
     */
    public static MovieClipsEntity parseMovieClips(String result) {
        MovieClipsEntity textEntity = null;
        try {
            JSONObject object = new JSONObject(result);

            if (object.has("text")) {
                String text = object.getString("text");
                textEntity = JsonUtils.parseBean(text, MovieClipsEntity.class);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textEntity;

    }

    /**
     * Maps the "ans" member onto PhoneAlpAnswerEntity. Returns null for null input, a missing
     * "ans", or any failure. The return inside finally discards any exception in flight, so no
     * Throwable leaves this method.
     */
    @SuppressWarnings("finally")
    public static PhoneAlpAnswerEntity parsePhoneAlpAnswer(String result) {
        PhoneAlpAnswerEntity beans = null;
        try {
            if (result == null) {
                return beans;
            }
            JSONObject obj = new JSONObject(result);
            if (obj.has("ans")) {
                JSONObject ans = new JSONObject(obj.getString("ans"));
                // Parsing into a JSONObject and back to text requires "ans" to be an object or a
                // string holding one; anything else throws and yields null.
                String jsoStringAns = ans.toString();
                beans = JsonUtils.jsonToBean(jsoStringAns, PhoneAlpAnswerEntity.class);
            }

        } catch (Exception e) {

        } finally {
            return beans;
        }
    }

    /**
     * Maps the "text" member onto HwReadEntity; null when "text" is absent or on any error.
     * parseTextAnalysis depends on this for its sentences and audio.
     */
    public static HwReadEntity parseReadEntity(String result) {
        HwReadEntity entity = null;
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("text")) {
                entity = JsonUtils.jsonToBean(obj.getString("text"), HwReadEntity.class);
            }
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return entity;
    }

    /**
     * Maps the "list" member onto TargetSentenceBean. If the bean's inner list comes back empty,
     * it maps the nested "list.list" array explicitly. Returns null on failure, including when
     * getList returns null. When the outer "list" is absent, it returns null without an exception.
     */
    public static TargetSentenceBean parseTargetSentenceBean(String result) {
        TargetSentenceBean bean = null;
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("list")) {
                bean = JsonUtils.jsonToBean(obj.getString("list"), TargetSentenceBean.class);
                // Second pass for replies where bean mapping left the nested list empty; the inner
                // array is converted with its element class given.
                if (bean.getList().size() == 0) {
                    JSONObject listObj = new JSONObject(obj.getString("list"));
                    if (listObj.has("list")) {
                        bean.setList(JsonUtils.jsonToList(listObj.getString("list"), TargetSentenceListBean.class));
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps "word_list" into HwWordBean objects; null for null input, a missing key, or any error.
     */
    public static List<HwWordBean> parseWordBeanList(String result) {
        List<HwWordBean> list = null;
        if (result == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("word_list")) {
                list = JsonUtils.jsonToList(obj.getString("word_list"), HwWordBean.class);
            }
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return list;
    }

    /**
     * Maps the whole reply onto HwCacheUserCntDataEntity, then replaces cache_list with a list
     * typed by the given class. The generic bean mapper does not know what those elements are. If
     * "cache_list" is absent, the field is set to null. Failures are logged and return null.
     */
    public static <T> HwCacheUserCntDataEntity parseCacheUserCntData(String result, Class<T> clazz) {
        try {
            JSONObject obj = new JSONObject(result);
            List cacheList = obj.has("cache_list") ? JsonUtils.jsonToList(obj.getString("cache_list"), clazz) : null;
            HwCacheUserCntDataEntity entity = JsonUtils.jsonToBean(result, HwCacheUserCntDataEntity.class);
            entity.setCache_list(cacheList);
            return entity;
        } catch (Exception e) {
            Logger3.error("解析异常", "解析异常-----------------------》" + e.toString());
            return null;
        }
    }

    /**
     * Maps "list" into sentence entities and gives each one the text of the item whose key equals
     * its answer. When several items match, the last one wins. Null or empty input gives an empty
     * list, and so does any failure, such as a null answer.
     */
    public static ArrayList<HwReadSentenceOneEntity> parseReadSentenceOne(String result) {
        ArrayList<HwReadSentenceOneEntity> lists = new ArrayList<>();
        if (result == null || "".equals(result)) {
            return lists;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("list")) {
                lists = JsonUtils.jsonToList(obj.getString("list"), HwReadSentenceOneEntity.class);
            }
            if (lists != null && !lists.isEmpty()) {
                for (HwReadSentenceOneEntity readSentence : lists) {
                    String key = readSentence.getAnswer();
                    ArrayList<HwReadSentenceItemOneEntity> arrayList = readSentence.getItem();
                    if (arrayList != null && !arrayList.isEmpty()) {
                        for (HwReadSentenceItemOneEntity readSentence2 : arrayList) {
                            // Comparing answer against each item's key picks the item the answer
                            // points to; its text becomes the sentence's displayed text.
                            if (key.equals(readSentence2.getKey())) {
                                readSentence.setText(readSentence2.getText());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            lists = new ArrayList<>();
        }
        return lists;
    }

    /**
     * Maps "list" into sentence entities and stores the top-level stress_num and tone_num on the
     * first entity only. Null or empty input, or a failure while parsing, gives an empty list.
     */
    public static ArrayList<HwReadSentenceTwoEntity> parseReadSentenceTwo(String result) {
        ArrayList<HwReadSentenceTwoEntity> lists = new ArrayList<>();
        String stress_num = "",tone_num = "";
        if (result == null || "".equals(result)) {
            return lists;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("list")) {
                lists = JsonUtils.jsonToList(obj.getString("list"), HwReadSentenceTwoEntity.class);
            }
            if (obj.has("stress_num")) {
                stress_num = obj.getString("stress_num");
            }
            if (obj.has("tone_num")) {
                tone_num = obj.getString("tone_num");
            }
        } catch (Exception e) {
            lists = new ArrayList<>();
        }
        // Only the first element carries the counts, so readers must look at index 0; an empty
        // list gets none.
        if (!lists.isEmpty()) {
            lists.get(0).setStress_num(stress_num);
            lists.get(0).setTone_num(tone_num);
        }
        return lists;
    }

    /**
     * Merges sentences into paragraphs. The JSON comes from "list", or from "text" when both keys
     * exist. para_rel holds ordered groups of sentence ids, and each group becomes one
     * ParagraphSentenceBean built by joining its sentences. An empty source, or any failure,
     * returns an empty list.
     */
    public static ArrayList<ParagraphSentenceBean> parseParagraphSentences(String results) {
        ArrayList<ParagraphSentenceBean> lists = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(results);
            String result = "";
            if (object.has("list")) {
                result = object.getString("list");
            }
            // "text" is read after "list", so when both keys exist "text" takes precedence.
            if (object.has("text")) {
                result = object.getString("text");
            }

            if (TextUtils.isEmpty(result)) {
                return lists;
            }

            ParagraphListBean entity = JsonUtils.jsonToBean(result, ParagraphListBean.class);

            ArrayList<String[]> para_rels = entity.getPara_rel();

            ArrayList<ParagraphSentenceBean> list_sentences = entity.getSentence();

            // One output bean per id group; a group whose last id matches no sentence adds
            // nothing.
            for (int i = 0; i < para_rels.size(); i++) {
                String[] ids = para_rels.get(i);

                StringBuilder builder_txt = new StringBuilder();
                StringBuilder builder_real_txt = new StringBuilder();
                StringBuilder builder_id = new StringBuilder();

                ParagraphSentenceBean bean = new ParagraphSentenceBean();
                for (int j = 0; j < ids.length; j++) {
                    String temp = ids[j];
                    for (int k = 0; k < list_sentences.size(); k++) {
                        ParagraphSentenceBean sentenceBean = list_sentences.get(k);
                        if (temp.equals(sentenceBean.getId())) {
                            builder_txt.append(sentenceBean.getText());
                            // text is joined with no separator; real_txt is trimmed and followed
                            // by one space. For example, real_txt values " Hi" and "there " give
                            // "Hi there ".
                            builder_real_txt.append(sentenceBean.getReal_txt().trim() + " ");

                            // The first sentence's bean object is reused as the paragraph, so it
                            // keeps that sentence's other fields, such as timing and audio, which
                            // parseParagraphAnalysis reads. If the first id matches nothing, a
                            // blank bean is used.
                            if (j == 0) {
                                builder_id.append(sentenceBean.getId());
                                bean = sentenceBean;
                            }

                            // On the last id the paragraph takes that sentence's id and the joined
                            // texts and is added to the result.
                            if (j == ids.length - 1) {
                                bean.setId(sentenceBean.getId());
                                bean.setText(builder_txt.toString());
                                bean.setReal_txt(builder_real_txt.toString());
                                lists.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            lists = new ArrayList<>();
        }
        return lists;
    }

    /**
     * Splits text items on line breaks. Items with is_true "1" pass through unchanged. Others
     * split on "\r\n" if present, else on "\n", and each non-empty line becomes a new bean. A new
     * bean copies id, duration, is_true, record_duration and start; its text and real_text are set
     * to that line, and other fields stay at the bean's defaults. Any failure, such as a null
     * text, returns an empty list.
     */
    public static ArrayList<HwFindListTextBean> splitTextLines(ArrayList<HwFindListTextBean> lists) {
        ArrayList<HwFindListTextBean> results = new ArrayList<>();
        try {
            for (HwFindListTextBean temp : lists) {
                // Correct items are kept whole and are the same objects, so references to them
                // elsewhere stay valid.
                if ("1".equals(temp.getIs_true())) {
                    results.add(temp);
                } else {
                    String text = temp.getText();
                    // "\r\n" is tested first. Splitting such text on "\n" alone would leave a
                    // trailing '\r' on each line.
                    if (text.contains("\r\n")) {
                        String[] array = text.split("\r\n");
                        for (int i = 0; i < array.length; i++) {
                            // Blank lines are dropped. For example, "Hello\n\nWorld" gives two
                            // beans, "Hello" and "World", both with the original id.
                            if (!array[i].isEmpty()) {
                                HwFindListTextBean bean = new HwFindListTextBean();
                                bean.setId(temp.getId());
                                bean.setDuration(temp.getDuration() + "");
                                bean.setIs_true(temp.getIs_true());
                                bean.setReal_text(array[i]);
                                bean.setRecord_duration(temp.getRecord_duration() + "");
                                bean.setStart(temp.getStart() + "");
                                bean.setText(array[i]);
                                results.add(bean);
                            }
                        }
                    } else if (text.contains("\n")) {
                        String[] array = text.split("\n");
                        for (int i = 0; i < array.length; i++) {
                            if (!array[i].isEmpty()) {
                                HwFindListTextBean bean = new HwFindListTextBean();
                                bean.setId(temp.getId());
                                bean.setDuration(temp.getDuration() + "");
                                bean.setIs_true(temp.getIs_true());
                                bean.setReal_text(array[i]);
                                bean.setRecord_duration(temp.getRecord_duration() + "");
                                bean.setStart(temp.getStart() + "");
                                bean.setText(array[i]);
                                results.add(bean);
                            }
                        }
                    } else {
                        // Text without a break is kept as the same object, with real_text copied
                        // from text.
                        temp.setReal_text(temp.getText());
                        results.add(temp);
                    }
                }
            }
        } catch (Exception e) {
            results = new ArrayList<>();
        }
        return results;
    }

    /**
     * Maps the reply onto HwFindBean and prepares each list item. Correct texts (is_true "1") get
     * the item's id as mainId and the item's audio, and are gathered into avilable_text. The
     * item's text list is then replaced by its line-split form. Any failure returns null.
     */
    public static HwFindListBean parseFindList(String result) {
        HwFindListBean lists = null;
        try {
            HwFindBean hwReadBean = JsonUtils.jsonToBean(result, HwFindBean.class);
            lists = hwReadBean.getList();
            List<HwFindListListBean> hwFindListListBeans = lists.getList();
            for (HwFindListListBean findListListBean : hwFindListListBeans) {
                ArrayList<HwFindListTextBean> avilable_text = new ArrayList<>();
                ArrayList<HwFindListTextBean> texts = findListListBean.getText();
                int length = texts.size();
                String main_id = findListListBean.getId();
                for (int i = 0; i < length; i++) {
                    HwFindListTextBean temp = texts.get(i);
                    // Correct items are stamped before splitting; splitTextLines keeps them as the
                    // same objects, so avilable_text and the new text list share them.
                    if ("1".equals(temp.getIs_true())) {
                        temp.setMainId(main_id);
                        temp.setAudio(findListListBean.getAudio());
                        avilable_text.add(temp);
                    }
                }
                findListListBean.setAvilable_text(avilable_text);
                //按换行拆分文本
                findListListBean.setText(splitTextLines(texts));
            }
        } catch (Exception e) {
            lists = null;
        }
        return lists;
    }

    /**
     * Formats a count of seconds as days, hours and minutes, leaving out any remaining seconds.
     * The day part appears only when it is positive. For example, 90061 gives "1天1时1分" and 59
     * gives "0时0分".
     */
    public static String formatDuration(long duration) {
        StringBuffer str = new StringBuffer();
        int day = (int)(duration / (24*3600));
        if(day > 0){
            str.append(day).append("天");
            duration = duration - day*(24*3600);
        }
        int hour = (int)(duration / 3600);
        if(hour > 0){
            duration = duration - hour*3600;
        }
        // What is left after whole days and hours gives the minutes; leftover seconds are dropped.
        int minutes = (int)(duration / 60);
        String miao = "分";
        return str.append(hour).append("时").append(minutes).append(miao).toString();
    }


    /**
     * Formats milliseconds as two-digit minutes, a colon, and two-digit whole seconds. For
     * example, 75500 gives "01:15" and 3000 gives "00:03". Minutes above 99 are shown in full.
     */
    public static String formatMinutesSeconds(long time) {
        long min_calan = time / (1 * 60 * 1000);
        long waiseconds_calan = time % (1 * 60 * 1000);
        String min_str = "" + min_calan;
        String miaomiao_str = "" + waiseconds_calan;
        if (min_str.length() < 2) {
            min_str = "0" + min_str;
        }
        // The millisecond remainder is padded to five digits so that its first two digits are
        // whole seconds; for example, 3000 becomes "03000".
        if (miaomiao_str.length() == 4) {
            miaomiao_str = "0" + miaomiao_str;
        } else if (miaomiao_str.length() == 3) {
            miaomiao_str = "00" + miaomiao_str;
        } else if (miaomiao_str.length() == 2) {
            miaomiao_str = "000" + miaomiao_str;
        } else if (miaomiao_str.length() == 1) {
            miaomiao_str = "0000" + miaomiao_str;
        }
        return min_str + ":" + miaomiao_str.trim().substring(0, 2);
    }

    /**
     * Flattens the ans rows of every submitted answer into one list, tagging each row with its
     * answer's 1-based position and the root hw_id. It always returns an entity. On failure the
     * list is empty, but hid and hwcid stay set if they were read first.
     */
    public static OuterAnalysisEntity parseAnalysisRoot(String result) {
        ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
        OuterAnalysisEntity entity = new OuterAnalysisEntity();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("ans")) {
                JSONObject ansJson = obj.getJSONObject("ans");
                if (ansJson.has("hw_id")) {
                    entity.setHid(ansJson.getString("hw_id"));
                }
                if (ansJson.has("hw_cnt_id")) {
                    entity.setHwcid(ansJson.getString("hw_cnt_id"));
                }
                // Here "ans" must be a nested object because of getJSONObject above. The same text
                // is then mapped onto AnswerAnalysisRoot for the typed answers.
                AnswerAnalysisRoot root = JsonUtils.jsonToBean(obj.getString("ans"), AnswerAnalysisRoot.class);
                if (root != null) {
                    ArrayList<AnswerAnalysisEnitity> answerAnalysisEnitities = root.getAnswers();
                    if (answerAnalysisEnitities != null && !answerAnalysisEnitities.isEmpty()) {
                        for (int i = 0; i < answerAnalysisEnitities.size(); i++) {
                            ArrayList<AnswerAnalysisAnsEnitity> analysisAnsEnities = answerAnalysisEnitities.get(i).getAns();
                            if (analysisAnsEnities != null && !analysisAnsEnities.isEmpty()) {
                                for (AnswerAnalysisAnsEnitity analysisAnsEnity : analysisAnsEnities) {
                                    // The label is the group position plus a dot, so rows from the
                                    // second answer read "2."; rows keep their original order.
                                    analysisAnsEnity.setItemId((i + 1) + ".");
                                    analysisAnsEnity.setHw_id(root.getHw_id());
                                    lists.add(analysisAnsEnity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            lists = new ArrayList<>();
        }
        entity.setLists(lists);
        return entity;
    }

    /**
     * Returns "1" for true and "0" for false, the same string form this class compares flags such
     * as is_true against.
     */
    public static String boolToFlag(boolean grade) {
        if (grade) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Passes code and isBook straight to AppHelper.addExpAndFlowers; it does no parsing of its
     * own.
     */
    public static void recordCode(String code, int isBook) {
        AppHelper.addExpAndFlowers(code, isBook);
    }

    /**
     * Maps a homework type string, short or long form, to the numeric type that
     * parseAnalysisByType and parseWordsByType switch on. Unknown strings give -1, and a null
     * string makes the switch throw NullPointerException. Several strings share one number. For
     * example, "002" and every listed "...20006" variant in the 2020100x and 2020102x ranges give
     * 102.
     */
    public static int mapHwTypeCode(String temp) {
        int result = -1;
        // Switching on a String compares with equals, so only exact matches count; "2" does not
        // match "002".
        switch (temp) {
            case "001":
            case "2020100020004":
                result = 116;
                break;
            case "003":
            case "2020100020005":
            case "2020100120005":
            case "2020100220005":
            case "2020100320005":
            case "2020100420005":
            case "2020100520005":
                result = 103;
                break;
            case "004":
            case "2020100024002":
                result = 107;
                break;
            case "005":
            case "2020100010008":
                result = 101;
                break;
            case "018":
            case "2020100024004":
                result = 111;
                break;
            case "017":
            case "2020100024003":
                result = 110;
                break;
            case "011":
            case "2020100021001":
                result = 117;
                break;
            case "002":
            case "2020100020006":
            case "2020100120006":
            case "2020100220006":
            case "2020100320006":
            case "2020100420006":
            case "2020100520006":
            case "2020100620006":
            case "2020100720006":
            case "2020100820006":
            case "2020100920006":
            case "2020102020006":
            case "2020102120006":
            case "2020102220006":
            case "2020102320006":
            case "2020102420006":
            case "2020102520006":
                result = 102;
                break;
            case "008":
            case "2020100020008":
                result = 119;
                break;
            case "009":
            case "2020100020009":
                result = 118;
                break;
            case "019":
            case "2020100024006":
                result = 114;
                break;
            case "022":
            case "2020100024008":
                result = 109;
                break;
            case "021":
            case "2020100024007":
                result = 108;
                break;
            case "029":
            case "2020100025007":
                result = 113;
                break;
            case "343":
                result = 126;
                break;
            case "2020103020006":
            case "2020103120006":
            case "2020103220006":
            case "2020103320006":
            case "2020103420006":
            case "2020103520006":
                result = 106;
                break;
            case "520":
            case "2020101020006":
            case "2020101120006":
            case "2020101220006":
            case "2020101320006":
            case "2020101420006":
            case "2020101520006":
            case "2020101620006":
            case "2020101720006":
            case "2020101820006":
            case "2020101920006":
                result = 106;
                break;
            case "513":
            case "2020200025008":
                result = 124;
                break;
            case "355":
                result = 129;
                break;
            case "2020100024005":
                result = 105;
                break;
        }
        return result;
    }

    /**
     * Picks the analysis parser for a numeric type and returns its result. Unknown types,
     * including -1 from mapHwTypeCode and the mapped values 105, 114 and 129, return null. For
     * example, "2020100024002" maps to 107, which uses parseAnalysisRoot.
     */
    public static OuterAnalysisEntity parseAnalysisByType(String result, int type) {
        OuterAnalysisEntity entity = null;
        switch (type) {
            case 40:
            case 124:
            case 500:
            case 600:
                entity = HomeworkJsonParser.parseContentAnalysis(result);
                break;
            case 113:
                entity = parseFirstAnswerAnalysis(result, type);
                break;
            case 126:
                entity = HomeworkJsonParser.parseSimpleAnalysis(result);
                break;
            case 101:
                entity = parseFinishSubmitAnalysis(result);
                break;
            case 102:
            case 103:
                entity = parseTextAnalysis(result);
                break;
            case 106:
                entity = parseParagraphAnalysis(result);
                break;
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
                entity = HomeworkJsonParser.parseAnalysisRoot(result);
                break;
            case 116:
                // The type is passed on so that parseFindAnalysis searches the line-split text
                // lists, which it does only for 116.
                entity = parseFindAnalysis(result, type);
                break;
            case 117:
            case 118:
                entity = parseSpeakAnalysis(result);
                break;
            case 119:
                entity = parseTargetSentenceAnalysis(result);
                break;
            default:
                break;
        }
        return entity;
    }

    /**
     * Picks a word or sentence list parser for a numeric type. 101 reads top-level "word_list",
     * 127 reads "word_list" inside "text", and 41, 103, 113 and 115 build role dialogue. Any other
     * type returns null.
     */
    public static List<CommonHwEntity> parseWordsByType(String result, int type) {
        List<CommonHwEntity> list = null;
        switch (type) {
            case 101:
                list =  parseWordList(result);
                break;
            case 41:
            case 103:
            case 113:
            case 115:
                list = parseSentenceWithRoles(result);
                break;
            case 127:
                list = parseWordListFromText(result);
                break;
        }
        return list;
    }
}
