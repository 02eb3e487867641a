package server;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.login.api.imp.LoginApiImp;
import app.prefs3.SpHelper;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** For the job tests: a logged-in account on the server stand-in, and waiting for its replies. */
public final class ServerRun {
    private ServerRun() {
    }

    /**
     * Starts the server and, as every launch through the welcome screen does once the privacy policy is agreed to,
     * the app's services (its data, config and modules).
     */
    public static StandInServer start() throws IOException, InterruptedException {
        StandInServer server = StandInServer.start();
        // routes are bound to the Application that started them: this test's one starts them anew
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        GlobalApplication.getInstance().initARouter();
        SpHelper.setShowPrivacy(false);
        // the crash reporter that the services start would end the test JVM on any uncaught exception
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        GlobalApplication.getInstance().initService();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return server;
    }

    /** Logs the account in through the app's own login (its account and password) and loads its profile. */
    public static JsonObject loginAs(StandInServer server, String uid) throws InterruptedException {
        JsonObject account = server.store.accountOfUid(uid);
        String username = account.get("username").getAsString();
        new LoginApiImp().login3(username, account.get("password").getAsString(), null, null);
        waitFor(() -> uid.equals(UserInfoManager.getInstance().getUid()));
        UserInfoManager.getInstance().update();
        waitFor(() -> UserInfoManager.getInstance().getLiveData().getValue() != null
                && username.equals(UserInfoManager.getInstance().getLiveData().getValue().getUsername()));
        return account;
    }

    /** Runs the main looper until done, for at most about two minutes (a busy machine answers late). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
