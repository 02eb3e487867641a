// Stand-in for the SingSound speech-scoring SDK's ResultBody (com.constraint): the end of one scoring,
// its code (0 for success), message, user data and raw JSON.
package com.constraint;

public class ResultBody {
    private int code;
    private String message;
    private String audioUrl;
    private String recordId;
    private String userData;
    private String json;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
