/*
 * Carries the parameters of one request: the target host, the maximum hop count, the ping count,
 * the timeout and a callback string. The only constructor sets all five, and setters can change
 * each of them. No values are checked, so zero or negative counts and a null host are stored as
 * given, and this class does not fix the unit of timeout.
 */
package com.lanvifen.business.entity;

public class MtrReqEntity {

    private String targetHost;
    private int maxHops;
    private int pingCount;
    private int timeout;
    private String callBack;

    public MtrReqEntity(String targetHost, int maxHops, int pingCount, int timeout, String callBack) {
        this.targetHost = targetHost;
        this.maxHops = maxHops;
        this.pingCount = pingCount;
        this.timeout = timeout;
        this.callBack = callBack;
    }

    public String getCallBack() {
        return callBack;
    }

    public int getMaxHops() {
        return maxHops;
    }

    public int getPingCount() {
        return pingCount;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setMaxHops(int maxHops) {
        this.maxHops = maxHops;
    }

    public void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
