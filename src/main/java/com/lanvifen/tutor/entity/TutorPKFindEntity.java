/*
 * Result of a PK opponent search: a status code, the list of candidates with the book each has
 * chosen, and the current user's session and win counts. The three nested classes are inner, not
 * static, so each instance needs an enclosing TutorPKFindEntity; code that builds them directly
 * has to call outer.new. String fields start as "", so their getters return "" unless a setter or
 * deserializer assigns null.
 */
package com.lanvifen.tutor.entity;

import java.util.List;

public class TutorPKFindEntity {

    /**
     * Public, unlike the other fields, and also reachable through getList and setList. It starts
     * as null.
     */
    public List<PKFindInfo> list;
    private int status;
    private PKUserInfo pk_userinfo;

    public class PKFindInfo {
        private String uid = "";
        /**
         * Exposed through isVip and setVip rather than accessors named after the field.
         */
        private boolean vip_status;
        private String vip_type = "";
        private String name = "";
        private String pic = "";
        /**
         * Unlike the string fields, this starts as null, so callers must check getBook_chose
         * before using it.
         */
        private PKBookChose book_chose;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getUid() {
            return uid;
        }

        public String getVip_type() {
            return vip_type;
        }

        public boolean isVip() {
            return vip_status;
        }

        public void setBook_chose(PKBookChose book_chose) {
            this.book_chose = book_chose;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVip(boolean vip_status) {
            this.vip_status = vip_status;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public PKBookChose getBook_chose() {
            return book_chose;
        }
    }

    /**
     * Inner class, so it needs an enclosing TutorPKFindEntity instance, just like PKFindInfo.
     */
    public class PKBookChose {
        private String id = "";
        private String unit_id = "";
        private String article_id = "";
        private String biz = "";
        private String title = "";
        private String tk_path = "";
        /**
         * The score is a string, so it needs parsing before any numeric comparison.
         */
        private String score = "";

        public String getArticle_id() {
            return article_id;
        }

        public String getBiz() {
            return biz;
        }

        public String getId() {
            return id;
        }

        /**
         * Declared among the getters, but it still starts as "" like the other fields.
         */
        private String msg_id = "";//本单pk的message_id

        public String getMsg_id() {
            return msg_id;
        }

        public String getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public String getTk_path() {
            return tk_path;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTk_path(String tk_path) {
            this.tk_path = tk_path;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }
    }

    /**
     * Session and win counts are strings that default to "", so a ratio needs parsing and a guard
     * against empty or zero values.
     */
    public class PKUserInfo {
        private String sessions = "";
        private String win_sessions = "";

        public String getSessions() {
            return sessions;
        }

        public String getWin_sessions() {
            return win_sessions;
        }

        public void setSessions(String sessions) {
            this.sessions = sessions;
        }

        public void setWin_sessions(String win_sessions) {
            this.win_sessions = win_sessions;
        }
    }

    public List<PKFindInfo> getList() {
        return list;
    }

    public PKUserInfo getPk_userinfo() {
        return pk_userinfo;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getStatus() {
        return status;
    }

    public void setList(List<PKFindInfo> list) {
        this.list = list;
    }

    public void setPk_userinfo(PKUserInfo pk_userinfo) {
        this.pk_userinfo = pk_userinfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
