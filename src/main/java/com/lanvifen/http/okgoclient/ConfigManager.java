/*
 * Process-wide holder for the Config and OkHttpClient that OkGoWrapper registers; request builders
 * read them later.
 */
package com.lanvifen.http.okgoclient;

import com.lanvifen.http.common.Config;

import okhttp3.OkHttpClient;

/**
 * 保存 OkGoWrapper 初始化时的配置和 OkHttpClient
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private Config config;
    private OkHttpClient okHttpClient;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package can set the values; a later call overwrites
     * both.
     */
    void init(Config config, OkHttpClient okHttpClient) {
        this.config = config;
        this.okHttpClient = okHttpClient;
    }

    /**
     * Fails fast when no OkGoWrapper has been built yet, whereas getOkHttpClient returns null in
     * that case.
     */
    public Config getConfig() {
        if (config == null) {
            throw new IllegalStateException("OkGoWrapper has not been created");
        }
        return config;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
