/*
 * Holds an exam index response made of one view_all entry and a list of panels. Each panel carries
 * a name, an icon, a data string and finish and total counts. No getter applies a default, so each
 * one, including getPanel_list, returns null until its setter runs.
 */
package com.lanvifen.study.entity;

import java.util.List;

public class IndexExamEntity {

    private ViewAllEntity view_all;
    /**
     * setPanel_list stores the list by reference and getPanel_list returns it as is, so edits
     * through the returned list change this entity.
     */
    private List<PanelListEntity> panel_list;

    public List<PanelListEntity> getPanel_list() {
        return panel_list;
    }

    public ViewAllEntity getView_all() {
        return view_all;
    }

    public void setPanel_list(List<PanelListEntity> panel_list) {
        this.panel_list = panel_list;
    }

    public void setView_all(ViewAllEntity view_all) {
        this.view_all = view_all;
    }

    /**
     * A single entry with data, name and icon strings, all null until set.
     */
    public static class ViewAllEntity {
        private String data;
        private String name;
        private String icon;

        public String getData() {
            return data;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One panel. finish_num and total_num are Strings, so callers must parse them and handle null
     * or non-numeric text themselves.
     */
    public static class PanelListEntity {
        private String data;
        private String finish_num;
        private String icon;
        private String name;
        private String total_num;

        public String getData() {
            return data;
        }

        public String getFinish_num() {
            return finish_num;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setFinish_num(String finish_num) {
            this.finish_num = finish_num;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }
    }

}
