/*
 * Reads and writes the tutor module's persistent settings through the shared TutorSpManager store,
 * with one static getter or setter per value. Every setter writes one key and then calls apply.
 * Most string setters store null as an empty string. Entity values are stored as JSON text and
 * parsed back when read. Getters supply a default when a key is absent.
 */
package tutor.store;

import android.text.TextUtils;

import com.lanvifen.tutor.entity.SeldaDorListNewEntity;
import com.lanvifen.tutor.entity.TutorEntity;
import com.lanvifen.tutor.entity.TutorFunnyBean;

import app.params.TutorSpManager;
import app.util2.StringUtils2;
import app.json.JsonUtils;

import java.util.List;

public class TutorPrefs {

    /**
     * The argument becomes the expand-hint flag, which isExpandBookHint reads back with a default
     * of true.
     */
    public static void setExpandBookHint(boolean isFirst) {
        TutorSpManager.getInstance().putBoolean("sp_expand_book_hint", isFirst).apply();
    }

    public static void setBoolean(String key, boolean value) {
        TutorSpManager.getInstance().putBoolean(key, value).apply();
    }

    public static void setDubbingLabelList(String json) {
        TutorSpManager.getInstance().putString("sp_dubbing_label_list", json).apply();
    }

    public static void setTutorGoalScore(int score) {
        TutorSpManager.getInstance().putInt("SP_TUTOR_GOALSCORE", score).apply();
    }

    public static void setNeedShowModeGuide(Boolean isShow) {

        TutorSpManager.getInstance().putBoolean("tutor_need_show_mode_guide", isShow).apply();
    }

    /**
     * setTutorSpeed, resetTutorSpeed and setTutorSpeedDefault all write the same key, and
     * getTutorSpeed and getTutorSpeedDefault both read it with default 1. There is therefore one
     * stored speed, not separate current and default values.
     */
    public static void setTutorSpeed(int speed) {
        TutorSpManager.getInstance().putInt("SP_TUTOR_SPEED", speed).apply();
    }

    public static void resetTutorSpeed(int speed) {
        TutorSpManager.getInstance().putInt("SP_TUTOR_SPEED", speed).apply();
    }

    /**
     * Defaults to false for any key that has never been written.
     */
    public static boolean getBoolean(String key) {
        return TutorSpManager.getInstance().getBoolean(key, false);
    }

    public static String getDubbingLabelList() {
        return TutorSpManager.getInstance().getString("sp_dubbing_label_list", "");
    }

    /**
     * Defaults to 60 when no score has been saved.
     */
    public static int getTutorGoalScore() {
        return TutorSpManager.getInstance().getInt("SP_TUTOR_GOALSCORE", 60);
    }

    public static int getTutorSpeed() {
        return TutorSpManager.getInstance().getInt("SP_TUTOR_SPEED", 1);
    }

    /**
     * Returns -1 until setTutorGrade has stored a value.
     */
    public static int getTutorGrade() {
        return TutorSpManager.getInstance().getInt("sp_tutor_grade", -1);
    }

    public static void setTutorSpeedDefault(int speed) {
        TutorSpManager.getInstance().putInt("SP_TUTOR_SPEED", speed).apply();
    }

    public static int getTutorSpeedDefault() {
        return TutorSpManager.getInstance().getInt("SP_TUTOR_SPEED", 1);
    }

    public static void setSpokenSelfStudyWord(boolean spokenSelfStudyWord) {
        TutorSpManager.getInstance().putBoolean("spoken_self_study_word", spokenSelfStudyWord).apply();
    }

    public static boolean isSpokenSelfStudyWord() {
        return TutorSpManager.getInstance().getBoolean("spoken_self_study_word", false);
    }

    /**
     * A null type is stored as "". The getter then returns "", not its default "2", which applies
     * only when the key has never been written.
     */
    public static void setClickBookType(String type) {
        if (type != null) {
            TutorSpManager.getInstance().putString("sp_tutor_click_bookk_type", type).apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutor_click_bookk_type", "").apply();
        }
    }

    public static String getClickBookType() {
        return TutorSpManager.getInstance().getString("sp_tutor_click_bookk_type", "2");
    }

    public static void setClickType(String bookType) {
        if (bookType != null) {
            TutorSpManager.getInstance().putString("sp_tutor_click_type", bookType).apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutor_click_type", "").apply();
        }
    }

    public static String getClickType() {
        return TutorSpManager.getInstance().getString("sp_tutor_click_type", "");
    }

