/*
 * Checks the college module's ARouter routes on a Robolectric application. The tab route yields
 * the fragment, and the vocabulary-list route starts the map screen. Replies are fed straight into
 * onReqSuccess as JSON strings, so no network is used. MAP has two gates and a 1/5 progress, and
 * QUIZ has one question, so the test can follow the first gate's quiz button to the quiz screen
 * with that gate's compid and levelid.
 */
package com.lanvifen.college.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.college.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class CollegeCoreRoutesTest {

    /**
     * Gate l1 has status 3 and the methods pass (compid p1) and train; gate l2 has none.
     * cur_progress 1 over total_progress 5 gives the 1/5 shown.
     */
    private static final String MAP = "{\"themeid\":\"m1\",\"book_title\":\"七年级上册\",\"cur_progress\":1,\"total_progress\":5,\"toll_gata\":["
            + "{\"levelid\":\"l1\",\"dataid\":\"d1\",\"level_status\":\"3\",\"best_score\":\"85\",\"word_num\":\"20\",\"key_word_num\":\"6\",\"methods\":[{\"method\":\"pass\",\"compid\":\"p1\"},{\"method\":\"train\",\"compid\":\"t1\"}]},"
            + "{\"levelid\":\"l2\",\"dataid\":\"d2\",\"level_status\":\"1\",\"word_num\":\"18\",\"key_word_num\":\"5\",\"methods\":[]}]}";
    private static final String QUIZ = "[{\"qtype\":\"4\",\"unitId\":\"u1\",\"list\":[{\"id\":\"w1\",\"qtypetest\":\"选出正确的释义\",\"text\":\"apple\",\"trans\":\"苹果\","
            + "\"option\":[{\"id\":\"w1\",\"key\":\"A\",\"text\":\"苹果\"},{\"id\":\"w2\",\"key\":\"B\",\"text\":\"香蕉\"}]}]}]";

    /**
     * ARouter keeps the application of the first test that started it; start it again on this
     * test's application, as GlobalApplication.onCreate does.
     */
    @Before
    public void routeOnThisApplication() {
        // Set before the router starts again, so code that reads this holder gets this test's
        // application.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
    }

    /** The college tab's fragment and the vocabulary map open through their routes; a gate's quiz opens with its questions. */
    @Test
    public void collegeRoutesOpenTheTabAndTheVocabularyMap() {
        // This route returns a fragment instance rather than starting a screen, so the return
        // value of navigation is what gets checked.
        Object tab = ARouter.getInstance().build("/collegeCore/ui_collegeMain").navigation();
        assertTrue(tab instanceof CollegeMainFragment);

        ARouter.getInstance().build("/collegeCore/ui_collegeVocabularyList").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartWordsMapAct.class.getName(), started.getComponent().getClassName());

        PartWordsMapAct map = Robolectric.buildActivity(PartWordsMapAct.class, started).setup().get();
        // The JSON is handed in as if the request had answered; the main looper is then drained so
        // the list is filled before it is read.
        map.onReqSuccess(MAP, 302);
        shadowOf(Looper.getMainLooper()).idle();
        ListView gates = map.findViewById(R.id.ek_word_map_lv);
        assertEquals(2, gates.getAdapter().getCount());
        assertEquals("1/5", ((TextView) map.findViewById(R.id.ek_word_map_progress_tv)).getText().toString());

        // the first gate is open: its quiz button asks for the questions, which open the quiz
        View firstGate = gates.getAdapter().getView(0, null, gates);
        // Clicking the pass control sends the quiz request. QUIZ below is its reply, after which
        // the quiz screen starts with the pass method's compid p1 and the gate's levelid l1.
        firstGate.findViewById(R.id.item_pass_tv).performClick();
        map.onReqSuccess(QUIZ, 315);
        Intent quiz = shadowOf(map).getNextStartedActivity();
        assertEquals(EkVocabularyMemoryOvercomeLevelAct.class.getName(), quiz.getComponent().getClassName());
        assertEquals("p1", quiz.getStringExtra("compid"));
        assertEquals("l1", quiz.getStringExtra("levelid"));
    }
}
