package com.lanvifen.study.core.bookreadingnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvifen.draveto.model.BookReadingParagraphDetailEntity;
import com.lanvifen.draveto.model.BookWorkStatus;
import com.lanvifen.draveto.model.BookWorkType;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.study.StudyServer;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.BookReadResultEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import app.bookreading.practice.BookReadingPracticeFragment;
import app.work.lib.ui.bookreading.BookReadingViewModel;
import server.StandInServer;
import tutor.TutorScreens;
import work.launcher.WorkLauncher;

@RunWith(RobolectricTestRunner.class)
public class BookReadingServerTest {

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

    /**
     * A picture book from the homework: the student goes through its words and its story, then reads each
     * page aloud; each recording ends on the scoring service's licence refusal, which the screen shows, and behind
     * that check the engine's parser scores the page; the student finishes, the answers are submitted and the
     * report opens with the book and the score the server keeps; its practice opens once the answers are fetched,
     * and again when the system makes it anew.
     */
    @Test
    public void aPictureBookIsReadScoredAndSubmitted() throws Exception {
        Intent intent = StudyServer.tap(StudyServer.openTask("7001", "hw"), 17);
        assertEquals(BookReadingAct.class.getName(), intent.getComponent().getClassName());
        BookReadingAct screen = Robolectric.buildActivity(BookReadingAct.class, intent).setup().get();
        BookReadingViewModel book = new ViewModelProvider(screen).get(BookReadingViewModel.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TutorScreens.singSound();
        // the word cards and the story are done: the student moves on to reading aloud
        book.finishWorkAndSwitch(BookWorkType.WORD, BookWorkType.READ, 0);
        book.finishWorkAndSwitch(BookWorkType.READ, BookWorkType.RECORD, 0);
        book.selectWorkType(BookWorkType.RECORD);
        String[] pages = {"We go to the zoo.", "We see a panda."};
        int[] scores = {70, 90};
        for (int i = 0; i < 2; i++) {
            book.getFollowIndex().setValue(i);
            book.startRecording();
            StudyServer.await("licence error", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("41030-warrant refused"));
            ShadowDialog.getLatestDialog().dismiss();
            VendorResults.deliver(TutorScreens.singSound(), "{\"eof\":1,\"refText\":\"" + pages[i] + "\",\"result\":{"
                    + "\"overall\":" + scores[i] + ",\"fluency\":" + scores[i] + ",\"integrity\":100,\"pronunciation\":"
                    + scores[i] + ",\"details\":[]}}");
            int page = i;
            StudyServer.await("page scored", () -> book.paragraph.get(page).getRecordResult() != null);
        }
        book.onRoundEnd();
        Intent[] report = new Intent[1];
        StudyServer.await("report", () -> (report[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(BookReadingResultActivity.class.getName(), report[0].getComponent().getClassName());
        JsonObject answer = StudyServer.record(server, "7001").getAsJsonObject("items").getAsJsonObject("c18");
        assertEquals("80", answer.get("score").getAsString());
        assertEquals("80", ((BookReadResultEntity) report[0].getSerializableExtra("submit")).getScore());
        // the report shows the book and the score of its pages read aloud
        BookReadingResultActivity page = Robolectric.buildActivity(BookReadingResultActivity.class, report[0]).setup().get();
        assertEquals("A Day at the Zoo", ((TextView) page.findViewById(R.id.bookreading_tv_title)).getText().toString());
        assertEquals("80", ((TextView) page.findViewById(R.id.bookreading_tv_follow_score)).getText().toString());
        // practice tapped while the answers are not at hand: they are fetched, then the practice opens
        StudyServer.await("answers", () -> ReflectionHelpers.getField(page, "askDetail") != null);
        ReflectionHelpers.setField(page, "askDetail", null);
        page.findViewById(R.id.bookreading_tv_practice).performClick();
        Intent[] practice = new Intent[1];
        StudyServer.await("practice", () -> (practice[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(BookReadingPracticeActivity.class.getName(), practice[0].getComponent().getClassName());
        // the practice made anew by the system (the screen turned) opens again with its questions
        BookReadingPracticeActivity questions = Robolectric.buildActivity(BookReadingPracticeActivity.class, practice[0])
                .setup().recreate().get();
        assertTrue(questions.getSupportFragmentManager().findFragmentById(R.id.layout_common_work_container)
                instanceof BookReadingPracticeFragment);
    }

    /** On the story's last page the student swipes on past it, which finishes the read step. */
    @Test
    public void swipingPastTheLastPageFinishesTheReadStep() throws Exception {
        BookReadingAct screen = openReadStep();
        BookReadingViewModel book = new ViewModelProvider(screen).get(BookReadingViewModel.class);
        book.getStoryIndex().setValue(book.paragraph.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View pages = screen.findViewById(R.id.br_fv_book);
        for (int i = 0; i < 4; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    400 - 100 * i, 100, 0));
        }
        assertEquals(BookWorkStatus.FINISH, book.getBookworkdata().getValue().get(BookWorkType.READ).getStatus());
    }

    /** A page turn still settling when the student touches the story again is kept, not lost. */
    @Test
    public void touchingDuringAPageTurnKeepsTheTurn() throws Exception {
        BookReadingAct screen = openReadStep();
        BookReadingViewModel book = new ViewModelProvider(screen).get(BookReadingViewModel.class);
        View pages = screen.findViewById(R.id.br_fv_book);
        for (int i = 0; i < 5; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 400 - 100 * Math.min(i, 3), 100, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(5, 5, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(5, 6, MotionEvent.ACTION_MOVE, 250, 100, 0));
        assertEquals(1, (int) book.getStoryIndex().getValue());
    }

    /** The student leaves the follow-read screen: the shared player slot no longer holds its player. */
    @Test
    public void leavingTheFollowReadLetsGoOfItsPlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReadingFollowActivity.class).putExtra("json",
                new Gson().toJson(new BookReadingParagraphDetailEntity("A Day at the Zoo", new ArrayList<>(), false)));
        Robolectric.buildActivity(BookReadingFollowActivity.class, intent).setup().pause().stop().destroy();
        assertNull(WorkLauncher.audioPlayer);
    }

    /** The picture book of task 7001 opened, its word step done and its read step shown. */
    private static BookReadingAct openReadStep() throws Exception {
        Intent intent = StudyServer.tap(StudyServer.openTask("7001", "hw"), 17);
        BookReadingAct screen = Robolectric.buildActivity(BookReadingAct.class, intent).setup().get();
        BookReadingViewModel book = new ViewModelProvider(screen).get(BookReadingViewModel.class);
        book.finishWorkAndSwitch(BookWorkType.WORD, BookWorkType.READ, 0);
        book.selectWorkType(BookWorkType.READ);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
