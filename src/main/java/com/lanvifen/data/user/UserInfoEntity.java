/*
 * Holds the user's profile, VIP state, level and experience, with a getter and setter per field
 * and a nested bean for owned icons. Most accessors just read or write a field. getExperience,
 * setExperience, getSystem_time and getUsername derive or default their results. Experience is
 * parsed lazily from nextLevel, which also fills total_experience, and setExperience then takes
 * that total off values that reach it.
 */
package com.lanvifen.data.user;

import android.text.TextUtils;

import com.lanvifen.data.utils.DataUtils;
import com.lanvifen.data.vip.VipCloudEntity;
import com.lanvifen.data.vip.VipPowerEntity;

import java.util.List;

public class UserInfoEntity {

    private String term_flag;
    private String month_flag;
    private int msg_switch;
    private String environment_all;
    private String show_environment;
    private List<HasIconBean> hasIcon;//拥有的图标
    private String environment_term;
    private String username;
    private String nicename;
    private String sex;
    private String avatar;
    private String birthday;
    private String school;
    private String school_id;
    private String classes;
    private String codePic;
    private String method_from;
    private long hasFlower;
    /**
     * Parsed by getExperience: the text before the slash becomes experience and the text after it
     * becomes total_experience.
     */
    private String nextLevel;//格式: 当前经验/总经验
    private String first;
    private String vipData;//会员到期日期
    private String ebean;//美豆数目
    private String grade;//年级
    /**
     * Read through getSystem_time, which fills a 0 with the device clock in seconds.
     */
    private long system_time;//系统时间(秒)，为0时取本地时间
    /**
     * Starts as an empty string, so getSchool_period returns "" until set, while the other text
     * fields start null.
     */
    private String school_period = "";
    private String get_experience;
    private String level;
    private String grade_name;
    private String userPhone;
    private String userEmail;
    private String parentPhone;
    private String vip;
    private String vipDay;
    private boolean vip_status;
    private int student_user_type;
    /**
     * Zero or below means not yet derived; getExperience re-parses nextLevel on every call while
     * it stays there.
     */
    private long experience = 0;//经验
    /**
     * Set only by getExperience from nextLevel; stays 0 until a two-part value has been parsed,
     * and nothing here resets it.
     */
    private long total_experience;//当前经验对应总经验总
    //云服务
    private VipCloudEntity module;
    //会员权限
    private VipPowerEntity vipPower;

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClasses() {
        return classes;
    }

    public String getCodePic() {
        return codePic;
    }

    public String getEbean() {
        return ebean;
    }

    public String getEnvironment_all() {
        return environment_all;
    }

    public String getEnvironment_term() {
        return environment_term;
    }

    public long getExperience() {
        // A positive value is returned as is, even if nextLevel has changed since it was derived.
        if (experience > 0L)//经过处理过的
            return experience;
        if (!TextUtils.isEmpty(nextLevel)) {
            // Only the first two parts are used: "30/100" gives experience 30 and total 100,
            // "30/100/5" gives the same, and "30" alone has one part, so nothing is set and 0 is
            // returned.
            String[] strings = nextLevel.split("/");
            if (strings.length >= 2) {
                experience = DataUtils.convertToLong(strings[0], 0);
                total_experience = DataUtils.convertToLong(strings[1], 0);
            }
        } else {
            // An empty nextLevel sets experience to 0 but leaves total_experience as it was.
            experience = 0;
        }
        return experience;
    }

    public String getFirst() {
        return first;
    }

    public String getGet_experience() {
        return get_experience;
    }

