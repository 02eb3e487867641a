/*
 * Groups a list of answer entries under an id. getAns and getId replace a null field with an empty
 * list or an empty string and store it, so repeated calls share one instance.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerAnalysisEnitity implements Serializable {


    private ArrayList<AnswerAnalysisAnsEnitity> ans;
    private String id;

    public ArrayList<AnswerAnalysisAnsEnitity> getAns() {
        if (ans == null || "".equals(ans)) ans = new ArrayList<>();
        return ans;
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public void setAns(ArrayList<AnswerAnalysisAnsEnitity> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }
}
