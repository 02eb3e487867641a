package study.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.students.dialog.NoticePermissionDialog;
import com.lanvifen.study.core.R;

import app.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRun;
import server.StandInServer;

/** The main screen and the study tab's home against the server stand-in, as the splash opens them. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * HM-2, HM-4: the header shows the account's counts, class sync its grade's textbook; "next unit" is stored by
     * the server and shown.
     */
    @Test
    public void dashboardShowsTheAccountsDataAndTheNextUnitIsKept() throws Exception {
        JsonObject account = ServerRun.loginAs(server, "100001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ServerRun.waitFor(() -> "人教版七年级上册".equals(text(root, R.id.tv_sync_book))
                && "86".equals(text(root.findViewById(R.id.layout_ability), R.id.tv_num)));
        assertEquals("人教版七年级上册", text(root, R.id.tv_sync_book));
        assertEquals("Unit 1 My name's Gina", text(root, R.id.tv_sync_unit));
        assertEquals("86", text(root.findViewById(R.id.layout_ability), R.id.tv_num));
        assertEquals("12", text(root.findViewById(R.id.layout_correct), R.id.tv_num));

        root.findViewById(R.id.iv_sync_unit_next).performClick();
        ServerRun.waitFor(() -> "u712".equals(chosenUnit(account)));
        assertEquals("Unit 2 This is my sister", text(root, R.id.tv_sync_unit));
        assertEquals("u712", chosenUnit(account));
    }

    /** The unit the server keeps as the student's choice. */
    private static String chosenUnit(JsonObject account) {
        JsonObject tutor = account.getAsJsonObject("tutor");
        return tutor == null || !tutor.getAsJsonObject("chosen").has("unit_id") ? null
                : tutor.getAsJsonObject("chosen").get("unit_id").getAsString();
    }

    /** ST-9: the main screen shows the server's popups for the account one after another, in the server's order. */
    @Test
    public void mainScreenShowsTheServersPopups() throws Exception {
        ServerRun.loginAs(server, "100001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRun.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof NoticePermissionDialog && latest.isShowing()) {
                latest.dismiss();
            }
            return main.bindParentDialog != null && main.bindParentDialog.isShowing();
        });
        assertTrue(main.bindParentDialog.isShowing());
        main.bindParentDialog.dismiss();
        ServerRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoDataDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("n1", AppPrefs.getInstance().getWindowBizNoticeId());
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
