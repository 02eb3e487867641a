package com.lanvifen.user.core;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.user.helper.UserPrefs;
import app.user.message.UserMessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerRun;
import server.StandInServer;

/** UC-1: the user tab, hosted as the main screen hosts it, for a student logged in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserMainFragmentTest {

    @Before
    public void startServer() throws Exception {
        ServerRun.loginAs(ServerRun.start(), "100001");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        // the user tab's message fetch: its state and the time it keeps (in prefs that outlive this test's application)
        UserMessageManager.getInstance().reset();
        UserPrefs.getInstance().setUserMessageTime("");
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
    }
}
