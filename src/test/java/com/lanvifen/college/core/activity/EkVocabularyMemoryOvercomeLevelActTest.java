/*
 * Drives the gate quiz screen with no server. The questions come in through the intent, and a tap
 * on the right option is recorded and coloured. The save reply is handed straight to onReqSuccess.
 * The test then follows the started intent into the result screen, checking the extras the quiz
 * passes on, the experience added to the shared user data and the static FeatureFlags the map
 * reads.
 */
package com.lanvifen.college.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.TestBean;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.college.flags.FeatureFlags;
import app.json.JsonUtils;
import app.util2.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class EkVocabularyMemoryOvercomeLevelActTest {

    /**
     * One question, apple, with two options; the option whose id equals the question's id (w1,
     * shown in slot B) is the one the test treats as right.
     */
    private static final String QUESTIONS = "[{\"id\":\"w1\",\"qtypetest\":\"选出正确的释义\",\"text\":\"apple\",\"trans\":\"苹果\","
            + "\"option\":[{\"id\":\"w2\",\"key\":\"A\",\"text\":\"香蕉\"},{\"id\":\"w1\",\"key\":\"B\",\"text\":\"苹果\"}]}]";
    /**
     * The save reply fed to onReqSuccess: grades is what the result screen shows, and the asserted
     * experience of 15 is the 10 before the slash in nextLevel plus the 5 of get1.
     */
    private static final String SAVED = "{\"grades\":\"100\",\"title\":\"闯关成功\",\"get1\":\"5\",\"environment_num\":\"2\"}";

    @Before
    public void contextOfThisTest() {
        // Activity code reads the application context from this static holder, so it is pointed at
        // this test's application before each test.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    /** The gate quiz opened from the map clears the map's tap lock; the answers are handed in, the experience won is added and the result marks the map for reloading. */
    @Test
    public void quizAnswersAreSavedAndTheResultShown() {
        // the reward dialog's hand moves back and forth until it is opened: frames run only when the test moves the clock
        ShadowChoreographer.setPaused(true);
        // Both flags are static and outlive a test, so they are set to the opposite of what is
        // asserted afterwards; the assertions then prove the quiz changed them.
        FeatureFlags.tapLocked = true;
        FeatureFlags.mapNeedsRefresh = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EkVocabularyMemoryOvercomeLevelAct.class);
        intent.putExtra("data", JsonUtils.parseList(QUESTIONS, TestBean.class));
        intent.putExtra("themeid", "m1");
        intent.putExtra("levelid", "l1");
        intent.putExtra("compid", "p1");
        intent.putExtra("type", 1);
        EkVocabularyMemoryOvercomeLevelAct quiz = Robolectric.buildActivity(EkVocabularyMemoryOvercomeLevelAct.class, intent).setup().get();
        assertFalse(FeatureFlags.tapLocked);
        assertEquals("apple", ((TextView) quiz.findViewById(R.id.words_confirm_tv_content)).getText().toString());
        assertEquals("苹果", ((TextView) quiz.findViewById(R.id.confirm_words_tv_b)).getText().toString());

        // B is the option whose id is the question's: right, and the only answer is recorded
        quiz.findViewById(R.id.confirm_words_ll_b).performClick();
        assertEquals(1, quiz.selections.size());
        assertEquals(quiz.getResources().getColor(R.color.college_color_48d53d), ((TextView) quiz.findViewById(R.id.confirm_words_tv_b)).getCurrentTextColor());
        // With the choreographer paused, delayed main-looper work runs only when the clock moves;
        // two seconds let the step after the last answer run before the reply arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the signed-in user, with 10 experience points
        UserInfoManager.getInstance().getLiveData().setValue(JsonUtils.parseObject("{\"nextLevel\":\"10/100\"}", UserInfoEntity.class));

        quiz.onReqSuccess(SAVED, 313);
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(EkVocabularyAndTopicResultAct.class.getName(), result.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
        assertEquals(15L, UserInfoManager.getInstance().getLiveData().getValue().getExperience());
        // Building the result screen from the very intent the quiz started checks that the score
        // travelled in its extras.
        EkVocabularyAndTopicResultAct shown = Robolectric.buildActivity(EkVocabularyAndTopicResultAct.class, result).setup().get();
        assertEquals("100", ((TextView) shown.findViewById(R.id.confirm_tv_average_score)).getText().toString());
        assertTrue(FeatureFlags.mapNeedsRefresh);
    }
}
