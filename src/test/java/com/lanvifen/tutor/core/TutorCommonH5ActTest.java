/*
 * Robolectric tests for the tutor web screen, driven by its "dubbing_rank" local event with sid
 * "r1" against the server that `TutorScreens.start` brings up before each test. Each test opens
 * the screen on a tutor page for uid 100001 and fires the event. It then takes the activity the
 * screen started from `TutorScreens.started`. The second test fires the event twice on one screen
 * and compares how many timings each started intent carries.
 */
package com.lanvifen.tutor.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanvifen.tutor.core.seldador.other.SeldaDorOtherHistoryActivity;
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class TutorCommonH5ActTest {

    /**
     * Each test runs between this start and the stop after it.
     */
    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * A tutor web page's "dubbing_rank" event loads that dubbing from the server, fetches its
     * media and opens another student's dubbing history.
     */
    @Test
    public void rankEventOpensTheOtherStudentsDubbing() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), TutorCommonH5Act.class)
                .putExtra("url", "https://mapi.learning.example/h5/tutor/oralstar.html?uid=100001");
        TutorCommonH5Act web = Robolectric.buildActivity(TutorCommonH5Act.class, page).setup().get();

        web.customizedLocalEvent("dubbing_rank", "{\"sid\":\"r1\"}");
        Intent other = TutorScreens.started(web);
        assertEquals(SeldaDorOtherHistoryActivity.class.getName(), other.getComponent().getClassName());
        // The record loaded for the event holds the other student's details as the server returned
        // them.
        assertEquals("王芳", web.recordEntity.getStu().getNicename());
    }

    /** A dubbing opened a second time from the same page carries only its own sentence timings. */
    @Test
    public void secondRankEventCarriesOnlyItsOwnTimings() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), TutorCommonH5Act.class)
                .putExtra("url", "https://mapi.learning.example/h5/tutor/oralstar.html?uid=100001");
        TutorCommonH5Act web = Robolectric.buildActivity(TutorCommonH5Act.class, page).setup().get();

        web.customizedLocalEvent("dubbing_rank", "{\"sid\":\"r1\"}");
        int times = timings(TutorScreens.started(web));
        // The same sid again on the same screen must give the same count, so timings from the
        // first load must not pile onto the second.
        web.customizedLocalEvent("dubbing_rank", "{\"sid\":\"r1\"}");
        assertEquals(times, timings(TutorScreens.started(web)));
    }

    /**
     * Reads the "videoEntity" extra as a SeldaDorPassParametersEntity and counts its times; an
     * intent without that extra gives null here and a NullPointerException.
     */
    private static int timings(Intent other) {
        return ((SeldaDorPassParametersEntity) other.getSerializableExtra("videoEntity")).getTimes().size();
    }
}
