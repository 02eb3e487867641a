package study.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.business.dialog.NoDataDialog;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.lanvifen_race.CommonWebActSDK;
import com.lanvifen.students.activity.MainActivity;
import com.lanvifen.students.dialog.NoticePermissionDialog;
import com.lanvifen.study.core.HwAllTypeListActivity;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.core.exam.ExamStartPage;
import com.lanvifen.study.db.dao.HwDetailsListsDao;
import com.lanvifen.study.entity.HwListEntity;

import app.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.prefs3.SpHelper;
import server.ServerRun;
import server.StandInServer;
import tutor.TutorScreens;

/** The main screen and the study tab's home against the server stand-in, as the splash opens them. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    private StandInServer server;
    private ActivityController<MainActivity> home;

    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        // the main screen ends with the test: its fragments would otherwise still take the next test's tab changes
        if (home != null) {
            home.pause().stop().destroy();
        }
        // what the main screen sends as it closes is answered by this test's server, not by the next test's
        for (int i = 0; i < 25; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ServerRun.waitFor(() -> com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        StandInServer.stop();
    }

    /** The main screen, as the splash starts it after a login: on its first tab (the last tab used is kept). */
    private MainActivity open() {
        SpHelper.setRecentTabIndex(-1);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    /**
     * The header shows the account's counts (错题本 its wrong-topic book's), class sync its grade's
     * textbook; "next unit" is stored by the server and shown, and "previous unit" then goes back; the homework card
     * counts the class's open tasks and shows the newest, with its time left and NEW marker.
     */
    @Test
    public void dashboardShowsTheAccountsDataAndTheNextUnitIsKept() throws Exception {
        JsonObject account = ServerRun.loginAs(server, "100001");
        MainActivity main = open();
        View root = main.getWindow().getDecorView();
        ServerRun.waitFor(() -> "人教版七年级上册".equals(text(root, R.id.tv_sync_book))
                && "86".equals(text(root.findViewById(R.id.layout_ability), R.id.tv_num)));
        assertEquals("人教版七年级上册", text(root, R.id.tv_sync_book));
        assertEquals("Unit 1 My name's Gina", text(root, R.id.tv_sync_unit));
        assertEquals("86", text(root.findViewById(R.id.layout_ability), R.id.tv_num));
        // 错题本: the topics of the account's wrong-topic book
        assertEquals("3", text(root.findViewById(R.id.layout_correct), R.id.tv_num));

        root.findViewById(R.id.iv_sync_unit_next).performClick();
        ServerRun.waitFor(() -> "u712".equals(chosenUnit(account)));
        assertEquals("Unit 2 This is my sister", text(root, R.id.tv_sync_unit));
        assertEquals("u712", chosenUnit(account));
        // the kept unit comes back with its book's units: the arrows go on switching
        ServerRun.waitFor(() -> "u712".equals(UnitInfoManager.getInstance().getSelectUnitId()));
        root.findViewById(R.id.iv_sync_unit_previous).performClick();
        ServerRun.waitFor(() -> "u711".equals(chosenUnit(account)));
        assertEquals("Unit 1 My name's Gina", text(root, R.id.tv_sync_unit));

        // the homework card, in the holiday: the class's open tasks beside its open holiday practice
        View card = root.findViewById(R.id.layout_hw);
        ServerRun.waitFor(() -> card.findViewById(R.id.layout_new_hw_both).isShown());
        assertEquals("5", text(card.findViewById(R.id.layout_new_hw_detail), R.id.tv_num));
        assertEquals("1", text(card.findViewById(R.id.layout_new_holiday_detail), R.id.tv_num));
        // the holiday over (its practice archived) and a topic more in the wrong-topic book, the home's next load shows
        // the newest open task and counts the topic
        server.store.object("intelligent_progress").getAsJsonObject("100001").getAsJsonObject("wrong").addProperty("t2", true);
        for (com.google.gson.JsonElement task : server.store.object("homework").getAsJsonArray("tasks")) {
            if ("holiday".equals(task.getAsJsonObject().get("kind").getAsString())) {
                task.getAsJsonObject().addProperty("archiveId", "2025-2");
            }
        }
        // the newest homework ends in 20 hours
        server.store.object("homework").getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("end_time",
                String.valueOf(System.currentTimeMillis() / 1000 + 20 * 3600 + 30));
        MainFragment study = (MainFragment) fragment(main.getSupportFragmentManager(), MainFragment.class);
        RecyclerView newest = card.findViewById(R.id.rv_new_hw);
        ServerRun.waitFor(() -> !study.loadIndexData() && newest.isShown() && newest.getAdapter().getItemCount() > 0);
        assertEquals("Unit 1 Hello! 口语作业", text(TutorScreens.row(newest, 0), R.id.tv_new_hw_title));
        assertEquals("剩余时间：20小时0分钟", text(TutorScreens.row(newest, 0), R.id.tv_new_hw_time));
        assertEquals(R.mipmap.study_main_hw_label_new, shadowOf(((TextView) TutorScreens.row(newest, 0)
                .findViewById(R.id.tv_new_hw_title)).getCompoundDrawables()[2]).getCreatedFromResId());
        assertTrue(card.findViewById(R.id.layout_hw_all).isShown());
        assertEquals("4", text(root.findViewById(R.id.layout_correct), R.id.tv_num));
    }

    /** The unit the server keeps as the student's choice. */
    private static String chosenUnit(JsonObject account) {
        JsonObject tutor = account.getAsJsonObject("tutor");
        return tutor == null || !tutor.getAsJsonObject("chosen").has("unit_id") ? null
                : tutor.getAsJsonObject("chosen").get("unit_id").getAsString();
    }

    /** The main screen shows the server's popups for the account one after another, in the server's order. */
    @Test
    public void mainScreenShowsTheServersPopups() throws Exception {
        ServerRun.loginAs(server, "100001");
        // a new install has seen no notice (a former test in this JVM may have shown this one)
        AppPrefs.getInstance().setWindowBizNoticeId(null);
        MainActivity main = open();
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

    /**
     * The exam zone shows the server's papers and its grade's exam areas; a paper opens the task list, an
     * exam area without the VIP right asks to join (the VIP check stays).
     */
    @Test
    public void examZoneShowsTheServersPapersAndAreasBehindVip() throws Exception {
        ServerRun.loginAs(server, "100001");
        MainActivity main = open();
        RecyclerView papers = main.findViewById(R.id.rv_exam);
        RecyclerView areas = main.findViewById(R.id.rv_exam_area);
        ServerRun.waitFor(() -> papers.getAdapter() != null && areas.getAdapter() != null);
        assertEquals("期中模拟卷", text(TutorScreens.row(papers, 0), R.id.tv_title));
        assertEquals("中考听说", text(TutorScreens.row(areas, 0), R.id.tv_title));
        assertEquals(2, areas.getAdapter().getItemCount());

        TutorScreens.row(papers, 0).performClick();
        assertEquals(HwAllTypeListActivity.class.getName(), TutorScreens.started(main).getComponent().getClassName());
        TutorScreens.row(areas, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VIPDialog);
    }

    /**
     * A basic-edition account gets the basic home, with its class's open tasks from the server and its
     * class's open holiday practice.
     */
    @Test
    public void basicAccountGetsTheBasicHomeWithItsClasssTasks() throws Exception {
        ServerRun.loginAs(server, "100005");
        MainActivity main = open();
        RecyclerView tasks = main.findViewById(R.id.rv_hw);
        ServerRun.waitFor(() -> tasks != null && tasks.getAdapter().getItemCount() > 0);
        assertEquals(5, tasks.getAdapter().getItemCount());
        assertEquals("Unit 1 Hello! 口语作业", text(TutorScreens.row(tasks, 0), R.id.tv_title));
        // the returned homework and the returned exam show when they were handed in
        assertEquals("提交时间：2026-12-14 08:00", text(TutorScreens.row(tasks, 1), R.id.tv_time));
        assertTrue(text(TutorScreens.row(tasks, 4), R.id.tv_time).matches("提交时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        View holiday = main.findViewById(R.id.layout_holiday);
        ServerRun.waitFor(() -> !text(holiday, R.id.tv_holiday_num).isEmpty());
        assertTrue(holiday.isShown());
        assertEquals("1", text(holiday, R.id.tv_holiday_num));
    }

    /**
     * A tapped push naming an open homework opens that homework as the server gives it for the account, to be
     * done: its items answered, 全部提交 submits it.
     */
    @Test
    public void pushedHomeworkOpensAsTheServerGivesIt() throws Exception {
        JsonObject account = ServerRun.loginAs(server, "100001");
        // 100001 has answered each item of the open homework 7001 and not submitted it
        account.add("study", JsonParser.parseString(
                "{\"7001\":{\"items\":{},\"submitted\":false,\"score\":\"0\",\"finish_time\":\"\"}}"));
        JsonObject record = account.getAsJsonObject("study").getAsJsonObject("7001");
        for (JsonElement item : server.store.object("homework").getAsJsonArray("tasks").get(0).getAsJsonObject()
                .getAsJsonArray("items")) {
            record.getAsJsonObject("items").add(item.getAsJsonObject().get("id").getAsString(), JsonParser.parseString(
                    "{\"answers\":[],\"score\":\"80\",\"duration\":\"40\",\"record_id\":\"r7001\",\"first_score\":\"80\"}"));
        }
        String open = "{\"intentData\":{\"router_android\":\"/studyCore/ui_hwDetailsList\",\"type\":\"hw\","
                + "\"goto_id\":\"7001\",\"archiveId\":\"\"}}";
        tapPush(open);
        MainActivity main = open();
        Intent hw = TutorScreens.started(main);
        assertEquals(HwDetailsListActivity.class.getName(), hw.getComponent().getClassName());
        HwListEntity entity = (HwListEntity) hw.getSerializableExtra("hw");
        assertEquals("7001", entity.getHid());
        assertEquals("Unit 1 Hello! 口语作业", entity.getTitle());
        assertEquals(201, hw.getIntExtra("UNFINISH_OR_HISTORY", 0));
        new HwDetailsListsDao(RuntimeEnvironment.getApplication()).deleteHwDetailsListsByHid("7001");
        HwDetailsListActivity list = Robolectric.buildActivity(HwDetailsListActivity.class, hw).setup().get();
        ServerRun.waitFor(() -> list.hwDetailList != null && list.hwDetailList.size() == 20);
        assertTrue(list.submitText.isShown());
        assertEquals("全部提交", list.submitText.getText().toString());
        list.submitText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ServerRun.waitFor(() -> record.get("submitted").getAsBoolean());
        assertTrue(record.get("submitted").getAsBoolean());
    }

    /** A push naming an open exam opens its start page; one naming a submitted exam opens its report. */
    @Test
    public void pushedExamOpensItsStartPageOrItsReport() throws Exception {
        JsonObject account = ServerRun.loginAs(server, "100001");
        String open = "{\"intentData\":{\"router_android\":\"/studyCore/ui_examStart\",\"type\":\"exam\","
                + "\"goto_id\":\"7201\"}}";
        tapPush(open);
        MainActivity main = open();
        Intent start = TutorScreens.started(main);
        assertEquals(ExamStartPage.class.getName(), start.getComponent().getClassName());
        assertEquals("7201", start.getStringExtra("self_id"));

        // submitted, the same push opens the exam's report
        account.add("study", JsonParser.parseString(
                "{\"7201\":{\"items\":{\"e1\":{\"score\":\"80\"}},\"submitted\":true,\"score\":\"32.0\","
                        + "\"finish_time\":\"2026-12-03 09:30\"}}"));
        OpenViewManager.openView(main, open);
        ((MainFragment) fragment(main.getSupportFragmentManager(), MainFragment.class)).handleOpenViewRequest();
        Intent report = TutorScreens.started(main);
        assertEquals(ExamAnswerReportAct.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").contains("self_id=7201"));
        // the screen loads that address as its page: the exam's report
        ExamAnswerReportAct reportPage = Robolectric.buildActivity(ExamAnswerReportAct.class, report).setup().get();
        String html = ServerRun.page(reportPage.mWebView);
        assertTrue(html, html.startsWith("<html><body><h3>七年级期中口语考试</h3>") && html.contains("32.0 / 100.0")
                && html.contains("朗读短文: 32.0"));
    }

    /** The race is shown to the account the server says; entering it opens the race home the race platform links to. */
    @Test
    public void raceEntryShowsForItsAccountAndOpensTheRaceHome() throws Exception {
        ServerRun.loginAs(server, "100002");
        MainActivity main = open();
        // the home shown may still be swapped for the account's edition: the entry of the home shown at the end
        ServerRun.waitFor(() -> main.findViewById(R.id.iv_competition) != null
                && main.findViewById(R.id.iv_competition).isShown());
        main.findViewById(R.id.iv_competition).performClick();
        ServerRun.waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent home = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActSDK.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("url"), home.getStringExtra("url").startsWith("https://race.contest.example/race/home?"));
    }

    /** A tapped push with this data: the notification's link opens the app, which keeps the data for the main screen. */
    private static void tapPush(String open) {
        JsonObject push = new JsonObject();
        push.addProperty("data", open);
        OpenViewManager.getInstance().addPushMessage(Uri.parse("lanvifen://push?data=" + Uri.encode(push.toString())));
        // the launch's first screen takes it up when it resumes, as each of the app's screens does
        OpenViewManager.getInstance().handlePushMessage(RuntimeEnvironment.getApplication());
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The fragment of this type among a screen's fragments and theirs. */
    private static androidx.fragment.app.Fragment fragment(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        for (androidx.fragment.app.Fragment shown : manager.getFragments()) {
            androidx.fragment.app.Fragment found = type.isInstance(shown) ? shown : fragment(shown.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
