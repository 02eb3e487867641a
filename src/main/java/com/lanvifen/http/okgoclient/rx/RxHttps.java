package com.lanvifen.http.okgoclient.rx;

import com.lanvifen.http.okgoclient.ConfigManager;

/**
 * 与 RxHttp 相同；配置开启 https 时把 http:// 的地址换成 https://
 */
public class RxHttps<T> extends RxHttp<T> {

    @SuppressWarnings("rawtypes")
    private static final RxHttps instance = new RxHttps();

    private RxHttps() {
    }

    @SuppressWarnings("unchecked")
    public static <T> RxHttps<T> getInstance() {
        return instance;
    }

    @Override
    protected String url(String url) {
        if (url != null && url.startsWith("http://") && ConfigManager.getInstance().getConfig().isEnableHttps()) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }
}
