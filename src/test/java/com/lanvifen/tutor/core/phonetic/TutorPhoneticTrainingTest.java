package com.lanvifen.tutor.core.phonetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.phonetic.phoneticTraining.TutorPhoneticTrainingNewAct;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.tutor.dialog.CountdownDialog;
import speech.engine.SpeechEngine;

import tutor.TutorScreens;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class TutorPhoneticTrainingTest {

    @Rule
    public final SpeechServices speech = new SpeechServices();

    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * The vowels to train come in their group; choosing one loads its content and media and opens
     * its study page. After the video and a countdown each word and the sentence is read and scored (the scoring
     * service refuses the app's licence, and behind that check the result in the vendor's form reaches the engine): a
     * low score plays its feedback clip and the word again and records it anew, a passing one brings 下一个 back; the
     * overview's 完成 submits the parts, which the server scores for the result page. Back on
     * the list, a second vowel opens one study page, with its own content.
     */
    @Test
    public void vowelsListedAndOneStudiedAndSubmitted() throws Exception {
        ActivityController<TutorPhoneticTrainingNewAct> screen = Robolectric.buildActivity(TutorPhoneticTrainingNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorPhoneticTrainingNewAct.class)).setup();
        TutorPhoneticTrainingNewAct training = screen.get();
        ServerRun.waitUntil(() -> {
            try {
                return !training.getVowelList().isEmpty();
            } catch (RuntimeException notYet) {  // the list is set when the server's reply arrives
                return false;
            }
        });
        PhoneticTrainingEntiy vowels = training.getVowelList().get(0);
        assertEquals("单元音", vowels.getTitle());
        assertEquals(2, vowels.getData().size());

        training.onClickto(0, 0, vowels.getData().get(0));
        Intent started = TutorScreens.started(training);
        assertEquals(TutorStudyPhoneticAct.class.getName(), started.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TutorStudyPhoneticAct study = Robolectric.buildActivity(TutorStudyPhoneticAct.class, started).setup().get();
        study.findViewById(R.id.iv_tutor_phonetic_next).performClick();
        ServerRun.waitUntil(() -> study.readFragment != null && study.readFragment.getView() != null);
        View read = study.readFragment.getView();
        // after the countdown the first item's original plays
        ServerRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CountdownDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        SpeechEngine engine = TutorScreens.singSound();
        String[] texts = {"tea", "tea", "sea", "Please eat the meat."};
        int[] scores = {52, 84, 90, 70};
        for (int i = 0; i < texts.length; i++) {
            ShadowToast.reset();
            if (i != 1) {  // after a low score the screen plays a feedback clip and the original, then records again
                read.findViewById(R.id.hw_record).performClick();
            }
            ServerRun.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("41030"));
            VendorResults.deliver(engine, "{\"eof\":1,\"refText\":\"" + texts[i] + "\",\"result\":{\"overall\":"
                    + scores[i] + ",\"fluency\":" + scores[i] + ",\"integrity\":100,\"pronunciation\":" + scores[i]
                    + ",\"details\":[]}}");
            if (i == 0) {
                TextView toast = read.findViewById(R.id.tv_tutor_read_word_toast_score);
                ServerRun.waitUntil(() -> "再试一次吧".contentEquals(toast.getText()));
                continue;
            }
            View next = read.findViewById(R.id.iv_tutor_phonetic_next);
            ServerRun.waitUntil(() -> next.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }

        ServerRun.waitUntil(() -> study.sinkFragment != null && study.sinkFragment.getView() != null);
        study.sinkFragment.getView().findViewById(R.id.tutor_bottom_finish_tv).performClick();
        Intent result = TutorScreens.started(study);
        assertEquals(TutorSubmitResultNormalNewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("81", ((TutorSubmitResultBean) result.getSerializableExtra("submit")).getScore());

        // back on the list, the second vowel opens its own study page
        screen.pause().resume();
        training.onClickto(0, 1, vowels.getData().get(1));
        assertTrue(TutorScreens.started(training).getStringExtra("json").contains("\"p2\""));
    }
}
