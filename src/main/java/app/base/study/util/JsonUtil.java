/*
 * Static entry point for the homework screens: content parsing, the cached half-done answers, the
 * is_exercise flag and a few display helpers. Parsing and the flag are handed to
 * HomeworkJsonParser; the many extra method names each route through one base method, so behaviour
 * lives in a single place per group. Only the string formatTime, setHtmlText and shuffle do their
 * own work.
 */
package app.base.study.util;

import android.text.Html;
import android.widget.TextView;

import com.lanvifen.study.entity.CommonHwEntity;
import com.lanvifen.study.entity.HwCacheUserCntDataEntity;
import com.lanvifen.study.entity.HwFindListBean;
import com.lanvifen.study.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.study.entity.HwGrammarWordListBean;
import com.lanvifen.study.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.study.entity.HwReadEntity;
import com.lanvifen.study.entity.HwReadSentenceOneEntity;
import com.lanvifen.study.entity.HwSpeakBean;
import com.lanvifen.study.entity.MovieClipsEntity;
import com.lanvifen.study.entity.ParagraphSentenceBean;
import com.lanvifen.study.entity.TargetSentenceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.homework.parse.HomeworkJsonParser;

/**
 * What the homework screens read from a homework's JSON, and the small forms they send back
 * (see HomeworkJsonParser, which does the parsing).
 */
public class JsonUtil {

    // the homework content

    public static List<HwOralAnswerQuestionEntity> parseQuestionList(String json) {
        return HomeworkJsonParser.parseOralAnswerList(json);
    }

    public static HwFindListBean parseFindList(String json) {
        return HomeworkJsonParser.parseFindList(json);
    }

    public static ArrayList<ParagraphSentenceBean> parseSentences(String json) {
        return HomeworkJsonParser.parseParagraphSentences(json);
    }

    public static ArrayList<HwReadSentenceOneEntity> parseSentenceList(String json) {
        return HomeworkJsonParser.parseReadSentenceOne(json);
    }

    public static HwReadEntity parseReadEntity(String json) {
        return HomeworkJsonParser.parseReadEntity(json);
    }

    public static TargetSentenceBean parseTargetSentence(String json) {
        return HomeworkJsonParser.parseTargetSentenceBean(json);
    }

    public static List<HwGrammarWordListBean> parseWordList(String json) {
        return HomeworkJsonParser.parseGrammarWordList(json);
    }

    public static HwGrammarAskWord3DataBean parseGrammarWordThree(String json) {
        return HomeworkJsonParser.parseGrammarAskWord(json);
    }

    public static HwSpeakBean parseSpeakBean(String json) {
        return HomeworkJsonParser.parseSpeakBean(json);
    }

    /**
     * type is passed unchanged to parseWordsByType, which picks how the words are read.
     */
    public static List<CommonHwEntity> parseHwList(String json, int type) {
        return HomeworkJsonParser.parseWordsByType(json, type);
    }

    public static MovieClipsEntity parseMovieClips(String json) {
        return HomeworkJsonParser.parseMovieClips(json);
    }

    // the answers kept for a homework left half done

    public static <T> HwCacheUserCntDataEntity parseCacheEntity(String json, Class<T> clazz) {
        // clazz is handed on to the parser; T only ties the class argument and does not type the
        // returned entity.
        return HomeworkJsonParser.parseCacheUserCntData(json, clazz);
    }

    /**
     * parseCache and parseCacheData are other names for parseCacheEntity with the same result.
     */
    public static <T> HwCacheUserCntDataEntity parseCache(String json, Class<T> clazz) {
        return parseCacheEntity(json, clazz);
    }

    public static <T> HwCacheUserCntDataEntity parseCacheData(String json, Class<T> clazz) {
        return parseCacheEntity(json, clazz);
    }

    // the "is_exercise" parameter: "1" for a practice round, "0" for the homework itself

    public static String boolToString(boolean isExercise) {
        return HomeworkJsonParser.boolToFlag(isExercise);
    }

    /**
     * This and the names below all return boolToString's value.
     */
    public static String booleanToString(boolean isExercise) {
        return boolToString(isExercise);
    }

    public static String exerciseFlag(boolean isExercise) {
        return boolToString(isExercise);
    }

    public static String toExerciseFlag(boolean isExercise) {
        return boolToString(isExercise);
    }

    public static String toFlag(boolean isExercise) {
        return boolToString(isExercise);
    }

    public static String toFlagString(boolean isExercise) {
        return boolToString(isExercise);
    }

    public static String isExercise(boolean isExercise) {
        return boolToString(isExercise);
    }

    // display

    /** A time in milliseconds as "mm:ss". */
    public static String formatTime(long millis) {
        // The formatting itself is done by HomeworkJsonParser.formatMinutesSeconds.
        return HomeworkJsonParser.formatMinutesSeconds(millis);
    }

    /** A time in milliseconds, given as text, as "mm:ss"; text that is no number counts as 0. */
    public static String formatTime(String millis) {
        long value;
        // A null text throws NullPointerException at trim and text such as "12a" throws
        // NumberFormatException; both are RuntimeExceptions, so both count as 0. Surrounding
        // spaces are allowed: " 90000 " parses as 90000.
        try {
            value = Long.parseLong(millis.trim());
        } catch (RuntimeException e) {
            value = 0;
        }
        // Goes on to the long overload, so both forms format alike.
        return formatTime(value);
    }

    public static void setHtmlText(TextView textView, String html) {
        // A null html is shown as empty text rather than passed to Html.fromHtml.
        textView.setText(Html.fromHtml(html == null ? "" : html));
    }

    /** A shuffled copy of the list. */
    public static <T> List<T> shuffle(List<T> list) {
        // Shuffling a copy leaves the caller's list in its order; a null list throws
        // NullPointerException in the ArrayList constructor.
        List<T> copy = new ArrayList<>(list);
        // Uses the default random source, so each call can give a different order.
        Collections.shuffle(copy);
        return copy;
    }
}
