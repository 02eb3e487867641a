/*
 * Holds one page of KSListEntity items, together with the current page number and the total page
 * count, both of which start at 0.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KSDataEntity implements Serializable {

    private int page;
    private int total_page;
    private List<KSListEntity> list = new ArrayList<>();

    public List<KSListEntity> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setList(@NonNull List<KSListEntity> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
