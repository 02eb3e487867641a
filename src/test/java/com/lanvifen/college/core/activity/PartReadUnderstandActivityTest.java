/*
 * Follows synchronized reading from its route to the answer sheet, feeding each server reply by
 * hand to onReqSuccess. The topic grid opens the passage list for topic r3, and the first open
 * passage's link loads its questions. The reading screen then keeps the chosen option per
 * question. Each screen is built from the intent the one before it started.
 */
package com.lanvifen.college.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.college.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class PartReadUnderstandActivityTest {

    /**
     * One topic; its themeid r3 is what the passage list must receive.
     */
    private static final String TOPICS = "[{\"themeid\":\"r3\",\"title\":\"七年级同步阅读\",\"status\":\"0\",\"picName\":\"b7\",\"classNum\":\"7\"}]";
    /**
     * Two entries, so the adapter holds two: the first is open and carries compid c1 and method
     * pass, the second is locked. totals 4 is the count shown at the top.
     */
    private static final String LEVEL = "[{\"totals\":\"4\",\"curProgress\":\"25\",\"themees\":[{\"levelName\":\"Unit 1\",\"isLocked\":\"0\",\"exp\":\"5\",\"environment_num\":\"2\",\"word_num\":\"120\",\"key_word_num\":\"8\","
            + "\"list\":[{\"compid\":\"c1\",\"levelid\":\"l1\",\"dataid\":\"d1\",\"method\":\"pass\",\"levelave\":\"0\"}]},{\"levelName\":\"Unit 2\",\"isLocked\":\"1\",\"list\":[{\"levelave\":\"0\"}]}]}]";
    /**
     * One passage with two questions, so the reading screen shows the total /2; q1's answer is B,
     * q2's is A.
     */
    private static final String PASSAGE = "[{\"id\":\"p1\",\"content\":\"<p>Tom has a cat.</p>\",\"word_num\":\"5\",\"question\":["
            + "{\"id\":\"q1\",\"question\":\"What does Tom have?\",\"answer\":\"B\",\"items\":[{\"keys\":\"A\",\"text\":\"a dog\"},{\"keys\":\"B\",\"text\":\"a cat\"}]},"
            + "{\"id\":\"q2\",\"question\":\"Who has a cat?\",\"answer\":\"A\",\"items\":[{\"keys\":\"A\",\"text\":\"Tom\"},{\"keys\":\"B\",\"text\":\"Ann\"}]}]}]";

    @Before
    public void routeOnThisApplication() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // openDebug comes before init, as ARouter requires. destroy drops the router an earlier
        // test set up on its own application, and initARouter then registers the routes again.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initARouter();
    }

    /** A reading topic lists its passages; an open passage starts the reading with its questions, whose answers are kept for submission. */
    @Test
    public void topicPassageOpensTheReadingWithItsQuestions() {
        // Navigating with no context starts the screen from the application, which is why the
        // started intent is read from the application's shadow.
        ARouter.getInstance().build("/collegeCore/ui_synreadingHome").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EkSelectTopicAndReadingAct topics = Robolectric.buildActivity(EkSelectTopicAndReadingAct.class, started).setup().get();
        topics.onReqSuccess(TOPICS, 0x132);
        topics.gridView.performItemClick(null, 0, 0);
        Intent list = shadowOf(topics).getNextStartedActivity();
        assertEquals(PartReadUnderstandActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("r3", list.getStringExtra("themeid"));

        PartReadUnderstandActivity passages = Robolectric.buildActivity(PartReadUnderstandActivity.class, list).setup().get();
        passages.onReqSuccess(LEVEL, 308);
        assertEquals(2, passages.adapter.getCount());
        assertEquals("4", ((TextView) passages.findViewById(R.id.current_aad_num)).getText().toString());
        // Row 0 is built straight from the adapter because the gallery is not laid out; tapping
        // its link sends the passage request whose reply is fed next.
        passages.adapter.getView(0, null, passages.galleryView).findViewById(R.id.part_tv_connection).performClick();
        passages.onReqSuccess(PASSAGE, 309);
        Intent reading = shadowOf(passages).getNextStartedActivity();
        assertEquals(EkSynchronousReadingAct.class.getName(), reading.getComponent().getClassName());
        assertEquals("c1", reading.getStringExtra("compid"));
        assertEquals("pass", reading.getStringExtra("method"));

        EkSynchronousReadingAct act = Robolectric.buildActivity(EkSynchronousReadingAct.class, reading).setup().get();
        assertEquals("/2", ((TextView) act.findViewById(R.id.hw_total_tv)).getText().toString());
        act.onViewVisibible();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) ((ViewGroup) act.hiddenVp.getChildAt(0)).findViewById(R.id.answer_lv);
        // Position 1 is option B of the first question, so the first answer becomes B and the
        // untouched second stays empty.
        options.performItemClick(null, 1, 1);
        assertEquals("B", act.detailList.get(0).getUser_answer());
        assertEquals("", act.detailList.get(1).getUser_answer());
    }
}
