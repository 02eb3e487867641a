package com.lanvifen.tutor.entity;

import java.io.Serializable;

/**
 * One unit of a textbook in the unit list. Field names are snake_case and double as the data keys.
 */
public class TutorUnitsListEntity implements Serializable {

    private String book_id;
    private String unit_id;
    private String unit_name;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }
}
