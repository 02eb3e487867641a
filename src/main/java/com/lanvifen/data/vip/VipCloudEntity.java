/*
 * Carries a user's cloud settings: a user type string, whether the user is on the cloud path, a
 * list of module identifiers to hide, and a per-module pair of show and VIP-badge flags. Getters
 * and setters expose the private fields, while module and its entries are public fields.
 */
package com.lanvifen.data.vip;

import java.io.Serializable;
import java.util.List;

public class VipCloudEntity implements Serializable {

    /**
     * 用户类型：分为"free" (免费) / "vip" (普通会员) 
     */
    private String user_type;
    /**
     * 用户是否是走aws的用户
     */
    private boolean is_cloud;
    /**
     * 隐藏(不可见)的模块列表：模块标识与后端统一：1.review_brush 复习刷题 2.train 训练 3.homework 作业 4.bt 补差模块 5.special 特色班 6.spoken 口语 7.wise 智能题库 8.college: e英模块
     */
    private List<String> hide_module_list;

    public CloudModule module;

    /**
     * Holds one entry per module identifier listed for hide_module_list, plus race; any entry may
     * be null when not filled in.
     */
    public static class CloudModule {
        public CloudModulePower review_brush;
        public CloudModulePower train;
        public CloudModulePower homework;
        public CloudModulePower bt;
        public CloudModulePower special;
        public CloudModulePower spoken;
        public CloudModulePower college;
        public CloudModulePower wise;
        public CloudModulePower race;
    }

    /**
     * Declared as a non-static inner class, so each instance needs an enclosing VipCloudEntity
     * instance to be created.
     */
    public class CloudModulePower{
        /**
         * 是否展示
         */
        public boolean is_show;
        /**
         * 是否需要vip, 如果true展示vip标识；否则不展示vip标识；
         */
        public boolean is_vip;
    }




    public List<String> getHide_module_list() {
        return hide_module_list;
    }

    public String getUser_type() {
        return user_type;
    }

    public boolean isIs_cloud() {
        return is_cloud;
    }

    public void setHide_module_list(List<String> hide_module_list) {
        this.hide_module_list = hide_module_list;
    }

    public void setIs_cloud(boolean is_cloud) {
        this.is_cloud = is_cloud;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
