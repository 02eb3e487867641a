/*
 * Turns exam JSON into ExamH5Entity objects, and merges saved answers into a copy of an exam.
 * Every method catches its own exceptions and only logs them. A parse that fails partway still
 * returns the entity with the fields filled in before the error. A merge that fails before or
 * during the clone returns null.
 */
package app.homework.parse;

import com.lanvifen.study.entity.ExamAnswerEntity;
import com.lanvifen.study.entity.ExamH5Entity;
import com.lanvifen.study.entity.ExamH5ModelEntity;

import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ValueUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExamH5Parser {

    /**
     * 将做题结果合并到考试对象的副本中
     */
    public static ExamH5Entity mergeExamAnswers(ExamH5Entity examEntity, String answers) {
        // Stays null if parsing the answers or cloning throws, and then null is returned. If the
        // answers parse to null, the clone comes back unchanged apart from the index.
        ExamH5Entity examBean = null;
        try {
            ExamAnswerEntity tmpEntity = JsonUtils.fromJson(answers, ExamAnswerEntity.class);
            examBean = (ExamH5Entity) examEntity.clone();
            if (tmpEntity != null) {
                // When the answers are not marked all, the clone's model list is replaced by the
                // saved list. Otherwise only the flag is set and the exam's own list is kept.
                if (!tmpEntity.isAll()) {
                    examBean.setModelists(tmpEntity.getList());
                    examBean.setAll(false);
                } else {
                    examBean.setAll(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger3.error("examing", "examBean ====3==后======》" + JsonUtils.toJson(examEntity));
        if (examBean != null) {
            // Resets the position to the first item, whatever index the source exam held.
            examBean.setIndex(0);
        }
        return examBean;
    }

    public static ExamH5Entity parseExamH5Entity(String examUrl) {
        ExamH5Entity examh5 = new ExamH5Entity();
        try {
            // Every key is optional. A missing key leaves that field at its default, and a
            // malformed value throws out of the whole block, which skips every later key.
            JSONObject jsonObject = new JSONObject(examUrl);
            if (jsonObject.has("html")) {
                examh5.setHtml(jsonObject.getString("html"));
            }
            if (jsonObject.has("status")) {
                examh5.setStatus(jsonObject.getString("status"));
            }
            if (jsonObject.has("content")) {
                examh5.setContent(jsonObject.getString("content"));
            }
            if (jsonObject.has("type")) {
                examh5.setType(jsonObject.getString("type"));
            }
            if (jsonObject.has("base_info")) {
                // base_info is read as text and parsed again. From here on jsonObject is the inner
                // object, so all later keys are looked up inside base_info.
                jsonObject = new JSONObject(jsonObject.getString("base_info"));
                if (jsonObject.has("score_adjust")) {
                    String adjust = jsonObject.getString("score_adjust");
                    // 0.0f is passed as the fallback for a score_adjust that does not parse.
                    examh5.setScore_adjust(ValueUtil.toFloat(adjust, 0.0f));
                }
                // An empty location arrives as "[]" or "". Both are skipped here, because
                // getJSONObject on them would throw and lose the fields read after location.
                if (jsonObject.has("location") && !"[]".equals(jsonObject.getString("location")) &&
                        !"".equals(jsonObject.getString("location"))) {
                    JSONObject jObject = jsonObject.getJSONObject("location");
                    if (jObject != null) {
                        if (jObject.has("index")) {
                            examh5.setIndex(jObject.getInt("index"));
                        }
                    }
                }
                if (jsonObject.has("model_page_list")) {
                    ArrayList<ExamH5ModelEntity> models = new ArrayList<ExamH5ModelEntity>();
                    models = JsonUtils.fromJsonList(
                            jsonObject.getString("model_page_list"), ExamH5ModelEntity.class);
                    examh5.setModelists(models);
                }
                if (jsonObject.has("user_start_time")) {
                    String time = jsonObject.getString("user_start_time");
                    examh5.setUser_start_time(time);
                }
                if (jsonObject.has("left_time")) {
                    long time = jsonObject.getLong("left_time");
                    examh5.setLeft_time(time);
                }
                if (jsonObject.has("race_id")) {
                    String raceid = jsonObject.getString("race_id");
                    examh5.setRace_id(raceid);
                }
                if (jsonObject.has("stage_id")) {
                    String stageId = jsonObject.getString("stage_id");
                    examh5.setStage_id(stageId);
                }
            }
        } catch (Exception e) {
            Logger2.debug("Exception", e.toString());
        }
        return examh5;
    }

    /**
     * Returns "" when the field is absent or the text is not a JSON object.
     */
    public static String optJsonString(String json, String field) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(field))
                content = jsonObject.getString(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
