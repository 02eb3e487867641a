/*
 * Holds the token service's reply as a plain bean: the top-level status and message, and a nested
 * DataBean with the app id, the token and two integer times. Each field is reachable only through
 * its getter and setter, and is null or 0 until set.
 */
package com.selrarel.speech_eval_sdk.auth;

/**
 * The token service's answer: status, message, and the token with its times.
 */
public class Rsp {
    private String status;
    private String message;
    /**
     * Stays null until setData is called, so a caller reading the token has to check it first.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String appId;
        private String token;
        private int expireTime;
        private int currentTime;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(int expireTime) {
            this.expireTime = expireTime;
        }

        public int getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(int currentTime) {
            this.currentTime = currentTime;
        }
    }
}
