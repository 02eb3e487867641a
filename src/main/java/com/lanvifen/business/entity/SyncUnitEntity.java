/*
 * Models a book unit record with a nested list of UnitListEntity entries, and Gson maps the JSON
 * key "class" to classX. Every field is a string or a list that starts null. Nothing is defaulted,
 * so a getter returns null for any value never set or missing from the source. toString prints
 * seven fields and leaves out unit_list.
 */
package com.lanvifen.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncUnitEntity {

    /**
     * book_name : string
     * book_id : string
     * unit_id : string
     * grade_id : string
     * class : string
     * stage_id : string
     * unit_name : string
     * unit_list : [{}]
     */
    private String book_name;
    private String book_id;
    private String unit_id;
    private String grade_id;
    @SerializedName("class")
    private String classX;
    private String stage_id;
    private String unit_name;
    /**
     * Gson leaves this null, not empty, when the key is absent, so code that iterates it needs a
     * null check first.
     */
    private List<UnitListEntity> unit_list;

    public String getBook_name() {
        return book_name;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getClassX() {
        return classX;
    }

    public String getStage_id() {
        return stage_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public List<UnitListEntity> getUnit_list() {
        return unit_list;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public void setUnit_list(List<UnitListEntity> unit_list) {
        this.unit_list = unit_list;
    }

    @Override
    public String toString() {
        // unit_list is not printed, so two entities that differ only in their lists print the
        // same. Null fields print as the word null, for example unit_name='null'.
        return "SyncUnitEntity{" +
                "unit_name='" + unit_name + '\'' +
                ", unit_id='" + unit_id + '\'' +
                ", book_name='" + book_name + '\'' +
                ", book_id='" + book_id + '\'' +
                ", classX='" + classX + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", stage_id='" + stage_id + '\'' +
                '}';
    }

    /**
     * One entry of unit_list. It is a static nested class, so it holds no reference to the
     * enclosing SyncUnitEntity, and its book_id is a separate field from the outer one. All nine
     * fields are strings that start null, including orders and title_num, and no getter
     * substitutes a default.
     */
    public static class UnitListEntity {

        private String id;
        private String xueduan;
        private String book_id;
        private String title_num;
        private String name;
        private String orders;
        private String type;
        private String title;
        private String prefix;

        public String getId() {
            return id;
        }

        public String getXueduan() {
            return xueduan;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getTitle_num() {
            return title_num;
        }

        public String getName() {
            return name;
        }

        public String getOrders() {
            return orders;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setXueduan(String xueduan) {
            this.xueduan = xueduan;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setTitle_num(String title_num) {
            this.title_num = title_num;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    }
}
