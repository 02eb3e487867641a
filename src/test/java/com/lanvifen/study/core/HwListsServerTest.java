/*
 * Exercises HwAllTypeListActivity against a server that is logged in before each test. It covers
 * the newest tab, the homework, training and exam tabs by page index, the hint about returned
 * tasks and the tab badges. Each test first edits the server's homework task store by adding
 * copies, end and start times or a returned flag. It then builds the screen and polls with
 * StudyServer.await until a private list read through reflection has filled. Rows are found by
 * title and are tapped or read through the StudyServer helpers.
 */
package com.lanvifen.study.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HwListsServerTest {

    /**
     * Kept so that tests can reach the task store before the screen loads.
     */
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
     * Returns null until the screen has assigned the field, which is why the waits check for null
     * before calling isEmpty or size.
     */
    private static java.util.List<?> list(Object activity, String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView; rows are tapped and read there.
     */
    private static ListView rows(Object activity, String field) {
        return ((PullToRefreshListView) ReflectionHelpers.getField(activity, field)).getRefreshableView();
    }

    /**
     * The task list shows the class's open tasks from the server, the newest tab's dot, the current returned
     * homework's hint, and each tab its own kind; its first and third rows open their own tasks, one past its end
     * reads as ended.
     */
    @Test
    public void taskListShowsTheClassesOpenTasksByKind() throws Exception {
        // two more open tasks of each kind ("<title> 2", "<title> 3"), after the class's others
        JsonArray tasks = server.store.object("homework").getAsJsonArray("tasks");
        // Copies store tasks 0, 2 and 3, one per tab by the hids checked below, twice each: each
        // copy gets 2 or 3 appended to its hid (task 0 gives 70012 and 70013) and " 2" or " 3"
        // appended to its title.
        for (JsonObject task : new JsonObject[]{tasks.get(0).getAsJsonObject(), tasks.get(2).getAsJsonObject(),
                tasks.get(3).getAsJsonObject()}) {
            for (int n = 2; n <= 3; n++) {
                // deepCopy keeps the new hid and title from also changing the original task, which
                // is still in the array.
                JsonObject copy = task.deepCopy();
                copy.addProperty("hid", task.get("hid").getAsString() + n);
                copy.addProperty("title", task.get("title").getAsString() + " " + n);
                tasks.add(copy);
            }
        }
        // end_time is in seconds: the current milliseconds divided by 1000, minus 3600, is one
        // hour ago, so 70013 has ended.
        StudyServer.task("70013").addProperty("end_time", String.valueOf(System.currentTimeMillis() / 1000 - 3600));
        // a returned homework of the last term, not counted with the current ones
        JsonObject archived = StudyServer.task("7002").deepCopy();
        // A new hid plus an archiveId makes this a second returned homework; the hint below must
        // still count only 1.
        archived.addProperty("hid", "69002");
        archived.addProperty("archiveId", "2025-2");
        tasks.add(archived);
        ARouter.getInstance().build("/studyCore/ui_hwAllTypeList").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HwAllTypeListActivity activity = Robolectric.buildActivity(HwAllTypeListActivity.class, started).setup().get();
        StudyServer.await("newest tab", () -> list(activity, "newList") != null && !list(activity, "newList").isEmpty());
        // the four homework, then the three trainings, then the exams
        assertEquals("七年级期中口语考试", ((StudyCenterListEntity) list(activity, "newList").get(7)).getTitle());
        TextView returned = ReflectionHelpers.getField(activity, "hwReturnHint");
        // The hint is read only once it has text.
        StudyServer.await("badges", () -> returned.getText().length() > 0);
        assertEquals("还有【1项】退回的待补交任务", returned.getText().toString());
        // Index 0 of tabBadges is the newest tab's dot.
        assertEquals(View.VISIBLE, ((java.util.List<View>) ReflectionHelpers.getField(activity, "tabBadges")).get(0)
                .getVisibility());

        ViewPager pager = ReflectionHelpers.getField(activity, "viewPager");
        // These are parallel arrays indexed by tab - 1; pages 1 to 3 are the homework, training
        // and exam tabs.
        String[] fields = {"unfinishedHwList", "trainList", "examList"};
        String[] titles = {"Unit 1 Hello! 口语作业", "Unit 1 拓展训练", "七年级期中口语考试"};
        String[] hids = {"7001", "7101", "7201"};
        String[] views = {"hwListView", "trainListView", "examListView"};
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            String field = fields[tab - 1];
            // Exactly three rows per tab fits the original task plus its two copies, so the
            // archived copy is not among the open homework.
            StudyServer.await(field, () -> list(activity, field) != null && list(activity, field).size() == 3);
            Object row = list(activity, field).get(0);
            // Exam rows are KSListEntity, with the title in self_title; homework and training rows
            // are HwListEntity.
            assertEquals(titles[tab - 1], row instanceof KSListEntity ? ((KSListEntity) row).getSelf_title()
                    : ((HwListEntity) row).getTitle());
            ListView rows = rows(activity, views[tab - 1]);
            assertEquals(hids[tab - 1], StudyServer.opened(activity, rows, titles[tab - 1]));
            // The last copy opens under its own hid, for example 7001 + "3" = 70013.
            assertEquals(hids[tab - 1] + "3", StudyServer.opened(activity, rows, titles[tab - 1] + " 3"));
        }
        // The end time set on 70013, one hour in the past, makes its time cell show the ended
        // label.
        assertEquals("已截止", StudyServer.rowText(rows(activity, "hwListView"), "Unit 1 Hello! 口语作业 3",
                R.id.tv_back_or_time));
    }

    /**
     * An open exam shows its time left, one not yet started its time to the start, the returned exam
     * the teacher's message and its submit time in the returned exams' list, and reads as returned in the newest tab.
     */
    @Test
    public void examRowsShowTimeLeftAndTheReturnedExamsMessage() throws Exception {
        // the exam open 15 days and an hour more
        long now = System.currentTimeMillis() / 1000;
        // now + 15 × 86400 + 3600 + 30 seconds; the extra 30 s keeps the shown time left at 15
        // days 1 hour 0 minutes while the test runs.
        StudyServer.task("7201").addProperty("end_time", String.valueOf(now + 15 * 86400 + 3600 + 30));
        // an exam that starts in 2 days
        JsonObject later = StudyServer.task("7201").deepCopy();
        later.addProperty("hid", "7203");
        later.addProperty("title", "七年级期末口语考试");
        // The exam starts in 2 × 86400 + 30 seconds, which the row shows as 2 days 0 hours 0
        // minutes, again with 30 s to spare.
        later.addProperty("start_time", String.valueOf(now + 2 * 86400 + 30));
        server.store.object("homework").getAsJsonArray("tasks").add(later);
        HwAllTypeListActivity activity = Robolectric.buildActivity(HwAllTypeListActivity.class).setup().get();
        StudyServer.await("newest tab", () -> list(activity, "newList") != null && !list(activity, "newList").isEmpty());
        String message = "老师已退回第1题请重新朗读。";
        // In the newest tab the returned exam's time cell shows the teacher's message instead of a
        // time.
        assertEquals(message, StudyServer.rowText(rows(activity, "newListView"), "Unit 1 口语小测", R.id.tv_back_or_time));

        ((ViewPager) ReflectionHelpers.getField(activity, "viewPager")).setCurrentItem(3);
        // Two open exams, 7201 and the added 7203; the returned exam is not among them.
        StudyServer.await("exams", () -> list(activity, "examList") != null && list(activity, "examList").size() == 2);
        assertEquals("剩余时间：15天1时0分",
                StudyServer.rowText(rows(activity, "examListView"), "七年级期中口语考试", R.id.tv_back_or_time));
        assertEquals("剩余时间：2天0时0分",
                StudyServer.rowText(rows(activity, "examListView"), "七年级期末口语考试", R.id.tv_back_or_time));

        ((android.view.View) ReflectionHelpers.getField(activity, "examReturnLayout")).performClick();
        // A click on examReturnLayout starts a second HwAllTypeListActivity that lists returned
        // exams; it is built here from that intent.
        HwAllTypeListActivity back = Robolectric.buildActivity(HwAllTypeListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        StudyServer.await("returned exams", () -> list(back, "examList") != null && !list(back, "examList").isEmpty());
        ListView returned = rows(back, "examListView");
        assertEquals(message, StudyServer.rowText(returned, "Unit 1 口语小测", R.id.tv_back_or_time));
        String submitted = StudyServer.rowText(returned, "Unit 1 口语小测", R.id.tv_collect_time);
        // The submit time is not set in the store here, so only its pattern is checked; the actual
        // text serves as the failure message.
        assertTrue(submitted, submitted.matches("提交时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** The homework tab pulled down after its one open homework was sent back shows its no-homework view. */
    @Test
    public void homeworkTabPulledDownWithNoOpenHomeworkShowsItsEmptyView() throws Exception {
        HwAllTypeListActivity activity = Robolectric.buildActivity(HwAllTypeListActivity.class).setup().get();
        // These waits treat a null listenerRef on dataLoader as no load in progress, so each wait
        // passes only after a load has finished.
        Object loader = ReflectionHelpers.getField(activity, "dataLoader");
        StudyServer.await("newest tab", () -> ReflectionHelpers.getField(loader, "listenerRef") == null);
        ((ViewPager) ReflectionHelpers.getField(activity, "viewPager")).setCurrentItem(1);
        StudyServer.await("homework", () -> ReflectionHelpers.getField(loader, "listenerRef") == null
                && list(activity, "unfinishedHwList").size() == 1);
        ListView rows = rows(activity, "hwListView");
        // With one homework listed, the list's empty view is hidden.
        assertEquals(View.GONE, rows.getEmptyView().getVisibility());
        // The task is marked returned on the server only after the first load, so only the
        // pull-down load sees the change.
        StudyServer.task("7001").addProperty("returned", true);
        View pull = ReflectionHelpers.getField(activity, "hwListView");
        // Four events at x 100: down at y 10, two moves and an up at y 400, a 390-pixel drag down
        // that the pull-to-refresh list acts on.
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 100, i == 0 ? 10 : 400, 0));
        }
        StudyServer.await("refresh", () -> list(activity, "unfinishedHwList").isEmpty());
        // With no open homework left after the refresh, the empty view is shown.
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
    }
}
