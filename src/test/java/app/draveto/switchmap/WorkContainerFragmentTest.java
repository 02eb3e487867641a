/*
 * Checks that each WorkLauncher create method, given an activity and a ModeState, returns a
 * ModeHost whose committed fragment puts the expected answer screen into wc_layout. That screen is
 * one class when ModeState says unanswered and another when it says answered. The host helper does
 * the shared work: a fresh activity, do-nothing proxies installed as WorkLauncher's audio player,
 * recorder, image loader and video player, the commit, and an idle main looper. These players and
 * the dialog factory sit in static fields of WorkLauncher, so tearDown clears them after every
 * test. Two more tests drive a hosted screen: the mode popup's help buttons and a score row in the
 * sentence list.
 */
package app.draveto.switchmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.*;
import com.lanvifen.draveto.model.observe.WorkDataFindSencenceChoice;
import com.lanvifen.draveto.model.observe.WorkDataRecordResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BiFunction;

import app.engine.SpeechEngine;
import app.fragment.ModeHost;
import app.fragment.ModeState;
import app.image.ImageLoader;
import app.media.AudioPlayer;
import app.media.VideoPlayer;
import app.reading.sentence.ReadSentenceViewModel;
import com.lanvifen.study.utils.oral.dialog.OralDialogFactory;
import work.launcher.WorkLauncher;

@RunWith(RobolectricTestRunner.class)
public class WorkContainerFragmentTest {

    /**
     * One WorkInfo is shared by every entity; no assertion here inspects its values.
     */
    private static final WorkInfo INFO = new WorkInfo("t", true, 0, 0, 0);
    /**
     * One sentence item is reused in every entity. In the score test it fills all three rows, so
     * only the row index tells them apart.
     */
    private static final ReadSentenceItem S = new ReadSentenceItem(0, 1500, 3000, "A", "I like apples.", "I like apples.", "我喜欢苹果。", "s1", "");
    /**
     * Holds the activity made by the latest host call; the popup and score tests read views from
     * it after host returns.
     */
    private FragmentActivity act;

    @After
    public void tearDown() {
        // These fields are static, so a proxy or dialog factory set by one test would otherwise
        // stay in place for the next.
        WorkLauncher.audioPlayer = null;
        WorkLauncher.recorder = null;
        WorkLauncher.imageLoader = null;
        WorkLauncher.videoPlayer = null;
        WorkLauncher.dialogFactory = null;
    }

