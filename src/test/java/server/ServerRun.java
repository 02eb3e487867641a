package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.db.LanviFenDataBaseOpenHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.login.api.imp.LoginApiImp;
import app.college.flags.FeatureFlags;
import app.prefs3.SpHelper;
import app.ui.fragment.BaseFragment;
import app.util2.AppContextHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For the job tests: a logged-in account on the server stand-in, and waiting for its replies. */
public final class ServerRun {
    private ServerRun() {
    }

    /** The tab screens openTab started: stop ends them, so that their fragments take no later test's changes. */
    private static final java.util.List<ActivityController<TabScreen>> TAB_SCREENS = new java.util.ArrayList<>();

    /**
     * Starts the server and, as every launch through the welcome screen does once the privacy policy is agreed to,
     * the app's services (its data, config and modules).
     */
    public static StandInServer start() throws IOException, InterruptedException {
        StandInServer server = StandInServer.start();
        bindToThisApplication();
        SpHelper.setShowPrivacy(false);
        // the crash reporter that the services start would end the test JVM on any uncaught exception
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        GlobalApplication.getInstance().initService();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return server;
    }

    /**
     * Ends the tab screens this test opened, then the server; the privacy agreement start gave is taken back (its
     * prefs outlive this test's Application, whose successors would otherwise start the app's services as they launch).
     */
    public static void stop() {
        for (ActivityController<TabScreen> screen : TAB_SCREENS) {
            screen.pause().stop().destroy();
        }
        TAB_SCREENS.clear();
        SpHelper.setShowPrivacy(true);
        settle();
        StandInServer.stop();
    }

    /**
     * Routes and the context holder stay bound to the Application that started them (a former test's, in this JVM):
     * binds them to this test's one, as a new process does.
     */
    public static void bindToThisApplication() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        GlobalApplication.getInstance().initARouter();
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the app's requests in flight get their replies and the main thread take them: one that ended after the
     * test (the server gone, a toast posted) would run as the next test's Application is being made, and fail it.
     */
    public static void settle() {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // the replies reach the main thread through the Rx schedulers a moment after their call ends: wait for a quiet
        // 200 ms (10 s at most)
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the account in through the app's own login (its account and password) and loads its profile. */
    public static JsonObject loginAs(StandInServer server, String uid) throws InterruptedException {
        JsonObject account = server.store.accountOfUid(uid);
        String username = account.get("username").getAsString();
        // the token of a login before this one (a former test's) is not this server's
        String before = UserInfoManager.getInstance().getToken();
        // a new process opens the logged-in user's database, not the one a former test's helper holds
        LanviFenDataBaseOpenHelper.reset();
        new LoginApiImp().login3(username, account.get("password").getAsString(), null, null);
        waitUntil(() -> uid.equals(UserInfoManager.getInstance().getUid())
                && !java.util.Objects.equals(before, UserInfoManager.getInstance().getToken()));
        UserInfoManager.getInstance().update();
        waitUntil(() -> UserInfoManager.getInstance().getLiveData().getValue() != null
                && username.equals(UserInfoManager.getInstance().getLiveData().getValue().getUsername()));
        return account;
    }

    public static StandInServer logIn(String uid) throws Exception {
        return logIn(uid, false);
    }

    /**
     * Starts the server and logs the account in, then waits for the app config the server gives (which sets up the
     * speech engines). With vip, the account's data on the server says it is a VIP for a month.
     */
    public static StandInServer logIn(String uid, boolean vip) throws Exception {
        FeatureFlags.tapLocked = false;
        StandInServer server = start();
        if (vip) {
            vip(server, uid);
        }
        Object config = ConfigManager.getInstance().getLiveData().getValue();
        loginAs(server, uid);
        ConfigManager.getInstance().update();
        waitUntil(() -> {
            ConfigEntity served = ConfigManager.getInstance().getLiveData().getValue();
            return served != config && served != null && served.getWhichSDK() != null;
        });
        // the screens the login asked for are not this test's
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return server;
    }

    /** The account's data on the server says it is a VIP for a month (its profile, once loaded again, tells the app). */
    public static void vip(StandInServer server, String uid) {
        JsonObject power = new JsonObject();
        power.addProperty("vip_power_comm", System.currentTimeMillis() / 1000 + 30 * 86400);
        JsonObject vipPower = new JsonObject();
        vipPower.addProperty("vip_type", "is_vip");
        vipPower.add("power", power);
        server.store.accountOfUid(uid).add("vipPower", vipPower);
    }

    /** The server's region list gets a province without cities (天津市) ahead of 上海, which then stands third. */
    public static void provinceWithoutCitiesBeforeShanghai(StandInServer server) {
        JsonArray provinces = server.store.object("regions").getAsJsonArray("provinces");
        JsonElement shanghai = provinces.remove(1);
        provinces.add(JsonParser.parseString("{\"id\":\"12\",\"name\":\"天津市\",\"city\":[]}"));
        provinces.add(shanghai);
    }

    /** Hosts a tab's fragment as the main screen does (MainActivity implements the fragments' back interface). */
    public static <T extends BaseFragment> T openTab(String route) {
        @SuppressWarnings("unchecked")
        T tab = (T) ARouter.getInstance().build(route).navigation();
        ActivityController<TabScreen> host = Robolectric.buildActivity(TabScreen.class).setup();
        TAB_SCREENS.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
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

    /** The page the server serves at this address, as text. */
    public static String page(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page the server serves to this web view (at the address it loaded last), as text. */
    public static String page(View web) throws IOException {
        return page(shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
    }

    /**
     * The visible view under view whose text (or, for another view, content description) is the label, as a user finds
     * a control by its word; null if none.
     */
    public static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && label.contentEquals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until done, for at most about two minutes (a busy machine answers late). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper, its clock moving with the real time (some replies come through delayed messages, and
     * frames run as the clock moves), until the condition holds; fails after about two minutes.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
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
