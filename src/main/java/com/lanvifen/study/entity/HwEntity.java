/*
 * Pairs a list of HwListEntity items with an HwPageEntity value; neither field has an initializer,
 * so getList and getPage return null until set.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业实体类.
 */
public class HwEntity implements Serializable {
    /**
     * 作业列表内容数据
     */
    private List<HwListEntity> list;
    /**
     * 翻页数据
     */
    private HwPageEntity page;

    public List<HwListEntity> getList() {
        return list;
    }

    public HwPageEntity getPage() {
        return page;
    }

    public void setList(List<HwListEntity> list) {
        this.list = list;
    }

    public void setPage(HwPageEntity page) {
        this.page = page;
    }
}
