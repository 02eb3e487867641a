/*
 * Gson-mapped error payload holding a status and a message. The message is read from either
 * error_msg or errorMsg and written back as error_msg. It is Serializable so it can go wherever
 * Java serialization is used.
 */
package com.lanvifen.http.okgoclient.rx.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器返回的失败信息（status 非 0 时的 data）
 */
public class ErrorEntity implements Serializable {

    /**
     * Gson fills this from the status key of the chosen JSON object; a missing key leaves 0.
     */
    private int status;
    /** The server writes it as error_msg. */
    @SerializedName(value = "error_msg", alternate = {"errorMsg"})
    private String errorMsg;

    public ErrorEntity() {
    }

    public ErrorEntity(int status, String errorMsg) {
        this.status = status;
        this.errorMsg = errorMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorEntity{" +
                "status=" + status +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
