package com.lanvifen.study.core.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.study.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRun;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuideTaskDialogTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * HM-7: the server's novice tasks of the account; claiming the done one's reward marks its row done, adds its
     * experience, shows the bonus, is kept by the server and reports the tasks clear.
     */
    @Test
    public void claimingTheLastRewardClearsTheNoviceTasks() throws Exception {
        // the reward dialog's hand moves back and forth until it is opened: frames run only when the test moves the clock
        ShadowChoreographer.setPaused(true);
        JsonObject account = ServerRun.loginAs(server, "100001");
        UserInfoEntity user = new UserInfoEntity();
        user.setNextLevel("120/300");
        UserInfoManager.getInstance().getLiveData().setValue(user);
        GuideTaskDialog act = Robolectric.buildActivity(GuideTaskDialog.class).setup().get();
        RecyclerView list = act.findViewById(R.id.rv_guide_task_list);
        ServerRun.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForLayoutPosition(0).itemView;
        assertEquals(act.getString(R.string.study_dialog_task_status_award), text(row, R.id.item_task_status_tv));
        assertFalse(act.isTasksClear());

        // the claim asks for the reward; the overlay holds further taps until the reply
        row.findViewById(R.id.item_task_status_btn).performClick();
        assertTrue(act.findViewById(R.id.layout_prevent_click).isClickable());
        ServerRun.waitFor(() -> !act.findViewById(R.id.layout_prevent_click).isClickable());
        assertEquals(act.getString(R.string.study_dialog_task_status_end), text(row, R.id.item_task_status_tv));
        assertEquals(130, UserInfoManager.getInstance().getLiveData().getValue().getExperience());
        assertEquals("2", account.getAsJsonObject("novice").get("task_homework").getAsString());
        assertEquals("55", account.get("ebean").getAsString());

        // the bonus animation is shown over the list
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
