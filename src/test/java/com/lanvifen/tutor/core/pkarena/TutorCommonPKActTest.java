package com.lanvifen.tutor.core.pkarena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tutor.TutorScreens;
import tutor.TutorServer;

@RunWith(RobolectricTestRunner.class)
public class TutorCommonPKActTest {

    @Before
    public void logIn() throws Exception {
        TutorServer.start();
    }

    @After
    public void stopServer() {
        TutorServer.stop();
    }

    /**
     * TU-14: the arena route opens the PK screen with the student's PK record; a match spins the wheel and stops
     * on another student's dubbing, and taking the challenge opens the dubbing screen in PK mode against it.
     */
    @Test
    public void arenaMatchesARivalAndOpensTheChallenge() throws Exception {
        ARouter.getInstance().build("/tutorCore/ui_tutorPK").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorCommonPKAct.class.getName(), started.getComponent().getClassName());
        TutorCommonPKAct arena = Robolectric.buildActivity(TutorCommonPKAct.class, started).setup().get();
        TutorServer.waitFor(() -> "PK场次: 0".equals(arena.binding.viewModel.getSessionsField().get())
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
    }
}
