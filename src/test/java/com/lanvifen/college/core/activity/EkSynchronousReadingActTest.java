/*
 * Follows the synchronous-reading flow against the local server for user 100001. It runs from the
 * tab's reading entry through the book grid, the passage gallery, the reading screen, its result
 * and the analysis. The answer helper picks an option on a given question page of the hidden
 * pager. The test then submits, chooses a self-rating in the dialog, and checks the score the
 * server kept and the answer the analysis shows.
 */
package com.lanvifen.college.core.activity;

import static server.ServerRun.waitUntil;
import static server.ServerRun.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.college.core.CollegeMainFragmentTest;
import com.lanvifen.college.core.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class EkSynchronousReadingActTest {
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Pausing the Choreographer keeps frame-driven animation from running unless the test
        // moves the clock.
        ShadowChoreographer.setPaused(true);
        server = ServerRun.logIn("100001", true);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * question is the pager index and option the list position. For example, answer(reading, 0, 2)
     * finds the page titled Q1: and clicks its third option, which the analysis later shows as C.
     */
    static void answer(EkSynchronousReadingAct reading, int question, int option) {
        reading.hiddenVp.setCurrentItem(question);
        // the pager lays out its pages on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The pager also keeps neighbouring pages as children, and child order need not follow
        // page order, so the page is found by its Q-number title rather than by index.
        for (int i = 0; i < reading.hiddenVp.getChildCount(); i++) {
            View page = reading.hiddenVp.getChildAt(i);
            if (((TextView) page.findViewById(R.id.vp_tv)).getText().toString().startsWith("Q" + (question + 1) + ":")) {
                ((ListView) page.findViewById(R.id.answer_lv)).performItemClick(null, option, option);
            }
        }
    }

    /** From the college tab, the second passage (open since the first was read); its answer and self-rating are marked and kept; the result leads to the analysis. */
    @Test
    public void readingAnswersAreMarkedKeptAndAnalysed() {
        CollegeMainFragment college = CollegeMainFragmentTest.openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.getView().findViewById(R.id.ek_part_read_iv).performClick();
        EkSelectTopicAndReadingAct books = Robolectric.buildActivity(EkSelectTopicAndReadingAct.class, nextScreen()).setup().get();
        GridView grid = books.findViewById(R.id.select_map_theme_gv);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);

        PartReadUnderstandActivity passages = Robolectric.buildActivity(PartReadUnderstandActivity.class, nextScreen()).setup().get();
        // The gallery has two passages; the test opens the second.
        waitUntil(() -> passages.adapter.getCount() == 2);
        assertEquals("1", ((TextView) passages.findViewById(R.id.current_aad_num)).getText().toString());
        View second = passages.adapter.getView(1, null, passages.galleryView);
        assertEquals(View.VISIBLE, second.findViewById(R.id.show_content_ll).getVisibility());
        second.findViewById(R.id.part_tv_connection).performClick();

        EkSynchronousReadingAct reading = Robolectric.buildActivity(EkSynchronousReadingAct.class, nextScreen()).setup().get();
        // One question in this passage, shown as the total after the slash.
        assertEquals("/1", ((TextView) reading.findViewById(R.id.hw_total_tv)).getText().toString());
        // Called directly so the screen acts as it does once it becomes visible, before any answer
        // is given.
        reading.onViewVisibible();
        answer(reading, 0, 2);
        // The title's right control submits the answer, which brings up the self-rating dialog
        // read just below.
        reading.findViewById(R.id.title_tv_rigth).performClick();
        // The basic-understanding choice completes the submission and starts the result screen,
        // whose text must then match college_evaluate2.
        ShadowDialog.getLatestDialog().findViewById(R.id.basic_understand_tv).performClick();

        Intent resultIntent = nextScreen();
        EkSynchronousReadingResultAct result = Robolectric.buildActivity(EkSynchronousReadingResultAct.class, resultIntent).setup().get();
        JsonObject kept = server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("readings");
        // The server keeps 100 for this passage under the key r7a-2.
        assertEquals(100, kept.get("r7a-2").getAsInt());
        assertEquals("100", result.averageScoreTv.getText().toString());
        assertEquals(result.getString(R.string.college_evaluate2), result.selfEvaluationTv.getText().toString());

        // the analysis (a VIP right) shows the passage's questions with the answer given
        result.findViewById(R.id.title_tv_rigth).performClick();
        Intent analysis = nextScreen();
        assertEquals(EkSynchronousReadingAnalysisAct.class.getName(), analysis.getComponent().getClassName());
        EkSynchronousReadingAnalysisAct shown = Robolectric.buildActivity(EkSynchronousReadingAnalysisAct.class, analysis).setup().get();
        // This control shows the question pages; the 100 ms idle lets the pager lay them out
        // before its first child is read.
        shown.findViewById(R.id.read_under_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View page = ((android.view.ViewGroup) shown.findViewById(R.id.hidden_vp)).getChildAt(0);
        // C is option position 2, the one given through answer above.
        assertEquals("C", ((TextView) page.findViewById(R.id.user_answer_tv)).getText().toString());
        assertEquals("解析：Her mother grows tomatoes。", ((TextView) page.findViewById(R.id.answer_parcel_tv)).getText().toString());
    }
}
