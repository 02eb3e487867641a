/*
 * Holds one listening word question: ids pid and sid, stem text and audio, the prompt, the number
 * of answers the learner must pick, the correct answer words and the distractors, plus a read
 * flag. The two lists are created and kept on first read when absent. Every string getter stores
 * and returns "" for null.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
* 听力单词
* */
public class HwGrammarWordListBean implements Serializable {
    private String id;
    private String pid;
    private String sid;
    private String stem;
    private String stem_audio;
    private String ask;
    /**
     * Reads as 0 until set; nothing in this class ties it to the size of the answer list.
     */
    private int ans_num;//必须要选答案的个数
    private List<HwGrammarWordAnswerBean> answer;
    private List<HwGrammarWordOtherBean> other;
    private boolean isRead;

    public int getAns_num() {
        return ans_num;
    }

    /**
     * The correct words and the distractors live in separate lists. getAnswer and getOther each
     * store a new empty list when theirs is null, so items added to the returned list stay on the
     * bean.
     */
    public List<HwGrammarWordAnswerBean> getAnswer() {
        if (answer == null) {
            answer = new ArrayList<>();
        }
        return answer;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public List<HwGrammarWordOtherBean> getOther() {
        if (other == null) {
            other = new ArrayList<>();
        }
        return other;
    }

    public String getPid() {
        if (pid == null) {
            pid = "";
        }
        return pid;
    }

    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAns_num(int ans_num) {
        this.ans_num = ans_num;
    }

    public void setAnswer(List<HwGrammarWordAnswerBean> answer) {
        this.answer = answer;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOther(List<HwGrammarWordOtherBean> other) {
        this.other = other;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }
}
