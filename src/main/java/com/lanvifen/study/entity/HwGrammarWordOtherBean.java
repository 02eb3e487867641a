/*
 * Holds one distractor word in a listening word question: its id, text, r_text, a selection state
 * string, and a flag for whether it is the correct answer.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

/*
* 听力单词: 干扰项
* */
public class HwGrammarWordOtherBean implements Serializable {
    private String text;
    private String id;
    private String isSelect;//0: 初始没有选中,1:本次录音选中 2.上次记录选中
    private boolean isTrue;//判定是否是正确答案
    private String r_text;

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * An unset selection state reads as "", not "0", so code comparing against "0" will not match
     * an option whose state was never set.
     */
    public String getIsSelect() {
        if (isSelect == null) {
            isSelect = "";
        }
        return isSelect;
    }

    public String getR_text() {
        if (r_text == null) {
            r_text = "";
        }
        return r_text;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelect(String select) {
        isSelect = select;
    }

    public void setR_text(String r_text) {
        this.r_text = r_text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
