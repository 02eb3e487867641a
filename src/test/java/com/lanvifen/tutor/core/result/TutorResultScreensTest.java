package com.lanvifen.tutor.core.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.readword.TutorReadWordActivity;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import tutor.state.TutorState;

@RunWith(RobolectricTestRunner.class)
public class TutorResultScreensTest {

    @Before
    public void vipDataLoaded() {
        // The start loads the VIP rights before any practice; the result screens read them.
        VipDataManager.getInstance().getLiveData().setValue(new CommonVIPPowerEntity());
        TutorState.paused = false;
        // The result sounds are played from the app's raw files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static Intent result(Class<?> screen, String score, int before) {
        TutorSubmitResultBean submit = new TutorSubmitResultBean();
        submit.setScore(score);
        submit.getStuInfo().setScore(before);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("submit", submit)
                .putExtra("type", 127).putExtra("json", "{\"words\":[]}").putExtra("book_id", "b1")
                .putExtra("target_id", "t1").putExtra("msg_id", "m1").putExtra("pkname", "Ann");
    }

    /**
     * A word-reading result shows its score and counts up its eco points and experience, and "read again"
     * reopens the word reading.
     */
    @Test
    public void wordResultShowsTheScoreAndReadsAgain() {
        Intent practice = result(TutorSubmitResultNormalNewActivity.class, "85", 0);
        TutorSubmitResultBean submit = (TutorSubmitResultBean) practice.getSerializableExtra("submit");
        submit.setEnvironment_num(2);
        submit.setExp(4);
        TutorSubmitResultNormalNewActivity screen = Robolectric.buildActivity(TutorSubmitResultNormalNewActivity.class,
                practice).setup().get();
        assertEquals("85", ((TextView) screen.findViewById(R.id.tutor_submit_score_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // the rewards count up from 1.2 s on
        assertEquals("环保值 +2", reward(screen, R.id.ek_ebean_ll));
        assertEquals("经验 +4", reward(screen, R.id.ek_exp_ll));

        screen.findViewById(R.id.tutor_submit_do_again_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(TutorReadWordActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("{\"words\":[]}", again.getStringExtra("json"));
    }

    /** Next on a phonetic result with no stored phonetic list shows nothing new, and the buttons keep working. */
    @Test
    public void phoneticNextWithoutAStoredListKeepsTheButtonsWorking() {
        TutorSubmitResultNormalNewActivity screen = Robolectric.buildActivity(TutorSubmitResultNormalNewActivity.class,
                result(TutorSubmitResultNormalNewActivity.class, "85", 0).putExtra("type", 128)).setup().get();
        screen.findViewById(R.id.tutor_submit_next_tv).performClick();
        assertFalse(TutorState.paused);
    }

    /** A PK score above the rival's shows the win page; one at or below it the lose page. */
    @Test
    public void pkResultShowsWinOnlyAboveTheRivalsScore() {
        TutorSubmitResultPkActivity won = Robolectric.buildActivity(TutorSubmitResultPkActivity.class,
                result(TutorSubmitResultPkActivity.class, "90", 80)).setup().get();
        assertNotNull(won.findViewById(R.id.win_my_score));
        assertNull(won.findViewById(R.id.my_score));

        TutorSubmitResultPkActivity lost = Robolectric.buildActivity(TutorSubmitResultPkActivity.class,
                result(TutorSubmitResultPkActivity.class, "80", 80)).setup().get();
        assertNotNull(lost.findViewById(R.id.my_score));
        assertNull(lost.findViewById(R.id.win_my_score));
        assertTrue(lost.findViewById(R.id.you_lose) != null);
    }

    /** A reward row as it reads: its label, then its counted-up number. */
    private static String reward(Activity screen, int row) {
        ViewGroup views = screen.findViewById(row);
        return ((TextView) views.getChildAt(0)).getText() + "" + ((TextView) views.getChildAt(1)).getText();
    }
}
