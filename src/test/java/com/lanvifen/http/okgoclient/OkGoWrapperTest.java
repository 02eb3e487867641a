package com.lanvifen.http.okgoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lzy.okgo.request.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class OkGoWrapperTest {

    private Map<String, String> shared;

    private void init(boolean https) {
        shared = new HashMap<>();
        shared.put("os", "Android");
        new OkGoWrapper(RuntimeEnvironment.getApplication(), new Config.Builder()
                .setParams(shared).setEnableHttps(https).setRetryCount(2).build());
    }

    private static List<String> param(PostRequest<?> request, String key) {
        return request.getParams().urlParamsMap.get(key);
    }

    /**
     * Every request carries the shared params as they are when it is made: a token that the
     * login observer puts in later goes with the next request, and leaves with a logout.
     */
    @Test
    public void requestsCarryTheSharedParamsOfTheirTime() {
        init(false);
        assertNull(param(RxHttps.<String>getInstance().post("https://mapi.example/a"), "token"));
        shared.put("token", "t1");
        PostRequest<String> request = RxHttps.<String>getInstance().post("https://mapi.example/a");
        assertEquals(Arrays.asList("t1"), param(request, "token"));
        assertEquals(Arrays.asList("Android"), param(request, "os"));
        shared.remove("token");
        assertNull(param(RxHttp.<String>getInstance().post("https://mapi.example/a"), "token"));
    }

    /** A caller's value replaces the shared one; a null value (getWithAuth's "token") keeps it. */
    @Test
    public void callerParamsOverrideButNullKeepsTheShared() {
        init(false);
        shared.put("token", "t1");
        shared.put("uid", "7");
        PostRequest<String> request = RxHttp.<String>getInstance().post("https://mapi.example/a");
        Map<String, String> mine = new HashMap<>();
        mine.put("token", null);
        mine.put("uid", "8");
        OkGoWrapper.fill(request, "tag", null, mine);
        assertEquals(Arrays.asList("t1"), param(request, "token"));
        assertEquals(Arrays.asList("8"), param(request, "uid"));
    }

    /** With https enabled RxHttps upgrades plain http addresses; RxHttp never does. */
    @Test
    public void httpsSettingUpgradesOnlyRxHttps() {
        init(true);
        assertEquals("https://mapi.example/a", RxHttps.<String>getInstance().post("http://mapi.example/a").getUrl());
        assertEquals("http://mapi.example/a", RxHttp.<String>getInstance().post("http://mapi.example/a").getUrl());
        init(false);
        assertEquals("http://mapi.example/a", RxHttps.<String>getInstance().post("http://mapi.example/a").getUrl());
    }

    /** Skipping https checks leaves the system's: a host its session doesn't prove is refused. */
    @Test
    public void skipHttpsKeepsTheSystemChecks() throws Exception {
        assertFalse(OkGoWrapper.buildClient(new Config.Builder().setEnableSkipHttps(true).build()).hostnameVerifier()
                .verify("mapi.example", SSLContext.getDefault().createSSLEngine().getSession()));
    }
}