    /**
     * Every question type opens its answer screen in the landscape container and, when
     * the options say answered, its portrait twin in WorkContainerFragment2.
     */
    @Test
    public void eachQuestionTypeOpensItsAnswerScreenInBothContainers() {
        // Each check pairs a create method with the class expected when unanswered and the class
        // expected when answered. The text, paragraph and dialogue read-sentence variants all
        // expect the same pair.
        check((a, o) -> WorkLauncher.INSTANCE.createReadSentenceText(a, new ReadSentenceEntity("w", INFO, "/a.mp3", list(S), list(), 0), o), "app.reading.sentence.ReadSentenceFragment", "app.reading.sentence.ReadSentenceFragment2");
        check((a, o) -> WorkLauncher.INSTANCE.createReadSentenceParagraph(a, new ReadSentenceEntity("w", INFO, "/a.mp3", list(S), list(), 0), o), "app.reading.sentence.ReadSentenceFragment", "app.reading.sentence.ReadSentenceFragment2");
        check((a, o) -> WorkLauncher.INSTANCE.createReadSentenceDialogue(a, new ReadSentenceEntity("w", INFO, "/a.mp3", list(S), list(), 0), o), "app.reading.sentence.ReadSentenceFragment", "app.reading.sentence.ReadSentenceFragment2");
        // Entities receive lists built by list(...), and an empty list() fills each list parameter
        // the check does not need.
        check((a, o) -> WorkLauncher.INSTANCE.createReadWordOneTwo(a, new ReadWordEntity("w", list(new ReadWordItem("1", "p", "stem", "", "ask", list(S), list())), INFO, list(), 0, 0), o), "app.work.readsentence.view.ReadWordChoiceFragment", "app.work.readsentence.view.WorkChoiceFragment");
        check((a, o) -> WorkLauncher.INSTANCE.createReadWordThree(a, new ReadWordThreeEntity("w", list(new ReadWordThreeItem("stem", "1", "ask", "ask", "/a.mp3", list(S))), INFO, list(), 0, 0), o), "app.readword.ReadWordThreeSentenceFragment", "app.readword.ReadWordThreeSentencePortraitFragment");
        check((a, o) -> WorkLauncher.INSTANCE.createReadSentenceOne(a, new ReadSentenceOneEntity("w", list(new ReadSentenceOneItem("1", "p", "hint", "ask", list(new ReadSentenceOneItemChoices("A", "a"), new ReadSentenceOneItemChoices("B", "b")), "A", false, false, S)), "/a.mp3", INFO, list(), 0), o), "app.work.readsentence2.ReadSentenceOneChoiceFragment", "app.work.readsentence2.ReadSentenceOneChoicesFragment");
        check((a, o) -> WorkLauncher.INSTANCE.createReadSentenceTwo(a, new ReadSentenceTwoEntity("w", list(new ReadSentenceTwoItem("1", "", S)), "/a.mp3", INFO, list(), 0), o), "work.readsentence.two.ReadSentenceTwoFragment", "work.readsentence.two.ReadSentenceTwoFragment2");
        check((a, o) -> WorkLauncher.INSTANCE.createFindSentence(a, new FindSentenceEntity("f", "find", INFO, list(new FindSentenceUnit(list(new FindSentenceItem("1", "I like apples.", "I like apples.", 0, 1000, 3000, new WorkDataFindSencenceChoice("I like apples.", true, false, false))), "/a.mp3", 1)), list(), 0, 0), o), "app.work.readsentence.FindSentenceLandscapeFragment", "app.work.readsentence.FindSentencePortraitFragment");
        check((a, o) -> WorkLauncher.INSTANCE.createMakeSentence(a, new MakeSentenceEntity("w", list(new MakeSentenceItem("hint", "sample", "I like apples", "I like apples", list("I", "like", "apples"), false, 0, 1000, 3000, "m1")), "/a.mp3", INFO, list(), 0), o), "syvenex.adapter.MakeSentenceFragment", "syvenex.adapter.MakeSentenceFragment2");
        check((a, o) -> WorkLauncher.INSTANCE.createReadRemember(a, new ReadRememberEntity(list(new ReadRememberItem(list(S), "1")), list(), 0, INFO), o), "app.work.readremember.ReadRememberFragment", "app.work.readremember.ReadRememberPortraitFragment");
        check((a, o) -> WorkLauncher.INSTANCE.createReadRememberWord(a, new ReadRememberWordEntity("w", INFO, list(new WordItem(0, 1000, 3000, "/ˈæp/", "apple", "apple", "n.", "苹果", "I like apples.", "我喜欢苹果。", "", "w1", "")), list(), 0), o), "app.work.read.adapter.ReadRememberWordFragment", "app.work.read.adapter.ReadRememberWordFragment2");
        check((a, o) -> WorkLauncher.INSTANCE.createSceneDialogue(a, new SceneDialogueEntity("w", INFO, "/a.mp3", list(S, S), list(), 0, "scene", 0), o), "app.scene.dialogue.SceneDialogueHintFragment", "app.scene.dialogue.ScenePortraitHintFragment");
        check((a, o) -> WorkLauncher.INSTANCE.createDorveTor(a, new DorveTorEntity(INFO, new DorveTorContentItem("1", "hint", "content", list(new DorveTorQuestionItem("q1", "ask?", list("yes"), list("yes"), null, null, 3000))), list(), 0), o), "app.dorvetor.DorveTorFragment", "app.dorvetor.DorveTorFragment2");
        check((a, o) -> WorkLauncher.INSTANCE.createPhoneticStudy(a, new PhoneticStudyEntity(INFO, 0, 0, new PhoneticContentEntity("p", "top", "title", "/v.mp4", "rules", "æ", 3000, null,
                list(new ItemReadEntity(0, 1000, 3000, "n.", "apple", "apple", "苹果", "/ˈæp/", "i1", "/a.mp3", null)),
                list(new ItemReadEntity(1000, 1000, 3000, null, "I like apples.", "I like apples.", "我喜欢苹果。", null, "i2", "/a.mp3", null)))), o), "app.work.phonetic.PhoneticVideoFragment", "app.work.phonetic.PhoneticVideoFragment2");
    }

