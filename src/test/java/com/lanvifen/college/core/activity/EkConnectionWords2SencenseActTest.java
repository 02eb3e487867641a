/*
 * Drives the sentence-joining flow end to end against the local server, logged in as user 100001.
 * It goes from the college tab through the book grid and section gallery to the join screen, then
 * on to the result and ranking screens. Each step waits on the adapter count that the server's
 * reply fills, then builds the next activity from the intent the previous one started. The
 * server's store is read afterwards to check that the score was kept.
 */
package com.lanvifen.college.core.activity;

import static server.ServerRun.waitUntil;
import static server.ServerRun.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.college.core.CollegeMainFragmentTest;
import com.lanvifen.college.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import server.StandInServer;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class EkConnectionWords2SencenseActTest {
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Pausing the Choreographer keeps frame-driven animation from running unless the test
        // moves the clock.
        ShadowChoreographer.setPaused(true);
        server = ServerRun.logIn("100001");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** From the college tab, a book's first section; its sentences joined word by word are marked and kept, and the ranking shows the score. */
    @Test
    public void joinedSentencesAreMarkedKeptAndRanked() {
        CollegeMainFragment college = CollegeMainFragmentTest.openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.getView().findViewById(R.id.ek_part_sentence_connection_iv).performClick();
        EkSelectConnectionBookActivity books = Robolectric.buildActivity(EkSelectConnectionBookActivity.class, nextScreen()).setup().get();
        GridView grid = books.findViewById(R.id.select_connection_gv);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // Clicking grid position 0 opens the first of the two books.
        grid.performItemClick(null, 0, 0);

        PartConnectionActivity sections = Robolectric.buildActivity(PartConnectionActivity.class, nextScreen()).setup().get();
        waitUntil(() -> sections.adapter.getCount() == 2);
        sections.adapter.getView(0, null, sections.galleryView).findViewById(R.id.part_tv_connection).performClick();

        EkConnectionWords2SencenseAct join = Robolectric.buildActivity(EkConnectionWords2SencenseAct.class, nextScreen()).setup().get();
        assertEquals("我喜欢苹果。", ((TextView) join.findViewById(R.id.con_translate_tv)).getText().toString());
        GridView words = join.findViewById(R.id.column_edit_down_gv);
        // Each word is clicked at its index in the screen's downWords list, in sentence order;
        // indexOf gives the first match. A second of clock between sentences lets the screen move
        // on to the next one.
        for (String sentence : new String[]{"I like apples.", "This is my desk."}) {
            for (String word : sentence.split(" ")) {
                words.performItemClick(null, join.downWords.indexOf(word), 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The title's right control submits the joined sentences.
        join.title_tv_rigth.performClick();

        EkConnectionWord2SentenceResultAc result = Robolectric.buildActivity(EkConnectionWord2SentenceResultAc.class, nextScreen()).setup().get();
        assertEquals("100", ((TextView) result.findViewById(R.id.confirm_tv_average_score)).getText().toString());
        assertEquals("+10", ((TextView) result.findViewById(R.id.confrim_tv_experence)).getText().toString());
        // The score is kept in the user's sentences progress under the section key s7a-1.
        assertEquals(100, server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("sentences").get("s7a-1").getAsInt());

        // the classmate's 100 and this 100 share the top of the school; everyone: three
        result.findViewById(R.id.title_tv_rigth).performClick();
        EkRankingListAct ranking = Robolectric.buildActivity(EkRankingListAct.class, nextScreen()).setup().get();
        android.widget.ListView rows = ranking.findViewById(R.id.ranking_lv);
        // the class's ranking first, so that its reply can't come after the one asked for next
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Switches from the class's ranking to the ranking of everyone.
        ranking.findViewById(R.id.lay_globe).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        // Row index 2 is third place, below the two scores of 100.
        assertEquals("50", ((TextView) PartWordsMapActTest.row(rows, 2, R.id.rank_score)).getText().toString());
    }
}
