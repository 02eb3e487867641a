/*
 * Drives the race page through Robolectric with every host resolved to loopback, taps its "go
 * main" text, then checks that the next activity started by the application is MainActivity and
 * that the page itself is finishing.
 */
package com.lanvifen.students.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanvifen.students.LocalHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The race ("drainage") page; "go main" opens the main screen and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DrainageActivityTest {

    @Test
    public void goMainOpensTheMainScreen() {
        LocalHosts.apply();
        DrainageActivity activity = Robolectric.buildActivity(DrainageActivity.class).setup().get();
        activity.goMainText.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
