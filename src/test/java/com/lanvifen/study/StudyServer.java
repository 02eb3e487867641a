package com.lanvifen.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.DataManager;
import com.lanvifen.data.user.UserInfoManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** What the homework tests share: the server stand-in with a student logged in, and waiting for its replies. */
public final class StudyServer {
    private StudyServer() {
    }

    /**
     * Starts the server (the device on Wi-Fi) and logs in student 100001 with a token the server gave out; routes on this test's
     * application as the start screens leave them.
     */
    public static StandInServer startLoggedIn() throws Exception {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        GlobalApplication application = (GlobalApplication) RuntimeEnvironment.getApplication();
        application.initARouter();
        DataManager.initPrivacyConfig(application);
        application.initApplicationModules();
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StandInServer server = StandInServer.start();
        JsonObject account = server.store.accountOfUid("100001");
        UserInfoManager.getInstance().login("100001", server.store.newToken(account), "normal");
        return server;
    }

    /** The student's record of a task on the server (items answered, submitted, score). */
    public static JsonObject record(StandInServer server, String hid) {
        JsonObject study = server.store.accountOfUid("100001").getAsJsonObject("study");
        return study == null || !study.has(hid) ? null : study.getAsJsonObject(hid);
    }

    /** Runs the main looper (its clock 50 ms a round) until the condition holds; the app's requests run on their own threads. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
