/*
 * Runs ReadSentenceTwoViewModel through a two-sentence exercise, with WorkLauncher's static audio
 * player and recorder replaced by fakes that complete at once. The player finishes every sound as
 * soon as it is asked to play it. The engine notes each reference text and answers at once with
 * the next queued score, so the sentences run one after another while the main looper is idled.
 * The test then checks the texts recorded, the UserAnswer posted, the last record result and the
 * SAVE events caught by a handler.
 */
package work.readsentence.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.draveto.WorkType;
import com.lanvifen.draveto.event.EventType;
import com.lanvifen.draveto.model.CacheEntity;
import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.ReadSentenceItem;
import com.lanvifen.draveto.model.ReadSentenceTwoEntity;
import com.lanvifen.draveto.model.ReadSentenceTwoItem;
import com.lanvifen.draveto.model.UserAnswer;
import com.lanvifen.draveto.model.WorkInfo;
import com.lanvifen.draveto.plugin.player.PlayType;
import com.lanvifen.draveto.template.WorkEngineType;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.engine.SpeechEngine;
import app.event.Event;
import app.fragment.ModeState;
import app.media.AudioPlayer;
import work.launcher.WorkLauncher;

@RunWith(RobolectricTestRunner.class)
public class ReadSentenceTwoViewModelTest {

    /** Scores the engine hands back, one per recording, in order. */
    private final List<Integer> scores = new ArrayList<>(Arrays.asList(85, 40));
    /**
     * Collects the reference texts in the order the engine was asked to record them.
     */
    private final List<String> recordedTexts = new ArrayList<>();

    @After
    public void tearDown() {
        // These slots are static and outlive the test, so clearing them keeps the fakes out of
        // later tests.
        WorkLauncher.audioPlayer = null;
        WorkLauncher.recorder = null;
    }

    /**
     * Each sentence gets the ding, a recording and its score; once every sentence is scored
     * the answers go out as one UserAnswer, and each score was saved to the cache on the way.
     */
    @Test
    public void readsEverySentenceThenHandsOnTheScoredAnswers() {
        WorkLauncher.audioPlayer = new DoneAtOncePlayer();
        WorkLauncher.recorder = new ScoringEngine();
        ReadSentenceTwoViewModel vm = new ReadSentenceTwoViewModel();
        List<CacheEntity> saved = new ArrayList<>();
        // Keeps the CacheEntity of each SAVE event and returns true for every event.
        vm.addHandler((Event e) -> {
            if (e.getType() == EventType.SAVE) saved.add((CacheEntity) e.getData());
            return true;
        });
        vm.initialize(entity(), new ModeState(), WorkType.READ_SENTENCE_TWO);

        vm.loadNextSentence();
        // Advancing the main looper's clock by five seconds runs any delayed steps between the
        // ding, the recording and the next sentence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList("I like apples.", "She reads books."), recordedTexts);
        UserAnswer answer = vm.getAnswerEvent().getValue();
        assertNotNull(answer);
        assertEquals("朗读句子", answer.getTitle());
        assertEquals(2, answer.getContent().size());
        assertEquals(85, answer.getContent().get(0).getAnswer().getScore());
        assertEquals("s1", answer.getContent().get(0).getId());
        assertEquals(40, answer.getContent().get(1).getAnswer().getScore());
        // The record result holds the latest score, that of the second sentence.
        assertEquals(40, vm.getRecordResult().getValue().getScore());
        // one save per score, the second one holding both answers
        assertEquals(2, saved.size());
        // The saved entry grows as sentences are scored, so the second save holds both answers.
        assertEquals(2, saved.get(1).getUserAnswerList().size());
    }

    private static ReadSentenceTwoEntity entity() {
        // Two sentences with ids s1 and s2, whose texts are the ones expected in recordedTexts.
        List<ReadSentenceTwoItem> items = Arrays.asList(
                new ReadSentenceTwoItem("1", "", new ReadSentenceItem(0, 1500, 3000, "", "I like apples.", "I like apples.", "", "s1", "")),
                new ReadSentenceTwoItem("1", "", new ReadSentenceItem(1500, 1500, 3000, "", "She reads books.", "She reads books.", "", "s2", "")));
        // The WorkInfo title is the one the posted answer's title is checked against.
        return new ReadSentenceTwoEntity("w1", items, "/sdcard/a.mp3", new WorkInfo("朗读句子", true, 0, 0, 0), Collections.emptyList(), 0);
    }

    /** Plays nothing: every sound is finished at once. */
    private static final class DoneAtOncePlayer implements AudioPlayer {
        /**
         * Calling onFinish inside play lets the model go on within the same call, with nothing
         * left to wait for.
         */
        @Override public void play(@NotNull String bgUrl, int start, int end, @NotNull PlayType type, @NotNull PlaybackCallback callback) { callback.onFinish(); }
        @Override public void playResource(int resId, @NotNull PlayType type, @NotNull PlaybackCallback callback) { callback.onFinish(); }
        @Override public void playUrl(@NotNull String url, @NotNull PlayType type, @NotNull PlaybackCallback callback) { callback.onFinish(); }
        @Override public boolean isPlaying() { return false; }
        @Override public void stop() { }
        @Override public void release() { }
    }

    /** Records nothing: each recording comes back at once with the next score. */
    private final class ScoringEngine implements SpeechEngine {
        @Override public boolean isReady() { return false; }
        @Override public void startEvaluate(@NotNull WorkEngineType type, @NotNull List<String> vtList, List<String> keywords, List<String> phonemes, @NotNull String outPath, long workIndex, @NotNull EngineCallback callback) { }
        /**
         * Each call notes the text, takes the next score, and fires onStart and then
         * onRecordResult straight away. The score is passed as the callback's first argument and
         * into four slots of EngineRecordResult.
         */
        @Override public void startRecord(@NotNull WorkEngineType type, @NotNull String refText, @NotNull String outPath, long workIndex, @NotNull EngineCallback callback) {
            recordedTexts.add(refText);
            int score = scores.remove(0);
            callback.onStart();
            callback.onRecordResult(score, new EngineRecordResult("", outPath, 0, 1000, score, score, score, score, -1, -1, 0,
                    new ArrayList<>(), new ArrayList<>(), null, null, null, "/sdcard/r_" + outPath + ".mp3", new ArrayList<>(), null, 0, false));
        }
        @Override public void stopRecord() { }
        @Override public void cancel() { }
        @Override public boolean isRecording() { return false; }
    }
}
