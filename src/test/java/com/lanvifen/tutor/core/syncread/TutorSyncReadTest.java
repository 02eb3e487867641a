package com.lanvifen.tutor.core.syncread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.binding.ChapterItemBaseBinding;
import app.tutor.binding.ChapterItemBinding2;
import app.tutor.binding.ItemSyncTextListBinding;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.core.readword.TutorReadWordActivity;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;
import com.lanvifen.tutor.core.syncread.text.TutorSyncReadTextNewAct;
import com.lanvifen.tutor.core.syncread.word.TutorSyncReadWordNewAct;
import com.lanvifen.tutor.entity.ChapterEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import tutor.TutorScreens;
import tutor.store.TutorPrefs;
import server.ServerRun;
import speech.engine.SpeechEngine;

@RunWith(RobolectricTestRunner.class)
public class TutorSyncReadTest {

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
     * The extension course's chapters; reading a dialogue opens the follow-reading setup for a
     * dialogue, and its result's 下一篇 the course's next chapter, whichever list a former page opened. Back on the
     * chapters, another one opens one setup, with its own content.
     */
    @Test
    public void courseChaptersOpenTheReadingSetup() throws Exception {
        TutorPrefs.setClickType("TUTOR_CLICK_HW");  // the class-sync page opened a chapter before
        ActivityController<TutorSyncReadChapterNewAct> screen = Robolectric.buildActivity(TutorSyncReadChapterNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorSyncReadChapterNewAct.class)).setup();
        TutorSyncReadChapterNewAct chapters = screen.get();
        RecyclerView list = chapters.binding.lessonList;
        ServerRun.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());

        ChapterItemBinding2 dialogue = DataBindingUtil.getBinding(TutorScreens.row(list, 2));
        dialogue.startReadText.performClick();
        Intent read = TutorScreens.started(chapters);
        assertEquals(TutorReadCommonStartNewActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(115, read.getIntExtra("type", 0));
        assertEquals("ce13", ((ChapterEntity) read.getSerializableExtra("chapter")).getChapter_id());

        assertEquals("ce14", TutorScreens.nextOnResult(chapters, read, "90"));

        screen.pause().resume();
        ((ChapterItemBinding2) DataBindingUtil.getBinding(TutorScreens.row(list, 0))).startReadText.performClick();
        assertTrue(TutorScreens.started(chapters).getStringExtra("json").contains("\"ce11\""));
        assertNull(shadowOf(chapters).getNextStartedActivity());
    }

    /** Leaving the chapters while their progress ring still turns (its second) closes the screen. */
    @Test
    public void leavingTheChaptersWhileTheProgressTurns() throws Exception {
        ActivityController<TutorSyncReadChapterNewAct> screen = Robolectric.buildActivity(TutorSyncReadChapterNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorSyncReadChapterNewAct.class)).setup();
        RecyclerView list = screen.get().binding.lessonList;
        ServerRun.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.get().isDestroyed());
    }

    /**
     * The unit's texts with the reading progress; a text's listen button opens listening for it, and
     * its result's 下一篇 the unit's next text, whichever list a former page opened. Back on the texts, the second one
     * opens one listening, with its own content.
     */
    @Test
    public void textProgressListsTheUnitsTextsAndOpensListening() throws Exception {
        TutorPrefs.setClickType("TUTOR_CLICK_XL");  // the course's chapter page opened a chapter before
        ActivityController<TutorSyncReadTextNewAct> screen = Robolectric.buildActivity(TutorSyncReadTextNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorSyncReadTextNewAct.class)).setup();
        TutorSyncReadTextNewAct texts = screen.get();
        RecyclerView list = texts.binding.lessonList;
        ServerRun.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        ItemSyncTextListBinding first = DataBindingUtil.getBinding(TutorScreens.row(list, 0));
        first.readCountText.performClick();
        Intent listen = TutorScreens.started(texts);
        assertEquals(TutorAuditionAct.class.getName(), listen.getComponent().getClassName());
        assertEquals("c7111", ((ChapterEntity) listen.getSerializableExtra("chapter")).getChapter_id());

        assertEquals("c7112", TutorScreens.nextOnResult(texts, listen, null));

        screen.pause().resume();
        ((ItemSyncTextListBinding) DataBindingUtil.getBinding(TutorScreens.row(list, 1))).readCountText.performClick();
        assertTrue(TutorScreens.started(texts).getStringExtra("json").contains("\"c7112\""));
        assertNull(shadowOf(texts).getNextStartedActivity());
    }

    /**
     * The unit's word lists with the progress; starting one opens word reading with its words.
     * After the countdown the first word is recorded: the scoring service refuses the app's licence, and the screen
     * says so (which sets the screen to retry by hand); behind that check the word's result in the vendor's form
     * reaches the engine, whose parser gives the word its score: a low one asks for another try, the student records
     * the word again, and a passing one praises it.
     */
    @Test
    public void wordProgressListsTheWordListsAndOpensWordReading() throws Exception {
        TutorSyncReadWordNewAct words = Robolectric.buildActivity(TutorSyncReadWordNewAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorSyncReadWordNewAct.class)).setup().get();
        RecyclerView list = words.binding.lessonList;
        ServerRun.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        ChapterItemBaseBinding first = DataBindingUtil.getBinding(TutorScreens.row(list, 0));
        first.startReadText.performClick();
        Intent read = TutorScreens.started(words);
        assertEquals(TutorReadWordActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(127, read.getIntExtra("type", 0));
        assertEquals("c7113", ((ChapterEntity) read.getSerializableExtra("chapter")).getChapter_id());

        // the student allowed the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowToast.reset();
        TutorReadWordActivity reading = Robolectric.buildActivity(TutorReadWordActivity.class, read).setup().get();
        assertEquals(2, reading.wordList.size());
        ServerRun.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("41030"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("41030-warrant refused"));
        SpeechEngine engine = TutorScreens.singSound();
        TextView toast = reading.findViewById(R.id.tv_tutor_read_word_toast_score);
        int[] scores = {58, 84};
        for (int i = 0; i < scores.length; i++) {
            VendorResults.deliver(engine, "{\"eof\":1,\"refText\":\"name\",\"result\":{\"overall\":" + scores[i]
                    + ",\"fluency\":" + scores[i] + ",\"integrity\":100,\"pronunciation\":" + scores[i]
                    + ",\"details\":[{\"char\":\"name\",\"score\":" + scores[i] + "}]}}");
            String score = String.valueOf(scores[i]);
            ServerRun.waitUntil(() -> score.equals(reading.wordList.get(0).getScore()));
            assertEquals(score, reading.scoreText.getText().toString());
            if (i == 0) {  // a low score: the student records the word again, on the refusal's retry by hand
                assertEquals("再试一次吧", toast.getText().toString());
                ShadowToast.reset();
                ServerRun.waitUntil(() -> reading.recordButton.isClickable());
                reading.recordButton.performClick();
                ServerRun.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("41030"));
            }
        }
        assertEquals("太棒了！", toast.getText().toString());
    }
}
