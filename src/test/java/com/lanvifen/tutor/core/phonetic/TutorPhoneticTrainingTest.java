package com.lanvifen.tutor.core.phonetic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanvifen.tutor.core.phonetic.phoneticTraining.TutorPhoneticTrainingNewAct;
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tutor.TutorScreens;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class TutorPhoneticTrainingTest {

    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /** TU-12: the vowels to train come in their group; choosing one loads its content and media and opens its study page. */
    @Test
    public void vowelsListedAndOneOpensItsStudyPage() throws Exception {
        TutorPhoneticTrainingNewAct training = Robolectric.buildActivity(TutorPhoneticTrainingNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorPhoneticTrainingNewAct.class)).setup().get();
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
        Intent study = TutorScreens.started(training);
        assertEquals(TutorStudyPhoneticAct.class.getName(), study.getComponent().getClassName());
    }
}
