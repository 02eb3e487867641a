package com.lanvifen.study.core.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.study.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideTaskDialogTest {

    private static final String TASKS = "["
            + "{\"biz\":\"first_hw\",\"word\":\"完成一次作业\",\"status\":\"1\",\"exp\":10,\"environment_num\":\"5\"},"
            + "{\"biz\":\"bind_parent\",\"word\":\"绑定家长\",\"status\":\"2\",\"exp\":5,\"environment_num\":\"0\"}]";

    /** HM-7: claiming the last open reward marks its row done, adds its experience, shows the bonus and reports the tasks clear. */
    @Test
    public void claimingTheLastRewardClearsTheNoviceTasks() {
        // the reward dialog's hand moves back and forth until it is opened: frames run only when the test moves the clock
        ShadowChoreographer.setPaused(true);
        GuideTaskDialog act = Robolectric.buildActivity(GuideTaskDialog.class).setup().get();
        act.onReqSuccess(TASKS, 143);
        RecyclerView list = act.findViewById(R.id.rv_guide_task_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForLayoutPosition(0).itemView;
        assertEquals(act.getString(R.string.study_dialog_task_status_award), text(row, R.id.item_task_status_tv));
        assertFalse(act.isTasksClear());

        // the claim asks for the reward; the overlay holds further taps until the reply
        row.findViewById(R.id.item_task_status_btn).performClick();
        assertTrue(act.findViewById(R.id.layout_prevent_click).isClickable());

        UserInfoEntity user = new UserInfoEntity();
        user.setNextLevel("120/300");
        UserInfoManager.getInstance().getLiveData().setValue(user);
        act.onReqSuccess("{\"ekbean\":0,\"exp\":10,\"environment_num\":5}", 182);
        assertFalse(act.findViewById(R.id.layout_prevent_click).isClickable());
        assertEquals(act.getString(R.string.study_dialog_task_status_end), text(row, R.id.item_task_status_tv));
        assertEquals(130, UserInfoManager.getInstance().getLiveData().getValue().getExperience());

        // the bonus animation is shown over the list
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        act.finish();
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("isTaskClear", false));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
