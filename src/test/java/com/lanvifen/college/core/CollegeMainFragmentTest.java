package com.lanvifen.college.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.college.core.activity.EkWordCheckPointWebAct;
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

import app.util2.AppContextHolder;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class CollegeMainFragmentTest {

    private static final String INDEX = "{\"status\":0,\"data\":{\"specia_selfstudy\":\"3\",\"task\":[{\"task_id\":\"t1\",\"task_status\":\"0\","
            + "\"task_exp\":\"5\",\"environment_num\":\"2\",\"task_des\":\"单词闯关\",\"checkPoint_type\":\"1001\",\"task_progress\":\"\"}]}}";
    private HttpServer server;

    /** A server that answers the college index and the word-checkpoint page url. */
    @Before
    public void routeAndServer() throws Exception {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = path.endsWith("/getcollegeindex") ? INDEX
                    : path.endsWith("/toh5") ? "{\"status\":0,\"data\":{\"url\":\"https://mapi.school.example/word.html\"}}"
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
     * CO-1: the college tab shows no task buttons before its index arrives; once it does, the task
     * card's 去完成 asks for the word-checkpoint page and opens it.
     */
    @Test
    public void taskButtonShowsWithTheIndexAndOpensTheTask() throws Exception {
        Fragment tab = (Fragment) ARouter.getInstance().build("/collegeCore/ui_collegeMain").navigation();
        // any of the app's screens can host it here; MainActivity adds it to its college tab
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        View goTask = host.findViewById(R.id.ek_main_go_task_tv);
        assertEquals(View.GONE, goTask.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ek_main_go_task_reward_ll).getVisibility());

        waitFor(() -> goTask.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, goTask.getVisibility());
        goTask.performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(EkWordCheckPointWebAct.class.getName(), page.getComponent().getClassName());
        assertEquals("https://mapi.school.example/word.html", page.getStringExtra("url"));
    }
}
