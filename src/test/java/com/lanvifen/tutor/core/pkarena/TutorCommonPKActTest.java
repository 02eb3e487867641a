package com.lanvifen.tutor.core.pkarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.tutor.binding.PkResultBinding;
import server.StandInServer;
import tutor.TutorScreens;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class TutorCommonPKActTest {

    @Rule
    public final SpeechServices speech = new SpeechServices();
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /**
     * The arena route opens the PK screen with the student's PK record; a match spins the wheel and stops
     * on another student's dubbing, and taking the challenge opens the dubbing screen in PK mode against it; a
     * higher score wins, the server keeps the PK, and the win page's share marks it seen.
     */
    @Test
    public void arenaMatchesARivalAndOpensTheChallenge() throws Exception {
        ARouter.getInstance().build("/tutorCore/ui_tutorPK").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorCommonPKAct.class.getName(), started.getComponent().getClassName());
        TutorCommonPKAct arena = Robolectric.buildActivity(TutorCommonPKAct.class, started).setup().get();
        ServerRun.waitUntil(() -> "PK场次: 0".equals(arena.binding.viewModel.getSessionsField().get())
                && Boolean.TRUE.equals(arena.binding.viewModel.getReadyState().getValue()));
        assertEquals("PK场次: 0", arena.binding.viewModel.getSessionsField().get());

        arena.binding.pkButton.performClick();
        assertEquals("匹配中", arena.binding.viewModel.getMatchStatus().get());
        for (int frame = 0; frame < 300; frame++) {  // six seconds of frames
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("王芳", arena.binding.viewModel.getMatchStatus().get());
        assertEquals("即将挑战：The lion wakes up", arena.binding.viewModel.getScoreField().get());

        arena.binding.pkButton.performClick();
        Intent challenge = TutorScreens.started(arena);
        assertEquals(SeldaDorDoAct.class.getName(), challenge.getComponent().getClassName());
        assertEquals(true, challenge.getBooleanExtra("pk", false));
        assertEquals("100002", challenge.getStringExtra("target_id"));

        // the challenge dubbed (92 against the rival's 86) and finished: the server keeps the PK, the win page shows
        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, challenge).setup().get();
        TutorScreens.dubSentences(dubbing, 90, 95);
        dubbing.finishButton.performClick();
        Intent resultIntent = TutorScreens.started(dubbing);
        assertEquals(TutorSubmitResultPkActivity.class.getName(), resultIntent.getComponent().getClassName());
        JsonObject pk = server.store.accountOfUid("100001").getAsJsonObject("tutor").getAsJsonArray("pk").get(0).getAsJsonObject();
        assertEquals(92, pk.get("score").getAsInt());
        assertEquals(86, pk.get("rival_score").getAsInt());
        TutorSubmitResultPkActivity result = Robolectric.buildActivity(TutorSubmitResultPkActivity.class, resultIntent).setup().get();
        PkResultBinding won = DataBindingUtil.findBinding(result.findViewById(R.id.win_my_score));
        assertNotNull(won);

        // showing it off to the class: the server marks the PK seen, and the arena counts it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);  // the page's bindings run on its frames
        won.bAgain.performClick();
        ServerRun.waitUntil(() -> pk.get("seen").getAsBoolean());
        assertTrue(pk.get("seen").getAsBoolean());
        TutorCommonPKAct again = Robolectric.buildActivity(TutorCommonPKAct.class, started).setup().get();
        ServerRun.waitUntil(() -> "PK场次: 1".equals(again.binding.viewModel.getSessionsField().get()));
        assertEquals("PK胜率: 100%", again.binding.viewModel.getWinRateField().get());
    }

    /**
     * A challenge dubbed below the rival's score loses: the lose page counts up the experience it gave, and
     * the eco points of the student's first pass of the video.
     */
    @Test
    public void aLostChallengeShowsTheLosePageWithItsExperience() throws Exception {
        ARouter.getInstance().build("/tutorCore/ui_tutorPK").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TutorCommonPKAct arena = Robolectric.buildActivity(TutorCommonPKAct.class, started).setup().get();
        ServerRun.waitUntil(() -> Boolean.TRUE.equals(arena.binding.viewModel.getReadyState().getValue()));
        arena.binding.pkButton.performClick();
        for (int frame = 0; frame < 300; frame++) {  // the wheel's six seconds
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        arena.binding.pkButton.performClick();
        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, TutorScreens.started(arena)).setup().get();
        TutorScreens.dubSentences(dubbing, 60, 64);  // 62 against the rival's 86
        dubbing.finishButton.performClick();
        TutorSubmitResultPkActivity result = Robolectric.buildActivity(TutorSubmitResultPkActivity.class,
                TutorScreens.started(dubbing)).setup().get();
        assertNull(result.findViewById(R.id.win_my_score));

        TextView experience = result.findViewById(R.id.tv_exp_failure);
        ServerRun.waitUntil(() -> "4".equals(experience.getText().toString()));  // two sentences scored, 2 each
        assertEquals("4", experience.getText().toString());
        TextView eco = result.findViewById(R.id.tv_envir_failure);
        ServerRun.waitUntil(() -> "2".equals(eco.getText().toString()));
        assertEquals("2", eco.getText().toString());
    }
}
