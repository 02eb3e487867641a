package com.lanvifen.lanvifen_race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvifen.lanvifen_race.okhttp.OkHttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RaceSDKTest {
    private HttpServer server;
    private final List<String> paths = new ArrayList<>();
    private String tokenReply;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            String reply = exchange.getRequestURI().getPath().endsWith("getTokenByEk") ? tokenReply
                    : "{\"status\":0,\"data\":{\"max_speechErrorNum\":3}}";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        final int port = server.getAddress().getPort();
        // the setting that points the race's hosts at this machine
        OkHttpClient client = OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        Field f = OkHttpUtils.class.getDeclaredField("sClient");
        f.setAccessible(true);
        f.set(null, client);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** OT-R1: entering the race asks for the student's race token; a refusal hands control back to the app, with the server's reason shown. */
    @Test
    public void aRefusedTokenReturnsToTheApp() throws Exception {
        tokenReply = "{\"status\":1,\"data\":{\"intent\":2,\"error_msg\":\"比赛未开始\"}}";
        final boolean[] returned = new boolean[1];
        RaceSDK.init().goToRace(RuntimeEnvironment.getApplication(), "7", "tok", () -> returned[0] = true);
        waitFor(() -> returned[0]);

        assertTrue(returned[0]);
        assertEquals("比赛未开始", ShadowToast.getTextOfLatestToast());
        assertEquals("/pc/user/getTokenByEk", paths.get(0));
        assertEquals(1, paths.size());
    }
}
