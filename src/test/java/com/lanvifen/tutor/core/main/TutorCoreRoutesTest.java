package com.lanvifen.tutor.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.tutor.core.TutorCommonH5Act;
import com.lanvifen.tutor.core.pkarena.TutorCommonPKAct;
import com.lanvifen.tutor.core.web.TutorAchievementsWebAct;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class TutorCoreRoutesTest {

    private static final String PAGE = "https://mapi.learning.example/achievement.html";
    private HttpServer server;

    /**
     * ARouter is a static singleton that keeps the application of the first test that started it;
     * start it again on this test's application, as GlobalApplication.onCreate does. The server
     * answers the tutor tab's two requests; every other request fails.
     */
    @Before
    public void routeOnThisApplicationWithAServer() throws Exception {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = path.equals("/student/url/get") ? "{\"status\":0,\"data\":{\"url\":\"" + PAGE + "\"}}"
                    : path.equals("/student/spoken/pkarenas") ? "{\"status\":0,\"data\":{\"list\":[{\"uid\":\"r1\",\"name\":\"Ann\","
                    + "\"book_chose\":{\"biz\":\"word\",\"title\":\"Unit 1\"}}],\"pk_userinfo\":{\"sessions\":\"4\",\"win_sessions\":\"3\"}}}"
                    : path.equals("/student/college/doselfstudy") ? "{\"status\":0,\"data\":{\"spokenHome\":\"2\"}}"
                    : "{\"status\":1,\"msg\":\"none\"}";
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * TU-1, then TU-21: the main screen's tutor tab comes through its route with its two pages; its
     * achievements icon asks the server for the page and opens it in the tutor web screen.
     */
    @Test
    public void tutorTabRouteThenAchievementsOpenTheTutorWebPage() throws Exception {
        Object page = ARouter.getInstance().build("/tutorCore/ui_tutorMain").navigation();
        assertTrue(String.valueOf(page), page instanceof TutorMainFragment);
        TutorMainFragment fragment = (TutorMainFragment) page;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(2, fragment.binding.viewPager.getAdapter().getCount());

        fragment.binding.ivTabIcon1.performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TutorCommonH5Act.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
    }

    /** TU-21: the achievements route opens its web screen on the page it is given. */
    @Test
    public void achievementsRouteOpensItsWebScreenOnThePage() {
        ARouter.getInstance().build("/tutorCore/ui_tutorAchievements").withString("url", PAGE).navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorAchievementsWebAct.class.getName(), started.getComponent().getClassName());
        TutorAchievementsWebAct web = Robolectric.buildActivity(TutorAchievementsWebAct.class, started).setup().get();
        String loaded = shadowOf((WebView) web.mWebView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(PAGE));
    }

    /**
     * TU-14: the arena route opens the PK screen, which loads the arenas; a match spins the wheel
     * and stops on the rival to challenge.
     */
    @Test
    public void arenaRouteOpensThePkScreenAndAMatchFindsARival() throws Exception {
        VipDataManager.getInstance().getLiveData().setValue(new CommonVIPPowerEntity());
        ARouter.getInstance().build("/tutorCore/ui_tutorPK").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorCommonPKAct.class.getName(), started.getComponent().getClassName());
        TutorCommonPKAct arena = Robolectric.buildActivity(TutorCommonPKAct.class, started).setup().get();
        waitFor(() -> "PK场次: 4".equals(arena.binding.viewModel.getSessionsField().get()));
        assertEquals("PK场次: 4", arena.binding.viewModel.getSessionsField().get());

        arena.binding.pkButton.performClick();
        assertEquals("匹配中", arena.binding.viewModel.getMatchStatus().get());
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Ann", arena.binding.viewModel.getMatchStatus().get());
        assertEquals("即将挑战：Unit 1", arena.binding.viewModel.getScoreField().get());
    }
}
