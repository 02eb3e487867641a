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
import com.lanvifen.user.core.UserMainFragment;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;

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

import java.time.Duration;

import server.ServerRun;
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
        ServerRun.stop();
    }

    /**
     * The returned homework's one item was answered (52 points); the student submits the whole homework from
     * its list, the server scores and ranks it, the success screen shows that, with the item new in the wrong-topic
     * book (whose count grows) and no flag (below the pass line, 60), and opens the class's rank page, and sharing
     * without a share client says so.
     */
    @Test
    public void submitAllShowsTheServersScoreAndRankAndShares() throws Exception {
        answered("52");
        HwSubmitSuccessAct success = submit("7002");
        JsonObject record = StudyServer.record(server, "7002");
        assertTrue(record.get("submitted").getAsBoolean());
        assertEquals("52", record.get("score").getAsString());

        assertEquals("52", success.tvScore.getText().toString());
        assertEquals("第1名", success.tvRank.getText().toString());
        assertEquals("今日新增1题", success.tvWrongNote.getText().toString());
        assertEquals("成绩未达标，暂无奖励！", success.tvFlagHint.getText().toString());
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

    /**
     * Flags: a first submit at the pass line (the one item's 60 points) earns a flag, which the success screen shows
     * with its animation, 3 s later as the 彩旗+1 badge, and the 我的彩旗 page counts (100001 had 1 this month, 2 this
     * term); a second submit of the task earns none.
     */
    @Test
    public void aFirstSubmitAtThePassLineEarnsAFlagAndARepeatNone() throws Exception {
        answered("60");
        HwSubmitSuccessAct first = submit("7002");
        assertEquals("恭喜获得彩旗+1", first.tvFlagNumHint.getText().toString());
        StudyServer.await("the flag's animation", () -> first.ivFlagAnim.getComposition() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(first.tvFlagNum.isShown());
        assertEquals("彩旗+1", first.tvFlagNum.getText().toString());
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        tab.flagRl.performClick();
        UserDefaultWebAct flags = Robolectric.buildActivity(UserDefaultWebAct.class, ServerRun.nextScreen()).setup().get();
        assertTrue(ServerRun.page(flags.mWebView).contains("<p>本月彩旗：2</p><p>本学期彩旗：3</p>"));

        HwSubmitSuccessAct again = submit("7002");
        assertEquals("非首次完成，本次不再重复获得彩旗奖励", again.tvFlagHint.getText().toString());
    }

    /** 100001 answered the returned homework 7002's one item with this score and has not submitted the task. */
    private void answered(String score) {
        server.store.accountOfUid("100001").add("study", JsonParser.parseString("{\"7002\":{\"items\":{\"c01\":"
                + "{\"answers\":[],\"score\":\"" + score + "\",\"duration\":\"40\",\"record_id\":\"r7002c01\","
                + "\"first_score\":\"" + score + "\"}},\"submitted\":false,\"score\":\"0\",\"finish_time\":\"\"}}"));
    }

    /** Submits the whole task from its list as the student does, and opens the success screen the app starts. */
    private static HwSubmitSuccessAct submit(String hid) throws Exception {
        ActivityController<HwDetailsListActivity> list = StudyServer.openTask(hid, "hw");
        list.get().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent[] next = new Intent[1];
        StudyServer.await("success screen", () -> (next[0] = shadowOf(list.get()).getNextStartedActivity()) != null);
        assertEquals(HwSubmitSuccessAct.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(HwSubmitSuccessAct.class, next[0]).setup().get();
    }
}
