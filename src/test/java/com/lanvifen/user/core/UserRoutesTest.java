package com.lanvifen.user.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.user.core.activity.UserSettingPageAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRoutesTest {

    /** ARouter keeps the first test's application: start it again on this one, as the app does. */
    @Before
    public void routeOnThisApplication() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
    }

    /** MainActivity's fourth tab takes its fragment from the user table's route. */
    @Test
    public void userMainRouteGivesTheUserCentreFragment() {
        Object fragment = ARouter.getInstance().build("/userCore/ui_userMain").navigation();
        assertTrue(fragment instanceof UserMainFragment);

        // Any screen of the module can host it here; MainActivity adds it to its fourth tab.
        FragmentActivity host = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (UserMainFragment) fragment).commitNow();
        assertTrue(((UserMainFragment) fragment).getView().findViewById(com.lanvifen.user.core.R.id.rl_user_top_vip_time) != null);
    }

    /** The settings route opens the settings screen, which then starts. */
    @Test
    public void settingRouteOpensTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/userCore/ui_userSetting").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserSettingPageAct.class.getName(), started.getComponent().getClassName());

        UserSettingPageAct act = Robolectric.buildActivity(UserSettingPageAct.class, started).setup().get();
        assertTrue(act.findViewById(com.lanvifen.user.core.R.id.rl_exit_login) != null);
    }
}
