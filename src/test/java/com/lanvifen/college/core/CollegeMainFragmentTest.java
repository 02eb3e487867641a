package com.lanvifen.college.core;

import static server.ServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvifen.college.core.activity.EkSelectConnectionBookActivity;
import com.lanvifen.college.core.activity.EkWordCheckPointWebAct;
import com.lanvifen.college.core.activity.PartWordsMapAct;
import com.lanvifen.data.user.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.TaskDialog;

import server.StandInServer;
import server.ServerRun;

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
        ServerRun.stop();
    }

    public static CollegeMainFragment openCollegeTab() {
        return ServerRun.openTab("/collegeCore/ui_collegeMain");
    }

    /** The college tab shows the server's task; its reward is claimed and the next task's "do task" opens the vocabulary map. */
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
        assertEquals("38", server.store.accountOfUid("100001").get("eco_all").getAsString());
        assertEquals("50", server.store.accountOfUid("100001").get("ebean").getAsString());
        // after the claim the local profile is read again from the server, which keeps the e-beans at 50
        waitUntil(() -> "50".equals(UserInfoManager.getInstance().getLiveData().getValue().getEbean()));
        assertEquals(View.VISIBLE, college.goTaskTv.getVisibility());

        // task type "1": the vocabulary map
        college.goTaskTv.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartWordsMapAct.class.getName(), next.getComponent().getClassName());
    }

    /** A word-game card asks the server for its page, which opens in the game's web screen with the words of its gate. */
    @Test
    public void wordGameCardOpensItsPageInTheWebScreen() throws Exception {
        CollegeMainFragment college = openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        RecyclerView cards = college.checkPointRecycler;
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        EkWordCheckPointWebAct game = Robolectric.buildActivity(EkWordCheckPointWebAct.class, ServerRun.nextScreen()).setup().get();
        assertTrue(game.mMainUrl, game.mMainUrl.startsWith("https://h5.school.example/college/wordgame/index.html?type=1002&uid=100001&token="));
        assertTrue(ServerRun.page(game.mMainUrl).contains("<h3>中级单词闯关</h3><ul><li>red 红色</li>"));
    }

    /** "more tasks" lists the daily and growth tasks with their state; a reward is claimed there and a task opens its screen. */
    @Test
    public void taskDialogClaimsARewardAndOpensATask() {
        // one gate passed, one failed: the growth task counts the passed one only
        JsonObject gates = server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("gates");
        gates.addProperty("m71-1", 90);
        gates.addProperty("m71-2", 40);
        CollegeMainFragment college = openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.taskBtnIv.performClick();
        TaskDialog tasks = (TaskDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> tasks.dailyListView.getAdapter() != null && tasks.dailyListView.getAdapter().getCount() == 4);
        assertEquals(1, tasks.developmentListView.getAdapter().getCount());
        View growth = tasks.developmentAdapter.getView(0, null, tasks.developmentListView);
        assertEquals("累计通过3个词汇关卡(1/3)", ((TextView) growth.findViewById(R.id.item_task_des_tv)).getText().toString());
        View reading = tasks.dailyAdapter.getView(1, null, tasks.dailyListView);
        assertEquals("领取奖励", ((TextView) reading.findViewById(R.id.item_task_status_tv)).getText().toString());

        reading.findViewById(R.id.item_task_status_btn).performClick();
        waitUntil(() -> tasks.dailyListView.getAdapter().getCount() == 4
                && "已完成".equals(((TextView) tasks.dailyAdapter.getView(1, null, tasks.dailyListView).findViewById(R.id.item_task_status_tv)).getText().toString()));
        assertEquals("230", server.store.accountOfUid("100001").get("experience").getAsString());

        // sentence joining (type 7)
        tasks.dailyAdapter.getView(2, null, tasks.dailyListView).findViewById(R.id.item_task_status_btn).performClick();
        assertEquals(EkSelectConnectionBookActivity.class.getName(), ServerRun.nextScreen().getComponent().getClassName());
    }
}
