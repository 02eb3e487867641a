/*
 * Carries the parameters for loading a race: a public ParamsEntity of id and type strings, the
 * isReal flag, and a list of video URLs.
 */
package com.lanvifen.study.entity;

import java.util.ArrayList;

public class RaceLoadParamsEntity {
    public ParamsEntity data;
    public boolean isReal; //是否真人课堂类型竞赛
    public ArrayList<String> videoUrls;

    public class ParamsEntity{
        public String pid;//商品id
        public String title;//竞赛名称
        public String rid;//章节id
        public String sid;//成绩id
        public String test_type;//测试类型
        public String mid = "-1";//模块id
        public String req_type;
        public String load_type;
    }
}
