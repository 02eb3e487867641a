/*
 * Exercises `CustomVideoPlayer` and `VideoHelper` with Robolectric's media player shadow, which
 * plays each source using the length registered for it rather than the file's contents. Each test
 * builds an activity, attaches a player directly or through a helper, sets a path and idles the
 * main looper so that prepare, completion and dialog callbacks run. It then asserts on prepared
 * state, the total-time text, playing state or the player's parent view. The download test serves
 * real bytes from a local HTTP server and polls until the copy is written and prepared.
 */
package com.lanvifen.vediobusiness.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.lanvifen.vediobusiness.VideoHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import video.dialog.FullScreenDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoPlayerTest {

    /** A local video prepares, shows its length, and the play button starts and pauses it. */
    @Test
    public void localVideoPreparesAndPlayButtonStartsAndPausesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = localVideo(activity, "lesson.mp4", 125000);

        CustomVideoPlayer player = new CustomVideoPlayer(activity);
        activity.setContentView(player);
        player.setVideoPath(video.getPath());
        // The shadow prepares asynchronously, so prepare runs only when the main looper is idled.
        ShadowLooper.idleMainLooper();

        assertTrue(player.isPrepared);
        // For example, 125000 ms is 125 s, which formats as 2 min 5 s, or "02:05".
        assertEquals("02:05", player.totalTimeText.getText().toString());
        assertFalse(player.isVideoPlaying());

        // The same button starts playback, and a second press pauses it.
        player.playButton.performClick();
        assertTrue(player.isVideoPlaying());

        player.playButton.performClick();
        assertFalse(player.isVideoPlaying());
    }

    /** A web video without a cached copy, set after a local video, plays from the web and not the local video again. */
    @Test
    public void webVideoAfterALocalOnePlaysTheWebVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = localVideo(activity, "lesson.mp4", 125000);
        String url = "http://127.0.0.1/video/unit2.mp4";
        // Without registered media info, the shadow rejects a data source it does not know.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));

        CustomVideoPlayer player = new CustomVideoPlayer(activity);
        activity.setContentView(player);
        player.setVideoPath(video.getPath());
        ShadowLooper.idleMainLooper();
        player.setVideoPath(url);
        ShadowLooper.idleMainLooper();

        // The 30000 ms of the web source gives "00:30" instead of the local file's "02:05".
        assertEquals("00:30", player.totalTimeText.getText().toString());
    }

    /** A web video that fails to load does not stop the next video set from playing when play is pressed. */
    @Test
    public void videoSetAfterAFailedOnePlaysOnPlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = localVideo(activity, "lesson.mp4", 125000);
        String url = "http://127.0.0.1/video/unit2.mp4";
        // This makes setting this URL as the data source throw, so the first video fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));

        CustomVideoPlayer player = new CustomVideoPlayer(activity);
        activity.setContentView(player);
        player.setVideoPath(url);
        ShadowLooper.idleMainLooper();
        player.setVideoPath(video.getPath());
        ShadowLooper.idleMainLooper();

        // A successful play here shows that the failed load left no state blocking the second
        // source.
        player.playButton.performClick();
        assertTrue(player.isVideoPlaying());
    }

    /** A video that played to its end plays again at the first press of play. */
    @Test
    public void playAfterTheVideoEndedPlaysItAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The video is 1000 ms long so that idling 2 s below runs it past its end.
        File video = localVideo(activity, "short.mp4", 1000);

        CustomVideoPlayer player = new CustomVideoPlayer(activity);
        activity.setContentView(player);
        player.setVideoPath(video.getPath());
        ShadowLooper.idleMainLooper();
        player.playButton.performClick();
        // Advancing the looper clock past the length fires completion and stops playback.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(player.isVideoPlaying());

        player.playButton.performClick();
        assertTrue(player.isVideoPlaying());
    }

    /** A screen that sets its video helper to play on its own has the video playing once it is ready. */
    @Test
    public void helperSetToAutoPlayPlaysTheVideoOnceReady() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = localVideo(activity, "lesson.mp4", 125000);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // Auto-play is set in the same chain after the URL, before the looper is idled to prepare
        // the video.
        VideoHelper helper = new VideoHelper(container).setUrl(video.getPath()).setAutoPlay(true);
        ShadowLooper.idleMainLooper();

        assertTrue(helper.player.player.isVideoPlaying());
    }

    /** The inline player of a screen goes to the full-screen dialog and comes back to its place. */
    @Test
    public void inlinePlayerGoesFullScreenAndComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        VideoHelper helper = new VideoHelper(container);
        CustomVideoPlayer player = helper.player.player;
        // The helper places the player inside the container it was given.
        assertSame(container, player.getParent());

        player.screenSwitchButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FullScreenDialog && dialog.isShowing());
        // In full screen, the player is moved into the dialog's content layout.
        assertSame(((FullScreenDialog) dialog).contentLayout, player.getParent());

        player.screenSwitchButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Switching back dismisses the dialog and puts the player into the container again.
        assertSame(container, player.getParent());
    }

    /** A screen that plays local copies only downloads a web video first, then plays the copy. */
    @Test
    public void localOnlyStrategyDownloadsTheVideoBeforePlaying() throws Exception {
        // The 2048 zero bytes are served as the video, and the byte count is checked against the
        // saved copy.
        final byte[] bytes = new byte[2048];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/unit1.mp4", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            CustomVideoPlayer player = new CustomVideoPlayer(activity);
            activity.setContentView(player);
            // The copy is expected under the player's download folder with the URL's last path
            // segment as its name.
            File copy = new File(player.downloadDir, "unit1.mp4");
            // Registering the copy's path ahead of time lets the shadow prepare it once it is
            // written.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
            player.setLoadStrategy(VideoHelper.LoadStrategy.loadLocalOnly);

            player.setVideoPath("http://127.0.0.1:" + server.getAddress().getPort() + "/video/unit1.mp4");
            // This polls up to 500 times at 20 ms, about 10 s in all, until the file exists and
            // the player is prepared.
            for (int i = 0; i < 500 && !(copy.isFile() && player.isPrepared); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // A matching length means the whole body was written.
            assertEquals(bytes.length, copy.length());
            assertTrue(player.isPrepared);
            assertEquals(copy.getPath(), player.localPath);
        } finally {
            // The server stops even if an assertion fails.
            server.stop(0);
        }
    }

    /** A 16-byte file in the cache that the media player plays as a video of the given length. */
    private static File localVideo(Activity activity, String name, int millis) throws Exception {
        File video = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only has to exist, because the shadow takes the length from the registered
            // info rather than the bytes.
            out.write(new byte[16]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return video;
    }
}
