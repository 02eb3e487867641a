/*
 * Pairs a status of 1 with a DataEntity whose three error fields have only setters, so they are
 * filled in after the object is built.
 */
package com.lanvifen.ekwplugins.data;

/**
 * The failure a netProxy request reports to the page.
 */
public class EkProxyFailedEntity {
    /**
     * Starts at 1 for every instance, and the constructor leaves it unchanged.
     */
    public int status = 1;
    public DataEntity data;

    public EkProxyFailedEntity(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int errCode;
        private String errMsg;
        private int detailCode;

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public void setDetailCode(int detailCode) {
            this.detailCode = detailCode;
        }
    }
}
