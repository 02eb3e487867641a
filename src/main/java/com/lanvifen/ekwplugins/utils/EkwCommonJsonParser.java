package com.lanvifen.ekwplugins.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's common reply {"status":0|1,"data":...}: status 0 gives data, status 1 is a failure whose data
 * holds intent (the error code) and error_msg (or errlog).
 */
public class EkwCommonJsonParser {

    /**
     * @return the reply's data, as JSON text (empty when there is none)
     */
    public static String parse(String json) throws StatusOneException, JSONException {
        JSONObject object = new JSONObject(json);
        int status = object.getInt("status");
        Object data = object.opt("data");
        if (status == 1) {
            int intent = 0;
            String reason = "";
            if (data instanceof JSONObject) {
                JSONObject dataObject = (JSONObject) data;
                intent = dataObject.optInt("intent", 0);
                reason = dataObject.has("error_msg") ? dataObject.optString("error_msg") : dataObject.optString("errlog");
            } else if (data != null) {
                reason = String.valueOf(data);
            }
            throw new StatusOneException(intent, reason);
        }
        return data == null || data == JSONObject.NULL ? "" : data.toString();
    }

    public static class StatusOneException extends Exception {
        public int intent;
        public String reason;

        public StatusOneException(int intent, String reason) {
            super(reason);
            this.intent = intent;
            this.reason = reason;
        }
    }
}
