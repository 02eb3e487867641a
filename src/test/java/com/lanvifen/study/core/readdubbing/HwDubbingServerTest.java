/*
 * Drives the homework dubbing flow through its screens against a logged-in server: the preview,
 * the dubbing screen with its per-sentence recording and scoring, and the submit-result screen,
 * then checks the score the server stored. The SpeechServices rule is in force for each test, and
 * VendorResults hands scoring results to the engine's parser by hand, one per sentence. Each test
 * starts a fresh logged-in server and stops it after. A plain TextView check covers the word-tap
 * detector, and the row helper lays the list out so its rows exist before they are touched.
 */
package com.lanvifen.study.core.readdubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwSubmitResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;
import text.click.TextClickDetector;
import tutor.TutorScreens;

@RunWith(RobolectricTestRunner.class)
public class HwDubbingServerTest {

    @Rule
    public final SpeechServices speech = new SpeechServices();
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        // Kept in a field so the test can read what the server stored after the submit.
        server = StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /**
     * The dubbing item of a homework opens its preview; "dub" downloads the video and its sound and opens the
     * dubbing screen; each sentence's recording ends on the scoring service's licence refusal, shown on the screen,
     * and behind that check the engine's parser gives the sentence its score; "finish" mixes the recordings,
     * submits, and the result screen shows the score the server keeps.
     */
    @Test
    public void aVideoIsDubbedScoredAndSubmitted() throws Exception {
        // The intent that the tapped item of homework 7001 starts; the preview screen is then
        // built from it by hand.
        Intent previewIntent = StudyServer.tap(StudyServer.openTask("7001", "hw"), 15);
        HwSeldaDorPreviewVideoAct preview = Robolectric.buildActivity(HwSeldaDorPreviewVideoAct.class, previewIntent)
                .setup().get();
        preview.findViewById(R.id.tv_dubbing).performClick();
        // The dubbing screen is only checked by class name here, then built from the same intent.
        Intent dub = TutorScreens.started(preview);
        assertEquals(SeldaDorDoAct.class.getName(), dub.getComponent().getClassName());
        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, dub).setup().get();

        // Granted before the first record tap, so each tap starts a recording instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ListView list = dubbing.findViewById(R.id.lv);
        String[] texts = {"Remember who you are.", "I'm the king."};
        int[] scores = {80, 90};
        for (int i = 0; i < 2; i++) {
            // Selects the sentence row first; row() lays the list out again each time, so the
            // child views match the current data.
            list.performItemClick(row(list, i), i, i);
            // Cleared per sentence so the await below matches only this recording's toast; without
            // it the second pass would succeed at once on the first sentence's toast.
            ShadowToast.reset();
            row(list, i).findViewById(R.id.hw_record).performClick();
            StudyServer.await("licence error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("41030"));
            // Hands the parser a final result (eof 1) for this sentence; for i = 0 the refText is
            // "Remember who you are." with overall, fluency and pronunciation all 80.
            VendorResults.deliver(TutorScreens.singSound(), "{\"eof\":1,\"refText\":\"" + texts[i] + "\",\"result\":"
                    + "{\"overall\":" + scores[i] + ",\"fluency\":" + scores[i] + ",\"integrity\":100,\"pronunciation\":"
                    + scores[i] + ",\"details\":[]}}");
            // A copy that is effectively final, as the lambda below needs.
            int index = i;
            StudyServer.await("score shown", () -> ((TextView) row(list, index).findViewById(R.id.tv_score)).getText()
                    .toString().contains(String.valueOf(scores[index])));
        }

        dubbing.findViewById(R.id.tv_finish).performClick();
        Intent done = TutorScreens.started(dubbing);
        assertEquals(HwSeldaDorSubmitVideoAct.class.getName(), done.getComponent().getClassName());
        // c16 is the dubbing item's record under homework 7001; its 85 is the mean of the two
        // sentence scores, (80 + 90) / 2.
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c16");
        assertEquals("85", answer.get("score").getAsString());
        assertEquals("85", ((HwSubmitResultBean) done.getSerializableExtra("result")).getScore());
        HwSeldaDorSubmitVideoAct result = Robolectric.buildActivity(HwSeldaDorSubmitVideoAct.class, done).setup().get();
        assertTrue(((TextView) result.findViewById(R.id.tv_score)).getText().toString().contains("85"));
    }

    /** A dubbing text without its sentence list, or no text at all, still opens the preview, with no sentence. */
    @Test
    public void aPreviewWithoutSentencesOpens() {
        // The first json holds a text field whose value is itself a JSON string with only a title
        // and no sentence list; the second passes a null extra.
        for (String json : new String[]{"{\"text\":\"{\\\"title\\\":\\\"Lion\\\"}\"}", null}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwSeldaDorPreviewVideoAct.class)
                    .putExtra("json", json);
            HwSeldaDorPreviewVideoAct preview = Robolectric.buildActivity(HwSeldaDorPreviewVideoAct.class, intent)
                    .setup().get();
            // Both cases count zero sentences.
            assertEquals("共0句", ((TextView) preview.findViewById(R.id.tv_num)).getText().toString());
        }
    }

    /**
     * A tap on the first word of the dubbing sentence reports that word, measured from its
     * first letter; a touch the parent takes over (cancel) reports nothing.
     */
    @Test
    public void aWordTapIsReportedAndACancelIsNot() {
        TextView sentence = new TextView(RuntimeEnvironment.getApplication());
        sentence.setText("I like it");
        sentence.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        sentence.layout(0, 0, 1080, 200);
        List<String> words = new ArrayList<>();
        TextClickDetector detector = new TextClickDetector();
        detector.attachClickListener("I like it", sentence.getContext(), sentence, (word, view, x, y) -> words.add(word));
        // x is the left edge of the first character, and y = 10 lies in the first line of the 200
        // px view, so each touch lands on the word "I".
        float x = sentence.getLayout().getPrimaryHorizontal(0);

        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // A cancel after the down has to drop the pending tap.
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, 10, 0));
        assertTrue(words.isEmpty());

        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(Arrays.asList("I"), words);
        // rangeOffsets holds the tapped word's start offset in the text, 0 for the leading "I".
        assertEquals(0, (int) detector.rangeOffsets.get("start"));
    }

    /**
     * Measures and lays out the list at 1080 by 1920 on each call so the adapter's rows are
     * created; getChildAt takes an index among the visible children, so the position is shifted by
     * the first visible one, and a row off screen gives null.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
