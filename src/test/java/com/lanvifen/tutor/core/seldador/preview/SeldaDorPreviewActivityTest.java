package com.lanvifen.tutor.core.seldador.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import app.tutor.binding.SeldaDorSubmitResultBinding;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.core.seldador.result.SeldaDorSubmitResultActivity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import tutor.TutorScreens;
import tutor.TutorServer;

@RunWith(RobolectricTestRunner.class)
public class SeldaDorPreviewActivityTest {

    @Before
    public void logIn() throws Exception {
        TutorServer.start();
    }

    @After
    public void stopServer() {
        TutorServer.stop();
    }

    /**
     * TU-17, then TU-18: a video's preview shows how often it was dubbed and loads its ranking page; "dub"
     * fetches its sentences and media and opens the dubbing screen, which stays open without a speech engine.
     */
    @Test
    public void previewShowsTheRankingAndOpensDubbing() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SeldaDorPreviewActivity.start(home, "u711", "v1", "The lion wakes up", "School life", "7", "0", "2");
        Intent started = shadowOf(home).getNextStartedActivity();
        SeldaDorPreviewActivity preview = Robolectric.buildActivity(SeldaDorPreviewActivity.class, started).setup().get();
        TutorServer.waitFor(() -> "1".equals(preview.binding.getViewModel().getCountText().get()));
        assertEquals("1", preview.binding.getViewModel().getCountText().get());
        String ranking = shadowOf((WebView) preview.binding.webView).getLastLoadedUrl();
        assertTrue(ranking, ranking.startsWith("https://mapi.tutor.example/student/spoken/spokendubtop?") && ranking.contains("&article_id=v1&"));

        preview.binding.getHandler().onGoToDubbing();
        Intent dub = TutorScreens.started(preview);
        assertEquals(SeldaDorDoAct.class.getName(), dub.getComponent().getClassName());
        SeldaDorTextEntity text = (SeldaDorTextEntity) dub.getSerializableExtra("textEntity");
        assertEquals(2, text.getSentence().size());

        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, dub).setup().get();
        TutorServer.waitFor(() -> false);
        assertFalse(dubbing.isFinishing());
    }

    /**
     * TU-18, then TU-19: each sentence's recording gets its score from the screen's engine listener (the engines'
     * own result parser is not in the build yet: the listener is handed a RecordResult as an online engine
     * returns it); "finish" mixes the recordings into the video's sound as an MP3, submits the scores, and the
     * result screen plays the mix with its score while the server keeps the dubbing.
     */
    @Test
    public void aDubbingIsScoredMixedSubmittedAndPlayed() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SeldaDorPreviewActivity.start(home, "u711", "v1", "The lion wakes up", "School life", "7", "0", "2");
        SeldaDorPreviewActivity preview = Robolectric.buildActivity(SeldaDorPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TutorServer.waitFor(() -> "1".equals(preview.binding.getViewModel().getCountText().get()));
        preview.binding.getHandler().onGoToDubbing();
        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, TutorScreens.started(preview)).setup().get();

        int[] scores = {80, 90};
        for (int i = 0; i < scores.length; i++) {
            File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s" + i + ".wav");
            writeTone(recording);
            RecordResult result = new RecordResult();
            result.score = scores[i];
            result.fluency = scores[i];
            result.integrity = 100;
            result.pronunciation = scores[i];
            result.audioUrl = "https://mapi.tutor.example/media/tutor_text.mp3";
            dubbing.currentIndex = i;
            dubbing.recordListener.onResult(result, recording.getPath(), recording.getPath(), result.audioUrl, scores[i]);
            TutorServer.waitFor(() -> false);
        }
        assertEquals("90", dubbing.sentences.get(1).getScore());

        dubbing.finishButton.performClick();
        Intent resultIntent = TutorScreens.started(dubbing);
        assertEquals(SeldaDorSubmitResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals("85", ((TutorSubmitResultBean) resultIntent.getSerializableExtra("result")).getScore());
        SeldaDorSubmitResultActivity result = Robolectric.buildActivity(SeldaDorSubmitResultActivity.class, resultIntent).setup().get();
        File mix = new File(((SeldaDorSubmitResultBinding) result.binding).result.getMp3Path());
        assertTrue(mix.getPath(), mix.length() > 0);
        assertEquals(0xFF, new java.io.FileInputStream(mix).read());  // an MP3 frame
        TutorServer.waitFor(() -> ((SeldaDorSubmitResultBinding) result.binding).resultList.getAdapter().getItemCount() > 0);
        assertEquals(1, ((SeldaDorSubmitResultBinding) result.binding).resultList.getAdapter().getItemCount());  // the other video of the topic

        // the dubbing is kept: it is the student's newest and the preview counts it
        SeldaDorPreviewActivity again = Robolectric.buildActivity(SeldaDorPreviewActivity.class, preview.getIntent()).setup().get();
        TutorServer.waitFor(() -> "2".equals(again.binding.getViewModel().getCountText().get()));
        assertEquals("2", again.binding.getViewModel().getCountText().get());
    }

    /** A second of a 440 Hz tone, 16 kHz mono WAV, as a recording. */
    private static void writeTone(File file) throws Exception {
        short[] samples = new short[16000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples.length * 2));
            out.writeBytes("WAVEfmt ");
            for (int v : new int[]{16, 0x10001, 16000, 32000, 0x100010}) {
                out.writeInt(Integer.reverseBytes(v));
            }
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples.length * 2));
            for (short v : samples) {
                out.writeShort(Short.reverseBytes(v));
            }
        }
    }
}
