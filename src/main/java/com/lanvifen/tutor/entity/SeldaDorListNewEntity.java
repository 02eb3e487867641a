/*
 * Holds one page of entries for a book unit: book and unit ids and titles, the current page
 * number, the page count and a list of ListBean entries. Fields are only stored and returned, and
 * nothing checks that page lies within total_page or that the list fits the page. ListBean is a
 * static nested class, so its instances stand alone and serialize without the outer object.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;
import java.util.List;

public class SeldaDorListNewEntity implements Serializable {

    private String book_id;
    private String book_name;
    private String book_subname;
    /**
     * Null until setList runs. getList hands out this same list, so a caller that adds to it
     * changes this object.
     */
    private List<ListBean> list;
    /**
     * page and total_page are ints that read 0 on a fresh object. A test such as page < total_page
     * is therefore false (0 < 0) until total_page is set.
     */
    private int page;
    private int total_page;
    /**
     * unit_id appears both here and on each ListBean, and nothing here keeps the two in step.
     */
    private String unit_id;
    private String unit_title;
    private String unit_topic;

    public String getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_subname() {
        return book_subname;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_title() {
        return unit_title;
    }

    public String getUnit_topic() {
        return unit_topic;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setBook_subname(String book_subname) {
        this.book_subname = book_subname;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setUnit_title(String unit_title) {
        this.unit_title = unit_title;
    }

    public void setUnit_topic(String unit_topic) {
        this.unit_topic = unit_topic;
    }

    /**
     * Carries the same String fields as RecommendVideoEntity except finish, total and type. It
     * names the VIP marker is_vip instead of isVip, so code moving values between the two must
     * pair those fields itself.
     */
    public static class ListBean implements Serializable {
        private String biz;
        private String difficulty;
        /**
         * Every field here is a String, including done, duration and readNum, so each is null
         * until set and any numeric use needs parsing.
         */
        private String done;
        private String duration;
        private String grade;
        private String id;
        private String img_url;
        private String is_vip;
        private String name;
        private String readNum;
        private String topic_id;
        private String topic_name;
        private String unit_id;

        public String getBiz() {
            return biz;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public String getDone() {
            return done;
        }

        public String getDuration() {
            return duration;
        }

        public String getGrade() {
            return grade;
        }

        public String getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        /**
         * Returns is_vip as stored with no default, so it is null on an entry whose setter never
         * ran.
         */
        public String getIs_vip() {
            return is_vip;
        }

        public String getName() {
            return name;
        }

        public String getReadNum() {
            return readNum;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public void setDone(String done) {
            this.done = done;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReadNum(String readNum) {
            this.readNum = readNum;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }
    }
}
