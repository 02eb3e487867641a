package com.lanvifen.ekwplugins.data;

import java.util.Map;

/**
 * A page's openView request: the page to open, its params and how to show it.
 */
public class EkwH5OpenViewData {
    public String url;
    public Map<String, String> data;        // 向H5页面传递的参数
    public Map<String, String> intentData;  // className(_android), router_android, title, jump ...
    public boolean retain;                  // 打开后保留当前页面
    public boolean needRefresh;             // 返回时刷新当前页面
    public String refreshCallBack;
    public String callBack;
    public boolean fullScreen;
    public boolean localTitleBar;           // 使用本地标题栏
    public String title;
    public EkwColorData naviBarColor;
}
