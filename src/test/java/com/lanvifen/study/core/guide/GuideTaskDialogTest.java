package com.lanvifen.study.core.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.study.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.prefs3.SpHelper;
import server.ServerRun;
import study.home.MainFragment;
import server.StandInServer;
import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class GuideTaskDialogTest {
    private StandInServer server;
    private ActivityController<MainActivity> home;

    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
    }

    @After
    public void stopServer() {
        ShadowChoreographer.setPaused(false);
        // the main screen ends with the test: its fragments would otherwise still take the next test's tab changes
        if (home != null) {
            home.pause().stop().destroy();
        }
        StandInServer.stop();
    }

    /**
     * From the home's novice icon, the server's tasks are listed, done as the student did them (a homework
     * submitted, no self-study practice yet); claiming the done one is stored by the server (status 2, its e-beans,
     * experience and eco points added, each to its own count), its row shows it claimed, with the bonus over it; one
     * task is still open. Once that one's reward is claimed too, the home's next fetch lists no task: the icon stays hidden.
     */
    @Test
    public void claimingARewardIsKeptByTheServer() throws Exception {
        JsonObject account = ServerRun.loginAs(server, "100001");
        account.add("study", JsonParser.parseString("{\"7002\":{\"items\":{},\"submitted\":true,\"score\":\"90\","
                + "\"finish_time\":\"\"}}"));
        SpHelper.setRecentTabIndex(-1); // the main screen opens on its first tab (the last tab used is kept)
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        View icon = main.findViewById(R.id.iv_novice_task);
        ServerRun.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        // the dialog's spinner and the reward's hand move without end: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        icon.performClick();
        GuideTaskDialog act = Robolectric.buildActivity(GuideTaskDialog.class, TutorScreens.started(main)).setup().get();
        RecyclerView list = act.findViewById(R.id.rv_guide_task_list);
        ServerRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("完成一次作业", ((TextView) TutorScreens.row(list, 0).findViewById(R.id.item_task_des_tv)).getText()
                .toString());
        assertEquals(act.getString(R.string.study_dialog_task_status_award), status(TutorScreens.row(list, 0)));
        assertEquals(act.getString(R.string.study_dialog_task_status_go), status(TutorScreens.row(list, 1)));

        TutorScreens.tapInRow(list, 0, R.id.item_task_status_btn);
        assertTrue(act.findViewById(R.id.layout_prevent_click).isClickable());
        ServerRun.waitUntil(() -> !act.findViewById(R.id.layout_prevent_click).isClickable());
        assertEquals("2", account.getAsJsonObject("novice").get("task_homework").getAsString());
        assertEquals("55", account.get("ebean").getAsString());
        assertEquals("230", account.get("experience").getAsString());
        assertEquals("38", account.get("eco_all").getAsString());
        assertEquals("22", account.get("eco_term").getAsString());
        assertEquals(act.getString(R.string.study_dialog_task_status_end), status(TutorScreens.row(list, 0)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        act.finish();
        assertFalse(shadowOf(act).getResultIntent().getBooleanExtra("isTaskClear", true));

        account.getAsJsonObject("novice").addProperty("task_tutor", "2");
        icon.setVisibility(View.GONE); // until the fetch answers
        ((MainFragment) FragmentManager.findFragment(icon)).requestNoviceTask();
        ServerRun.waitUntil(() -> icon.getVisibility() != View.GONE);
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.item_task_status_tv)).getText().toString();
    }
}
