/*
 * Groups a detail response into an info value, a list of HwDetailListEntity items and a page
 * value, all Serializable.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情实体类.
 */
public class HwDetailEntity implements Serializable {
    /**
     * 作业info信息
     */
    private HwDetailListInfoEntity info;
    /**
     * 作业题目数据
     */
    private List<HwDetailListEntity> list = new ArrayList<>();
    /**
     * 翻页数据
     */
    private HwPageEntity page;

    public HwDetailListInfoEntity getInfo() {
        return info;
    }

    /**
     * The list starts as an empty ArrayList, so a fresh instance returns an empty list rather than
     * null; info and page stay null until set.
     */
    public List<HwDetailListEntity> getList() {
        return list;
    }

    public HwPageEntity getPage() {
        return page;
    }

    public void setInfo(HwDetailListInfoEntity info) {
        this.info = info;
    }

    public void setList(List<HwDetailListEntity> list) {
        this.list = list;
    }

    public void setPage(HwPageEntity page) {
        this.page = page;
    }
}
