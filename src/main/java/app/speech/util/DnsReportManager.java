package app.speech.util;

import android.util.Log;

import com.core.entity.ServiceConfigEntity;

/**
 * Keeps what the scoring SDK reports about its address resolution and crashes (app, device, user,
 * warrant, the entry config's settings) and writes the reports to the log.
 */
public class DnsReportManager {
    private static final String TAG = "DnsReportManager";
    private static DnsReportManager instance;

    private final String appId;
    private final String deviceId;
    private String warrantId;
    private String userId;
    private ServiceConfigEntity serviceConfig;

    private DnsReportManager(String appId, String deviceId, String warrantId) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.warrantId = warrantId;
    }

    public static synchronized void init(String appId, String deviceId, String warrantId) {
        instance = new DnsReportManager(appId, deviceId, warrantId);
    }

    /** null until the resolver has been set up. */
    public static synchronized DnsReportManager getInstance() {
        return instance;
    }

    public static DnsReportManager c() {
        return getInstance();
    }

    public void setServiceConfig(ServiceConfigEntity serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    public ServiceConfigEntity h() {
        return serviceConfig;
    }

    /** Whether the entry config asks for crash logs to be uploaded. */
    public boolean i() {
        return serviceConfig != null && serviceConfig.isCrashUpload();
    }

    public void o(String message) {
        Log.i(TAG, "crash report: " + message);
    }

    public void q(String userId) {
        this.userId = userId;
    }

    public void r(String warrantId) {
        this.warrantId = warrantId;
    }

    public void reportSuccess(String url, String body) {
        Log.i(TAG, "resolved " + url + " for " + appId + "/" + deviceId + "/" + userId);
    }

    public void reportFailure(String url, String message) {
        Log.i(TAG, "failed " + url + ": " + message);
    }
}
