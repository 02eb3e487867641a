/*
 * Checks where the splash routes a logged-in user when its intent carries no advertisement. The
 * shared enter helper logs in, builds FlushActivity with only a showRace extra, asserts it
 * finishes during setup, and returns the intent it started. Each test then compares that intent's
 * target class. The logout in tearDown keeps the login from carrying into other tests.
 */
package com.lanvifen.students.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.students.LocalHosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash; without an advertisement the app is entered at once, a logged-in user goes
 * to the race page when the server shows a race, else to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FlushActivityTest {

    @After
    public void tearDown() {
        UserInfoManager.getInstance().logout();
    }

    /**
     * Setup alone must be enough for the splash to route and finish, because the test never
     * advances the looper or a clock before asserting isFinishing.
     */
    private Intent enter(boolean showRace) {
        LocalHosts.apply();
        // The login comes before the activity is built, because routing happens during setup and
        // only applies to a logged-in user.
        UserInfoManager.getInstance().login("1001", "token-1001", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlushActivity.class).putExtra("showRace", showRace);
        FlushActivity activity = Robolectric.buildActivity(FlushActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutAnAdvertisementALoggedInUserEntersTheMainScreen() {
        assertEquals(MainActivity.class.getName(), enter(false).getComponent().getClassName());
    }

    @Test
    public void aShownRaceLeadsToTheRacePage() {
        assertEquals(DrainageActivity.class.getName(), enter(true).getComponent().getClassName());
    }
}
