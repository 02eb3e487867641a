/*
 * Drives ExamAct directly through its page-event entry points, with no server: each test sets an
 * empty ConfigEntity, initialises the speech engine, then builds the activity with an exam address
 * and a self_id extra. One test fires startVideoRecord and playVideo and checks that each opened
 * fragment sizes its player to a 16:9 height of the screen width. The other starts an
 * async-recorded question, lets it begin and cancels it, then checks the shared AudioRecorder has
 * stopped.
 */
package com.lanvifen.study.core.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.study.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.engine2.EngineController;
import app.speech.recorder.EmptyInitListener;
import app.util2.AudioRecorder;
import app.util2.ScreenUtil;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExamActTest {
    @Rule
    public final SpeechServices speech = new SpeechServices();

    /** The exam page's startVideoRecord and playVideo events open the dubbing and video parts, each with a 16:9 player. */
    @Test
    public void pageEventsOpenTheVideoPartsWithA16To9Player() {
        // a logged-in user: the server's config, and the speech engine the app sets up from it
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        EngineController.getInstance().initEngine(EmptyInitListener.INSTANCE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamAct.class);
        intent.putExtra("exam_url", "https://mapi.school.example/exam.html");
        intent.putExtra("self_id", "e1");
        ExamAct exam = Robolectric.buildActivity(ExamAct.class, intent).setup().get();
        // Integer maths truncates: a 1080-wide screen gives 1080 * 9 / 16 = 9720 / 16 = 607, not
        // 607.5, and each fragment's player must match exactly.
        int height = ScreenUtil.getScreenWidth() * 9 / 16;

        exam.customizedLocalEvent("startVideoRecord", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(height, exam.videoRecordFragment.getView().findViewById(R.id.player_video).getLayoutParams().height);

        // removeFragment is sent with an empty payload before playVideo, so the second part opens
        // after the first is taken down, as the page would do between them.
        exam.customizedLocalEvent("removeFragment", "");
        exam.customizedLocalEvent("playVideo", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(height, exam.videoFragment.getView().findViewById(R.id.player_video).getLayoutParams().height);
    }

    /** The page cancels an async-recorded question's answer after its recording began: the microphone stops. */
    @Test
    public void aCancelledAsyncRecordingStopsTheMicrophone() {
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        EngineController.getInstance().initEngine(EmptyInitListener.INSTANCE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamAct.class);
        intent.putExtra("exam_url", "https://mapi.school.example/exam.html");
        intent.putExtra("self_id", "e1");
        ExamAct exam = Robolectric.buildActivity(ExamAct.class, intent).setup().get();

        // isAsyncRecord "1" selects the async path, and an answer_time of 5000 keeps the recording
        // running well past the moment the cancel is sent.
        exam.startRecordFromJson("{\"id\":\"q1\",\"text\":\"Good morning.\",\"isAsyncRecord\":\"1\",\"answer_time\":5000}");
        // Advances the main looper's clock by 600 ms so that tasks posted with a delay up to then
        // run, letting the recording start before cancelRecord arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        exam.customizedLocalEvent("cancelRecord", "{}");

        // Reads the recorder singleton itself, so the check covers whatever object ExamAct
        // recorded through.
        assertFalse(AudioRecorder.Companion.getInstance().isRecording);
    }
}
