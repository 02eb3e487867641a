package com.lanvifen.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.DataManager;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.db.dao.HwDetailsListsDao;
import com.lanvifen.study.entity.HwListEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ServerRun;
import server.StandInServer;

/** What the homework tests share: the server stand-in with a student logged in, and waiting for its replies. */
public final class StudyServer {
    private StudyServer() {
    }

    /**
     * Starts the server (the device on Wi-Fi) and logs in student 100001 through the app's own login, which loads the
     * profile; routes on this test's application as the start screens leave them.
     */
    public static StandInServer startLoggedIn() throws Exception {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        GlobalApplication application = (GlobalApplication) RuntimeEnvironment.getApplication();
        application.initARouter();
        DataManager.initPrivacyConfig(application);
        application.initApplicationModules();
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the device plays any sound in a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StandInServer server = StandInServer.start();
        ServerRun.loginAs(server, "100001");
        running = server;
        return server;
    }

    private static StandInServer running;

    /** The student's record of a task on the server (items answered, submitted, score). */
    public static JsonObject record(StandInServer server, String hid) {
        JsonObject study = server.store.accountOfUid("100001").getAsJsonObject("study");
        return study == null || !study.has(hid) ? null : study.getAsJsonObject(hid);
    }

    /** Runs the main looper (its clock 50 ms a round) until the condition holds; the app's requests run on their own threads. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 90000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The running server's task with this hid, as its data holds it. */
    public static JsonObject task(String hid) {
        for (com.google.gson.JsonElement task : running.store.object("homework").getAsJsonArray("tasks")) {
            if (hid.equals(task.getAsJsonObject().get("hid").getAsString())) {
                return task.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no task " + hid);
    }

    /** Opens a task's item list by its route, as the task lists do, and waits for its items from the server. */
    public static ActivityController<HwDetailsListActivity> openTask(String hid, String kind) throws Exception {
        // the app's database outlives a test: the list a former test stored would show before the server's
        new HwDetailsListsDao(RuntimeEnvironment.getApplication()).deleteHwDetailsListsByHid(hid);
        HwListEntity hw = new HwListEntity();
        hw.setHid(hid);
        hw.setStatus("1");
        // the deadline as the task lists give it (epoch seconds)
        hw.setEnd_time(task(hid).get("end_time").getAsString());
        ARouter.getInstance().build("/studyCore/ui_hwDetailsList").withSerializable("hw", hw)
                .withInt("HW_OR_XL", kind.equals("hw") ? 101 : 102).withInt("UNFINISH_OR_HISTORY", 201).navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HwDetailsListActivity> controller =
                Robolectric.buildActivity(HwDetailsListActivity.class, started).setup();
        HwDetailsListActivity activity = controller.get();
        StudyServer.await("items of " + hid, () -> activity.hwDetailList != null && !activity.hwDetailList.isEmpty());
        return controller;
    }

    /** Taps the row that shows the item at this index of the list and waits for the screen it opens. */
    public static Intent tap(ActivityController<HwDetailsListActivity> controller, int index) throws Exception {
        HwDetailsListActivity activity = controller.get();
        tapRow(activity.listView.getRefreshableView(), activity.hwDetailList.get(index).getType_name());
        Intent[] next = new Intent[1];
        StudyServer.await("screen of item " + index, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        controller.pause().resume();
        return next[0];
    }

    /** The task (its hid, or an exam's self_id) of the screen that a tap on the row showing this title opens. */
    public static String opened(Activity activity, ListView list, String title) {
        tapRow(list, title);
        Intent open = shadowOf(activity).getNextStartedActivity();
        return open.hasExtra("self_id") ? open.getStringExtra("self_id")
                : ((HwListEntity) open.getSerializableExtra("hw")).getHid();
    }

    /** Taps the row of the list that shows this text, with the position the list gives that row (all rows laid out). */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The row of the list (all rows laid out) that shows this text. */
    public static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(list.getPositionForView(ServerRun.find(list, text)) - list.getFirstVisiblePosition());
    }

    /** The text of the view with this id in the list's row that shows the given text. */
    public static String rowText(ListView list, String text, int id) {
        return ((TextView) row(list, text).findViewById(id)).getText().toString();
    }
}
