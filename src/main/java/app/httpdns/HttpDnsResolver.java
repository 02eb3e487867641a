/*
 * Finds a healthy server IP for the speech service and hands it to the EngineCallback. resolve()
 * first probes a cached domain/IP pair from SdkPrefs; otherwise it walks the entry host list. Each
 * entry_param_config response yields service endpoints, which are either bare IPs or host names
 * looked up through the HTTPDNS servers, and each candidate IP is probed at /healthy_check.
 * Failures fall back step by step (next IP, next endpoint, next entry host), and running out of
 * entry hosts ends in onResolveFailed. All requests run on a two-thread executor, whose callbacks
 * move mCurrentDomainNameIndex, mCurrentIpIndex and wssIpList, while returnIpFlag decides whether
 * a success or failure report reaches the listener.
 */
package app.httpdns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.core.entity.BasicUrlsEntity;
import com.core.entity.GingerEndpointsEntity;
import com.core.entity.ServiceConfigEntity;
import com.core.entity.StaticGingerEndpointsEntity;

import app.callback.EngineCallback;
import app.callback.ResultCallback;
import app.prefs.SdkPrefs;
import app.speech.util.IpAddressUtils;
import app.speech.util.ServiceConfigParser;
import app.speech.util.DnsLog;
import app.speech.util.DnsReportManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责通过入口配置和 HTTPDNS 解析服务器地址。
 */
public class HttpDnsResolver {

    private final static String TAG = "HttpDns2";

    /**
     * Separator between domain and IP in the cached value; resolve() splits on it with
     * String.split, which takes a regex, and since it holds no regex metacharacters it matches
     * literally.
     */
    private final static String COMN_ACTION = "_SSound_";
    /**
     * Appended to the entry config query only when useStaticServers is set, matching parseNewUrls
     * reading the static endpoint section in that mode.
     */
    private final static String NEW_URL_STATIC_SERVERS = "&init_servers=static";

    /**
     * Path probed on each candidate IP; only a body of exactly "OK" marks the IP healthy.
     */
    private final static String HEALTHY_CHECK = "/healthy_check";
    private final static String HOST_NAME = "Host";
    private final static String HTTPS = "https";
    private final static String HTTP = "http";

    /**
     * Entry hosts walked by nextDomain when static servers are off; bare IPs in this list go
     * straight into the https URL like host names.
     */
    public final static String[] defaultHosts = new String[]{
            "entry.voicehost.example", "node-01.entry.voicehost.example", "node-02.entry.voicehost.example",
            "node-03.entry.voicehost.example", "203.0.113.10", "203.0.113.11"
    };

    /**
     * Entry hosts used in place of defaultHosts when useStaticServers is true.
     */
    public final static String[] staticHosts = new String[]{
            "fixed-node-01.entry.voicehost.example", "fixed-node-02.entry.voicehost.example", "fixed-node-03.entry.voicehost.example"
    };

    public final static String[] hostsWithTrial = new String[]{
            "entry.voicehost.example", "node-01.entry.voicehost.example", "node-02.entry.voicehost.example",
            "node-03.entry.voicehost.example", "203.0.113.10", "203.0.113.11", "demo.voicehost.example"
    };

    public final static String[] trialHosts = new String[]{
            "demo-route.entry.voicehost.example"
    };

    /**
     * 阿里云HTTPDNS的Ip地址
     */
    public final static String[] aliServerIps = new String[]{
            "203.107.1.1", "203.107.1.33", "203.107.1.34", "203.107.1.35"
    };

    public final static String[] emptyHosts = new String[]{};
    public Context context;
    public String appId;
    public String aliAccountId;
    public String deviceId;
    public String warrantId;
    /**
     * Toggle shared by onResolveFailed and checkHealthAt: a report is passed on only when the flag
     * is false, and it then becomes true; a report that finds it true just resets it to false.
     * Example: a healthy IP is reported (false to true, listener notified), then the 10-second
     * timer calls onResolveFailed, finds true, resets it and notifies nobody.
     */
    public AtomicBoolean returnIpFlag = new AtomicBoolean(false);
    public EngineCallback listener;

    public boolean useStaticServers;

    /**
     * Affects only the HTTPDNS query URL; entry config requests and health checks always use
     * https.
     */
    public boolean useHttps;

