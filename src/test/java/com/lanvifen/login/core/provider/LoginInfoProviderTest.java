/*
 * Checks through the application's ContentResolver what another app would read from the provider
 * at this authority once a student is logged in: one user_info row and one user_account row. The
 * server started for the login is stopped after each test.
 */
package com.lanvifen.login.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRun;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoProviderTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Another app reads the logged-in student's information and account through the declared provider. */
    @Test
    public void otherAppsReadTheLoggedInStudent() throws Exception {
        // The uid logged in here, 100001, is the one the user_account row must report.
        ServerRun.loginAs(ServerRun.start(), "100001");
        String authority = "content://com.lanvifen.students.db.UserInfoContentProvider/";
        // try-with-resources closes each cursor even when an assertion inside it fails.
        try (Cursor info = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(authority + "user_info"), null, null, null, null)) {
            assertTrue(info.moveToFirst());
            assertEquals("李明", info.getString(info.getColumnIndexOrThrow("name")));
            assertEquals("第一中学", info.getString(info.getColumnIndexOrThrow("school")));
            assertEquals("七年级(1)班", info.getString(info.getColumnIndexOrThrow("class")));
        }
        try (Cursor account = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(authority + "user_account"), null, null, null, null)) {
            assertTrue(account.moveToFirst());
            assertEquals("100001", account.getString(account.getColumnIndexOrThrow("uid")));
            // The status column holds JSON object text; its school must match the one in the
            // user_info row.
            assertEquals("第一中学", new JSONObject(account.getString(account.getColumnIndexOrThrow("status"))).getString("school"));
            // Only checks that some login info is present, not its content.
            assertTrue(account.getString(account.getColumnIndexOrThrow("logininfo")).length() > 0);
        }
    }
}
