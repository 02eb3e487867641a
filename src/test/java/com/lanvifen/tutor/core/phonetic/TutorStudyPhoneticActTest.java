/*
 * Robolectric tests that drive TutorStudyPhoneticAct through one small phonetic lesson passed in
 * as JSON. openPhonetic publishes a default config and initialises the speech engine before it
 * builds and resumes the activity, and each test builds its own activity this way. The tests check
 * three behaviours: next leaves the video step for the follow-reading step, the sentence's
 * recorded stress and tone reach the result screen's intent, and back opens the quit dialog.
 */
package com.lanvifen.tutor.core.phonetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.engine2.EngineController;
import app.speech.recorder.EmptyInitListener;
import tutor.phonetic.read.BaseTutorFragment;
import tutor.phonetic.read.StudyPhoneticReadFragment;

@RunWith(RobolectricTestRunner.class)
public class TutorStudyPhoneticActTest {

    /**
     * The lesson has one alpha entry, one word and one sentence, so sentence index 0 in the stress
     * and tone test is the only sentence.
     */
    private static final String PHONETIC = "{\"id\":\"p1\",\"biz\":\"phonetic\",\"key\":\"k1\",\"title\":\"æ\",\"text\":{\"id\":\"c1\",\"title\":\"æ\",\"phonetic\":\"/æ/\",\"video\":\"\","
            + "\"alpha\":{\"id\":\"a1\",\"alpha\":\"æ\",\"phonetic\":\"æ\",\"audio\":\"\",\"duration\":\"1000\"},"
            + "\"words\":[{\"id\":\"w1\",\"text\":\"apple\",\"phonetic\":\"/ˈæpl/\",\"word_type\":\"n.\",\"realtext\":\"apple\",\"audio\":\"\",\"duration\":1000}],"
            + "\"sentence\":[{\"id\":\"s1\",\"text\":\"I like apples.\",\"realtext\":\"I like apples.\",\"audio\":\"\",\"duration\":2000}]}}";

    /** After the video step, 下一个 opens the follow-reading step with its record bar at the bottom. */
    @Test
    public void videoStepNextOpensTheReadStep() {
        TutorStudyPhoneticAct act = openPhonetic();
        // Runs whatever setup posted to the main looper before the next button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        act.findViewById(R.id.iv_tutor_phonetic_next).performClick();
        // The step change may be posted, so the looper is idled again before readFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.readFragment instanceof StudyPhoneticReadFragment);
        RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams) act.readFragment.getView().findViewById(R.id.ll_bottom).getLayoutParams();
        // getDimension returns a float in pixels; the int cast truncates it to match the int
        // height the layout params hold.
        assertEquals((int) act.getResources().getDimension(R.dimen.dp_81), bar.height);
        // getRules is indexed by verb, and RelativeLayout.TRUE (-1) marks a rule that takes no
        // anchor view.
        assertEquals(RelativeLayout.TRUE, bar.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    /** The result page gets the stress and tone the recorded sentence scored. */
    @Test
    public void resultCarriesTheRecordedStressAndTone() {
        TutorStudyPhoneticAct act = openPhonetic();
        RecordResult scored = new RecordResult();
        scored.stress = 80;
        scored.tone = 60;
        // The score is set on the lesson's own sentence object, which jumpToResult reads from.
        act.phoneticContent.getText().getSentence().get(0).setRecordResult(scored);

        act.jumpToResult(new TutorSubmitResultBean());
        // The shadow records started intents; the bean comes back through its Serializable extra
        // "submit".
        TutorSubmitResultBean submit = (TutorSubmitResultBean) shadowOf(act).getNextStartedActivity().getSerializableExtra("submit");
        assertEquals(80, submit.getStress());
        assertEquals(60, submit.getTone());
    }

    /** Back on the phonetic study screen asks whether to quit, and leaves the screen open. */
    @Test
    public void backAsksToQuit() {
        TutorStudyPhoneticAct act = openPhonetic();
        shadowOf(Looper.getMainLooper()).idle();

        // A true return means the back key was consumed, so the activity's default finish does not
        // run.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(((BaseTutorFragment) act.selectedFragment).exitDialog.isShowing());
        assertFalse(act.isFinishing());
    }

    /** The phonetic study screen for a logged-in user: the server's config, and the speech engine the app sets up from it. */
    private static TutorStudyPhoneticAct openPhonetic() {
        // The config and the engine are set up before the activity is built, because its creation
        // reads them.
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        EngineController.getInstance().initEngine(EmptyInitListener.INSTANCE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorStudyPhoneticAct.class);
        intent.putExtra("json", PHONETIC);
        intent.putExtra("book_id", "b1");
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(TutorStudyPhoneticAct.class, intent).setup().get();
    }
}