    public static String[] getEmptyHosts() {
        return emptyHosts;
    }

    public static String[] getAliServerIps() {
        return aliServerIps;
    }

    public String userId;

    /**
     * 域名数组
     */
    public String[] mDomainNameArr;

    /**
     * Index of the next entry host to request; nextDomain reads it, then advances it, and resets
     * it to 0 after the last host.
     */
    public int mCurrentDomainNameIndex = 0;
    /**
     * Index in wssIpList of the next endpoint to try; reset to 0 when a new list arrives or the
     * current one runs out.
     */
    public int mCurrentIpIndex = 0;
    /**
     * Two threads shared by the retry timer, every HTTP request and every HTTPDNS lookup; while a
     * timer sleeps it occupies one of them for 10 seconds.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Endpoints from the latest entry config; parseNewUrls swaps in each newly parsed list.
     */
    public ArrayList<String> wssIpList = new ArrayList<>();

    /**
     * Keeps the identifiers that go into every entry config query, picks the entry host list from
     * useStaticServers and initializes DnsReportManager with the app, device and warrant ids.
     */
    public HttpDnsResolver(Context context,
                           String appId,
                           String userId,
                           String aliAccountId,
                           String deviceId,
                           String warrantId,
                           boolean useStaticServers, boolean useHttps) {
        this.context = context;
        this.appId = appId;
        this.userId = userId;
        this.aliAccountId = aliAccountId;
        this.deviceId = deviceId;
        this.warrantId = warrantId;
        this.useStaticServers = useStaticServers;
        this.useHttps = useHttps;
        this.mDomainNameArr = useStaticServers ? staticHosts : defaultHosts;
        mCurrentDomainNameIndex = 0;
        mCurrentIpIndex = 0;

        DnsReportManager.init(appId, deviceId, warrantId);
    }

    /**
     * The request uses the current index and the increment happens afterwards; fetchEntryConfig
     * builds its URL synchronously, so the right host is used even though the response arrives
     * later. Example with six defaultHosts: calls use indices 0 to 5, and the seventh sees 6 >= 6,
     * resets to 0 and reports failure.
     */
    public final void nextDomain() {
        DnsLog.info(TAG, "mCurrentDomainNameIndex: " + mCurrentDomainNameIndex + "  mDomainNameArr size: " + mDomainNameArr.length);
        if (mCurrentDomainNameIndex >= mDomainNameArr.length) {
            // 最后一条不能进行继续重试
            mCurrentDomainNameIndex = 0;
            onResolveFailed();
            return;
        }
        requestEntryConfig();
        mCurrentDomainNameIndex++;
    }

