/*
 * Holds a titled list of DataBean records together with two summary values, read_total and total,
 * all kept as Strings. It only stores and returns values: nothing is computed, checked or kept in
 * sync, so read_total and total need not match the size of data. Every field stays null until its
 * setter runs.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;
import java.util.List;

public class PhoneticTrainingEntiy implements Serializable {

    /**
     * Null on a new object. getData returns this same list, so changes made through it show here.
     */
    private List<DataBean> data;
    /**
     * Kept as a String, so any arithmetic on it needs the caller to parse it and to handle null or
     * non-numeric text.
     */
    private String read_total;
    private String title;
    private String total;

    public List<DataBean> getData() {
        return data;
    }

    public String getRead_total() {
        return read_total;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setRead_total(String read_total) {
        this.read_total = read_total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * DataBean is an inner class, not a static one. It can only be created through an enclosing
     * PhoneticTrainingEntiy and holds a reference to it, so serializing a DataBean writes that
     * enclosing object as well.
     */
    public class DataBean implements Serializable {

        private String biz;
        private String book;
        private String dati_time;
        private String id;
        private String key;
        private String phonetic;
        private String read_count;
        private String unit;
        private String rId;

        public String getBiz() {
            return biz;
        }

        public String getBook() {
            return book;
        }

        public String getDati_time() {
            return dati_time;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getRead_count() {
            return read_count;
        }

        public String getUnit() {
            return unit;
        }

        public String getrId() {
            return rId;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public void setDati_time(String dati_time) {
            this.dati_time = dati_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public void setRead_count(String read_count) {
            this.read_count = read_count;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setrId(String rId) {
            this.rId = rId;
        }
    }
}
