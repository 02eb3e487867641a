/*
 * Carries a set of task values as a plain mutable bean: strings biz, sort, environment_num, word,
 * title and status, the ints ekbean and exp, and a nested DataBean. Each field has a matching
 * getter and setter that passes the value through unchanged. No field has an initializer, so the
 * strings and data read as null and the ints as 0 until they are set.
 */
package com.lanvifen.study.entity;

import java.util.Map;

public class GuideTaskListEntity {

    private String biz;
    private String sort;
    private int ekbean;
    private int exp;
    private String environment_num;
    private String word;
    private String title;
    private String status;
    private DataBean data;

    public String getBiz() {
        return biz;
    }

    public DataBean getData() {
        return data;
    }

    public int getEkbean() {
        return ekbean;
    }

    public String getEnvironment_num() {
        return environment_num;
    }

    public int getExp() {
        return exp;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWord() {
        return word;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setEkbean(int ekbean) {
        this.ekbean = ekbean;
    }

    public void setEnvironment_num(String environment_num) {
        this.environment_num = environment_num;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * DataBean wraps a string-to-string map named intentData; it is static, so it can be created
     * without an outer GuideTaskListEntity instance.
     */
    public static class DataBean {
        private Map<String, String> intentData;

    }
}