    /**
     * A response is forwarded to callback.onResult; a failed request or an exception while
     * building the URL moves to the next entry host directly, and callback.onCancel is never
     * called from here.
     */
    public final void fetchEntryConfig(ResultCallback callback) {
        Log.w(TAG, "mCurrentDomainNameIndex: " + mCurrentDomainNameIndex + " urls: " + Arrays.toString(mDomainNameArr));
        try {
            final String url = "https://" + mDomainNameArr[mCurrentDomainNameIndex] + "/entry_param_config?" +
                    "application_id=" + appId +
                    "&client_type=app" +
                    (useStaticServers ? NEW_URL_STATIC_SERVERS : "") +
                    "&device_id=" + deviceId +
                    "&warrant_id=" + warrantId +
                    "&userid=" + userId;
            requestUrl(null, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onCancel() {
                    nextDomain();
                }
            });
        } catch (Exception e) {
            nextDomain();
        }
    }

    /**
     * Asks the cached IP itself for the entry config instead of an entry host. A body with no
     * service config, no dynamic route or refresh other than 1 leads to a health check of that IP
     * under the cached domain; refresh equal to 1, an empty body or a failed request clears the
     * cache and falls back to the entry host list.
     */
    public final void fetchConfigByIp(String ip, String domain) {
        String url = "https://" + ip + "/entry_param_config?" +
                "application_id=" + appId +
                "&client_type=app" +
                (useStaticServers ? NEW_URL_STATIC_SERVERS : "") +
                "&device_id=" + deviceId +
                "&warrant_id=" + warrantId +
                "&userid=" + userId;
        DnsLog.debug(TAG, "recursionGetEvaluatingUrlsByIp，currentNativeUrl：" + url);
        requestUrl(null, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // 解析增加上报服务配置
                    ServiceConfigEntity serviceConfigEntity = ServiceConfigParser.parseServiceConfig(result);
                    DnsReportManager dnsReportManager = DnsReportManager.getInstance();
                    if (dnsReportManager != null) {
                        dnsReportManager.setServiceConfig(serviceConfigEntity);
                    }

                    if (serviceConfigEntity == null) {
                        checkIpHealth(ip, domain);
                        return;
                    }
                    ServiceConfigEntity.GingerDynamicRouteBean routeBean = serviceConfigEntity.getGingerDynamicRoute();
                    if (routeBean == null) {
                        checkIpHealth(ip, domain);
                        return;
                    }
                    int refresh = routeBean.getRefresh();
                    if (refresh != 1) {
                        checkIpHealth(ip, domain);
                    } else {
                        // With refresh 1 the cached IP is not probed at all; clearing the cache
                        // also makes the next resolve() start from the entry hosts.
                        nextDomain();
                        // 下次进来就不在读取缓存了
                        SdkPrefs.getInstance(context).clearUsableIp();
                    }
                } else {
                    nextDomain();
                    // 下次进来就不在读取缓存了
                    SdkPrefs.getInstance(context).clearUsableIp();
                }
            }

            @Override
            public void onCancel() {
                nextDomain();
                // 下次进来就不在读取缓存了
                SdkPrefs.getInstance(context).clearUsableIp();
            }
        });
    }

    public void setListener(EngineCallback listener) {
        this.listener = listener;
    }

    /**
     * After 10 seconds calls onResolveFailed from an executor thread; through returnIpFlag this
     * notifies onComplete only if nothing was reported in the meantime, otherwise it just resets
     * the flag. An interrupt skips the call.
     */
    public final void scheduleRetry() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 设置10秒时间定时器
                    Thread.sleep(10000);
                    onResolveFailed();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * IP endpoints go straight to a health check and host names to HTTPDNS server 0; both paths
     * call back here once all their IPs fail, which walks the list. Example with [host, ip]: index
     * 0 is looked up and the index becomes 1; if its IPs fail, the ip is checked and the index
     * becomes 2; the next call sees 2 >= 2, resets and moves to the next entry host.
     */
    public final void nextWssIp() {
        DnsLog.info(TAG, "mCurrentIpIndex: " + mCurrentIpIndex + "  mWssList size: " + wssIpList.size());
        if (wssIpList == null || wssIpList.isEmpty()) {
            // ip列表为空，会返回，进行下一次域名的解析
            // 下次进来就不在读取缓存了
            SdkPrefs.getInstance(context).clearUsableIp();
            nextDomain();
            return;
        }
        if (mCurrentIpIndex >= wssIpList.size()) {
            // 返回超出list，重置ip索引，进行下一次域名的解析
            mCurrentIpIndex = 0;
            nextDomain();
            return;
        }
        final String origin = wssIpList.get(mCurrentIpIndex);
        if (IpAddressUtils.isIp(origin)) {
            DnsLog.debug(TAG, "is ip yes");
            // 是ip，拼装一个json数组，放入健康检测
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(origin);
            // A bare IP endpoint carries no name, so the fixed entry host is sent as Host header
            // and used for certificate verification.
            checkHealthAt(0, jsonArray, "entry.voicehost.example");
        } else {
            DnsLog.debug(TAG, "is ip no");
            // 不是ip，是域名，查阿里云httpdns
            resolveViaAli(0, origin);
        }
        mCurrentIpIndex++;
    }

    /**
     * 启动定时器并尝试下一个 wss 地址。
     */
    public void refreshWssUrl() {
        // Unlike resolve(), this continues from the current index of the existing endpoint list
        // without a new entry config request, and starts another 10-second timer on each call.
        DnsLog.info(TAG, "updateWssUrlWithTimer");
        scheduleRetry();
        nextWssIp();
    }

    /**
     * The transport is picked by substring, and "https" is tested first because any URL containing
     * it also contains "http". requestHost matters only on the https path; URLs with neither
     * scheme report failure.
     */
    public final void requestUrl(String domainName, String url, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            onResolveFailed();
        }
        if (url.contains(HTTPS)) {
            httpsGet(domainName, url, callback);
        } else if (url.contains(HTTP)) {
            httpGet(url, callback);
        } else {
            onResolveFailed();
        }
    }

    /**
     * Wraps a single IP in the array form checkHealthAt expects, starting at position 0.
     */
    public final void checkIpHealth(String ip, String domain) {
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(ip);
        checkHealthAt(0, jsonArray, domain);
    }

    public void resolve() {
        scheduleRetry();
        if (hasUsefulIp()) {
            // 存在缓存，递归ip查询
            String ip = SdkPrefs.getInstance(context).getUsableIp();
            String[] ipSplit = ip.split(COMN_ACTION);
            if (ipSplit.length >= 2) {
                String domainName = ipSplit[0];
                String ipAddress = ipSplit[1];
                DnsLog.info(TAG, "domainName: " + domainName + "   ip: " + ipAddress);
                fetchConfigByIp(ipAddress, domainName);
            } else {
                nextDomain();
                // 下次进来就不在读取缓存了
                SdkPrefs.getInstance(context).clearUsableIp();
            }
        } else {
            nextDomain();
        }
    }

    /**
     * 调用 entry_param_config 获取配置
     */
    public final void requestEntryConfig() {
        // fetchEntryConfig calls this callback only with a response; it handles its own request
        // failures by moving to the next entry host.
        fetchEntryConfig(new ResultCallback() {
            @Override
            public void onResult(String result) {
                parseNewUrls(result);
            }

            @Override
            public void onCancel() {
                parseNewUrls("");
            }
        });
    }

    /**
     * Also passes the parsed service config to DnsReportManager before the endpoints are examined.
     * In static mode a missing static endpoint section ends resolution via onResolveFailed; in
     * default mode a missing section, a null entity or an empty list tries the next entry host
     * instead.
     */
    public final void parseNewUrls(String result) {
        DnsLog.info(TAG, "getNewUrls: " + result);
        if (!TextUtils.isEmpty(result)) {
            BasicUrlsEntity urlsEntity = ServiceConfigParser.parseBasicUrls(result, useStaticServers);
            // 解析增加上报服务配置
            ServiceConfigEntity serviceConfigEntity = ServiceConfigParser.parseServiceConfig(result);
            DnsReportManager dnsReportManager = DnsReportManager.getInstance();
            if (dnsReportManager != null) {
                dnsReportManager.setServiceConfig(serviceConfigEntity);
            }
            if (urlsEntity == null) {
                // urlsEntity 为空，会返回，进行下一次域名的解析
                nextDomain();
                return;
            }
            ArrayList<String> serviceUrlArr = null;
            GingerEndpointsEntity gingerEndpointsEntity;
            // 因为返回数据不同，需要分别解析
            if (useStaticServers) {
                StaticGingerEndpointsEntity staticGingerEndpointsEntity = urlsEntity.getStaticGingerEndpoints();
                if (staticGingerEndpointsEntity == null) {
                    // staticGingerEndpointsEntity 为空，停止重试
                    onResolveFailed();
                    return;
                }
                serviceUrlArr = staticGingerEndpointsEntity.getUrls();
            } else {
                gingerEndpointsEntity = urlsEntity.getGingerEndpoints();
                if (gingerEndpointsEntity == null) {
                    // gingerEndpointsEntity 为空，会返回，进行下一次域名的解析
                    nextDomain();
                    return;
                }
                serviceUrlArr = gingerEndpointsEntity.getUrls();
            }
            if (serviceUrlArr == null || serviceUrlArr.isEmpty()) {
                // 服务URL为空，会返回，进行下一次域名的解析
                nextDomain();
                return;
            }
            // The index is reset before the new list is swapped in, so nextWssIp starts from its
            // first entry.
            mCurrentIpIndex = 0;
            wssIpList = serviceUrlArr;
            nextWssIp();
        } else {
            // 返回为空，进行下一次域名的解析
            nextDomain();
        }
    }

    /**
     * 解析失败时通知监听者
     */
    public final void onResolveFailed() {
        // Example: the timer fires with nothing reported yet, finds the flag false, sets it true
        // and calls onComplete; a second call right after finds true, resets it and notifies
        // nobody.
        DnsLog.info(TAG, "httpDNSDataFail,  isReturnIp: " + returnIpFlag.get());
        if (!returnIpFlag.compareAndSet(true, false)) {
            returnIpFlag.set(true);
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * The server index sits in a one-element array so the Runnable can advance it. A non-200
     * status, a read error, an unparsable body or a missing "ips" key (getJSONArray throws) tries
     * the next server. After all four servers fail, resolution ends via onResolveFailed rather
     * than moving to the next endpoint; an empty ips array moves to the next endpoint instead.
     */
    public final void resolveViaAli(int ipIndex, final String originalUrl) {
        DnsLog.debug(TAG, "httpDnsReqeust originalUrl: " + originalUrl);
        final int[] index = {ipIndex};
        if (index[0] >= aliServerIps.length) {
            // 首先调用HttpDns的服务器,所以当用阿里域名解析失败则结束解析
            onResolveFailed();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    final String serverIp = aliServerIps[index[0]];
                    DnsLog.info(TAG, "ali server ip: " + serverIp);
                    String resolveUrl;
                    if (useHttps) {
                        resolveUrl = "https://" + serverIp + "/" + aliAccountId + "/d?host=" + originalUrl;
                    } else {
                        resolveUrl = "http://" + serverIp + "/" + aliAccountId + "/d?host=" + originalUrl;
                    }
                    DnsLog.debug(TAG, "resolveUrl: " + resolveUrl);
                    URL url = new URL(resolveUrl);
                    //使用URL的openConnection方法获得HttpURLConnection对象
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    // 设置连接超时为1秒
                    httpUrlConnection.setConnectTimeout(1000);
                    // 设置读取超时为1秒
                    httpUrlConnection.setReadTimeout(1000);

                    int responseCode = httpUrlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // 网络连接成功，读取返回的内容
                        InputStream inputStream = httpUrlConnection.getInputStream();// 获得输入流
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line = null;
                        StringBuilder sb = new StringBuilder();
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        in.close();
                        JSONObject httpjson = new JSONObject(sb.toString());
                        JSONArray ips = httpjson.getJSONArray("ips");
                        if (ips != null && ips.length() != 0) {
                            // ips有值，进行健康检查
                            DnsLog.debug(TAG, "httpDns ip: " + ips.toString());
                            // The looked-up name becomes the Host header and verification name for
                            // probing the returned IPs.
                            checkHealthAt(0, ips, originalUrl);
                        } else {
                            // ips无值，直接下一个IP
                            DnsLog.warn(TAG, "ips.length() is 0...");
                            nextWssIp();
                        }
                    } else {
                        // 网络连接失败
                        index[0]++;
                        resolveViaAli(index[0], originalUrl);
                        DnsLog.info(TAG, "parse ip failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    index[0]++;
                    resolveViaAli(index[0], originalUrl);
                    DnsLog.warn(TAG, "parse ip failed");
                } finally {
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Runs on an executor thread with 1-second timeouts, reading the whole body in 4096-byte
     * chunks. Any Throwable goes to onCancel, including the IOException that HttpURLConnection
     * throws from getInputStream for status codes of 400 and above; callbacks run on the executor
     * thread.
     */
    public final void httpGet(String url, ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);
                    DataInputStream in = new DataInputStream(conn.getInputStream());
                    byte[] buf = new byte[4096];
                    int readCount;
                    StringBuilder inputString = new StringBuilder();
                    while ((readCount = in.read(buf)) != -1) {
                        inputString.append(new String(buf, 0, readCount));
                    }
                    in.close();
                    DnsLog.info(TAG, "Response: " + inputString.toString());
                    if (callback != null) {
                        callback.onResult(inputString.toString());
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "normal request failed.", t);
                    if (callback != null) {
                        callback.onCancel();
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 进行HTTPS请求
     *
     * @param requestHost 请求域名
     * @param url         请求URL
     * @param callback    回调
     */
    public final void httpsGet(String requestHost, String url, ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    conn = (HttpsURLConnection) u.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);

                    // With requestHost set, the connection goes to the IP in url but carries that
                    // name as Host header, and the certificate is checked by the default verifier
                    // against requestHost instead of the IP.
                    if (!TextUtils.isEmpty(requestHost)) {
                        conn.setRequestProperty(HOST_NAME, requestHost);
                        final javax.net.ssl.HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        conn.setHostnameVerifier(new javax.net.ssl.HostnameVerifier() {
                            public boolean verify(String hostname, javax.net.ssl.SSLSession sslSession) {
                                return defaultVerifier.verify(requestHost, sslSession);
                            }
                        });
                    }

                    // 读取返回内容
                    DnsLog.info(TAG, "originalUrl: " + url);
                    DataInputStream in = new DataInputStream(conn.getInputStream());
                    byte[] buf = new byte[4096];
                    int readCount;
                    StringBuilder inputString = new StringBuilder();
                    while ((readCount = in.read(buf)) != -1) {
                        inputString.append(new String(buf, 0, readCount));
                    }
                    in.close();
                    DnsLog.info(TAG, "Response: " + inputString.toString());
                    // The callback runs before the success report, so any request it queues is
                    // submitted to the executor first.
                    if (callback != null) {
                        callback.onResult(inputString.toString());
                    }
                    // 上报请求结果
                    DnsReportManager dnsReportManager = DnsReportManager.getInstance();
                    if (dnsReportManager != null) {
                        dnsReportManager.reportSuccess(url, inputString.toString());
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "normal request failed.", t);
                    if (callback != null) {
                        callback.onCancel();
                    }

                    // 上报请求结果
                    DnsReportManager dnsReportManager = DnsReportManager.getInstance();
                    if (dnsReportManager != null) {
                        dnsReportManager.reportFailure(url, t.getLocalizedMessage());
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Probes ips[position] and, through onCancel, each following entry in turn; once the position
     * passes the end it hands over to nextWssIp. Example with two IPs: position 0 fails, then 1
     * fails, then 2 >= 2 moves to the next endpoint.
     */
    public final void checkHealthAt(int position, final JSONArray ips, final String domainName) {
        final int[] ipIndex = {position};
        if (ipIndex[0] >= ips.length()) {
            // 健康检测所有IP失败，返回
            nextWssIp();
            return;
        }
        // 循环检查ip
        final String ip = ips.optString(ipIndex[0]);
        String url = "https://" + ip + HEALTHY_CHECK;
        requestUrl(domainName, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                DnsLog.info(TAG, "OkReqeust responseSuccess");
                // optString returns an empty string for a missing entry, so an empty ip is never
                // counted as healthy; any body other than "OK" goes through onCancel like a failed
                // request.
                if ("OK".equals(result) && !TextUtils.isEmpty(ip)) {
                    // 健康
                    if (!hasUsefulIp()) {
                        // 缓存包含了域名的IP
                        String compIp = domainName + COMN_ACTION + ip;
                        // Written only when no pair is cached, so an existing pair is kept; the
                        // domain and IP are joined by the separator that resolve() splits on.
                        SdkPrefs.getInstance(context).setUsableIp(compIp);
                    }
                    DnsLog.info(TAG, "ipHealthyCheck  isReturnIp: " + returnIpFlag.get());
                    // Same toggle as onResolveFailed: the healthy IP reaches listener.onError only
                    // when the flag was false.
                    if (!returnIpFlag.compareAndSet(true, false)) {
                        returnIpFlag.set(true);
                        if (listener != null) {
                            listener.onError(ip);
                        }
                    }
                } else {
                    // 返回的不是ok，就重试下一个IP
                    onCancel();
                }
            }

            @Override
            public void onCancel() {
                DnsLog.info(TAG, "OkReqeust responseFail");
                // 检查失败，重试下一个
                ipIndex[0]++;
                checkHealthAt(ipIndex[0], ips, domainName);
            }
        });
    }

    /***
     * 是否存在 可用ip
     */
    public final boolean hasUsefulIp() {
        // True when a cached value exists.
        boolean hasIp = !TextUtils.isEmpty(SdkPrefs.getInstance(context).getUsableIp());
        DnsLog.info(TAG, "isHaveUsefulIp: " + hasIp);
        return hasIp;
    }

}
