/*
 * Wrong-topic book list with total and new counts. Each WrongTopicBook row supplies the title,
 * count and icon shown by WrongTopicAdapter, and all getters return null when a value is absent.
 */
package com.lanvifen.intelligent.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明 错题本实体类
 *
 */
public class WrongTopicBookEntity implements Serializable {
    private String total_num;
    private String new_num;
    private List<WrongTopicBook> list;

    public List<WrongTopicBook> getList() {
        return list;
    }

    public String getNew_num() {
        return new_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    /**
     * This is a non-static inner class, so each row keeps a reference to its enclosing entity, and
     * serializing a row also serializes that entity.
     */
    public class WrongTopicBook implements Serializable {
        public String title;
        public String icon_url;
        /**
         * The count is a string and is passed straight to setText, so the adapter shows it as it
         * stands.
         */
        public String num;
        public String new_num;
        public String type;

        public String getIcon_url() {
            return icon_url;
        }

        public String getNew_num() {
            return new_num;
        }

        public String getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
