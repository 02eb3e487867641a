/*
 * Builds the first-run guide with the new-version first-start flag set and checks it has three
 * pages with the enter button hidden. It then jumps to the last page, where the button shows and
 * the matching indicator radio button is checked. Finally it taps enter and checks that the flag
 * is cleared and the guide finishes.
 */
package com.lanvifen.students.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvifen.students.LocalHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.StartupPrefs;

/**
 * The first-run guide pages; the enter button shows on the last page and ends the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void enterOnTheLastPageEndsTheFirstStartOfThisVersion() {
        LocalHosts.apply();
        // The flag is written before the activity is built, so the guide starts in its first-start
        // state.
        StartupPrefs.getInstance().setNewVersionFirstStart(true);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.enterButton.getVisibility());

        // Index 2 is the last of the three pages. Passing false jumps there without smooth
        // scrolling, so the button's visibility and the indicator can be asserted immediately.
        activity.viewPager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, activity.enterButton.getVisibility());
        assertEquals(activity.radioIds[2], activity.indicators.getCheckedRadioButtonId());

        activity.enterButton.performClick();
        assertFalse(StartupPrefs.getInstance().isNewVersionFirstStart());
        assertTrue(activity.isFinishing());
    }
}
