/*
 * Starts MainActivity with the server running and student 100001 logged in. It clicks each of the
 * five bottom-navigation tabs in order and waits until the nav host's primary fragment is the
 * expected class. shown reads that fragment from the nav host's child fragment manager, and first
 * digs out the CompoundButton inside each tab item. Choreographer frames are paused in setUp and
 * resumed in tearDown. The screen is taken through pause, stop and destroy before the server is
 * stopped.
 */
package com.lanvifen.students.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.intelligent.core.IntelligentMainFragment;
import com.lanvifen.students.R;
import com.lanvifen.students.view.BottomNavigationView;
import com.lanvifen.study.core.StudyMainFragment;
import com.lanvifen.tutor.core.main.TutorMainFragment;
import com.lanvifen.user.core.UserMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

import server.ServerRun;
import server.StandInServer;

/** The main screen of a logged-in student, started as the splash starts it, and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept as a field so stopServer can take the very screen the test built through the rest of
     * its lifecycle.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void startServer() throws Exception {
        ServerRun.loginAs(ServerRun.start(), "100001");
        // the tutor home's header lays itself out again on every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        // closed as the app closes it, so that its tabs' requests end with it and reach no later test
        screen.pause().stop().destroy();
        // Frames resume only after the screen is destroyed, so later tests in the same process run
        // with a normal Choreographer.
        ShadowChoreographer.setPaused(false);
        StandInServer.stop();
    }

    @Test
    public void eachTabOpensItsFragment() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = screen.get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        Class<?>[] expected = {StudyMainFragment.class, CollegeMainFragment.class, TutorMainFragment.class,
                IntelligentMainFragment.class, UserMainFragment.class};
        // The bar needs exactly one child per expected fragment, so index i of expected matches
        // child i, from 0 to 4.
        assertEquals(expected.length, tabs.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            // Each tab item is a ViewGroup, and the click goes to the first CompoundButton found
            // inside it, searching depth first.
            first((ViewGroup) tabs.getChildAt(i)).performClick();
            Class<?> tab = expected[i];
            // Each round sleeps 20 ms of real time for the request threads and moves the paused
            // main looper 50 ms, which also lets frames run. At most 600 rounds gives 12 s of
            // sleep and 30 s of looper time.
            for (int step = 0; step < 600 && tab != shown(main); step++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
            // If all 600 rounds pass without a match, the failure message names the class actually
            // shown, or null.
            assertEquals(tab, shown(main));
        }
    }

    /** The fragment the nav host shows. */
    private static Class<?> shown(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // This is null until the nav host sets a primary navigation fragment, and the loop treats
        // that as not shown yet.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown == null ? null : shown.getClass();
    }

    /**
     * Searches depth first in child order. A nested group with no CompoundButton returns null, and
     * the search then continues with its next sibling. The method returns null only when the whole
     * subtree has none.
     */
    private static CompoundButton first(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CompoundButton) {
                return (CompoundButton) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                CompoundButton found = first((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
