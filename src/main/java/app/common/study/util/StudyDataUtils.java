package app.common.study.util;

import com.lanvifen.study.entity.CommonHwEntity;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.study.entity.HwReadSentenceTwoEntity;
import com.lanvifen.study.entity.ParagraphSentenceBean;

import java.util.ArrayList;
import java.util.List;

import app.homework.parse.HomeworkJsonParser;

/**
 * What the homework screens read from a homework's JSON (see HomeworkJsonParser, which does the
 * parsing), and the "is_exercise" flag they send.
 */
public class StudyDataUtils {

    public static List<HwOralAnswerQuestionEntity> parseOralAnswerList(String json) {
        return HomeworkJsonParser.parseOralAnswerList(json);
    }

    public static ArrayList<ParagraphSentenceBean> parseParagraphSentences(String json) {
        return HomeworkJsonParser.parseParagraphSentences(json);
    }

    public static ArrayList<HwReadSentenceTwoEntity> parseReadSentenceTwo(String json) {
        return HomeworkJsonParser.parseReadSentenceTwo(json);
    }

    public static List<CommonHwEntity> parseWordsByType(String json, int type) {
        return HomeworkJsonParser.parseWordsByType(json, type);
    }

    /** The answers kept for a homework left half done. */
    public static <T> HwCacheUserCntDataEntity parseCacheUserData(String json, Class<T> clazz) {
        return HomeworkJsonParser.parseCacheUserCntData(json, clazz);
    }

    public static <T> HwCacheUserCntDataEntity parseCacheData(String json, Class<T> clazz) {
        return parseCacheUserData(json, clazz);
    }

    /** "1" for a practice round, "0" for the homework itself. */
    public static String boolToFlag(boolean isExercise) {
        return HomeworkJsonParser.boolToFlag(isExercise);
    }

    public static String getIsExercise(boolean isExercise) {
        return boolToFlag(isExercise);
    }
}
