package com.lanvifen.ekwplugins.data;

/**
 * A page's setLocalCache / clearLocalCache request; GetDataReq is its getLocalCache request.
 */
public class EkwH5CacheReqData {

    public static class GetDataReq {
        public String type;
        public String key;
        public String callBack;
    }

    public String type;         // "tempCache", "answerCache" or "firmCache"
    public String key;
    public String value;
    public boolean cover;       // 覆盖已有数据
    public boolean persistent;
    public String callBack;
}
