package com.lanvifen.study.core.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.intelligent.core.activity.WrongTopicBookAct;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HwSubmitAllServerTest {

    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * HW-3: the returned homework's one item was answered (52 points); the student submits the whole homework from
     * its list, the server scores and ranks it, the success screen shows that, with the item new in the wrong-topic
     * book (whose count grows), and opens the class's rank page, and sharing without a share client says so.
     */
    @Test
    public void submitAllShowsTheServersScoreAndRankAndShares() throws Exception {
        server.store.accountOfUid("100001").add("study", JsonParser.parseString("{\"7002\":{\"items\":{\"c01\":"
                + "{\"answers\":[],\"score\":\"52\",\"duration\":\"40\",\"record_id\":\"r7002c01\",\"first_score\":\"52\"}},"
                + "\"submitted\":false,\"score\":\"0\",\"finish_time\":\"\"}}"));
        ActivityController<HwDetailsListActivity> list = StudyServer.openTask("7002", "hw");
        list.get().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent[] next = new Intent[1];
        StudyServer.await("success screen", () -> (next[0] = shadowOf(list.get()).getNextStartedActivity()) != null);
        assertEquals(HwSubmitSuccessAct.class.getName(), next[0].getComponent().getClassName());
        JsonObject record = StudyServer.record(server, "7002");
        assertTrue(record.get("submitted").getAsBoolean());
        assertEquals("52", record.get("score").getAsString());

        HwSubmitSuccessAct success = Robolectric.buildActivity(HwSubmitSuccessAct.class, next[0]).setup().get();
        assertEquals("52", success.tvScore.getText().toString());
        assertEquals("第1名", success.tvRank.getText().toString());
        assertEquals("今日新增1题", success.tvWrongNote.getText().toString());
        WrongTopicBookAct book = Robolectric.buildActivity(WrongTopicBookAct.class).setup().get();
        StudyServer.await("the book's count", () -> "4".equals(book.totalNumTv.getText().toString()));
        success.findViewById(R.id.layout_rank).performClick();
        Intent[] rank = new Intent[1];
        StudyServer.await("rank page", () -> (rank[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals("排行榜", rank[0].getStringExtra("title"));
        assertTrue(rank[0].getStringExtra("url"), rank[0].getStringExtra("url").matches(
                "https://h5.school.example/student/h5/getrank\\?uid=100001&token=.+&hid=7002"));

        success.tvBottomShare.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(success.getString(R.string.common_platform_invalid), ShadowToast.getTextOfLatestToast());
    }
}
