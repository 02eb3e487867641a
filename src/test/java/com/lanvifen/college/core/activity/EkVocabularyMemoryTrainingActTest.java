/*
 * Runs a gate's word training end to end against the server started by ServerRun.logIn. The
 * college tab opens the word map, and the first gate's training button downloads the words' sound
 * after the network dialog. The training screen then records, is refused, and takes four results
 * in the vendor's form. The run count is then checked in the server's store, and the dialog after
 * training opens the quiz. Each screen is built from the intent the previous one started, which
 * nextScreen returns.
 */
package com.lanvifen.college.core.activity;

import static server.ServerRun.nextScreen;
import static server.ServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.college.core.CollegeMainFragment;
import com.lanvifen.college.core.CollegeMainFragmentTest;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.WordsBean;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.dialog3.NetworkDialog;
import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import app.main.common.config.StoragePaths;
import server.StandInServer;
import speech.engine.SpeechEngine;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class EkVocabularyMemoryTrainingActTest {
    private StandInServer server;

    @Rule
    public final SpeechServices microphone = new SpeechServices();

    /**
     * The engine in the kSingSound slot, or null while EngineController has no engine manager yet,
     * so waitUntil can poll it before the engine exists without a NullPointerException.
     */
    static SpeechEngine singSound() {
        SpeechEngineManager2 engines = EngineController.getInstance().getEngine();
        return engines == null ? null : engines.engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
    }

    @Before
    public void logIn() throws Exception {
        // Animation frames then run only when the test moves the looper clock, so the idleFor
        // calls below decide when delayed work happens.
        ShadowChoreographer.setPaused(true);
        // The returned server's store is read below under the same user id, 100001.
        server = ServerRun.logIn("100001");
    }

    @After
    public void stopServer() {
        // The server is stopped through a static call, so a test that fails midway still frees it
        // for the next one.
        StandInServer.stop();
    }

    /** A gate's training downloads its words' sound from the server; a recording ends on the licence refusal; the words scored, the run is kept and the quiz offered. */
    @Test
    public void trainingRunIsScoredKeptAndLeadsToTheQuiz() throws Exception {
        CollegeMainFragment college = CollegeMainFragmentTest.openCollegeTab();
        waitUntil(() -> college.mainEntity != null);
        college.getView().findViewById(R.id.ek_part_words_iv).performClick();
        PartWordsMapAct map = Robolectric.buildActivity(PartWordsMapAct.class, nextScreen()).setup().get();
        TextView progress = map.findViewById(R.id.ek_word_map_progress_tv);
        // Zero of three gates passed means the map has loaded the server's data, so its rows can
        // be tapped.
        waitUntil(() -> "0/3".equals(progress.getText().toString()));
        ListView gates = map.findViewById(R.id.ek_word_map_lv);
        ((ViewGroup) PartWordsMapActTest.row(gates, 0, R.id.item_map_exercise_btn_ll)).getChildAt(0).performClick();

        // off WiFi the download is asked for first
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NetworkDialog);
        // The dialog's button labelled 继续 lets the download go on; the training intent is taken
        // after it.
        ServerRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        Intent trainingIntent = nextScreen();
        assertEquals(EkVocabularyMemoryTrainingAct.class.getName(), trainingIntent.getComponent().getClassName());
        ArrayList<WordsBean> words = (ArrayList<WordsBean>) trainingIntent.getSerializableExtra("data");
        assertEquals(4, words.size());
        // The first word's sound is already on disk when the training screen opens.
        assertTrue(new File(StoragePaths.getInstance().getSoundDir(), "w101.wav").isFile());

        EkVocabularyMemoryTrainingAct training = Robolectric.buildActivity(EkVocabularyMemoryTrainingAct.class, trainingIntent).setup().get();
        waitUntil(() -> singSound() != null && singSound().isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // a recording starts; the scoring service refuses the app's licence, and the screen says so
        ShadowToast.reset();
        training.vpage.getChildAt(0).findViewById(R.id.wordslisten_iv_record_voice).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the assertion's message, so a failure shows what the screen said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("41030-warrant refused"));

        // each word scored: a result in the vendor's form, where its SDK hands it to the engine, whose parser makes the screen's RecordResult
        for (int i = 0; i < 4; i++) {
            // The pager is moved and the looper run before each result, so the result is matched
            // to the word on the current page.
            training.vpage.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String word = words.get(i).getRetext();
            // Scores are 80 + i, so the four words get 80, 81, 82 and 83; the last, i = 3, gives
            // the grade 83 checked below.
            VendorResults.deliver(singSound(), "{\"eof\":1,\"refText\":\"" + word + "\",\"result\":{\"overall\":" + (80 + i)
                    + ",\"fluency\":90,\"integrity\":100,\"pronunciation\":" + (80 + i) + ",\"details\":[{\"char\":\"" + word + "\",\"score\":" + (80 + i) + "}]}}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("83", training.datas.get(3).getGrade());
        waitUntil(() -> server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("trained").has("m71-1"));
        // Four, one for each scored word, kept under the gate key m71-1.
        assertEquals(4, server.store.object("college_progress").getAsJsonObject("100001").getAsJsonObject("trained").get("m71-1").getAsInt());

        // then the quiz is offered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_open_tv).performClick();
        assertEquals(EkVocabularyMemoryOvercomeLevelAct.class.getName(), nextScreen().getComponent().getClassName());
    }
}
