/*
 * Holds the scoring configuration that ConfigDataManager builds from JSON, or default-constructs
 * when none has arrived yet. SDKRecorderWrapper reads whichSDK to choose engines, scoreAdjust for
 * the score adjust, vadBeforeMs and vadAfterMs for VAD, and speechTimeouts for timeouts. Field
 * initializers give the defaults of a directly constructed instance.
 */
package com.lanvifen.lanvifen_race.entity;

import android.text.TextUtils;

//SoundEngineCfgEntity这个类配置SDK
public class SoundEngineCfgEntity {
    public static final float DEFAULT_SCORE_ADJUST = 1.6f;
    public static final float SCORE_LOWEST_ADJUST = 0.6f;
    public static final int DEFAULT_VAD_BEFORE_MS = 3000;
    public static final int DEFAULT_VAD_AFTER_MS = 3000;
    public static final String DEFAULT_SERVICE_TYPE = "B";

    public String os = "android";//用来区分系统类型的
    public String[] domains = new String[0];//真正使用时请注意默认值的设置哦！！！

    public int max_speechErrorNum = 5;//语音评分最大错误次数
    public boolean vadEnable = false;//语音评分中是否启动vad模式

    public int show_score = 0; //评分是否显示

    public int vadBeforeMs = DEFAULT_VAD_BEFORE_MS;
    public int vadAfterMs = DEFAULT_VAD_AFTER_MS;

    /**
     * 历史识别几率服务器下发调整值
     */
    public float scoreAdjust = 1.6f;

    public ScoreAdjusts scoreAdjusts = new ScoreAdjusts();

    /**
     * 转人脸时间配置
     */
    private float closeFaceTime = 3600;
    /**
     * Applied by SDKRecorderWrapper as both the connect and response timeout, and only when
     * greater than zero; the default 0 sets neither.
     */
    public int speechTimeouts;
    /**
     * Null by default; SoundEngineCombine then substitutes a setting whose codes are all 0,
     * meaning kSingSound online for every category.
     */
    public SoundEngineSetting whichSDK;
    public boolean isRaceSpokenOffline;

    public int getMax_speechErrorNum() {
        return max_speechErrorNum;
    }

    public int getShow_score() {
        return show_score;
    }

    public ScoreAdjusts getScoreAdjusts() {
        return scoreAdjusts;
    }

    public String[] getDomains() {
        return domains;
    }

    public float getCloseFaceTime() {
        return closeFaceTime;
    }

    public void setCloseFaceTime(float mCloseFaceTime) {
        closeFaceTime = mCloseFaceTime;
    }

    public String getOs() {
        // A null or empty os is reported as "android" without changing the field.
        if (TextUtils.isEmpty(os)) {
            return "android";
        }
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Inner (non-static) class, so an instance needs an enclosing SoundEngineCfgEntity; all three
     * levels start at DEFAULT_SCORE_ADJUST (1.6).
     */
    public class ScoreAdjusts {
        public float primary = DEFAULT_SCORE_ADJUST;// 小学
        public float middle = DEFAULT_SCORE_ADJUST;// 中学
        public float high = DEFAULT_SCORE_ADJUST;// 高中
    }

    /**
     * Each field is a two-digit engine code decoded by SoundEngineDef; for example, 41 is
     * kSelrarelSound offline.
     */
    public static class SoundEngineSetting {

        public int word;//单词
        public int sentence;//句子
        public int paragraph;//段落
        public int multiAnswer;

    }
}
