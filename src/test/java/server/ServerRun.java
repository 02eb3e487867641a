package server;

import com.google.gson.JsonObject;
import com.lanvifen.data.user.UserInfoManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** For the job tests: a logged-in account on the server stand-in, and waiting for its replies. */
public final class ServerRun {
    private ServerRun() {
    }

    /** Logs the account in as the app does after a login reply: its uid, a token the server gave out, its type. */
    public static JsonObject loginAs(StandInServer server, String uid) {
        JsonObject account = server.store.accountOfUid(uid);
        UserInfoManager.getInstance().login(uid, server.store.newToken(account), account.get("userType").getAsString());
        return account;
    }

    /** Runs the main looper until done, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
