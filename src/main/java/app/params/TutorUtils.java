/*
 * Static helpers for the tutor screens: integer and string codes map to Chinese grade, stage,
 * price and difficulty labels, and course codes map to content types that getOralEntitiesByType
 * can parse. Second-based timestamps become absolute or relative strings, JSON payloads with a
 * nested "text" field become entities, and request URLs get the user's token, uid and app
 * parameters appended. The methods share no state; lookups that miss return an empty string, -1 or
 * null instead of throwing.
 */
package app.params;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorReadTextEntity;

import app.base.AppHelper;
import app.util2.PackageUtil;
import app.main.common.config.AppConfig;
import app.main.common.config.StoragePaths;
import app.json.JsonUtils;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorUtils {
    /**
     * Grades 1 to 12 map to labels; code 20 shares the sixth-grade label with 6, and any other
     * value gives an empty string.
     */
    public static String getGradeTitle(int grade) {
        switch (grade) {
            case 1:
                return "一年级";
            case 2:
                return "二年级";
            case 3:
                return "三年级";
            case 4:
                return "四年级";
            case 5:
                return "五年级";
            case 6:
            case 20:
                return "六年级";
            case 7:
                return "七年级";
            case 8:
                return "八年级";
            case 9:
                return "九年级";
            case 10:
                return "高一";
            case 11:
                return "高二";
            case 12:
                return "高三";
        }

        return "";
    }

    /**
     * 获取学段
     */
    public static String getSchoolStageName(int schoolStage) {
        // 0, 1 and 2 map to the primary, junior and senior stage names; anything else gives "".
        return schoolStage == 0 ? "小学"
                : schoolStage == 1 ? "初中"
                : schoolStage == 2 ? "高中"
                : "";
    }

    /**
     * 获取学段
     */
    public static String getSchoolStageByGrade(int grade) {
        // Code 20 falls under primary while 6 falls under junior middle, even though getGradeTitle
        // labels both as sixth grade.
        switch (grade) {
            case 20:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return "小学";
            case 6:
            case 7:
            case 8:
            case 9:
                return "初中";
            case 10:
            case 11:
            case 12:
                return "高中";
        }
        return "";
    }

    /**
     * 获取价位类型名字
     */
    public static String getPriceTypeName(int priceType) {
        // Price type 1 reads ConfigManager on every call, so its label follows the current
        // exclusive setting; -1 and 0 are fixed, and other values give "".
        return priceType == -1
                ? "全部"
                : priceType == 0
                ? "免费"
                : priceType == 1
                ? (ConfigManager.getInstance().isExclusive() ? "专属" : "VIP")
                : "";
    }

    /**
     * 获取年级名字
     */
    public static String getGradeLabel(int grade) {
        // Same mapping as getGradeTitle, plus -1 for the "all" label.
        switch (grade) {
            case -1:
                return "全部";
            case 1:
                return "一年级";
            case 2:
                return "二年级";
            case 3:
                return "三年级";
            case 4:
                return "四年级";
            case 5:
                return "五年级";
            case 6:
            case 20:
                return "六年级";
            case 7:
                return "七年级";
            case 8:
                return "八年级";
            case 9:
                return "九年级";
            case 10:
                return "高一";
            case 11:
                return "高二";
            case 12:
                return "高三";

        }
        return "";
    }

    /**
     * 获取难度名称
     */
    public static String getDifficultyName(String difficulty) {
        // Compares exact strings, so "3" or " 1" give "", and a null difficulty throws
        // NullPointerException.
        return difficulty.equals("0")
                ? "全部"
                : difficulty.equals("1")
                ? "易"
                : difficulty.equals("2")
                ? "中"
                : difficulty.equals("4")
                ? "难"
                : "";
    }

    /**
     * Only content types 115 and 127 are parsed; any other type returns null, which callers must
     * check.
     */
    public static List<TutorCommonOralEntity> getOralEntitiesByType(String result, int contentType) {
        List<TutorCommonOralEntity> tutorCommonOralEntityList = null;
        switch (contentType) {
            case 115:
                tutorCommonOralEntityList = TutorCommonOralEntity.dialogueFollowRead(result);
                break;
            case 127:
                tutorCommonOralEntityList = TutorCommonOralEntity.readWordRememberWords(result);
                break;
        }
        return tutorCommonOralEntityList;
    }


    //获取两个秒级时间戳的差，多少分钟/小时之前/ 刚刚
    public static String formatRelativeTime(long nowTimestamp, long thenTimestamp) {
        // Works in seconds: under 120 gives "刚刚", under 3600 whole minutes (e.g. 150 gives
        // "2分钟前"), under 86400 whole hours, under 172800 "昨天" plus the time, else the full date
        // without seconds; a negative difference also counts as "刚刚".
        long diff = nowTimestamp - thenTimestamp;
        if (diff < 2 * 60) {
            return "刚刚";
        }
        if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        }
        if (diff < 24 * 60 * 60) {
            return diff / 60 / 60 + "小时前";
        }
        if (diff < 24 * 60 * 60 * 2) {
            String thenString = formatTimestamp(thenTimestamp);
            // The formatted string is 19 characters, so indices 11 to 16 hold HH:mm; "yesterday"
            // here means 24 to 48 hours ago, not the previous calendar day.
            String subString = thenString.substring(thenString.length() - 8, thenString.length() - 3);
            return "昨天" + subString;
        }
        String thenString = formatTimestamp(thenTimestamp);
        // Drops the trailing ":ss", leaving yyyy-MM-dd HH:mm.
        String subString = thenString.substring(0, thenString.length() - 3);
        return subString;
    }

    // 根据秒数得出日期字符串 yyyy-MM-dd HH:mm:ss
    public static String formatTimestamp(long timestamp) {
        // Seconds are scaled to milliseconds; the formatter uses the default time zone and is
        // created per call, since SimpleDateFormat keeps mutable state that threads must not
        // share.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static VipDataManager.VIPType parseVipType(String isVip, boolean type) {
        VipDataManager.VIPType vipType = VipDataManager.VIPType.mNommal;
        // A null or empty status keeps the normal type; unknown strings and "is_not_vip" also end
        // up normal.
        if (null == isVip || "".equals(isVip)) {
            return vipType;

        }
        try {
            switch (isVip) {
                case "is_try":
                    vipType = VipDataManager.VIPType.mExperienceVIP;//体验中
                    break;
                case "is_vip":
                    vipType = VipDataManager.VIPType.mCommonVIP;
                    break;
                case "is_not_vip":
                    break;
                case "is_cloud":
                    // 看type值 分是否为云，
                    vipType = type ? VipDataManager.VIPType.mCloudVIP : VipDataManager.VIPType.mCloudNonVIP;
                    break;
            }
            return vipType;
        } catch (Exception e) {
            e.printStackTrace();
            return VipDataManager.VIPType.mNommal;
        }
    }

    /**
     * 根据课程编号得出内容类型
     */
    public static int mapCourseCodeToType(String mCourseType) {
        // Several course codes collapse to one content type; unmatched codes return -1, and a null
        // code throws from the string switch.
        int type = -1;
        switch (mCourseType) {
            case "513":
            case "2020200025008":
                type = 125;
                break;
            case "005":
                type = 127;
                break;
            case "003":
            case "2020300420005":
            case "2020300520005":
            case "2020300320005":
            case "2020300220005":
            case "2020300120005":
            case "2020300020005":
                type = 115;
                break;
            case "002":
            case "2020300320006":
            case "2020300220006":
            case "2020300120006":
            case "2020300020006":
                type = 112;
                break;
            case "522":
                type = 128;
                break;
        }
        return type;
    }

    public static String parseAudioUrl(String audioUrl) {
        String audioPath = "";
        try {
            // Two-level parse: the "text" value is read as a string and parsed again as JSON for
            // its "audio" key; malformed JSON or a missing key leaves the result "".
            JSONObject templateJsonObj = new JSONObject(audioUrl);
            if (templateJsonObj.has("text")) {
                JSONObject mWordObj = new JSONObject(templateJsonObj.getString("text"));
                if (mWordObj.has("audio")) {
                    audioPath = mWordObj.getString("audio");
                }
            }
        } catch (JSONException e) {
        }
        return audioPath;
    }

    public static TutorReadTextEntity parseReadTextEntity(String jsonStr) {
        TutorReadTextEntity readTextEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("text")) {
                // Any failure, including a malformed payload or a missing "text" key, yields null
                // rather than an exception.
                readTextEntity = JsonUtils.parseObject(jsonObject.getString("text"), TutorReadTextEntity.class);
            }
        } catch (Exception e) {

        }
        return readTextEntity;
    }

    //解析趣配音text
    public static SeldaDorTextEntity parseSeldaDorText(String jsonStr) {
        SeldaDorTextEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("text")) {
                // Same contract as parseReadTextEntity, but decoded through JsonUtils.fromJson;
                // null on a missing key or any failure.
                entity = JsonUtils.fromJson(jsonObject.getString("text"), SeldaDorTextEntity.class);
            }
        } catch (Exception e) {

        }
        return entity;
    }

    public static float divideWithScale(double a, double b, int scale) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        //设置保留位数
        df.setMaximumFractionDigits(scale);
        //设置小数截取方式（舍入）
        df.setRoundingMode(RoundingMode.HALF_UP);
        try {
            // Rounds by a format-then-parse round trip in the default locale, e.g. 2 / 3 with
            // scale 2 formats as "0.67" and parses back to 0.67f; a parse failure returns the
            // unrounded quotient.
            return df.parse(df.format(a / b)).floatValue();
        } catch (ParseException e) {
            return (float) (a / b);
        }
    }


    public static void ensureCacheDirectory() {
        try {
            // Creates the StoragePaths record directory if it is absent; errors are printed and
            // not rethrown.
            File cacheDir = new File(StoragePaths.getInstance().getRecordDir());
            if (!cacheDir.exists()) cacheDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveExperience(String msg, int time) {
        AppHelper.addExpAndFlowers(msg, time);
    }

    public static String buildRequestUrl(String url, String[] key, String[] value) {
        // A null or empty url returns "" before any user data is read.
        if (url == null || "".equals(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String uid = UserInfoManager.getInstance().getUid();
        builder.append(url);
        // Uses "?" or "&" depending on whether url already has a query, e.g. "a" becomes
        // "a?product=student..." and "a?x=1" becomes "a?x=1&product=student...".
        if (!url.contains("?")) {
            builder.append("?product=student" + "&os=Android" + "&driverCode=" + PackageUtil.getVersionName());
        } else {
            builder.append("&product=student" + "&os=Android" + "&driverCode=" + PackageUtil.getVersionName());

        }
        builder.append("&v=" + AppConfig.versionCode);
        builder.append("&token=" + UserInfoManager.getInstance().getToken());
        // The same uid is sent as both uid and author_id.
        builder.append("&uid=" + uid);
        builder.append("&is_http=" + AppConfig.schemaVersion);
        builder.append("&author_id=" + uid);
        // Extra pairs are appended only when key and value arrays are non-null with equal length;
        // a length mismatch drops all of them, and values are appended as given.
        if (value != null && key != null && key.length > 0) {
            if (key.length == value.length) {
                for (int i = 0; i < key.length; i++) {
                    builder.append("&" + key[i] + "=" + value[i]);
                }
            }
        }
        return builder.toString();
    }
}
