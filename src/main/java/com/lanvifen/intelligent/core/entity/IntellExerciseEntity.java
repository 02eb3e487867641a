/*
 * Data holder for an intelligent-exercise summary: title, scores, count info, wrong-topic info, a
 * type list and two score flags. Unlike the other entities it is not Serializable. Its getters
 * also apply no defaults, so any field the source leaves out comes back null and callers must
 * check.
 */
package com.lanvifen.intelligent.core.entity;

import java.util.List;

//intellige_exercise 实体
public class IntellExerciseEntity {
    private String title;
    /**
     * Scores are kept as strings, not numbers, so callers parse them when they need arithmetic.
     */
    private String calc_score;
    private CountInfoBean count_info;
    private CuotiInfoBean cuoti_info;
    private String target_score;
    /**
     * Returned and stored by reference with no copy, so changing the list through the getter
     * changes this entity.
     */
    private List<TypeListBean> type_list;
    /**
     * The boolean accessors keep the doubled is prefix (isIs_set_score, isIs_calc_score), and both
     * flags default to false.
     */
    private boolean is_set_score;
    private boolean is_calc_score;
    private List<String> target_score_list;

    public List<String> getTarget_score_list() {
        return target_score_list;
    }

    public void setTarget_score_list(List<String> target_score_list) {
        this.target_score_list = target_score_list;
    }

    public boolean isIs_calc_score() {
        return is_calc_score;
    }

    public void setIs_calc_score(boolean is_calc_score) {
        this.is_calc_score = is_calc_score;
    }

    public boolean isIs_set_score() {
        return is_set_score;
    }

    public void setIs_set_score(boolean is_set_score) {
        this.is_set_score = is_set_score;
    }

    public String getCalc_score() {
        return calc_score;
    }

    public void setCalc_score(String calc_score) {
        this.calc_score = calc_score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CountInfoBean getCount_info() {
        return count_info;
    }

    public void setCount_info(CountInfoBean count_info) {
        this.count_info = count_info;
    }

    public CuotiInfoBean getCuoti_info() {
        return cuoti_info;
    }

    public void setCuoti_info(CuotiInfoBean cuoti_info) {
        this.cuoti_info = cuoti_info;
    }

    public String getTarget_score() {
        return target_score;
    }

    public void setTarget_score(String target_score) {
        this.target_score = target_score;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public void setType_list(List<TypeListBean> type_list) {
        this.type_list = type_list;
    }

    /**
     * Two count strings, today_num and total_num, with no conversion or defaults.
     */
    public static class CountInfoBean {
        private String today_num;
        private String total_num;

        public String getToday_num() {
            return today_num;
        }

        public void setToday_num(String today_num) {
            this.today_num = today_num;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }
    }

    /**
     * Groups a total count, a txt string and a dt_url; all are null until set.
     */
    public static class CuotiInfoBean {
        private String total_num;
        private String txt;
        private String dt_url;

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getDt_url() {
            return dt_url;
        }

        public void setDt_url(String dt_url) {
            this.dt_url = dt_url;
        }
    }

    /**
     * One entry of type_list, pairing a type key with its display name.
     */
    public static class TypeListBean {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
