package com.lanvifen.user.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.user.core.dialog.RiseLevelAnimationDialog;

import app.user.helper.UserPrefs;
import app.user.message.UserMessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRun;

/** The user tab, hosted as the main screen hosts it, for a student logged in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserMainFragmentTest {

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
        UserPrefs.getInstance().setClassMsgLastTime("");
    }

    /** The profile the login loaded shows as the tab opens (an account without a VIP is offered the VIP centre), then the class news count. */
    @Test
    public void userTabShowsTheServersProfile() throws Exception {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        assertEquals("李明", tab.nameText.getText().toString());
        assertEquals("账号：13800000001", tab.ekNumText.getText().toString());
        assertEquals("3", tab.levelText.getText().toString());
        assertEquals(tab.getString(R.string.common_vip_open_title), tab.vipTime.getText().toString());
        // the class news the server counts for the student's class
        ServerRun.waitFor(() -> tab.classDesc.getText().length() > 0);
        assertEquals("1", tab.classDesc.getText().toString());
        assertEquals(View.VISIBLE, tab.classDesc.getVisibility());
        // the class's study-garden post is new, until the class news are opened
        assertEquals(View.VISIBLE, tab.gardenDesc.getVisibility());
        tab.classRl.performClick();
        tab.requestClassNewsNum();
        ServerRun.waitFor(() -> tab.gardenDesc.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, tab.gardenDesc.getVisibility());
        // each row the student taps shows its word
        View[] rows = {tab.headRl, tab.flagRl, tab.msgRl, tab.gardenRl, tab.eyeShieldRl, tab.serviceRl, tab.scanRl,
                tab.settingLayout, tab.qrCodeLayout, tab.classRl, tab.internetControlRl, tab.reportRl, tab.commentRl};
        for (View row : rows) {
            assertTrue(String.valueOf(row), words((ViewGroup) row).length() > 0);
        }
        assertEquals("护眼模式", words((ViewGroup) tab.eyeShieldRl));
    }

    /** The report row tapped before the app's config has come opens the fixed report page. */
    @Test
    public void reportRowBeforeTheConfigOpensTheFixedPage() throws Exception {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        ConfigManager.getInstance().getLiveData().setValue(null);
        tab.reportRl.performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(report.getStringExtra("link").contains("/sysAppReport/appReport"));
    }

    /** The level-up dialog closed with its button is no longer kept, nor the activity it was shown on. */
    @Test
    public void closedLevelUpDialogIsNotKept() throws Exception {
        UserMainFragment tab = ServerRun.openTab("/userCore/ui_userMain");
        RiseLevelAnimationDialog.showRiseLevel(tab.getActivity(), "4");
        RiseLevelAnimationDialog.currentDialog.okTextView.performClick();
        assertNull(RiseLevelAnimationDialog.currentDialog);
    }

    private static String words(ViewGroup row) {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                words.append(((TextView) child).getText());
            } else if (child instanceof ViewGroup) {
                words.append(words((ViewGroup) child));
            }
        }
        return words.toString();
    }
}
