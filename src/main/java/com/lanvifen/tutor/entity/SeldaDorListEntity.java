/*
 * Describes one list item with its article, path, grade, VIP flag, topic and read count, plus a
 * nested unit holding a book ID and an ext block with a video link and cover image. Every field
 * but difficulty starts non-null, and unit and its ext are created eagerly, so
 * getUnit().getExt().getChap_video() returns an empty string rather than failing on a fresh
 * instance. Only difficulty and done have setters.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

public class SeldaDorListEntity implements Serializable {

    private String biz = "";
    private String unit_id = "";
    private String id = "";
    private String article_id = "";
    private String path = "";
    private String name = "";
    private String duration = "";
    private int isVip = 0;
    /**
     * grade starts at 6 here, unlike the label entity's 1.
     */
    private int grade = 6;
    private String topic_id = "";
    private String topic_name = "";
    /**
     * The only field with no initializer, so getDifficulty returns null until setDifficulty runs.
     */
    private String difficulty;
    private int done = 0;
    private String num = "";
    private String readNum = "9527";

    private UnitEntity unit = new UnitEntity();

    public String getArticle_id() {
        return article_id;
    }

    public String getBiz() {
        return biz;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public int getDone() {
        return done;
    }

    public String getDuration() {
        return duration;
    }

    public int getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPath() {
        return path;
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

    public UnitEntity getUnit() {
        return unit;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDone(int done) {
        this.done = done;
    }


    /**
     * Inner, non-static classes: each UnitEntity and ExtEntity needs an enclosing
     * SeldaDorListEntity instance.
     */
    public class UnitEntity implements Serializable {
        public String book_id = "";
        public ExtEntity ext = new ExtEntity();

        public String getBook_id() {
            return book_id;
        }

        public ExtEntity getExt() {
            return ext;
        }
    }

    public class ExtEntity implements Serializable {
        public String chap_video = "";       // 视频链接
        public String chap_img = "";         // 封面图
        /**
         * Separate from the outer topic_id; nothing here keeps the two in sync.
         */
        public String topic_id = "";

        public String getChap_img() {
            return chap_img;
        }

        public String getChap_video() {
            return chap_video;
        }
    }
}
