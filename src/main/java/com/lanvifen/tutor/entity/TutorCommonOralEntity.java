/*
 * Holds one oral-practice item, either a dialogue sentence or a vocabulary word, along with the
 * recording result and scores attached to it later through setters. Two static parsers build lists
 * of these entities from a JSON string whose "text" value holds a further JSON document, which is
 * parsed a second time. dialogueFollowRead copies the article-level audio, stress_num, tone_num
 * and scenes txt onto every sentence, alternates the left/right side and numbers each role.
 * readWordRememberWords maps each word_list item field by field. Several getters normalize what
 * they return: null strings become "", numeric strings are converted with 0 as the fallback, and
 * the record duration is raised to at least 2000.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.engine.RecordResult;

import app.common.util.CDataUtils;
import app.homework.parse.HomeworkJsonParser.RoleResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorCommonOralEntity {

    /**
     * Raw duration string: "duration" from a dialogue sentence or a word item. getKeep reads it
     * back as an int.
     */
    private String keep;
    private String audio; //语音地址，可以播放
    private String stress_num;
    private String tone_num;
    private String txt;
    private String id;
    private String article_id;
    private String role;
    private String sentence;//句子
    private String text;
    private String realText;
    private String start;
    private String wnums;
    private String score;//单词和句子录音后的得分
    private String clean_score;
    private String translation; //中文
    private String word_type;//词性
    private String phonetic;//音标
    private String pic;
    private String sentence_exp;//句子中文
    private String record_duration;//需要录音的时间
    /**
     * "0" for sentences at even positions and "1" for odd ones, as set by dialogueFollowRead.
     */
    private String isLeft;
    private int readNumber;
    private RecordResult recordResult;
    private String recordPath;
    private boolean hasRead;
    /**
     * Filled lazily by getErrChars, so that getter never returns null.
     */
    private ArrayList<RecordResult.Fragment> errChars;
    private ArrayList<RecordResult.Fragment> clean_errChars;
    private ArrayList<RecordResult.Symbols> symbols;//句子的音标
    private TutorSpeechTempEntity speechEntity;
    private String hw_type;
    /**
     * Role number from 1 to 5, given by dialogueFollowRead to sentences whose role appears in the
     * article's roles object. It stays 0 otherwise.
     */
    private int resourceId;

    /**
     * 解析对话跟读的详情数据
     */
    public static List<TutorCommonOralEntity> dialogueFollowRead(String text) {

        // Stays empty, not null, when "text", "sentence" or the sentence array is missing or
        // empty.
        List<TutorCommonOralEntity> mData = new ArrayList<>();
        String audio; //语音地址，可以播放
        String stress_num;
        String tone_num;
        String txt;
        try {
            JSONObject root = new JSONObject(text);
            List<RoleResource> roleslist = new ArrayList<>();
            // Running role counter. It is seeded at random once the roles are known and moves
            // forward each time a new role is met.
            int dynamicno = 0;
            int roleNum = 0;//配音的角色人数
            if (root.has("text")) {
                String textStr = root.getString("text");
                // The "text" value is read as a string and parsed again as its own JSON object. A
                // value that does not parse throws, and the whole method returns null.
                JSONObject textObject = new JSONObject(textStr);
                if (textObject.has("audio")) {
                    audio = textObject.getString("audio");
                } else {
                    audio = "";
                }
                if (textObject.has("stress_num")) {
                    stress_num = textObject.getString("stress_num");
                } else {
                    stress_num = "";
                }
                if (textObject.has("tone_num")) {
                    tone_num = textObject.getString("tone_num");
                } else {
                    tone_num = "";
                }
                // Only "txt" is taken from the nested scenes object. A missing scenes or txt key
                // gives "".
                if (textObject.has("scenes")) {
                    String scenes = textObject.getString("scenes");
                    JSONObject scenesObject = new JSONObject(scenes);
                    if (scenesObject.has("txt")) {
                        txt = scenesObject.getString("txt");
                    } else {
                        txt = "";
                    }
                } else {
                    txt = "";
                }
                if (textObject.has("roles")) {
                    String roles = textObject.getString("roles");
                    // An empty roles string is skipped, so roleslist stays empty and every
                    // sentence keeps resourceId 0.
                    if (roles != null && !"".equals(roles)) {
                        JSONObject rolesObject = new JSONObject(roles);
                        Iterator<String> iterator = rolesObject.keys();
                        Random random = new Random();
                        while (iterator.hasNext()) {
                            roleNum++;
                            String key = iterator.next();
                            // Each role name starts with resource id 0, which marks it as not yet
                            // numbered by the sentence loop.
                            roleslist.add(new RoleResource(0, key));
                        }

                        // Random start in 1..roleNum. With roles A, B and C, nextInt(3) returning
                        // 1 gives dynamicno 2.
                        dynamicno = roleNum > 0 ? random.nextInt(roleNum) + 1 : 0;
                    }
                }
                if (textObject.has("sentence")) {
                    String sentenceText = textObject.getString("sentence");
                    JSONArray jsultr = new JSONArray(sentenceText);
                    if (jsultr.length() > 0) {


                        // Each element must be a JSON object, or getJSONObject throws and the
                        // method returns null.
                        for (int i = 0; i < jsultr.length(); i++) {
                            JSONObject sentenceObject = jsultr.getJSONObject(i);
                            TutorCommonOralEntity mentity = new TutorCommonOralEntity();
                            // The side alternates by position in the array, not by role, so the
                            // same speaker can show up on both sides.
                            if (i % 2 == 0) {
                                mentity.setIsLeft("0");
                            } else {
                                mentity.setIsLeft("1");
                            }
                            if (sentenceObject.has("id")) {
                                mentity.setId(sentenceObject.getString("id"));
                            }

                            if (sentenceObject.has("article_id")) {
                                mentity.setArticle_id(sentenceObject.getString("article_id"));
                            }
                            if (sentenceObject.has("text")) {
                                mentity.setText(sentenceObject.getString("text"));
                            }
                            if (sentenceObject.has("start")) {
                                mentity.setStart(sentenceObject.getString("start"));
                            }
                            if (sentenceObject.has("duration")) {
                                // The sentence's duration goes into keep, while record_duration
                                // comes from its own key.
                                mentity.setKeep(sentenceObject.getString("duration"));
                            }
                            if (sentenceObject.has("role")) {
                                String role = sentenceObject.getString("role");
                                mentity.setRole(role);
                                // Roles are numbered in the order of their first appearance.
                                // Continuing from dynamicno 2: the first sentence by B gets 3,
                                // then A gets 4, then C gets 5. A later B sentence reuses 3, and a
                                // role met when the counter is at 5 wraps to 1. That keeps every
                                // id within 1..5, so with more than five roles some ids repeat. A
                                // role missing from the roles object leaves resourceId at 0.
                                if (!roleslist.isEmpty()) {
                                    for (RoleResource thisroleEntity : roleslist) {
                                        // Names are matched exactly, with case and spacing as
                                        // given, and a null name here would throw.
                                        if (thisroleEntity.getRoleName().equals(role)) {
                                            if (thisroleEntity.getResourceId() == 0) {
                                                dynamicno++;
                                                if (dynamicno > 5) {
                                                    dynamicno = 1;
                                                }
                                                thisroleEntity.setResourceId(dynamicno);
                                                mentity.setResourceId(dynamicno);
                                            } else {
                                                mentity.setResourceId(thisroleEntity.getResourceId());
                                            }


                                        }
                                    }
                                }


                            }
                            if (sentenceObject.has("record_duration")) {
                                mentity.setRecord_duration(sentenceObject.getString("record_duration"));
                            }
                            if (sentenceObject.has("real_txt")) {
                                mentity.setRealText(sentenceObject.getString("real_txt"));
                            }

                            if (sentenceObject.has("translation")) {
                                mentity.setTranslation(sentenceObject.getString("translation"));
                            }


                            // Article-level values are shared across sentences, so every entity in
                            // the list carries the same audio, stress_num, tone_num and txt.
                            mentity.setAudio(audio);
                            mentity.setStress_num(stress_num);
                            mentity.setTone_num(tone_num);
                            mentity.setTxt(txt);
                            mData.add(mentity);
                        }

                    }
                }

            }
        } catch (Exception e) {
            // Any failure, including one partway through the loop, throws away the sentences
            // already parsed and returns null instead of a partial list.
            return null;
        }

        return mData;
    }

    /**
     * 解析词汇记忆
     */
    public static ArrayList<TutorCommonOralEntity> readWordRememberWords(String strs) {

        String id;
        String text;//单词
        String realText;
        String translation; //中文
        String word_type;//词性
        String audio;//音频
        String duration;//录音时间
        String phonetic;//音标
        String pic;
        String sentence;//句子
        String sentence_exp;//句子中文
        ArrayList<TutorCommonOralEntity> listData = new ArrayList<>();
        try {
            // Same double parse as dialogueFollowRead: "text" holds a JSON string whose
            // "word_list" holds a JSON array string.
            JSONObject object = new JSONObject(strs);
            if (object.has("text")) {
                String textStr = object.getString("text");
                JSONObject jsonObject = new JSONObject(textStr);
                if (jsonObject.has("word_list")) {
                    String word_list = jsonObject.getString("word_list");
                    JSONArray jsonArray = new JSONArray(word_list);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject wordObject = jsonArray.getJSONObject(i);
                            TutorCommonOralEntity entity = new TutorCommonOralEntity();
                            if (wordObject.has("id")) {
                                id = wordObject.getString("id");
                                entity.setId(id);
                            }
                            if (wordObject.has("text")) {
                                text = wordObject.getString("text");
                                entity.setText(text);
                            }
                            // The key here is "realtext", while dialogue sentences use "real_txt".
                            if (wordObject.has("realtext")) {
                                realText = wordObject.getString("realtext");
                                entity.setRealText(realText);
                            }
                            if (wordObject.has("translation")) {
                                translation = wordObject.getString("translation");
                                entity.setTranslation(translation);
                            }
                            if (wordObject.has("word_type")) {
                                word_type = wordObject.getString("word_type");
                                entity.setWord_type(word_type);
                            }
                            if (wordObject.has("audio")) {
                                audio = wordObject.getString("audio");
                                entity.setAudio(audio);
                            }
                            // The word's duration feeds both record_duration, which
                            // getRecord_duration clamps, and keep, which getKeep returns
                            // unclamped.
                            if (wordObject.has("duration")) {
                                duration = wordObject.getString("duration");
                                entity.setRecord_duration(duration);
                                entity.setKeep(duration);
                            }
                            if (wordObject.has("phonetic")) {
                                phonetic = wordObject.getString("phonetic");
                                entity.setPhonetic(phonetic);
                            }
                            if (wordObject.has("pic")) {
                                pic = wordObject.getString("pic");
                                entity.setPic(pic);
                            }

                            if (wordObject.has("sentence")) {
                                sentence = wordObject.getString("sentence");
                                entity.setSentence(sentence);
                            }

                            if (wordObject.has("sentence_exp")) {
                                sentence_exp = wordObject.getString("sentence_exp");
                                entity.setSentence_exp(sentence_exp);
                            }

                            // Missing keys leave their fields null, and the getters that normalize
                            // turn some of them into "" on read.
                            listData.add(entity);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // As with the dialogue parser, any exception returns null, not the words gathered so
            // far.
            return null;
        }
        return listData;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getAudio() {
        return audio;
    }

    public ArrayList<RecordResult.Fragment> getClean_errChars() {
        return clean_errChars;
    }

    public String getClean_score() {
        return clean_score;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        // A null list is replaced by a new empty list stored in the field, so later calls return
        // that same list and callers can add to it.
        if (errChars == null || "".equals(errChars)) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public String getHw_type() {
        return hw_type;
    }

    public String getId() {
        return id;
    }

    public String getIsLeft() {
        return isLeft;
    }

    public int getKeep() {
        // Converted with CDataUtils.toInt, passing 0 as the fallback for a missing value.
        return CDataUtils.toInt(keep, 0);
    }

    public String getPhonetic() {
        // Null becomes "" and is stored, so later calls skip the check.
        if (phonetic == null) {
            phonetic = "";
        }
        return phonetic;
    }

    public String getPic() {
        return pic;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public String getRealText() {
        // Falls back to getText and caches the result. For example, a null realText with text
        // "apple" returns "apple" and stores it, so a later setText no longer changes what this
        // getter returns.
        if (realText == null || "".equals(realText)) {
            realText = getText();
        }
        return realText;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {
        // Clamped to at least 2000. "1500" gives 2000, "3000" gives 3000, and a missing value
        // converts to 0 and so also gives 2000.
        int thisDr = CDataUtils.toInt(record_duration, 0);
        if (thisDr < 2000) {
            thisDr = 2000;
        }
        return thisDr;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getRole() {
        return role;
    }

    public String getScore() {
        return score;
    }

    public String getSentence() {
        return sentence;
    }

    public String getSentence_exp() {
        return sentence_exp;
    }

    public TutorSpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public int getStart() {
        // Same conversion as getKeep, with 0 as the fallback.
        return CDataUtils.toInt(start, 0);
    }

    public String getStress_num() {
        return stress_num;
    }

    public ArrayList<RecordResult.Symbols> getSymbols() {
        return symbols;
    }

    public String getText() {
        // Null is stored back as "", which getRealText also relies on for its fallback.
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getTone_num() {
        return tone_num;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public String getTxt() {
        return txt;
    }

    public String getWnums() {
        return wnums;
    }

    public String getWord_type() {
        return word_type;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setAudio(String audio) {
        // Null is stored as "", so getAudio returns "" rather than null once this setter has run.
        if (audio == null) {
            audio = "";
        }
        this.audio = audio;
    }

    public void setClean_errChars(ArrayList<RecordResult.Fragment> clean_errChars) {
        this.clean_errChars = clean_errChars;
    }

    public void setClean_score(String clean_score) {
        this.clean_score = clean_score;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setHw_type(String hw_type) {
        this.hw_type = hw_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLeft(String isLeft) {
        this.isLeft = isLeft;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setSentence_exp(String sentence_exp) {
        this.sentence_exp = sentence_exp;
    }

    public void setSpeechEntity(TutorSpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStress_num(String stress_num) {
        this.stress_num = stress_num;
    }

    public void setSymbols(ArrayList<RecordResult.Symbols> symbols) {
        this.symbols = symbols;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTone_num(String tone_num) {
        this.tone_num = tone_num;
    }

    public void setTranslation(String translation) {
        // Null is stored as "", matching getTranslation.
        if (translation == null) {
            translation = "";
        }
        this.translation = translation;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setWnums(String wnums) {
        this.wnums = wnums;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }
}
