package com.lanvifen.business.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.activity.BaseAndroidWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.students.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    /**
     * The manifest's Application starts: GlobalApplication.onCreate sets the instance, builds the
     * HTTP client over the shared params map with the base entries, and keeps the token and uid in
     * that map in step with login and logout.
     */
    @Test
    public void onCreateSetsUpTheNetworkAndItsParams() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        GlobalApplication global = GlobalApplication.getInstance();
        assertSame(app, global);
        assertEquals("Android", global.params.get("os"));
        assertEquals("student", global.params.get("client"));
        assertSame(global.params, ConfigManager.getInstance().getConfig().getParams());

        UserInfoManager.getInstance().login("42", "tok", UserInfoManager.TYPE_NORMAL);
        assertEquals("tok", global.params.get("token"));
        assertEquals("42", global.params.get("uid"));
        assertEquals("42", global.params.get("author_id"));

        UserInfoManager.getInstance().logout();
        assertFalse(global.params.containsKey("token"));
        assertFalse(global.params.containsKey("uid"));
        assertFalse(global.params.containsKey("author_id"));
    }

    /** ARouter, initialised in onCreate, has the route tables: a route opens its screen. */
    @Test
    public void aRouteOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/business/ui_privacyDefaultWeb").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseAndroidWebViewAct.class.getName(), started.getComponent().getClassName());
    }
}
