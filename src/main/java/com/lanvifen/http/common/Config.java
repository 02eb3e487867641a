/*
 * Immutable network settings made only through Builder. Each setter returns the builder for
 * chaining, and build copies every field into a new Config whose getters just return them. Unset
 * values keep the builder's defaults: a 60-second timeout, 3 retries, an empty params map, false
 * for each switch, and a null folder, hostname verifier and trust manager.
 */
package com.lanvifen.http.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求配置：超时、公共参数、日志、https、重试次数、下载目录
 * <p>
 * params 保存的是调用者的 Map 本身（不是副本），之后对它的修改（token、uid）会带到每个新请求里。
 */
public class Config {

    /**
     * The unit a builder uses until timeout(long, TimeUnit) replaces it.
     */
    public static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;

    private final long timeout;
    private final TimeUnit timeUnit;
    /**
     * Final only fixes which map is held, so its contents can still change.
     */
    private final Map<String, String> params;
    private final boolean logEnable;
    private final boolean enableHttps;
    private final boolean enableSkipHttps;
    private final int retryCount;
    private final boolean enableDns;
    private final String folder;
    private final HostnameVerifier hostnameVerifier;
    private final X509TrustManager httpsChecker;

    private Config(Builder builder) {
        timeout = builder.timeout;
        timeUnit = builder.timeUnit;
        params = builder.params;
        logEnable = builder.logEnable;
        enableHttps = builder.enableHttps;
        enableSkipHttps = builder.enableSkipHttps;
        retryCount = builder.retryCount;
        enableDns = builder.enableDns;
        folder = builder.folder;
        hostnameVerifier = builder.hostnameVerifier;
        httpsChecker = builder.httpsChecker;
    }

    public long getTimeout() {
        return timeout;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isEnableHttps() {
        return enableHttps;
    }

    public boolean isEnableSkipHttps() {
        return enableSkipHttps;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isEnableDns() {
        return enableDns;
    }

    public String getFolder() {
        return folder;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public X509TrustManager getHttpsChecker() {
        return httpsChecker;
    }

    public static class Builder {
        /**
         * With the default unit this is 60 seconds.
         */
        private long timeout = 60L;
        private TimeUnit timeUnit = DEFAULT_TIME_UNIT;
        /**
         * Each builder starts with its own empty map, and setParams(null) would leave getParams
         * returning null.
         */
        private Map<String, String> params = new HashMap<>();
        private boolean logEnable;
        private boolean enableHttps;
        private boolean enableSkipHttps;
        private int retryCount = 3;
        private boolean enableDns;
        private String folder;
        private HostnameVerifier hostnameVerifier;
        private X509TrustManager httpsChecker;

        /**
         * The value and its unit are set together, so 2 with MILLISECONDS means 2 ms, not 2 s.
         */
        public Builder timeout(long timeout, TimeUnit timeUnit) {
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setEnableDns(boolean enableDns) {
            this.enableDns = enableDns;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setEnableHttps(boolean enableHttps) {
            this.enableHttps = enableHttps;
            return this;
        }

        public Builder setEnableSkipHttps(boolean enableSkipHttps) {
            this.enableSkipHttps = enableSkipHttps;
            return this;
        }

        /**
         * Stored as given with no range check, so 0 or a negative number passes through.
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setHttpsChecker(X509TrustManager httpsChecker) {
            this.httpsChecker = httpsChecker;
            return this;
        }

        /**
         * Calling build more than once gives configs that share the builder's params map, so a
         * change made through one getParams shows in all of them.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
