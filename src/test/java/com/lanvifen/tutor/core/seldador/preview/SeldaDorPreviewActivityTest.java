package com.lanvifen.tutor.core.seldador.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tutor.TutorScreens;
import tutor.TutorServer;

@RunWith(RobolectricTestRunner.class)
public class SeldaDorPreviewActivityTest {

    @Before
    public void logIn() throws Exception {
        TutorServer.start();
    }

    @After
    public void stopServer() {
        TutorServer.stop();
    }

    /**
     * TU-17, then TU-18: a video's preview shows how often it was dubbed and loads its ranking page; "dub"
     * fetches its sentences and media and opens the dubbing screen, which stays open without a speech engine.
     */
    @Test
    public void previewShowsTheRankingAndOpensDubbing() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SeldaDorPreviewActivity.start(home, "u711", "v1", "The lion wakes up", "School life", "7", "0", "2");
        Intent started = shadowOf(home).getNextStartedActivity();
        SeldaDorPreviewActivity preview = Robolectric.buildActivity(SeldaDorPreviewActivity.class, started).setup().get();
        TutorServer.waitFor(() -> "1".equals(preview.binding.getViewModel().getCountText().get()));
        assertEquals("1", preview.binding.getViewModel().getCountText().get());
        String ranking = shadowOf((WebView) preview.binding.webView).getLastLoadedUrl();
        assertTrue(ranking, ranking.startsWith("https://mapi.tutor.example/student/spoken/spokendubtop?") && ranking.contains("&article_id=v1&"));

        preview.binding.getHandler().onGoToDubbing();
        Intent dub = TutorScreens.started(preview);
        assertEquals(SeldaDorDoAct.class.getName(), dub.getComponent().getClassName());
        SeldaDorTextEntity text = (SeldaDorTextEntity) dub.getSerializableExtra("textEntity");
        assertEquals(2, text.getSentence().size());

        SeldaDorDoAct dubbing = Robolectric.buildActivity(SeldaDorDoAct.class, dub).setup().get();
        TutorServer.waitFor(() -> false);
        assertFalse(dubbing.isFinishing());
    }
}
