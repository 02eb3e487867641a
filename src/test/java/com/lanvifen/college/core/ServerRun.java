package com.lanvifen.college.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.DataManager;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.college.flags.FeatureFlags;
import app.ui.fragment.BaseFragment;
import app.util2.AppContextHolder;
import server.StandInServer;

/**
 * For the college and intelligent tests: the server stand-in started with fresh data and a student logged in with
 * a token it gave out, and a wait for the replies of the app's own requests.
 */
public final class ServerRun {
    private ServerRun() {
    }

    public static StandInServer logIn(String uid) throws Exception {
        return logIn(uid, false);
    }

    /** With vip, the account's data on the server says it is a VIP for a month (the app reads that from the profile). */
    public static StandInServer logIn(String uid, boolean vip) throws Exception {
        // ARouter and the context holder keep the first test's application: start them again on this one
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        FeatureFlags.flagOne = false;
        // a student who accepted the privacy policy: the app config's manager starts as the services do then (not the
        // rest of them: the crash reporter's handler would end the test JVM on another test's stray thread)
        DataManager.initPrivacyConfig(RuntimeEnvironment.getApplication());
        StandInServer server = StandInServer.start();
        JsonObject account = server.store.accountOfUid(uid);
        if (vip) {
            JsonObject power = new JsonObject();
            power.addProperty("vip_power_comm", System.currentTimeMillis() / 1000 + 30 * 86400);
            JsonObject vipPower = new JsonObject();
            vipPower.addProperty("vip_type", "is_vip");
            vipPower.add("power", power);
            account.add("vipPower", vipPower);
        }
        String token = server.store.newToken(account);
        UserInfoManager.getInstance().login(uid, token, UserInfoManager.TYPE_NORMAL);
        // the profile and the app config (which starts the speech engines), as the main screen loads them after a login;
        // the server's replies, not what the managers held before nor the empty ones this application's start loads
        // from its fresh files
        Object before = UserInfoManager.getInstance().getLiveData().getValue();
        Object config = ConfigManager.getInstance().getLiveData().getValue();
        String username = account.get("username").getAsString();
        UserInfoManager.getInstance().update();
        ConfigManager.getInstance().update();
        waitUntil(() -> {
            UserInfoEntity profile = UserInfoManager.getInstance().getLiveData().getValue();
            ConfigEntity served = ConfigManager.getInstance().getLiveData().getValue();
            return profile != before && profile != null && username.equals(profile.getUsername())
                    && served != config && served != null && served.getWhichSDK() != null;
        });
        return server;
    }

    /**
     * Hosts a tab's fragment as the main screen does (MainActivity implements the fragments' back interface); the main
     * screen itself does not open yet (issue 21).
     */
    public static <T extends BaseFragment> T openTab(String route) {
        @SuppressWarnings("unchecked")
        T tab = (T) ARouter.getInstance().build(route).navigation();
        TabScreen host = Robolectric.buildActivity(TabScreen.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    public static class TabScreen extends AppCompatActivity implements BaseFragment.BackHandledInterface {
        @Override
        public void setSelectedFragment(BaseFragment selectedFragment) {
        }
    }

    /** The next screen the app starts (once its request is answered). */
    public static Intent nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (the replies come from the server's threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (true) {
            // some replies come through delayed messages: move the clock on as well
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the server's reply did not come (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
