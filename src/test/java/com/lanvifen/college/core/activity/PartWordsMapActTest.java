/*
 * Runs the word map against the server from ServerRun.logIn, reaching it from the college tab each
 * time. One test answers the first gate's four-question quiz by matching each shown word to its
 * meaning. It then checks the stored score, the map's reload after pause and resume, and the
 * gate's ranking. The other two pick a book in the picker and check the returned map_id, once with
 * the current book and once with it cleared. row and item force list views to build their rows so
 * they can be tapped.
 */
package com.lanvifen.college.core.activity;

import static server.ServerRun.nextScreen;
import static server.ServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.college.core.CollegeMainFragmentTest;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.EkSelectBookBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Map;

import server.StandInServer;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class PartWordsMapActTest {
    /**
     * Each word the quiz shows, mapped to the text of its right option; the loop below picks
     * options by this text, not by position.
     */
    private static final Map<String, String> MEANINGS = Map.of("apple", "苹果", "banana", "香蕉", "orange", "橙子", "pear", "梨");
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Frames run only when the test moves the clock, so delayed steps wait for the idleFor
        // calls.
        ShadowChoreographer.setPaused(true);
        server = ServerRun.logIn("100001");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * populateItems has the shadow create the row views a list never laid out lacks; the child
     * index is taken as the adapter position, which holds while the first row is the first child.
     */
    static <T extends View> T row(ListView list, int position, int id) {
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(id);
    }

    /** The map from the college tab; the first gate's quiz answered right is stored, the map opens the next gate and the ranking shows the score. */
    @Test
    public void gateQuizIsStoredAndReadBackByTheMapAndTheRanking() {
        CollegeMainFragment college = CollegeMainFragmentTest.openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.getView().findViewById(R.id.ek_part_words_iv).performClick();
        ActivityController<PartWordsMapAct> mapScreen = Robolectric.buildActivity(PartWordsMapAct.class, nextScreen()).setup();
        PartWordsMapAct map = mapScreen.get();
        TextView progress = map.findViewById(R.id.ek_word_map_progress_tv);
        waitUntil(() -> "0/3".equals(progress.getText().toString()));
        ListView gates = map.findViewById(R.id.ek_word_map_lv);
        assertEquals("测验", ((TextView) row(gates, 0, R.id.item_pass_tv)).getText().toString());
        // The second gate is locked while the first is not yet passed.
        assertEquals(View.VISIBLE, gates.getChildAt(1).findViewById(R.id.item_lock_iv).getVisibility());

        row(gates, 0, R.id.item_pass_tv).performClick();
        EkVocabularyMemoryOvercomeLevelAct quiz = Robolectric.buildActivity(EkVocabularyMemoryOvercomeLevelAct.class, nextScreen()).setup().get();
        // The text views hold the option texts and the taps go to their containers, both in A to D
        // order, so index k pairs the two.
        int[] options = {R.id.confirm_words_tv_a, R.id.confirm_words_tv_b, R.id.confirm_words_tv_c, R.id.confirm_words_tv_d};
        int[] taps = {R.id.confirm_words_ll_a, R.id.confirm_words_ll_b, R.id.confirm_words_ll_c, R.id.confirm_words_ll_d};
        for (int question = 0; question < 4; question++) {
            String meaning = MEANINGS.get(((TextView) quiz.findViewById(R.id.words_confirm_tv_content)).getText().toString());
            for (int k = 0; k < 4; k++) {
                // Only the option whose text equals the meaning is tapped; if none matches, the
                // question is left unanswered and the score drops.
                if (meaning.equals(((TextView) quiz.findViewById(options[k])).getText().toString())) {
                    quiz.findViewById(taps[k]).performClick();
                    break;
                }
            }
            // One second of clock moves the quiz to the next question; after the fourth, the
            // result screen is started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent resultIntent = nextScreen();
        assertEquals(EkVocabularyAndTopicResultAct.class.getName(), resultIntent.getComponent().getClassName());
        EkVocabularyAndTopicResultAct result = Robolectric.buildActivity(EkVocabularyAndTopicResultAct.class, resultIntent).setup().get();
        assertEquals("100", ((TextView) result.findViewById(R.id.confirm_tv_average_score)).getText().toString());
        assertEquals("4", ((TextView) result.findViewById(R.id.confrim_tv_success_num)).getText().toString());
        // All four right gives 100, kept under the user's gates for the gate key m71-1.
        assertEquals(100, server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("gates").get("m71-1").getAsInt());

        // back on the map, it asks again: the first gate is passed and the second open
        mapScreen.pause().resume();
        waitUntil(() -> "1/3".equals(progress.getText().toString()));
        assertEquals("再次测验", ((TextView) row(gates, 0, R.id.item_pass_tv)).getText().toString());
        assertEquals("测验", ((TextView) row(gates, 1, R.id.item_pass_tv)).getText().toString());

        // the school's ranking of this gate: 100 before the classmate's 90
        result.findViewById(R.id.title_tv_rigth).performClick();
        EkRankingListAct ranking = Robolectric.buildActivity(EkRankingListAct.class, nextScreen()).setup().get();
        TextView place = ranking.findViewById(R.id.current_raking_tv);
        waitUntil(() -> "当前排行在1名".equals(place.getText().toString()));
        // lay_grade brings up the rows: two of them, this user's 100 first and the classmate's 90
        // in row 1.
        ranking.findViewById(R.id.lay_grade).performClick();
        ListView rows = ranking.findViewById(R.id.ranking_lv);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("王芳", ((TextView) row(rows, 1, R.id.rank_name)).getText().toString());
        assertEquals("90", ((TextView) row(rows, 1, R.id.rank_score)).getText().toString());
    }

    /**
     * A RecyclerView makes view holders only during layout, so it is measured 1080 wide and at
     * most 1920 high, then laid out; a position not laid out gives a null holder, and reading
     * itemView then throws.
     */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chapter button lists the server's books; the book picked is the map shown and is kept as the account's book. */
    @Test
    public void pickedBookIsShownAndKept() {
        CollegeMainFragment college = CollegeMainFragmentTest.openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.getView().findViewById(R.id.ek_part_words_iv).performClick();
        PartWordsMapAct map = Robolectric.buildActivity(PartWordsMapAct.class, nextScreen()).setup().get();
        TextView progress = map.findViewById(R.id.ek_word_map_progress_tv);
        waitUntil(() -> "0/3".equals(progress.getText().toString()));

        map.findViewById(R.id.title_iv_rigth).performClick();
        Intent choose = nextScreen();
        EkVocabularySelectBookNewAct books = Robolectric.buildActivity(EkVocabularySelectBookNewAct.class, choose).setup().get();
        // The grade at position 1 is tapped; the first book it lists returns map_id m81.
        item(books.findViewById(R.id.rv_grade), 1).findViewById(R.id.tv_item_grade).performClick();
        item(books.bookRv, 0).findViewById(R.id.rl_book).performClick();
        assertEquals("m81", shadowOf(books).getResultIntent().getStringExtra("map_id"));
        // The picker's result goes back to the map by hand, for the same intent that started the
        // picker.
        shadowOf(map).receiveResult(choose, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());

        // The map now shows book m81 with two gates, and the server keeps m81 under key 1 of the
        // user's maps.
        waitUntil(() -> "0/2".equals(progress.getText().toString()));
        assertEquals("m81", server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("maps").get("1").getAsString());
    }

    /** With no book chosen yet, a grade tapped in the book picker still lists that grade's books. */
    @Test
    public void gradeListsItsBooksWithNoBookChosen() {
        CollegeMainFragment college = CollegeMainFragmentTest.openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.getView().findViewById(R.id.ek_part_words_iv).performClick();
        PartWordsMapAct map = Robolectric.buildActivity(PartWordsMapAct.class, nextScreen()).setup().get();
        TextView progress = map.findViewById(R.id.ek_word_map_progress_tv);
        waitUntil(() -> "0/3".equals(progress.getText().toString()));

        map.findViewById(R.id.title_iv_rigth).performClick();
        Intent choose = nextScreen();
        EkSelectBookBean data = (EkSelectBookBean) choose.getSerializableExtra("data");
        // The current book is cleared in the intent's data before the picker is built, so the
        // picker opens as if no book had been chosen.
        data.setSelected_book("");
        choose.putExtra("data", data);
        EkVocabularySelectBookNewAct books = Robolectric.buildActivity(EkVocabularySelectBookNewAct.class, choose).setup().get();
        item(books.findViewById(R.id.rv_grade), 1).findViewById(R.id.tv_item_grade).performClick();
        item(books.bookRv, 0).findViewById(R.id.rl_book).performClick();
        assertEquals("m81", shadowOf(books).getResultIntent().getStringExtra("map_id"));
    }
}
