package com.lanvifen.tutor.core.seldador.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import android.view.View;

import com.google.gson.JsonObject;

import app.tutor.binding.SeldaDorSubmitResultBinding;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.SpeechServices;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.core.seldador.result.SeldaDorSubmitResultActivity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import tutor.TutorScreens;
import server.ServerRun;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SeldaDorPreviewActivityTest {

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
     * A video's preview shows how often it was dubbed and loads its ranking page; "dub"
     * fetches its sentences and media and opens the dubbing screen, which stays open without a speech engine.
     */
    @Test
    public void previewShowsTheRankingAndOpensDubbing() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SeldaDorPreviewActivity.start(home, "u711", "v1", "The lion wakes up", "School life", "7", "0", "2");
        Intent started = shadowOf(home).getNextStartedActivity();
        SeldaDorPreviewActivity preview = Robolectric.buildActivity(SeldaDorPreviewActivity.class, started).setup().get();
        ServerRun.waitUntil(() -> "1".equals(preview.binding.getViewModel().getCountText().get()));
        assertEquals("1", preview.binding.getViewModel().getCountText().get());
        String ranking = shadowOf((WebView) preview.binding.webView).getLastLoadedUrl();
        assertTrue(ranking, ranking.startsWith("https://mapi.tutor.example/student/spoken/spokendubtop?") && ranking.contains("&article_id=v1&"));

        preview.binding.getHandler().onGoToDubbing();
        Intent dub = TutorScreens.started(preview);
        assertEquals(SeldaDorDoAct.class.getName(), dub.getComponent().getClassName());
        SeldaDorTextEntity text = (SeldaDorTextEntity) dub.getSerializableExtra("textEntity");
        assertEquals(2, text.getSentence().size());

        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, dub).setup().get();
        assertTrue(TutorScreens.singSound().isReady());
        assertFalse(dubbing.isFinishing());
    }

    /**
     * The student taps a sentence and its record button; the recording ends on the scoring
     * service's licence refusal, which the screen shows; behind that check each sentence's result in the vendor's
     * form reaches the engine, whose parser gives the screen its score. "finish" mixes the recordings into the
     * video's sound as an MP3, submits the scores, and the result screen plays the mix with its score while the
     * server keeps the dubbing. A student who is no VIP sees 开通会员 where the three scores stand; a VIP sees them.
     * The first dubbing of the video earns its eco points, which the account's profile counts; a repeat earns none.
     * The experience it answers stays in the account's profile on its reload.
     */
    @Test
    public void aDubbingIsScoredMixedSubmittedAndPlayed() throws Exception {
        SeldaDorPreviewActivity preview = openPreview();
        preview.binding.getHandler().onGoToDubbing();
        Intent dub = TutorScreens.started(preview);
        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, dub).setup().get();
        TutorScreens.dubSentences(dubbing, 80, 90);
        assertEquals("90", dubbing.sentences.get(1).getScore());

        dubbing.finishButton.performClick();
        Intent resultIntent = TutorScreens.started(dubbing);
        assertEquals(SeldaDorSubmitResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals("85", ((TutorSubmitResultBean) resultIntent.getSerializableExtra("result")).getScore());
        SeldaDorSubmitResultActivity result = Robolectric.buildActivity(SeldaDorSubmitResultActivity.class, resultIntent).setup().get();
        File mix = new File(((SeldaDorSubmitResultBinding) result.binding).result.getMp3Path());
        assertTrue(mix.getPath(), mix.length() > 0);
        assertEquals(0xFF, new java.io.FileInputStream(mix).read());  // an MP3 frame
        ServerRun.waitUntil(() -> ((SeldaDorSubmitResultBinding) result.binding).resultList.getAdapter().getItemCount() > 0);
        assertEquals(1, ((SeldaDorSubmitResultBinding) result.binding).resultList.getAdapter().getItemCount());  // the other video of the topic
        View screen = result.getWindow().getDecorView();
        assertTrue(ServerRun.find(screen, "开通会员即可查看各项得分") != null && ServerRun.find(screen, "开通会员") != null);
        assertNull(ServerRun.find(screen, "流利度"));
        assertTrue(ServerRun.find(screen, "环保值：+2") != null);

        ServerRun.vip(server, "100001");
        UserInfoEntity shown = UserInfoManager.getInstance().getLiveData().getValue();
        UserInfoManager.getInstance().update();
        ServerRun.waitUntil(() -> VipDataManager.getInstance().getConfigEntity().oral_dubbing_total_grade);
        ServerRun.waitUntil(() -> UserInfoManager.getInstance().getLiveData().getValue() != shown);
        assertEquals(224, UserInfoManager.getInstance().getLiveData().getValue().getExperience());  // 220 before, +2 a scored sentence
        View vipScreen = Robolectric.buildActivity(SeldaDorSubmitResultActivity.class, resultIntent).setup().get().getWindow().getDecorView();
        ServerRun.waitUntil(() -> ServerRun.find(vipScreen, "流利度") != null);
        assertNull(ServerRun.find(vipScreen, "开通会员"));
        assertEquals("38", UserInfoManager.getInstance().getLiveData().getValue().getEnvironment_all());  // 36 before

        // the dubbing is kept: it is the student's newest and the preview counts it
        SeldaDorPreviewActivity again = Robolectric.buildActivity(SeldaDorPreviewActivity.class, preview.getIntent()).setup().get();
        ServerRun.waitUntil(() -> "2".equals(again.binding.getViewModel().getCountText().get()));
        assertEquals("2", again.binding.getViewModel().getCountText().get());

        again.binding.getHandler().onGoToDubbing();
        SeldaDorDoAct repeat = Robolectric.buildActivity(SeldaDorDoAct.class, TutorScreens.started(again)).setup().get();
        TutorScreens.dubSentences(repeat, 80, 90);
        repeat.finishButton.performClick();
        View repeatScreen = Robolectric.buildActivity(SeldaDorSubmitResultActivity.class, TutorScreens.started(repeat)).setup().get().getWindow().getDecorView();
        assertTrue(ServerRun.find(repeatScreen, "环保值：+0") != null);
    }

    /** A dubbing whose mix ends while the screen is in the background is still submitted. */
    @Test
    public void aDubbingMixedInTheBackgroundIsStillSubmitted() throws Exception {
        SeldaDorPreviewActivity preview = openPreview();
        preview.binding.getHandler().onGoToDubbing();
        ActivityController<SeldaDorDoAct> dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, TutorScreens.started(preview)).setup();
        TutorScreens.dubSentences(dubbing.get(), 80, 90);

        dubbing.get().finishButton.performClick();
        dubbing.pause().stop();
        Intent resultIntent = TutorScreens.started(dubbing.get());
        assertEquals(SeldaDorSubmitResultActivity.class.getName(), resultIntent.getComponent().getClassName());
    }

    /** The server fails to give the video's text on the first "dub"; the next "dub" asks again and opens the dubbing. */
    @Test
    public void dubbingTextIsAskedForAgainAfterAFailure() throws Exception {
        SeldaDorPreviewActivity preview = openPreview();
        JsonObject video = server.store.object("tutordubbing").getAsJsonArray("videos").get(0).getAsJsonObject();
        video.addProperty("id", "v1-away");  // for a moment the server finds no text for the video
        preview.binding.getHandler().onGoToDubbing();
        ServerRun.waitUntil(() -> preview.binding.getViewModel().getTextResult().getValue() != null);
        assertFalse(preview.binding.getViewModel().getTextResult().getValue().isSuccess());

        video.addProperty("id", "v1");
        preview.binding.getHandler().onGoToDubbing();
        assertEquals(SeldaDorDoAct.class.getName(), TutorScreens.started(preview).getComponent().getClassName());
    }

    /** The video's preview, opened as the topic list opens it, once it shows the dubbings' count. */
    private static SeldaDorPreviewActivity openPreview() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SeldaDorPreviewActivity.start(home, "u711", "v1", "The lion wakes up", "School life", "7", "0", "2");
        SeldaDorPreviewActivity preview = Robolectric.buildActivity(SeldaDorPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ServerRun.waitUntil(() -> "1".equals(preview.binding.getViewModel().getCountText().get()));
        return preview;
    }
}