    /** In the portrait word screen the mode popup's 领读 help opens the 领读 info and its 速读 help the 速读 info. */
    @Test
    public void modePopupHelpOpensTheInfoOfItsOwnMode() {
        // The factory is set before host builds the screen, so the help dialogs below come from
        // it; tearDown resets it.
        WorkLauncher.dialogFactory = new OralDialogFactory(false, true);
        // answered=true, so by the first test's mapping the portrait ReadRememberWordFragment2 is
        // the screen shown.
        host((a, o) -> WorkLauncher.INSTANCE.createReadRememberWord(a, new ReadRememberWordEntity("w", INFO, list(new WordItem(0, 1000, 3000, "/ˈæp/", "apple", "apple", "n.", "苹果", "I like apples.", "我喜欢苹果。", "", "w1", "")), list(), 0), o), true);
        // The click opens the mode popup. The shadow application records it as the latest popup
        // window, whose content view holds both help buttons.
        act.findViewById(R.id.hw_mode_ll).performClick();
        View popup = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.work_mode_follow_help).performClick();
        // Idling the main looper lets the dialog open, so getLatestDialog returns the one this
        // click produced.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领读模式"));
        // The same popup is reused for the second help button, and the newest dialog must now show
        // the 速读 title instead of the 领读 one.
        popup.findViewById(R.id.work_mode_speed_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "速读模式"));
    }

    /** A score recorded for the second sentence while the first has none stays on the second row when the third becomes active. */
    @Test
    public void aSentencesScoreStaysOnItsOwnRow() {
        // Three copies of S give three rows; answered=false shows the landscape read-sentence
        // screen.
        host((a, o) -> WorkLauncher.INSTANCE.createReadSentenceText(a, new ReadSentenceEntity("w", INFO, "/a.mp3", list(S, S, S), list(), 0), o), false);
        // The activity's ViewModelProvider gives the activity-scoped view model; the assertions
        // below depend on the screen observing this same instance.
        ReadSentenceViewModel vm = new ViewModelProvider(act).get(ReadSentenceViewModel.class);
        // Index 1 becomes active before the result arrives, so the score of 80 belongs to the
        // second sentence while the first row has none.
        vm.getWorkDataIndex().setValue(1);
        vm.getRecordResult().setValue(new WorkDataRecordResult(80, new EngineRecordResult("", "s1", 0, 1000, 80, 80, 80, 80, -1, -1, 0,
                new ArrayList<>(), new ArrayList<>(), null, null, null, "/sdcard/r.mp3", new ArrayList<>(), null, 0, false)));
        // Moving to index 2 after the result is the step under test: the second row must keep its
        // score when the active row changes.
        vm.getWorkDataIndex().setValue(2);
        // Idling lets the LiveData changes reach their observers and the list rebind before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = act.findViewById(R.id.wrs_rv);
        // Stops any scroll started by the index change so it cannot move the list away from
        // position 1 again.
        rows.stopScroll();
        rows.scrollToPosition(1);  // each row fills the list: back to the second one
        // Measuring and laying out at the list's current size makes the layout manager bind
        // position 1 now, so findViewByPosition finds it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, rows.getWidth(), rows.getHeight());
        // Position 1 is the second sentence; its tv_score_right must be visible and read 80.
        TextView score = rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_score_right);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals("80", score.getText().toString());
    }

    /**
     * Searches the view tree depth first and stops at the first TextView whose text equals the
     * string. contentEquals compares against any CharSequence, so styled text matches too. Views
     * that are neither TextView nor ViewGroup give false.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Runs host twice with the same create function, first unanswered and then answered. Each run
     * makes a new activity, so the two runs share no fragments.
     */
    private void check(BiFunction<FragmentActivity, ModeState, ModeHost> create, String landscape, String portrait) {
        assertEquals(landscape, host(create, false));
        assertEquals(portrait, host(create, true));
    }

    /** Opens the template in a fresh activity and returns the class of the answer screen it shows. */
    private String host(BiFunction<FragmentActivity, ModeState, ModeHost> create, boolean answered) {
        // setup() brings the activity through its lifecycle, so the commit below runs on a live
        // activity.
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View playerView = new View(act);
        // The proxies are installed before create.apply and the commit, so anything the screen
        // reads from WorkLauncher while being built or attached is already a proxy. Only the video
        // player returns a real View from getView.
        WorkLauncher.audioPlayer = silent(AudioPlayer.class, null);
        WorkLauncher.recorder = silent(SpeechEngine.class, null);
        WorkLauncher.imageLoader = silent(ImageLoader.class, null);
        WorkLauncher.videoPlayer = silent(VideoPlayer.class, playerView);
        // The host fragment needs a container with an id; generateViewId gives one that does not
        // collide with ids generated at build time, such as wc_layout.
        FrameLayout root = new FrameLayout(act);
        root.setId(View.generateViewId());
        act.setContentView(root);
        ModeState options = new ModeState();
        options.setAnswered(answered);
        // create.apply returns the ModeHost whose fragment holds the answer container.
        ModeHost host = create.apply(act, options);
        // commitNow attaches the host fragment at once. The idle that follows runs posted work so
        // the answer screen can arrive in wc_layout.
        act.getSupportFragmentManager().beginTransaction().replace(root.getId(), host.getFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment in wc_layout is the answer screen, and its class name is what check
        // compares. If no fragment is there, getClass throws a NullPointerException and the test
        // fails.
        Fragment answer = act.getSupportFragmentManager().findFragmentById(R.id.wc_layout);
        return answer.getClass().getName();
    }

    /** A player/engine/loader that does nothing; getView answers the given view. */
    @SuppressWarnings("unchecked")
    private static <T> T silent(Class<T> type, View view) {
        // Each proxy answers getView with the given view, any boolean method with false, and other
        // calls with null. For example, the audio player's getView gives null, while the video
        // player's gives playerView.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, m, args) -> m.getName().equals("getView") ? view : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /**
     * Copies Arrays.asList into a new ArrayList, so the result can grow, unlike the fixed-size
     * list asList returns. Calling it with no items gives an empty list.
     */
    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
