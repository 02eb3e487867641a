/*
 * Serializable holder pairing a book id and a unit id with a list of
 * SeldaDorListNewEntity.ListBean items.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;
import java.util.List;

public class TutorFunnyBean implements Serializable {
    private String book_id;
    private String unit_id;
    /**
     * Java serialization of this bean also needs the list and its items to be serializable.
     */
    private List<SeldaDorListNewEntity.ListBean> list;

    public String getBook_id() {
        return book_id;
    }

    public List<SeldaDorListNewEntity.ListBean> getList() {
        return list;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setList(List<SeldaDorListNewEntity.ListBean> list) {
        this.list = list;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
