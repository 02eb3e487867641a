package tutor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.data.user.UserInfoManager;
import app.params.TutorSpManager;

import app.engine2.EngineController;
import com.lzy.okgo.OkGo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

/**
 * The tutor tests' server: starts the server stand-in (fresh data), routes on this test's application as
 * GlobalApplication.onCreate does, and logs a student in with the account and password's MD5 that the login screen
 * posts to /student/User/login, keeping the uid and token the server gave out.
 */
public final class TutorServer {
    private TutorServer() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start();
        // as on a fresh install: the tutor's stores that outlive a test in this JVM start empty
        TutorSpManager.instance = null;
        UnitInfoManager.getInstance().logout();
        // the tutor home's header re-lays itself out on every frame: frames run only when a test moves the clock
        ShadowChoreographer.setPaused(true);
        // the media player plays whatever file it is given (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the student is on Wi-Fi (downloads start without the mobile-data question)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
        login("13800000001", "study123");
        return server;
    }

    public static void login(String username, String password) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(password.getBytes(StandardCharsets.UTF_8))));
        Request request = new Request.Builder().url("https://mapi.learning.example/student/User/login")
                .post(new FormBody.Builder().add("username", username).add("password", md5).build()).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            UserInfoManager.getInstance().login(data.get("uid").getAsString(), data.get("token").getAsString(),
                    data.get("userType").getAsString());
        }
        // what the start does for a logged-in student who agreed to the privacy terms: the services (the app config,
        // which sets up the speech engine), then the profile
        // (the crash reporter that the services start would end the test JVM on any uncaught exception)
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initService();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ConfigManager.getInstance().update();
        UserInfoManager.getInstance().update();
        waitFor(() -> UserInfoManager.getInstance().getLiveData().getValue() != null
                && UserInfoManager.getInstance().getLiveData().getValue().getSchool_period() != null
                && EngineController.getInstance().getEngine() != null);
    }

    /**
     * Stops the server and puts back what outlives a test: the frame clock the start paused, and the tutor's store
     * (which keeps this test's application's preferences, e.g. the mode guide seen).
     */
    public static void stop() {
        StandInServer.stop();
        ShadowChoreographer.setPaused(false);
        TutorSpManager.instance = null;
    }

    /** Runs the main looper (its clock, and so its frames, moving with the real time) until done, for at most about two minutes. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
