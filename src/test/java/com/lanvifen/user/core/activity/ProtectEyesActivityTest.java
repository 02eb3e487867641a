package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.UserMainFragment;

import app.user.helper.UserPrefs;
import app.user.message.UserMessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSettings;

import app.reminder.EyeProtectionOverlay;
import app.reminder.SittingReminder;
import app.user.helper.UserSettingsPrefs;
import server.ServerRun;

/** Eye protection and the usage-time reminder, from the user tab of a logged-in student. */
@RunWith(RobolectricTestRunner.class)
public class ProtectEyesActivityTest {

    @Before
    public void startServer() throws Exception {
        ServerRun.loginAs(ServerRun.start(), "100001");
    }

    @After
    public void stopServer() {
        ServerRun.stop();
        // the user tab's message fetch: its state and the time it keeps (in prefs that outlive this test's application)
        UserMessageManager.getInstance().reset();
        UserPrefs.getInstance().setUserMessageTime("");
        SittingReminder.getInstance().stopTimer();
        // the overlay keeps the window manager of the application that first showed it
        EyeProtectionOverlay.instance = new EyeProtectionOverlay();
    }

    /** Without the overlay permission the switch stays off and sends the user to the permission settings; with it the tint covers the app, and the reminder counts. */
    @Test
    public void eyeProtectionTintsTheScreenOnceOverlaysAreAllowed() throws Exception {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        tab.eyeShieldRl.performClick();
        ProtectEyesActivity eyes = Robolectric.buildActivity(ProtectEyesActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        CheckBox eyeShield = eyes.findViewById(R.id.iv_eyeshield);
        assertEquals("护眼模式", eyeShield.getText().toString());
        assertEquals("使用时长提醒", ((CheckBox) eyes.findViewById(R.id.iv_time_hint)).getText().toString());

        ShadowSettings.setCanDrawOverlays(false);
        eyeShield.performClick();
        assertFalse(eyeShield.isChecked());
        assertFalse(UserSettingsPrefs.getInstance().isEyeStatusOn());
        ServerRun.waitFor(() -> ShadowToast.showedToast("请先到[权限管理页面]开启悬浮窗权限~~"));

        ShadowSettings.setCanDrawOverlays(true);
        eyeShield.performClick();
        EyeProtectionOverlay overlay = EyeProtectionOverlay.getInstance();
        ServerRun.waitFor(() -> overlay.overlayView.isAttachedToWindow());
        assertTrue(UserSettingsPrefs.getInstance().isEyeStatusOn());
        assertTrue(overlay.overlayView.isAttachedToWindow());
        eyeShield.performClick();
        ServerRun.waitFor(() -> !overlay.overlayView.isAttachedToWindow());
        assertFalse(overlay.overlayView.isAttachedToWindow());

        ((CheckBox) eyes.findViewById(R.id.iv_time_hint)).performClick();
        assertTrue(UserSettingsPrefs.getInstance().isUsedTimeAlertOn());
        assertFalse(SittingReminder.getInstance().disposable.isDisposed());
    }
}
