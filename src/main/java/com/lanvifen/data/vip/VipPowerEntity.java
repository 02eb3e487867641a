/*
 * Holds one user's VIP record as read from JSON by JsonUtils and written back to the
 * SharedPreferences cache by VipDataManager. vip_type selects the branch in setVipConfigByJson,
 * and vipStatus is read only for is_cloud accounts.
 */
package com.lanvifen.data.vip;

import java.io.Serializable;

public class VipPowerEntity implements Serializable {

    /**
     * vip_type : is_try / is_vip / is_not_vip / is_cloud
     */

    private String users_uid;
    private String vip_type;
    private PowerBean power;
    private boolean vipStatus;//云端用户是否开通VIP

    public String getUsers_uid() {
        return users_uid;
    }

    public void setUsers_uid(String users_uid) {
        this.users_uid = users_uid;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public PowerBean getPower() {
        return power;
    }

    public void setPower(PowerBean power) {
        this.power = power;
    }

    public boolean isVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(boolean vipStatus) {
        this.vipStatus = vipStatus;
    }

    public static class PowerBean implements Serializable{
        public long homework;
        /**
         * Expiry time in seconds; it is the only PowerBean field VipDataManager reads, and
         * subtracting the server time from it gives the seconds of VIP left.
         */
        public long vip_power_comm;
        public long bt;
        public long college;
        public long vip_power_answer;
        public long spoken;
        public long wise;
        public long special;
        public long train;
        public long race;
        public long vip_power_yixueyuan;
        public long vip_power_yuyin;
    }
}
