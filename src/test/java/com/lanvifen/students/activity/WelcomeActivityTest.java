/*
 * Drives WelcomeActivity from a launcher intent. RxJava's computation scheduler is swapped for a
 * TestScheduler and its io scheduler for trampoline, so the 3-second welcome timer fires only when
 * afterTimer moves that clock. launch builds the activity and drains the main looper. afterTimer
 * then returns whatever activity was started next, or null when nothing was. Each test first
 * writes the privacy and first-start preferences its case needs, and tests that need server
 * replies stop the server in finally. tearDown's RxJavaPlugins.reset removes the scheduler and
 * error-handler hooks again.
 */
package com.lanvifen.students.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvifen.students.R;
import com.lanvifen.students.entity.FlushBean;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.ServerRun;
import server.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.main.common.config.UserVisibilityKeys;
import app.prefs3.SpHelper;
import app.util.StartupPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Dispatcher;
import tutor.dubbing.LocalReplies;

/**
 * Privacy policy on first launch, an updated policy, launch routing after the
 * 3-second welcome timer.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * A virtual clock that moves only through advanceTimeBy, so timers scheduled on the
     * computation scheduler stay pending until afterTimer runs.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io-scheduled work on the subscribing thread at once instead of on a
        // worker pool.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private WelcomeActivity launch() {
        // The intent is built like the one the launcher sends to start the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        // Drains work posted to the main looper during setup, so dialogs and posted callbacks are
        // in place before the test inspects the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent afterTimer() {
        // Moving exactly 3 s reaches the welcome timer's deadline, so a timer still running fires
        // here. getNextStartedActivity then yields the routed intent, or null if nothing started.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndConfirmStartsUp() {
        SpHelper.setShowPrivacy(true);
        WelcomeActivity activity = launch();
        assertTrue(activity.privacyDialog.isShowing());
        // Null shows the privacy dialog holds back navigation: 3 s pass and nothing starts.
        assertNull(afterTimer());

        activity.privacyDialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(activity.privacyDialog.isShowing());
        // The confirm clears the show flag, and only the next 3 s advance starts an activity.
        assertFalse(SpHelper.isShowPrivacy());
        assertNotNull(afterTimer());
    }

    @Test
    public void cancellingThePrivacyDialogExitsTheApp() {
        SpHelper.setShowPrivacy(true);
        WelcomeActivity activity = launch();
        activity.privacyDialog.findViewById(R.id.tv_cancel).performClick();
        // The cancel path writes this marker into the static UserVisibilityKeys.invisibleToUser
        // before finishing.
        assertEquals("finish_by_user", UserVisibilityKeys.invisibleToUser);
        assertTrue(activity.isFinishing());
        // The flag stays set after cancelling, so the next launch shows the dialog again.
        assertTrue(SpHelper.isShowPrivacy());
    }

    /** The server's policy version differs from the one agreed to: the update dialog stops the timer. */
    @Test
    public void updatedPolicyIsStoredOnConfirmAndNavigationGoesOn() throws Exception {
        SpHelper.setShowPrivacy(false);
        // Version "1" differs from the "3" the server's reply leads to, as the later assertion on
        // getPrivacyVersion shows, so the update dialog must appear.
        SpHelper.setPrivacyVersion("1");
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        StandInServer.start();
        try {
            WelcomeActivity activity = launch();
            ServerRun.waitFor(() -> activity.updatePrivacyDialog != null && activity.updatePrivacyDialog.isShowing());
            assertTrue(activity.updatePrivacyDialog.isShowing());
            // Null shows the update dialog has stopped the timer.
            assertNull(afterTimer());

            activity.updatePrivacyDialog.findViewById(R.id.tv_confirm).performClick();
            // The confirm stores the server's version and starts the splash itself, which is why
            // the next intent is read without advancing the clock.
            assertEquals("3", SpHelper.getPrivacyVersion());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(FlushActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            StandInServer.stop();
        }
    }

    /** A policy version that answers after the first-run dialog was confirmed is stored, and the timer goes on. */
    @Test
    public void policyVersionAnsweringAfterTheFirstRunConfirmIsStored() throws Exception {
        SpHelper.setShowPrivacy(true);
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        WelcomeActivity activity = launch();
        // The first-run dialog is confirmed before the server starts, so the policy reply can only
        // arrive after that confirm.
        activity.privacyDialog.findViewById(R.id.tv_confirm).performClick();
        StandInServer.start();
        try {
            // Sent by hand once the server is up, so this request's reply is the one under test.
            activity.requestPrivacyInfo();
            ServerRun.waitFor(() -> "3".equals(activity.privacyVersion));
            // No update dialog appears: a version that arrives after the first-run confirm is
            // simply stored.
            assertNull(activity.updatePrivacyDialog);
            assertEquals("3", SpHelper.getPrivacyVersion());
            // The timer was not stopped, so advancing 3 s still starts an activity.
            assertNotNull(afterTimer());
        } finally {
            StandInServer.stop();
        }
    }

    /** A policy reply without data is passed over. */
    @Test
    public void policyReplyWithoutDataIsPassedOver() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Collects errors RxJava would otherwise pass to its default handler, so the test can
        // assert that handling a reply without data raised none.
        RxJavaPlugins.setErrorHandler(errors::add);
        SpHelper.setShowPrivacy(false);
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        WelcomeActivity activity = launch();
        LocalReplies server = new LocalReplies();
        server.replies.put("/student/user/privacy", "{\"status\":0,\"data\":null}");
        try {
            activity.requestPrivacyInfo();
            Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
            // Waits until OkHttp's dispatcher has no running or queued calls, which means the
            // reply has come back, then drains the main looper for work the reply posted.
            LocalReplies.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, errors.size());
            // The reply without data set no version, so privacyVersion reads "0".
            assertEquals("0", activity.privacyVersion);
        } finally {
            server.stop();
        }
    }

    @Test
    public void firstStartOfANewVersionOpensTheGuide() {
        SpHelper.setShowPrivacy(false);
        // With the policy already accepted and the first-start flag set, the timer routes to the
        // guide rather than the splash.
        StartupPrefs.getInstance().setNewVersionFirstStart(true);
        launch();
        Intent next = afterTimer();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Later starts open the splash with the server's splash ad and whether the account sees the race. */
    @Test
    public void laterStartsOpenTheSplashWithTheStartupData() throws Exception {
        SpHelper.setShowPrivacy(false);
        SpHelper.setPrivacyVersion("3");
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        ServerRun.loginAs(StandInServer.start(), "100002");
        try {
            WelcomeActivity activity = launch();
            // Waits until both startup replies have landed, so the intent built when the timer
            // fires already carries them.
            ServerRun.waitFor(() -> activity.isRaceShow && activity.flushBean != null);
            Intent next = afterTimer();
            assertEquals(FlushActivity.class.getName(), next.getComponent().getClassName());
            // The race flag and the splash ad travel to FlushActivity as the "showRace" and
            // "flush" extras.
            assertTrue(next.getBooleanExtra("showRace", false));
            assertEquals("https://res.learnapp.example/media/flush.png",
                    next.getParcelableExtra("flush", FlushBean.class).getPicurl());
            assertTrue(activity.isFinishing());
        } finally {
            StandInServer.stop();
        }
    }
}
