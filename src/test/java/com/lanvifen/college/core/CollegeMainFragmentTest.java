package com.lanvifen.college.core;

import static com.lanvifen.college.core.ServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanvifen.college.core.activity.PartWordsMapAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollegeMainFragmentTest {
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // the reward dialog's animation runs only when the test moves the clock
        ShadowChoreographer.setPaused(true);
        server = ServerRun.logIn("100001");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    public static CollegeMainFragment openCollegeTab() {
        return ServerRun.openTab("/collegeCore/ui_collegeMain");
    }

    /** CO-1: the college tab shows the server's task; its reward is claimed and the next task's "do task" opens the vocabulary map. */
    @Test
    public void taskRewardIsClaimedAndTheNextTaskOpensTheMap() {
        CollegeMainFragment college = openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        assertEquals("读完1篇同步阅读(1/1)", college.taskDesTv.getText().toString());
        assertEquals(View.VISIBLE, college.taskRewardLayout.getVisibility());
        assertEquals(3, college.checkPointRecycler.getAdapter().getItemCount());

        college.taskRewardLayout.performClick();
        waitUntil(() -> college.taskDesTv.getText().toString().startsWith("完成1次词汇关卡测验"));
        JsonObject progress = server.store.object("college_progress").getAsJsonObject("100001");
        assertTrue(progress.getAsJsonArray("claimed").toString().contains("d2"));
        assertEquals("52", server.store.accountOfUid("100001").get("ebean").getAsString());
        assertEquals(View.VISIBLE, college.goTaskTv.getVisibility());

        // task type "1": the vocabulary map
        college.goTaskTv.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartWordsMapAct.class.getName(), next.getComponent().getClassName());
    }
}
