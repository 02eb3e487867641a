/*
 * Holds the app's remote configuration as a plain data object whose fields are filled from JSON,
 * with nested static types for the deployment, speech, sharing, tab-hiding, one-key and sound-SDK
 * sections. The Gson SerializedName annotation shows the object is bound by field name, except for
 * one renamed key. Gson builds each class through its no-argument constructor, so field
 * initialisers act as defaults: any key the JSON omits keeps its initial value. Beans without
 * initialisers come back null when their key is absent, so readers must check them before use.
 */
package com.lanvifen.data.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigEntity {

    /**
     * Serves as the initial value of isExclusive, so the flag reads false whenever the JSON lacks
     * "vip_switch_user".
     */
    public static final boolean DEFAULT_EXCLUSIVE = false;
    private DeployParaBean deployPara;
    /**
     * Starts as an empty bean, so getHiddenTabs returns a usable object until setHiddenTabs or the
     * parsed data replaces it.
     */
    private HiddenTabsBean hiddenTabs = new HiddenTabsBean();
    private OnekeyBean onekey;
    /**
     * delayNum, delay and timeouts are kept as the raw strings received; nothing in this class
     * parses them into numbers.
     */
    private String delayNum;
    private String delay;
    private String timeouts;
    /**
     * Stays 0 when the JSON omits "show_score".
     */
    private int show_score;
    private boolean passAudit;
    /**
     * The annotation binds the JSON key "vip_switch_user" to this field, so renaming the field
     * keeps the key, but editing the annotation changes which key is read;
     * ConfigManager.isExclusive depends on this value.
     */
    @SerializedName("vip_switch_user")
    private boolean isExclusive = DEFAULT_EXCLUSIVE;
    private boolean isRaceSpokenOffline;
    /**
     * No default here: null when the JSON has no "domains" entry.
     */
    private List<String> domains;
    private SingSound singsound;
    private SharePlatformBean sharePlatform;
    /**
     * Public and also exposed through getWhichSDK and setWhichSDK, so it can be changed without
     * going through the setter.
     */
    public WhichSDKBean whichSDK;
    private boolean wrongNote;

    public boolean isWrongNote() {
        return wrongNote;
    }

    public void setWrongNote(boolean wrongNote) {
        this.wrongNote = wrongNote;
    }

    public SingSound getSingsound() {
        return singsound;
    }

    public void setSingsound(SingSound singsound) {
        this.singsound = singsound;
    }

    public DeployParaBean getDeployPara() {
        return deployPara;
    }

    public void setDeployPara(DeployParaBean deployPara) {
        this.deployPara = deployPara;
    }

    public HiddenTabsBean getHiddenTabs() {
        return hiddenTabs;
    }

    public void setHiddenTabs(HiddenTabsBean hiddenTabs) {
        this.hiddenTabs = hiddenTabs;
    }

    public String getDelayNum() {
        return delayNum;
    }

    public void setDelayNum(String delayNum) {
        this.delayNum = delayNum;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(String timeouts) {
        this.timeouts = timeouts;
    }

    public int getShow_score() {
        return show_score;
    }

    public void setShow_score(int show_score) {
        this.show_score = show_score;
    }

    public boolean isPassAudit() {
        return passAudit;
    }

    public boolean isExclusive() {
        return isExclusive;
    }

    public void setExclusive(boolean exclusive) {
        isExclusive = exclusive;
    }

    public void setPassAudit(boolean passAudit) {
        this.passAudit = passAudit;
    }

    public boolean isIsRaceSpokenOffline() {
        return isRaceSpokenOffline;
    }

    public void setIsRaceSpokenOffline(boolean isRaceSpokenOffline) {
        this.isRaceSpokenOffline = isRaceSpokenOffline;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public SharePlatformBean getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(SharePlatformBean sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public WhichSDKBean getWhichSDK() {
        return whichSDK;
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    private boolean vadEnable;

    /**
     * Public with no accessors; both stay 0 when absent from the JSON.
     */
    public int vadBeforeMs;
    public int vadAfterMs;

    public OnekeyBean getOnekey() {
        return onekey;
    }

    public void setOnekey(OnekeyBean onekey) {
        this.onekey = onekey;
    }

    public void setWhichSDK(WhichSDKBean whichSDK) {
        this.whichSDK = whichSDK;
    }

    /**
     * Leaves out onekey, singsound and isExclusive, so a logged config does not show those values.
     */
    @Override
    public String toString() {
        return "ConfigEntity{" +
                ", delayNum='" + delayNum + '\'' +
                ", delay='" + delay + '\'' +
                ", timeouts='" + timeouts + '\'' +
                ", whichSDK=" + whichSDK +
                ", " + " show_score='" + show_score + '\'' +
                ", wrongNote=" + wrongNote +
                ", vadEnable=" + vadEnable +
                ", vadBeforeMs='" + vadBeforeMs + '\'' +
                ", vadAfterMs='" + vadAfterMs + '\'' +
                ", passAudit=" + passAudit +
                ", isRaceSpokenOffline=" + isRaceSpokenOffline +
                ", hiddenTabs=" + hiddenTabs +
                ", sharePlatform=" + sharePlatform +
                ", deployPara=" + deployPara +
                ", domains=" + domains +
                '}';
    }

    /**
     * All three strings stay null until set or parsed.
     */
    public static class DeployParaBean {
        private String appId;
        private String evaluateUrl;
        private String reportUrl;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getEvaluateUrl() {
            return evaluateUrl;
        }

        public void setEvaluateUrl(String evaluateUrl) {
            this.evaluateUrl = evaluateUrl;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }
    }

    /**
     * Only public fields and no accessors; each SpeechCoreTypeBean is null when its key is
     * missing, so every one needs a null check, and both timeouts default to 0.
     */
    public static class WhichSDKBean {

        public long connectTimeout;
        public long responseTimeout;
        public SpeechCoreTypeBean paragraph;
        public SpeechCoreTypeBean sentence;
        public SpeechCoreTypeBean word;
        public SpeechCoreTypeBean ks_word;
        public SpeechCoreTypeBean ks_sentence;
        public SpeechCoreTypeBean ks_paragraph;
        public SpeechCoreTypeBean multiAnswer;
        public SpeechCoreTypeBean ks_multiAnswer;
        public SpeechCoreTypeBean alpha;

    }

    /**
     * After a successful fetch, ConfigManager.update copies is_show and channel into shared
     * preferences under "one_key_show" and "one_key_channel".
     */
    public static class OnekeyBean {

        private boolean is_show;
        private String channel;

        public boolean isIs_show() {
            return is_show;
        }

        public void setIs_show(boolean is_show) {
            this.is_show = is_show;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    /**
     * Pairs an online and an offline config, either of which is null when the JSON omits it; the
     * int and boolean flags default to 0 and false.
     */
    public static class SpeechCoreTypeBean {
        public int speech_and_line;
        public boolean switch_engine_off;
        public SpeechCoreTypeConfig onlineConfig;
        public SpeechCoreTypeConfig offlineConfig;
    }

    public static class SpeechCoreTypeConfig {
        public ScaleBean scale;
        public AdjustBean adjust;
    }

    /**
     * Each value starts at 1 and keeps it when omitted; for example, {"middle":2} yields primary
     * 1, middle 2 and high 1.
     */
    public static class ScaleBean {
        public float primary = 1;
        public float middle = 1;
        public float high = 1;
    }

    /**
     * Each value starts at 4 and keeps it when omitted, so an empty object {} yields 4, 4 and 4.
     */
    public static class AdjustBean {
        public float primary = 4;
        public float middle = 4;
        public float high = 4;
    }

    /**
     * All five strings lack defaults and read null when their key is missing.
     */
    public static class SharePlatformBean {
        private String qq;
        private String qzone;
        private String sinaweibo;
        private String wechat;
        private String wechatmoments;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getQzone() {
            return qzone;
        }

        public void setQzone(String qzone) {
            this.qzone = qzone;
        }

        public String getSinaweibo() {
            return sinaweibo;
        }

        public void setSinaweibo(String sinaweibo) {
            this.sinaweibo = sinaweibo;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechatmoments() {
            return wechatmoments;
        }

        public void setWechatmoments(String wechatmoments) {
            this.wechatmoments = wechatmoments;
        }
    }

    /**
     * Each list starts empty, so a JSON that omits, say, "school_high" still leaves an empty list
     * that callers can iterate; only a setter or an explicit null value stores null.
     */
    public static class HiddenTabsBean {

        private List<String> school_primary = new ArrayList<>();
        private List<String> school_middle = new ArrayList<>();
        private List<String> school_high = new ArrayList<>();

        public List<String> getSchool_high() {
            return school_high;
        }

        public void setSchool_high(List<String> school_high) {
            this.school_high = school_high;
        }

        public List<String> getSchool_middle() {
            return school_middle;
        }

        public void setSchool_middle(List<String> school_middle) {
            this.school_middle = school_middle;
        }

        public List<String> getSchool_primary() {
            return school_primary;
        }

        public void setSchool_primary(List<String> school_primary) {
            this.school_primary = school_primary;
        }
    }

    public static class SingSound {
        private boolean newAuth;

        private String appkey;

        public boolean isNewAuth() {
            return newAuth;
        }

        /**
         * Returns "" in place of null so callers can use string methods directly, while the stored
         * field itself may still be null.
         */
        public String getAppkey() {
            return null == appkey ? "" : appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setNewAuth(boolean newAuth) {
            this.newAuth = newAuth;
        }
    }

}