    /**
     * Returns null, not an empty list, in three cases: nothing is stored, parsing the stored JSON
     * as TutorFunnyBean gives null, or its list fails StringUtils2.isNotEmpty. Callers must check
     * for null.
     */
    public static List<SeldaDorListNewEntity.ListBean> getSeldaDorList() {
        List<SeldaDorListNewEntity.ListBean> list = null;
        String funnys = TutorSpManager.getInstance().getString("sp_tutor_hw_funny", "");
        if (!TextUtils.isEmpty(funnys)) {
            TutorFunnyBean temp = JsonUtils.parseObject(funnys, TutorFunnyBean.class);
            if (temp != null) {
                if (StringUtils2.isNotEmpty(temp.getList())) {
                    list = temp.getList();
                }
            }
        }
        return list;
    }

    public static void setSeldaDorList(String list) {
        // Blank or whitespace-only input is stored as "", which getSeldaDorList treats as
        // nothing stored. Other input is stored untrimmed.
        if (list == null || list.trim().equals("")) {
            TutorSpManager.getInstance().putString("sp_tutor_hw_funny", "").apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutor_hw_funny", list).apply();
        }
    }

    /**
     * Parses the JSON written by setTutorInfo; a stored "", which a null entity produces, gives
     * null.
     */
    public static TutorEntity getTutorInfo() {
        TutorEntity info = null;
        String entity = TutorSpManager.getInstance().getString("sp_tutorinfo_hw", "");
        if (!TextUtils.isEmpty(entity)) {
            info = JsonUtils.fromJson(entity, TutorEntity.class);
        }
        return info;
    }

    /**
     * The book id and the unit id are written separately, and each null becomes "". One can be
     * cleared while the other is set.
     */
    public static void setTutorBookAndUnit(String bookId, String unitId) {
        if (bookId != null) {
            TutorSpManager.getInstance().putString("sp_tutor_hw_bookid", bookId).apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutor_hw_bookid", "").apply();
        }
        if (unitId != null) {
            TutorSpManager.getInstance().putString("sp_tutor_hw_unit_id", unitId).apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutor_hw_unit_id", "").apply();
        }
    }

    public static String getTutorBookId() {
        return TutorSpManager.getInstance().getString("sp_tutor_hw_bookid", "");
    }

    public static String getTutorUnitId() {
        return TutorSpManager.getInstance().getString("sp_tutor_hw_unit_id", "");
    }

    public static void setTutorInfo(TutorEntity entity) {
        if (entity != null) {
            String json = JsonUtils.toJson(entity);
            TutorSpManager.getInstance().putString("sp_tutorinfo_hw", json).apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutorinfo_hw", "").apply();
        }
    }

    public static void setSpoken(boolean isSpoken) {
        TutorSpManager.getInstance().putBoolean("sp_spoken", isSpoken).apply();
    }

    public static boolean isSpoken() {
        return TutorSpManager.getInstance().getBoolean("sp_spoken", false);
    }

    /**
     * Uses the same JSON scheme as setTutorInfo but under its own key, which getXlSpokenTutor
     * reads back.
     */
    public static void setXlSpoken(TutorEntity entity) {
        if (entity != null) {
            String json = JsonUtils.toJson(entity);
            TutorSpManager.getInstance().putString("xl_sp_spoken", json).apply();
        } else {
            TutorSpManager.getInstance().putString("xl_sp_spoken", "").apply();
        }
    }

    public static TutorEntity getXlSpokenTutor() {
        TutorEntity info = null;
        String entity = TutorSpManager.getInstance().getString("xl_sp_spoken", "");
        if (!TextUtils.isEmpty(entity)) {
            info = JsonUtils.fromJson(entity, TutorEntity.class);
        }
        return info;
    }

    public static void setXlBookId(String bookId) {
        if (bookId != null) {
            TutorSpManager.getInstance().putString("sp_tutor_xl_book_id", bookId).apply();
        } else {
            TutorSpManager.getInstance().putString("sp_tutor_xl_book_id", "").apply();
        }
    }

    public static String getXlBookId() {
        return TutorSpManager.getInstance().getString("sp_tutor_xl_book_id", "");
    }

    public static void setAlbumItemId(String itemId) {
        TutorSpManager.getInstance().putString("sp_album_itemId", itemId).apply();
    }

    /**
     * Defaults to true, so the hint counts as pending until setExpandBookHint(false) is stored.
     */
    public static boolean isExpandBookHint() {
        return TutorSpManager.getInstance().getBoolean("sp_expand_book_hint", true);
    }

    public static boolean isNeedShowModeGuide() {
        return TutorSpManager.getInstance().getBoolean("tutor_need_show_mode_guide", true);
    }

    public static void setTutorGrade(int grade) {
        TutorSpManager.getInstance().putInt("sp_tutor_grade", grade).apply();
    }

    public static void setDubbingArticleId(String articleId) {
        TutorSpManager.getInstance().putString("sp_dubbing_articleId", articleId).apply();
    }
}
