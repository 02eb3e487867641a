package com.lanvifen.tutor.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.tutor.core.TutorCommonH5Act;
import com.lanvifen.tutor.core.web.TutorAchievementsWebAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ServerRun;
import tutor.TutorScreens;


@RunWith(RobolectricTestRunner.class)
public class TutorCoreRoutesTest {

    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * The main screen's tutor tab as MainActivity makes it: the fragment of the tab's route, in an activity.
     * (MainActivity itself does not start here yet: its bottom bar looks for a NavController no layout sets.)
     */
    public static TutorMainFragment openTutorTab(AppCompatActivity host) {
        TutorMainFragment fragment = (TutorMainFragment) ARouter.getInstance().build("/tutorCore/ui_tutorMain").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Logged in, the tutor tab shows its two pages and learns that the student has
     * not practised yet; its achievements icon asks the server for the page and opens it.
     */
    @Test
    public void tutorTabThenAchievementsOpenTheTutorWebPage() throws Exception {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TutorMainFragment fragment = openTutorTab(main);
        assertEquals(2, fragment.binding.viewPager.getAdapter().getCount());
        ServerRun.waitUntil(() -> fragment.viewModel.getSelfStudyResult().getValue() != null);
        assertEquals("1", fragment.viewModel.getSelfStudyResult().getValue().getSpokenHome());  // not yet practised

        fragment.binding.ivTabIcon1.performClick();
        ServerRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorCommonH5Act.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith("https://mapi.learning.example/h5/tutor/achievement.html?uid=100001&"));
    }

    /** The achievements route opens its web screen on the page it is given. */
    @Test
    public void achievementsRouteOpensItsWebScreenOnThePage() {
        String page = "https://mapi.learning.example/h5/tutor/achievement.html?uid=100001";
        ARouter.getInstance().build("/tutorCore/ui_tutorAchievements").withString("url", page).navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorAchievementsWebAct.class.getName(), started.getComponent().getClassName());
        TutorAchievementsWebAct web = Robolectric.buildActivity(TutorAchievementsWebAct.class, started).setup().get();
        String loaded = shadowOf((WebView) web.mWebView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));
    }
}