    public String getGrade() {
        return grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public long getHasFlower() {
        return hasFlower;
    }

    public List<HasIconBean> getHasIcon() {
        return hasIcon;
    }

    public String getLevel() {
        return level;
    }

    public String getMethod_from() {
        return method_from;
    }

    public VipCloudEntity getModule() {
        return module;
    }

    public String getMonth_flag() {
        return month_flag;
    }

    public int getMsg_switch() {
        return msg_switch;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public String getNicename() {
        return nicename;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public String getSchool() {
        return school;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_period() {
        return school_period;
    }

    public String getSex() {
        return sex;
    }

    public String getShow_environment() {
        return show_environment;
    }

    public int getStudent_user_type() {
        return student_user_type;
    }

    public long getSystem_time() {
        // A 0 is replaced once by the current time and stored, so later calls return that same
        // moment; the division truncates, so 5 999 ms becomes 5.
        if (system_time == 0) {
            this.system_time = System.currentTimeMillis() / 1000L;
        }
        return system_time;
    }

    public String getTerm_flag() {
        return term_flag;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUsername() {
        // Null and empty both map to "", so callers never get null here.
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        return username;
    }

    public String getVip() {
        return vip;
    }

    public String getVipData() {
        return vipData;
    }

    public String getVipDay() {
        return vipDay;
    }

    public VipPowerEntity getVipPower() {
        return vipPower;
    }

    public boolean isVip_status() {
        return vip_status;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setCodePic(String codePic) {
        this.codePic = codePic;
    }

    public void setEbean(String ebean) {
        this.ebean = ebean;
    }

    public void setEnvironment_all(String environment_all) {
        this.environment_all = environment_all;
    }

    public void setEnvironment_term(String environment_term) {
        this.environment_term = environment_term;
    }

    /**
     * Values at or above the total have it taken off once: with total 100, 130 stores 30 and 250
     * stores 150, and the total is not raised. While the total is still 0, any value of 0 or more
     * passes through unchanged. A stored value of 0 or below is later replaced by getExperience's
     * parse of nextLevel.
     */
    public void setExperience(long experience) {
        if (experience >= total_experience) {
            this.experience = (experience - total_experience);//满额时减去总经验，总经验并不会增加。
        } else {
            this.experience = experience;
        }
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setGet_experience(String get_experience) {
        this.get_experience = get_experience;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setHasFlower(long hasFlower) {
        this.hasFlower = hasFlower;
    }

    public void setHasIcon(List<HasIconBean> hasIcon) {
        this.hasIcon = hasIcon;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMethod_from(String method_from) {
        this.method_from = method_from;
    }

    public void setModule(VipCloudEntity module) {
        this.module = module;
    }

    public void setMonth_flag(String month_flag) {
        this.month_flag = month_flag;
    }

    public void setMsg_switch(int msg_switch) {
        this.msg_switch = msg_switch;
    }

    /**
     * Does not clear the derived experience, so once a positive value exists, getExperience does
     * not re-parse the new text.
     */
    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setSchool_period(String school_period) {
        this.school_period = school_period;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShow_environment(String show_environment) {
        this.show_environment = show_environment;
    }

    public void setStudent_user_type(int student_user_type) {
        this.student_user_type = student_user_type;
    }

    /**
     * Setting 0 makes the next getSystem_time read the device clock again.
     */
    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public void setTerm_flag(String term_flag) {
        this.term_flag = term_flag;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVipData(String vipData) {
        this.vipData = vipData;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public void setVipPower(VipPowerEntity vipPower) {
        this.vipPower = vipPower;
    }


    public void setVip_status(boolean vip_status) {
        this.vip_status = vip_status;
    }

    @Override
    public String toString() {
        // Lists the fields below by hand; experience, total_experience, msg_switch, level and the
        // VIP status fields are not part of it.
        return "UserInfoEntity{" +
                "term_flag='" + term_flag + '\'' +
                ", month_flag='" + month_flag + '\'' +
                ", username='" + username + '\'' +
                ", nicename='" + nicename + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", school='" + school + '\'' +
                ", school_id='" + school_id + '\'' +
                ", classes='" + classes + '\'' +
                ", codePic='" + codePic + '\'' +
                ", hasFlower='" + hasFlower + '\'' +
                ", nextLevel='" + nextLevel + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", parentPhone='" + parentPhone + '\'' +
                ", first='" + first + '\'' +
                ", vip='" + vip + '\'' +
                ", vipPower=" + vipPower +
                ", vipDay='" + vipDay + '\'' +
                ", vipData='" + vipData + '\'' +
                ", ebean='" + ebean + '\'' +
                ", grade='" + grade + '\'' +
                ", method_from='" + method_from + '\'' +
                ", system_time='" + system_time + '\'' +
                ", school_period='" + school_period + '\'' +
                ", module=" + module +
                ", hasIcon=" + hasIcon +
                '}';
    }

    /**
     * One entry of hasIcon: an id, a name and a url, all plain strings with no derived logic.
     */
    public static class HasIconBean {

        private String id;
        private String name;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
