/*
 * Builds the dubbing screen, its result screen and the answer analysis by hand from intents, and
 * checks that each sizes its player to the screen width at 16:9. It then taps 听原音 with no video
 * file on disk and checks the hidden listen layout and the missing-media toast. The config and the
 * speech engine are set up first.
 */
package com.lanvifen.study.core.readdubbing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.SeldaDorPassParametersEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.engine2.EngineController;
import app.speech.recorder.EmptyInitListener;
import app.util2.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
public class HwSeldaDorAnswerParseActTest {

    /**
     * The dubbing screen and its result screen size their player to 16:9; the result's 答案解析 opens the analysis,
     * which does the same; with the video not downloaded, 听原音 says so.
     */
    @Test
    public void resultOpensTheAnalysisBothWithA16To9Player() {
        // a logged-in user: the server's config, and the speech engine the app sets up from it
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        EngineController.getInstance().initEngine(EmptyInitListener.INSTANCE);
        SeldaDorPassParametersEntity video = new SeldaDorPassParametersEntity();
        video.setName("Zootopia");
        // This path is never created, so the analysis has no video to play.
        video.setVideoUrlLocal("/sdcard/none/video.mp4");
        HwSubmitResultBean result = new HwSubmitResultBean();
        result.setScore("85");
        result.setAnnounce_answer("0");
        HwDetailListEntity hw = new HwDetailListEntity();
        hw.setHid("h1");
        hw.setId("c1");
        // Multiplies before dividing to keep precision: with a 1080 px width, 1080 * 9 / 16 = 9720
        // / 16 = 607 after integer division, where 1080 / 16 * 9 would give 603.
        int height = ScreenUtil.getScreenWidth() * 9 / 16;
        Intent dubbing = new Intent(RuntimeEnvironment.getApplication(), SeldaDorDoAct.class);
        dubbing.putExtra("videoEntity", video);
        dubbing.putExtra("hw", hw);
        dubbing.putExtra("type", 40);
        SeldaDorDoAct dub = Robolectric.buildActivity(SeldaDorDoAct.class, dubbing).setup().get();
        assertEquals(height, dub.findViewById(R.id.player_video).getLayoutParams().height);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwSeldaDorSubmitVideoAct.class);
        intent.putExtra("videoEntity", video);
        intent.putExtra("result", result);
        intent.putExtra("hw", hw);
        // An empty answer list; no answer rows are checked here.
        intent.putExtra("answer", "[]");
        HwSeldaDorSubmitVideoAct done = Robolectric.buildActivity(HwSeldaDorSubmitVideoAct.class, intent).setup().get();
        assertEquals(height, done.findViewById(R.id.player_video).getLayoutParams().height);

        done.findViewById(R.id.layout_ans_parse).performClick();
        // The analysis intent is the one the result screen itself starts, so it carries what that
        // screen passes on.
        Intent analysis = shadowOf(done).getNextStartedActivity();
        assertEquals(HwSeldaDorAnswerParseAct.class.getName(), analysis.getComponent().getClassName());
        HwSeldaDorAnswerParseAct parse = Robolectric.buildActivity(HwSeldaDorAnswerParseAct.class, analysis).setup().get();
        assertEquals(height, parse.findViewById(R.id.player_video).getLayoutParams().height);
        parse.findViewById(R.id.tv_listen_o).performClick();
        // Runs the main-thread work the tap queued, so the toast and the visibility are settled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, parse.findViewById(R.id.rl_listen).getVisibility());
        assertEquals("媒体资源不存在，请返回重新下载", ShadowToast.getTextOfLatestToast());
    }
}
