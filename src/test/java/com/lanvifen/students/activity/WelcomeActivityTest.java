package com.lanvifen.students.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvifen.students.LocalHosts;
import com.lanvifen.students.R;
import com.lanvifen.students.entity.FlushBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.main.common.config.UserVisibilityKeys;
import app.prefs3.SpHelper;
import app.util.StartupPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * ST-2 privacy policy on first launch, ST-3 an updated policy, ST-4 launch routing after the
 * 3-second welcome timer.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        LocalHosts.apply();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private WelcomeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent afterTimer() {
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndConfirmStartsUp() {
        SpHelper.setShowPrivacy(true);
        WelcomeActivity activity = launch();
        assertTrue(activity.privacyDialog.isShowing());
        assertNull(afterTimer());

        activity.privacyDialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(activity.privacyDialog.isShowing());
        assertFalse(SpHelper.isShowPrivacy());
        assertNotNull(afterTimer());
    }

    @Test
    public void cancellingThePrivacyDialogExitsTheApp() {
        SpHelper.setShowPrivacy(true);
        WelcomeActivity activity = launch();
        activity.privacyDialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("finish_by_user", UserVisibilityKeys.invisibleToUser);
        assertTrue(activity.isFinishing());
        assertTrue(SpHelper.isShowPrivacy());
    }

    @Test
    public void updatedPolicyIsStoredOnConfirmAndNavigationGoesOn() {
        SpHelper.setShowPrivacy(false);
        SpHelper.setPrivacyVersion("1");
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        WelcomeActivity activity = launch();
        activity.privacyVersion = "2";
        activity.showPrivacyUpdateDialog();
        assertTrue(activity.updatePrivacyDialog.isShowing());

        activity.updatePrivacyDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2", SpHelper.getPrivacyVersion());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlushActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartOfANewVersionOpensTheGuide() {
        SpHelper.setShowPrivacy(false);
        StartupPrefs.getInstance().setNewVersionFirstStart(true);
        launch();
        Intent next = afterTimer();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartsOpenTheSplashWithTheStartupData() {
        SpHelper.setShowPrivacy(false);
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        WelcomeActivity activity = launch();
        activity.isRaceShow = true;
        Intent next = afterTimer();
        assertEquals(FlushActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showRace", false));
        assertNull(next.getParcelableExtra("flush", FlushBean.class));
        assertTrue(activity.isFinishing());
    }
}
