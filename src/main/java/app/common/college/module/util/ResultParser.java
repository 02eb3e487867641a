package app.common.college.module.util;

import com.lanvifen.college.core.entity.ConfirmResultBean;

import app.college.viewmodel.TimeFormatter;
import app.json.JsonUtils;

/**
 * Reads the word-gate quiz's savepoints reply and formats its timer.
 */
public class ResultParser {

    /**
     * The reply's JSON as a ConfirmResultBean; an unreadable reply gives an empty bean, whose
     * getters supply their defaults.
     */
    public static ConfirmResultBean parse(String json) {
        ConfirmResultBean bean = null;
        try {
            bean = JsonUtils.parseObject(json, ConfirmResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean == null ? new ConfirmResultBean() : bean;
    }

    public static String formatTime(int seconds) {
        return TimeFormatter.format(seconds);
    }
}
