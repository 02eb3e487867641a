package com.lanvifen.study.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.manager.HwCacheDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.engine2.EngineController;
import app.reading.sentence.ReadSentenceViewModel;
import server.StandInServer;
import speech.engine.SpeechEngine;

@RunWith(RobolectricTestRunner.class)
public class OralScoringServerTest {

    @Rule
    public final SpeechServices speech = new SpeechServices();
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = StudyServer.startLoggedIn();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static SpeechEngine singSound() {
        return EngineController.getInstance().getEngine() == null ? null
                : EngineController.getInstance().getEngine().engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
    }

    static String vendorResult(String text, int overall) {
        return "{\"eof\":1,\"refText\":\"" + text + "\",\"result\":{\"overall\":" + overall + ",\"fluency\":" + overall
                + ",\"integrity\":100,\"pronunciation\":" + overall + ",\"details\":[]}}";
    }

    /** Opens homework 7001's item at this index from its list, as a student taps it. */
    static <T extends FragmentActivity> T openItem(Class<T> screen, int index) throws Exception {
        ActivityController<HwDetailsListActivity> list = StudyServer.openTask("7001", "hw");
        Intent intent = StudyServer.tap(list, index);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A text read aloud: the recording reaches the engine and ends on its licence error, which the screen
     * shows; behind that check the engine's parser hands each sentence's score to the screen, which submits them
     * and opens the result, and the server keeps the answer and its score.
     */
    @Test
    public void readTextRecordsScoresAndSubmits() throws Exception {
        ReadTextAct screen = openItem(ReadTextAct.class, 0);
        StudyServer.await("engine", () -> singSound() != null && singSound().isReady());
        StudyServer.await("start dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog start = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + start.getClass() + " " + texts(start.getWindow().getDecorView()));
        click(start.getWindow().getDecorView(), "开始");
        Dialog[] shown = {start};
        int[] scores = {88, 76};
        String[] texts = {"Good morning, Miss Li.", "Good morning, class."};
        for (int i = 0; i < 2; i++) {
            StudyServer.await("licence error", () -> ShadowDialog.getLatestDialog() != start
                    && ShadowDialog.getLatestDialog().isShowing());
            shown[0] = ShadowDialog.getLatestDialog();
            assertTrue(texts(shown[0].getWindow().getDecorView()).contains("41030-warrant refused"));
            shown[0].dismiss();
            VendorResults.deliver(singSound(), vendorResult(texts[i], scores[i]));
            if (i == 0) {
                ReadSentenceViewModel model = new ViewModelProvider(screen).get(ReadSentenceViewModel.class);
                StudyServer.await("score shown", () -> model.getRecordResult().getValue() != null);
                assertEquals(88, model.getRecordResult().getValue().getScore());
            }
        }
        ReadSentenceViewModel model = new ViewModelProvider(screen).get(ReadSentenceViewModel.class);
        StudyServer.await("both scored", () -> model.getRecordResult().getValue().getScore() == 76);
        // the student ends the round (the template's finish), the answers page shows, and the student submits
        model.finishWork();
        StudyServer.await("answers to confirm", () -> screen.findViewById(R.id.tv_finish) != null);
        screen.findViewById(R.id.tv_finish).performClick();
        Intent[] result = new Intent[1];
        StudyServer.await("result screen", () -> (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HWSubmitResultActivity.class.getName(), result[0].getComponent().getClassName());
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c01");
        assertEquals("82", answer.get("score").getAsString());
        assertEquals("76", answer.getAsJsonArray("answers").get(1).getAsJsonObject().get("score").getAsString());
        assertEquals("82", ((HwSubmitResultBean) result[0].getSerializableExtra("submit")).getScore());
    }

    /**
     * The student reads on: each recording ends on the engine's licence error, shown on the screen, and then the
     * engine hands on a result of this score, until the answers page offers 完成, which the student taps; returns
     * the result screen the submit opens.
     */
    static Intent readAndSubmit(FragmentActivity screen, int score) throws Exception {
        return readAndSubmit(screen, score, view -> null);
    }

    /** As above; where the screen waits for the student, the student taps the view this finds (null: none). */
    static Intent readAndSubmit(FragmentActivity screen, int score,
            java.util.function.Function<android.view.View, android.view.View> student) throws Exception {
        return readAndSubmit(screen, score, student, () -> { });
    }

    /** As above; handed is run as each result is handed on in place of the licence error. */
    static Intent readAndSubmit(FragmentActivity screen, int score,
            java.util.function.Function<android.view.View, android.view.View> student, Runnable handed) throws Exception {
        return readAndSubmit(screen, score, student, handed, HWSubmitResultActivity.class);
    }

    /** As above; the submit opens this result screen. */
    static Intent readAndSubmit(FragmentActivity screen, int score,
            java.util.function.Function<android.view.View, android.view.View> student, Runnable handed,
            Class<?> resultScreen) throws Exception {
        StudyServer.await("engine", () -> singSound() != null && singSound().isReady());
        android.view.View decor = screen.getWindow().getDecorView();
        java.util.function.BooleanSupplier answers = () -> shown(decor, R.id.tv_finish) != null
                && shown(decor, R.id.tv_finish).hasOnClickListeners();
        java.util.function.BooleanSupplier dialog = () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing();
        java.util.function.BooleanSupplier submitted = () -> shadowOf(screen).peekNextStartedActivity() != null;
        for (int steps = 0; !answers.getAsBoolean() && !submitted.getAsBoolean(); steps++) {
            assertTrue("steps " + steps + ": " + texts(decor), steps < 24);
            try {
                StudyServer.await("a dialog, the answers or a tap", () -> dialog.getAsBoolean() || answers.getAsBoolean()
                        || submitted.getAsBoolean() || student.apply(decor) != null);
            } catch (AssertionError e) {
                throw new AssertionError(e.getMessage() + ": " + texts(decor), e);
            }
            if (dialog.getAsBoolean()) {
                Dialog shown = ShadowDialog.getLatestDialog();
                if (click(shown.getWindow().getDecorView(), "开始")) {
                    continue;
                }
                if (texts(shown.getWindow().getDecorView()).contains("载入中")) {
                    StudyServer.await("the submit", submitted);
                    continue;
                }
                assertTrue(texts(shown.getWindow().getDecorView()), texts(shown.getWindow().getDecorView())
                        .contains("41030-warrant refused"));
                shown.dismiss();
                handed.run();
                VendorResults.deliver(singSound(), vendorResult("", score));
            } else if (!answers.getAsBoolean() && !submitted.getAsBoolean()) {
                android.view.View tap = student.apply(decor);
                tap.performClick();
                StudyServer.await("tap taken", () -> student.apply(decor) != tap || dialog.getAsBoolean()
                        || submitted.getAsBoolean());
            }
        }
        if (!submitted.getAsBoolean()) {
            shown(decor, R.id.tv_finish).performClick();
        }
        Intent[] result = new Intent[1];
        StudyServer.await("result screen", () -> (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(resultScreen.getName(), result[0].getComponent().getClassName());
        return result[0];
    }

    /** A paragraph read group by group is scored and submitted with each sentence's score. */
    @Test
    public void paragraphReadsScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(ParagraphAct.class, 1), 84);
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c02");
        assertEquals(2, answer.getAsJsonArray("answers").size());
        assertEquals("84", answer.get("score").getAsString());
        assertEquals("84", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** A dialogue followed role by role is scored and submitted. */
    @Test
    public void dialogueReadsScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(DialogueAct.class, 2), 70);
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c03");
        assertEquals("B", answer.getAsJsonArray("answers").get(1).getAsJsonObject().get("role").getAsString());
        assertEquals("70", answer.get("score").getAsString());
        assertEquals("70", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    static android.view.View shown(android.view.View view, int id) {
        if (id != 0 && view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Words read and remembered one by one (the student taps on to the next) are scored and submitted. */
    @Test
    public void readRememberWordsScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(ReadRememberWordAct.class, 3), 91, view -> withText(view, "下一个"));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c04");
        assertEquals("orange", answer.getAsJsonArray("answers").get(1).getAsJsonObject().get("text").getAsString());
        assertEquals("91", answer.get("score").getAsString());
        assertEquals("91", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** Words read to a requirement (the student taps to go and read) are scored and submitted by group. */
    @Test
    public void readWordsByRequirementScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(ReadWordThreeAct.class, 6), 77, view -> withText(view, "去朗读"));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c07");
        assertEquals(2, answer.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("ans").size());
        assertEquals("77", answer.get("score").getAsString());
        assertEquals("77", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** The student chooses the right answer, then reads it; it is scored and submitted with the choice. */
    @Test
    public void readSentenceAfterChoosingScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(ReadSentenceOneAct.class, 7), 66, view -> withText(view, "去朗读") != null
                ? withText(view, "去朗读") : shown(view, R.id.read_option2) != null
                && shown(view, R.id.read_option2).isClickable() ? shown(view, R.id.read_option2) : null);
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c08");
        assertEquals("I'm fine, thank you.", answer.getAsJsonArray("answers").get(0).getAsJsonObject()
                .getAsJsonArray("ans").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("66", answer.get("score").getAsString());
        assertEquals("66", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** Single sentences (the student taps to go and read) are scored and submitted one by one. */
    @Test
    public void readSentencesScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(ReadSentenceTwoAct.class, 8), 73, view -> withText(view, "去朗读"));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c09");
        assertEquals("73", answer.get("score").getAsString());
        assertEquals("73", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** A question answered orally (the student taps the recorder, then 完成) is scored and submitted. */
    @Test
    public void oralAnswersScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(DorveTorAct.class, 14), 69, view -> shown(view, R.id.tv_next) != null
                ? shown(view, R.id.tv_next) : shown(view, R.id.pv_recorder));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c15");
        assertEquals("69", answer.get("score").getAsString());
        assertEquals("69", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /**
     * Target sentences followed, then recited, are submitted each with the score it got (the licence error
     * pauses the round; the result handed on in its place leaves it running, as the engine's own result would).
     */
    @Test
    public void readRememberTargetsScoresAndSubmits() throws Exception {
        ReadRememberAct screen = openItem(ReadRememberAct.class, 12);
        Intent result = readAndSubmit(screen, 81, view -> null, () -> new ViewModelProvider(screen)
                .get(app.work.readremember.ReadRememberViewModel.class).getActive().setValue(true));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c13");
        assertEquals("81", answer.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("ans").get(0)
                .getAsJsonObject().get("score").getAsString());
        assertEquals("81", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** The student finds the target sentence among the others, reads it, and it is scored and submitted. */
    @Test
    public void findTargetSentenceScoresAndSubmits() throws Exception {
        FindTargetAct screen = openItem(FindTargetAct.class, 9);
        androidx.lifecycle.LiveData<Integer> found = new ViewModelProvider(screen)
                .get(app.work.readsentence.FindReadViewModel.class).getCorrectCount();
        Intent result = readAndSubmit(screen, 72, view -> found.getValue() == null || found.getValue() == 0
                ? clickable(withText(view, "How old are you?")) : withText(view, "去朗读"));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c10");
        assertEquals("72", answer.get("score").getAsString());
        assertEquals("72", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /**
     * Words listened to and followed: the student picks the word heard, the round waits behind its "ready?"
     * tip; the student taps 开始 on it, and the words are scored and submitted.
     */
    @Test
    public void readWordsOneTwoScoresAndSubmits() throws Exception {
        ActivityController<ReadWordOneTwoAct> screen = openScreen(ReadWordOneTwoAct.class, 4);
        StudyServer.await("choices", () -> shown(screen.get().getWindow().getDecorView(), R.id.rv_choice) != null);
        clickable(withText(shown(screen.get().getWindow().getDecorView(), R.id.rv_choice), "It's a pen.")).performClick();
        awaitTip();
        Intent result = readAndSubmit(screen.get(), 86);
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c05");
        assertEquals("86", answer.get("score").getAsString());
        assertEquals("86", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /**
     * The student puts the words of a sentence said to a requirement in order, then, started from its "ready?"
     * tip as in the sentence-reading homework, it is scored and submitted.
     */
    @Test
    public void speakToRequirementScoresAndSubmits() throws Exception {
        ActivityController<RequestOrExampleAct> screen = openScreen(RequestOrExampleAct.class, 10);
        android.view.View decor = screen.get().getWindow().getDecorView();
        for (String word : new String[] {"I", "play", "football", "on Sundays."}) {
            StudyServer.await(word, () -> shown(decor, R.id.wms_grid_choices) != null
                    && withText(shown(decor, R.id.wms_grid_choices), word) != null);
            clickable(withText(shown(decor, R.id.wms_grid_choices), word)).performClick();
            StudyServer.await(word + " placed", () -> withText(shown(decor, R.id.wms_grid_answer), word) != null);
        }
        awaitTip();
        Intent result = readAndSubmit(screen.get(), 79);
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c11");
        assertEquals("79", answer.get("score").getAsString());
        assertEquals("79", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** A scene dialogue, the student's side read line by line, is scored and submitted. */
    @Test
    public void sceneDialogueScoresAndSubmits() throws Exception {
        Intent result = readAndSubmit(openItem(SceneDialogueAct.class, 13), 79,
                view -> withText(view, "去朗读"));
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c14");
        assertEquals("79", answer.get("score").getAsString());
        assertEquals("79", ((HwSubmitResultBean) result.getSerializableExtra("submit")).getScore());
    }

    /** Opens homework 7001's item at this index from its list, as a student taps it. */
    static <T extends FragmentActivity> ActivityController<T> openScreen(Class<T> type, int index) throws Exception {
        ActivityController<HwDetailsListActivity> list = StudyServer.openTask("7001", "hw");
        Intent intent = StudyServer.tap(list, index);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The round waits behind its "ready?" tip (the student then taps 开始 on it, as readAndSubmit does). */
    static void awaitTip() throws Exception {
        StudyServer.await("tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("准备好了吗"));
    }

    /**
     * A phonetic symbol studied in a training (its words and sentences followed) is scored and submitted; the
     * phonetic result shows the score, and its analysis is asked of the server for the stored answer.
     */
    @Test
    public void phoneticStudyScoresSubmitsAndShowsItsResult() throws Exception {
        ActivityController<com.lanvifen.study.core.HwDetailsListActivity> list = StudyServer.openTask("7101", "train");
        Intent open = StudyServer.tap(list, 2);
        assertEquals(PhoneticStudyAct.class.getName(), open.getComponent().getClassName());
        PhoneticStudyAct screen = Robolectric.buildActivity(PhoneticStudyAct.class, open).setup().get();
        // the student starts, and watches the symbol's video to its end
        StudyServer.await("start dialog", () -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf((android.widget.VideoView) work.launcher.WorkLauncher.videoPlayer.getView())
                .getOnCompletionListener().onCompletion(null);
        Intent result = readAndSubmit(screen, 86, view -> withText(view, "下一步") != null
                ? withText(view, "下一步") : shown(view, R.id.hw_record) != null
                && shown(view, R.id.hw_record).isClickable() ? shown(view, R.id.hw_record) : null, () -> {
                    // the licence error ended the round; the result handed on in its place leaves it running
                    app.work.phonetic.PhoneticStudyViewModel model = new ViewModelProvider(screen)
                            .get(app.work.phonetic.PhoneticStudyViewModel.class);
                    model.getActive().setValue(true);
                    model.getFinishing().setValue(false);
                },
                com.lanvifen.study.core.result.HwPhoneticAlphabetAct.class);
        JsonObject answer = StudyServer.record(server, "7101").getAsJsonObject("items").getAsJsonObject("x3");
        assertEquals("86", answer.get("score").getAsString());
        ActivityController<com.lanvifen.study.core.result.HwPhoneticAlphabetAct> page = Robolectric.buildActivity(
                com.lanvifen.study.core.result.HwPhoneticAlphabetAct.class, result).setup();
        FragmentActivity shown = page.get();
        assertEquals("86", ((TextView) shown.findViewById(R.id.tv_score)).getText().toString());
        // the student opens the analysis, which the server's stored answer fills
        shown.findViewById(R.id.layout_ans_parse).performClick();
        Intent[] analysis = new Intent[1];
        StudyServer.await("analysis", () -> (analysis[0] = shadowOf(shown).getNextStartedActivity()) != null);
        assertEquals(com.lanvifen.study.core.result.HwPhoneticAnswerAnalyAct.class.getName(),
                analysis[0].getComponent().getClassName());
        java.util.List<?> words = (java.util.List<?>) analysis[0].getSerializableExtra("parseWord");
        assertEquals("86", ((com.lanvifen.study.entity.PhoneAlpAnswerEntity.WordsAnsBean) words.get(0)).getScore());
        assertEquals("kæt", ((com.lanvifen.study.entity.PhoneAlpAnswerEntity.WordsAnsBean) words.get(0)).getPhonetic());
        page.destroy(); // releases the page's static tap guard, which the next tests' result pages share
    }

    static android.view.View clickable(android.view.View view) {
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    static TextView withText(android.view.View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A text half read is kept on the device; the student leaves, opens the item again from the list and the
     * screen resumes with the sentence already scored.
     */
    @Test
    public void halfReadTextResumesFromTheDevice() throws Exception {
        ReadTextAct screen = openItem(ReadTextAct.class, 0);
        StudyServer.await("engine", () -> singSound() != null && singSound().isReady());
        StudyServer.await("start dialog", () -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始");
        StudyServer.await("licence error", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("41030"));
        ShadowDialog.getLatestDialog().dismiss();
        VendorResults.deliver(singSound(), vendorResult("Good morning, Miss Li.", 88));
        ReadSentenceViewModel model = new ViewModelProvider(screen).get(ReadSentenceViewModel.class);
        StudyServer.await("score shown", () -> model.getRecordResult().getValue() != null);
        screen.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(screen.isFinishing());

        try {
            ReadTextAct again = openItem(ReadTextAct.class, 0);
            assertEquals("88", again.hwTextBean.getSentence().get(0).getScore());
            assertNull(again.hwTextBean.getSentence().get(1).getScore());
        } finally {
            // the app's database helper outlives this test: the next ones start without the half-read text
            new HwCacheDataManager(screen).delete("102_7001_c01");
        }
    }

    static boolean click(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
