/*
 * Holds one recording's data in three parts. Stu carries user profile values. Ans carries the
 * answer's ids, score, path and sentence list. Info's Text carries audio, title, video values and
 * a sentence list. The constructor builds all three at once and each part's constructor fills its
 * own defaults, so a fresh object's getters return non-null parts. Stu has no setters and Ans has
 * only four.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.data.vip.VipPowerEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeldaDorRecordEntity implements Serializable {
    private Ans ans;
    private Stu stu;
    private Info info;

    /**
     * The inner classes are created inside this constructor, so each one is bound to this record
     * as its enclosing instance.
     */
    public SeldaDorRecordEntity() {
        ans = new Ans();
        stu = new Stu();
        info = new Info();
    }

    public Ans getAns() {
        return ans;
    }

    public Info getInfo() {
        return info;
    }

    public Stu getStu() {
        return stu;
    }

    /**
     * Stu, Ans, Info and Text are inner classes, not static ones. Each instance holds a reference
     * to its SeldaDorRecordEntity, and serializing it writes the enclosing record too.
     */
    public class Stu implements Serializable {
        /**
         * Every String here starts as "" except v_type, which the constructor leaves null.
         * vip_status and vip start false.
         */
        private String uid, username, nicename, school_name, v_type, logo_40;
        private boolean vip_status, vip;
        /**
         * Starts null. Once it is set, serializing the record also writes it, so VipPowerEntity
         * must be Serializable or writing fails with NotSerializableException.
         */
        private VipPowerEntity vip_power;

        public Stu() {
            uid = "";
            username = "";
            nicename = "";
            school_name = "";
            vip_power = null;
            logo_40 = "";
        }

        public String getLogo_40() {
            return logo_40;
        }

        public String getNicename() {
            return nicename;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getV_type() {
            return v_type;
        }

        public VipPowerEntity getVip_power() {
            return vip_power;
        }

        public boolean isVip() {
            return vip;
        }

        public boolean isVip_status() {
            return vip_status;
        }
    }

    public class Ans implements Serializable {
        /**
         * times and displaytimes are plain Strings here, unlike the TimeFragment list in
         * SeldaDorPassParametersEntity. Every String starts as "", so numeric use needs an empty
         * check and parsing.
         */
        private String id, biz, path, book_id,unit_id,article_id,pk_id,score,times,nowTime,displaytimes,acpf_id,name;
        /**
         * Defaults to "0" rather than "", so a fresh Ans reads as "0" here while its other Strings
         * read empty.
         */
        private String isVip;
        /**
         * Starts false and changes only through setSupportStatus. supportNum is a separate String,
         * and changing one does not update the other.
         */
        private boolean supportStatus;
        private String topic_name,shareUrl,users_uid,supportNum,topic_id;
        /**
         * Starts empty. getList returns this same list, so callers that add sentences change the
         * Ans itself.
         */
        private List<VideoVoiceSentenceEntity> list;

        public Ans() {
            id = "";
            biz = "";
            path = "";
            book_id = "";
            unit_id = "";
            article_id = "";
            pk_id = "";
            score = "";
            times = "";
            nowTime = "";
            displaytimes = "";
            name = "";
            isVip = "0";
            topic_name = "";
            shareUrl = "";
            users_uid = "";
            supportNum = "";
            topic_id = "";
            acpf_id = "";
            list = new ArrayList<>();
        }

        public String getAcpf_id() {
            return acpf_id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getBiz() {
            return biz;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getDisplaytimes() {
            return displaytimes;
        }

        public String getId() {
            return id;
        }

        public String getIsVip() {
            return isVip;
        }

        public List<VideoVoiceSentenceEntity> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public String getNowTime() {
            return nowTime;
        }

        public String getPath() {
            return path;
        }

        public String getPk_id() {
            return pk_id;
        }

        public String getScore() {
            return score;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getSupportNum() {
            return supportNum;
        }

        public String getTimes() {
            return times;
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

        public String getUsers_uid() {
            return users_uid;
        }

        public boolean isSupportStatus() {
            return supportStatus;
        }

        public void setAcpf_id(String acpf_id) {
            this.acpf_id = acpf_id;
        }

        public void setSupportNum(String supportNum) {
            this.supportNum = supportNum;
        }

        public void setSupportStatus(boolean supportStatus) {
            this.supportStatus = supportStatus;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }
    }

    public class Info implements Serializable {
        /**
         * A public field as well as a getter, so code can replace text directly, including with
         * null.
         */
        public Text text;
        public Info() {
            text = new Text();
        }

        public Text getText() {
            return text;
        }
    }

    public class Text implements Serializable {
        /**
         * These public fields start as "" and can be read or replaced directly without the
         * getters.
         */
        public String audio, title, video_audio ,video_img;
        /**
         * Starts as an empty list and is separate from Ans.list; nothing copies between them.
         */
        public  List<VideoVoiceSentenceEntity> sentence;
        public Text() {
            audio = "";
            title = "";
            video_audio = "";
            video_img = "";
            sentence = new ArrayList<>();
        }

        public String getAudio() {
            return audio;
        }

        public List<VideoVoiceSentenceEntity> getSentence() {
            return sentence;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo_audio() {
            return video_audio;
        }

        public String getVideo_img() {
            return video_img;
        }
    }

}
