package com.core.entity;

/**
 * The report and route settings of the scoring service's entry config: the SDK settings (d, with the
 * native log level c) and the dynamic route (whether a cached address must be refreshed).
 */
public class ServiceConfigEntity {
    private GingerSdkBean gingerSdk;
    private GingerDynamicRouteBean gingerDynamicRoute;
    private boolean crashUpload;

    public GingerSdkBean d() {
        return gingerSdk;
    }

    public void setGingerSdk(GingerSdkBean gingerSdk) {
        this.gingerSdk = gingerSdk;
    }

    public GingerDynamicRouteBean getGingerDynamicRoute() {
        return gingerDynamicRoute;
    }

    public void setGingerDynamicRoute(GingerDynamicRouteBean gingerDynamicRoute) {
        this.gingerDynamicRoute = gingerDynamicRoute;
    }

    public boolean isCrashUpload() {
        return crashUpload;
    }

    public void setCrashUpload(boolean crashUpload) {
        this.crashUpload = crashUpload;
    }

    public static class GingerSdkBean {
        private int logLevel;

        public GingerSdkBean(int logLevel) {
            this.logLevel = logLevel;
        }

        /** The native engine's log level. */
        public int c() {
            return logLevel;
        }
    }

    public static class GingerDynamicRouteBean {
        private int refresh;

        public GingerDynamicRouteBean(int refresh) {
            this.refresh = refresh;
        }

        /** 1: drop the cached address and resolve again. */
        public int getRefresh() {
            return refresh;
        }
    }
}
