/*
 * Drives the history screens against a server that is started logged in before each test and
 * stopped after it, reading screen state through reflection on private fields. The setup adds a
 * resubmitted homework to the student's study record, so the history holds one finished item. Each
 * test polls with StudyServer.await until a list has loaded, since loading runs off the test
 * thread. It then checks titles, sort order, the finished filter, the extras a tapped row starts
 * HwDetailsListActivity with, search results, the training and exam row labels, and the archive
 * screen.
 */
package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.entity.HwListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HwHistoryServerTest {

    /**
     * The server started in logIn; tests edit its store before building a screen so that the
     * screen's first load already sees the change.
     */
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // The study object added next sits in the record of the account with uid 100001 and is
        // keyed by task hid, here 7002.
        server = StudyServer.startLoggedIn();
        // the returned homework was submitted again
        server.store.accountOfUid("100001").add("study", JsonParser.parseString("{\"7002\":{\"items\":{},"
                + "\"submitted\":true,\"score\":\"72\",\"finish_time\":\"2026-12-01 10:00\"}}"));
    }

    @After
    public void stop() {
        // JUnit runs this after every test, failing ones too, so each test's server is stopped
        // before the next logIn.
        StandInServer.stop();
    }

    /**
     * Keeps list order, so a list's toString can be compared with one expected string such as "[a,
     * b]"; an empty list gives "[]".
     */
    private static List<String> titles(List<HwListEntity> rows) {
        List<String> titles = new ArrayList<>();
        for (HwListEntity row : rows) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    /**
     * The history lists the class's homework from the server, oldest first when sorted so, only the finished
     * one under "finished", which opens in history mode; the search finds a task by a word of its title. A row opens
     * its own homework.
     */
    @Test
    public void historyFiltersSortsOpensAndSearches() throws Exception {
        ARouter.getInstance().build("/studyCore/ui_studyHistory").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HwHistoryActivity history = Robolectric.buildActivity(HwHistoryActivity.class, started).setup().get();
        // A one-element array lets the lambda below keep the list it read, since a lambda may only
        // capture effectively final locals.
        List<HwListEntity>[] rows = new List[1];
        // Waits until hwList is both set and non-empty; the assignment inside the condition keeps
        // the last value read for the asserts below.
        StudyServer.await("history", () -> (rows[0] = ReflectionHelpers.getField(history, "hwList")) != null
                && !rows[0].isEmpty());
        // Before any sort is picked the three class tasks come in this order, with Starter last;
        // the ll_time click below moves it to the front.
        assertEquals("[Unit 1 Hello! 口语作业, Unit 1 补交作业, Starter 复习作业]", titles(rows[0]).toString());
        PullToRefreshListView list = ReflectionHelpers.getField(history, "hwListView");
        // Going by these asserts, opened taps the row with that title and returns the hid of the
        // homework that row starts.
        assertEquals("7001", StudyServer.opened(history, list.getRefreshableView(), "Unit 1 Hello! 口语作业"));
        assertEquals("6901", StudyServer.opened(history, list.getRefreshableView(), "Starter 复习作业"));

        // The wait passes once the row that was last before the click is at index 0.
        history.findViewById(R.id.ll_time).performClick();
        StudyServer.await("oldest first", () -> "Starter 复习作业".equals(((List<HwListEntity>)
                ReflectionHelpers.getField(history, "hwList")).get(0).getTitle()));
        // The finished tab keeps a single row, 7002, the task that logIn marked submitted with
        // score 72.
        history.findViewById(R.id.tab_finish).performClick();
        StudyServer.await("finished", () -> ((List<?>) ReflectionHelpers.getField(history, "hwList")).size() == 1);
        List<HwListEntity> finished = ReflectionHelpers.getField(history, "hwList");
        assertEquals("72", finished.get(0).getScore());
        // tapRow is used here instead of opened so that every extra of the started intent can be
        // checked: the hw entity for 7002 and UNFINISH_OR_HISTORY 202, which is the history mode.
        StudyServer.tapRow(list.getRefreshableView(), "Unit 1 补交作业");
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(HwDetailsListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7002", ((HwListEntity) open.getSerializableExtra("hw")).getHid());
        assertEquals(202, open.getIntExtra("UNFINISH_OR_HISTORY", 0));

        // The search screen is built from the intent the history started, so it receives whatever
        // extras the history passes.
        history.findViewById(R.id.ll_search).performClick();
        HwHistorySearchActivity search = Robolectric.buildActivity(HwHistorySearchActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("复习");
        // Searching for one word of a title returns only the task whose title holds it.
        search.findViewById(R.id.tv_search).performClick();
        StudyServer.await("found", () -> search.homeworkList != null && !search.homeworkList.isEmpty());
        assertEquals("[Starter 复习作业]", titles(search.homeworkList).toString());
        assertEquals("6901", StudyServer.opened(search, search.historyListView.getRefreshableView(), "Starter 复习作业"));
    }

    /**
     * The training history shows a submitted training as done (its score is a VIP right); the exam history a
     * submitted exam's submit time.
     */
    @Test
    public void historyShowsASubmittedTrainingAsDoneAndAnExamsSubmitTime() throws Exception {
        // Training 7101 and exam 7201 are marked submitted before the history is built, so each
        // tab's first load sees them; their scores are 88 and 90.
        server.store.accountOfUid("100001").getAsJsonObject("study").add("7101", JsonParser.parseString(
                "{\"items\":{},\"submitted\":true,\"score\":\"88\",\"finish_time\":\"2026-12-02 10:00\"}"));
        server.store.accountOfUid("100001").getAsJsonObject("study").add("7201", JsonParser.parseString(
                "{\"items\":{},\"submitted\":true,\"score\":\"90\",\"finish_time\":\"2026-12-03 09:30\"}"));
        // Built directly, not through the route, because only the pages are checked here.
        HwHistoryActivity history = Robolectric.buildActivity(HwHistoryActivity.class).setup().get();
        ((ViewPager) ReflectionHelpers.getField(history, "viewPager")).setCurrentItem(1);
        // The wait is for trainList to fill after page 1 is picked.
        StudyServer.await("trainings", () -> ReflectionHelpers.getField(history, "trainList") != null
                && !((List<?>) ReflectionHelpers.getField(history, "trainList")).isEmpty());
        PullToRefreshListView list = ReflectionHelpers.getField(history, "trainListView");
        // A submitted training's score cell shows the done label, not its score of 88.
        assertEquals("完成", StudyServer.rowText(list.getRefreshableView(), "Unit 1 拓展训练", R.id.tv_score));

        ((ViewPager) ReflectionHelpers.getField(history, "viewPager")).setCurrentItem(2);
        StudyServer.await("exams", () -> ReflectionHelpers.getField(history, "examList") != null
                && !((List<?>) ReflectionHelpers.getField(history, "examList")).isEmpty());
        PullToRefreshListView exams = ReflectionHelpers.getField(history, "examListView");
        // The exam's grades cell shows the submit time taken from finish_time, not its score of
        // 90.
        assertEquals("提交时间：2026-12-03 09:30", StudyServer.rowText(exams.getRefreshableView(), "七年级期中口语考试",
                R.id.tv_grades));
    }

    /** The history's archive opens the archived homework from the server under its archive's name. */
    @Test
    public void archiveListsTheArchivedHomework() throws Exception {
        // A click on title_tv_rigth starts the archive screen, which is then built from that
        // intent.
        HwHistoryActivity history = Robolectric.buildActivity(HwHistoryActivity.class).setup().get();
        history.findViewById(R.id.title_tv_rigth).performClick();
        Intent archive = shadowOf(history).getNextStartedActivity();
        HwHistoryArchivingAct act = Robolectric.buildActivity(HwHistoryArchivingAct.class, archive).setup().get();
        StudyServer.await("archived", () -> ReflectionHelpers.getField(act, "hwList") != null
                && !((List<?>) ReflectionHelpers.getField(act, "hwList")).isEmpty());
        List<HwListEntity> archived = ReflectionHelpers.getField(act, "hwList");
        assertEquals("[Starter 复习作业]", titles(archived).toString());
        // The archived row carries the archive name the server sends with it; the archive screen
        // shows that name as the group header.
        assertEquals("2025-2026 学年第一学期", archived.get(0).getArchiveName());
    }
}
