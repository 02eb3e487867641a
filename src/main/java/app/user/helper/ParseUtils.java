/*
 * Turns server text into values: the url field of a JSON object string, and a Chinese-format
 * calendar date as epoch milliseconds. Both fall back to an empty or zero result instead of
 * throwing.
 */
package app.user.helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析帮助类
 */
public class ParseUtils {

    public static String getUrlFromJson(String json) {
        // Stays empty when the key is absent or the text does not parse as a JSON object.
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    public static long parseDateToMillis(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        //  2017年11月16日
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            // Parsed in the device's default time zone, so the result is local midnight of that
            // day.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

}
