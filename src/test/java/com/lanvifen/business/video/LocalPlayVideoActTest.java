/*
 * Runs two Robolectric tests of the local-video screen. Each fires the localVideoPlay web event on
 * a web-view page, then advances the main looper and sleeps until that page starts
 * LocalPlayVideoAct. The first test serves a 4096-byte file over a local HTTP server on Wi-Fi,
 * checks the downloaded size, and checks that playback follows pause and resume. The second writes
 * the sound files into the sound directory first and registers extractor tracks for the mix paths.
 * It then decodes the mixed MP3 to check loudness per time span before playing the result. The
 * tone and peak helpers share one format: 16 kHz, 16-bit mono.
 */
package com.lanvifen.business.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.lanvifen.business.R;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.jsplus.VideoLifeJsEvent;
import com.lanvifen.lanvifen_race.utils.Mp3Decoder;
import com.lanvifen.vediobusiness.core.CustomVideoPlayer;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import app.main.common.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayVideoActTest {

    /** The video a page asks for is downloaded and plays full screen, pauses when the screen is left and goes on on return. */
    @Test
    public void requestedVideoPlaysAndFollowsTheScreen() throws Exception {
        // All zero bytes; only the length matters, since the test later compares the downloaded
        // file's size with these 4096 bytes.
        final byte[] bytes = new byte[4096];
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // video URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/lesson.mp4", exchange -> {
            // Declaring the exact length sends a fixed-length body rather than a chunked one, so
            // the body written below must be exactly bytes.length long.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Declared outside the try so the assertions after the server stops can read it; it stays
        // null if no screen starts within the wait loop.
        Intent started = null;
        try {
            // the device is on Wi-Fi, so the download starts without asking
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            BaseLanvifenWebViewAct page = Robolectric.buildActivity(BaseLanvifenWebViewAct.class).setup().get();
            // The event is handled directly rather than from page script, with id 7, type 1
            // (unlike the mixing type 2 of the next test) and the local server's URL.
            new VideoLifeJsEvent().handleEvent("localVideoPlay", page, BaseLanvifenWebViewAct.getWebViewSender(page), null,
                    "{\"id\":\"7\",\"type\":\"1\",\"video\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/video/lesson.mp4\"}");
            // Up to 500 rounds, each moving the main clock 100 ms and sleeping 20 ms of real time.
            // The download needs real time to pass, and its main-thread callbacks need the clock
            // moved. That gives at most 50 s of clock and about 10 s of sleep.
            for (int i = 0; i < 500 && started == null; i++) {
                // the download's own delays (its popup closes a second after the file is in) pass on the main clock
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                started = shadowOf(page).getNextStartedActivity();
                if (started == null) Thread.sleep(20);
            }
        } finally {
            // Stopped in finally so the port is released even when the wait loop throws; a delay
            // of 0 closes it at once.
            server.stop(0);
        }
        assertEquals(LocalPlayVideoAct.class.getName(), started.getComponent().getClassName());
        // The screen receives the downloaded file's path in the videoPath extra, and its size must
        // equal the 4096 bytes served.
        File video = new File(started.getStringExtra("videoPath"));
        assertEquals(bytes.length, video.length());
        // The media player shadow prepares only sources it has info for. This one reports 60000 ms
        // of duration and takes 100 ms to prepare, which the 200 ms idle below covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 100));

        ActivityController<LocalPlayVideoAct> screen = Robolectric.buildActivity(LocalPlayVideoAct.class, started).setup();
        // the file is prepared once the screen is up
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup group = screen.get().findViewById(R.id.rl_layout);
        CustomVideoPlayer player = null;
        // Scans the layout's direct children and keeps the last CustomVideoPlayer found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CustomVideoPlayer) player = (CustomVideoPlayer) group.getChildAt(i);
        }
        assertTrue(player.isVideoPlaying());

        // pause() drives the activity through onPause, and playback must stop with no looper idle
        // in between.
        screen.pause();
        assertFalse(player.isVideoPlaying());
        screen.resume();
        // The looper is drained so any work posted while resuming runs before playback is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(player.isVideoPlaying());
    }

    /** With type 2, a WAV recording is mixed over the video's sound into an MP3 that decodes back, put with the picture into an MP4 that plays. */
    @Test
    public void dubbedVideoIsMixedAndPlays() throws Exception {
        // All test files go into the sound directory; mkdirs creates it if it is missing.
        String dir = StoragePaths.getInstance().getSoundDir();
        new File(dir).mkdirs();
        // the video's sound: one quiet second (MP3, 16 kHz); the recording: half a second, loud (WAV)
        short[] quiet = tone(500, 16000);
        // Mono 64 kbps at 16 kHz in and out; the same samples are passed as both channels below.
        AndroidLame lame = new LameBuilder().setInSampleRate(16000).setOutChannels(1).setOutBitrate(64)
                .setOutSampleRate(16000).setQuality(5).build();
        // 30000 bytes is ample for one second at 64 kbps (about 8000 bytes). encode and flush each
        // return how many bytes they filled, and only those are written.
        byte[] mp3 = new byte[30000];
        try (FileOutputStream out = new FileOutputStream(dir + "bg.mp3")) {
            out.write(mp3, 0, lame.encode(quiet, quiet, quiet.length, mp3));
            out.write(mp3, 0, lame.flush(mp3));
        }
        // 12000 amplitude over 8000 samples: half a second at 16 kHz, matching the 500 ms duration
        // of the sentence in the event.
        short[] loud = tone(12000, 8000);
        // A minimal RIFF/WAVE file written by hand. DataOutputStream writes big-endian, so each
        // int and short is byte-reversed into WAV's little-endian order.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir + "s1.wav"))) {
            out.writeBytes("RIFF");
            // RIFF size is the 36 header bytes after this field plus the data: 8000 samples × 2
            // bytes = 16000, so 16036.
            out.writeInt(Integer.reverseBytes(36 + loud.length * 2));
            out.writeBytes("WAVEfmt ");
            // The 16-byte fmt chunk: its size, then the fields in WAV order, with two 16-bit
            // fields packed into the second int and two into the last.
            for (int v : new int[]{16, 0x10001, 16000, 32000, 0x100002}) out.writeInt(Integer.reverseBytes(v));
            out.writeBytes("data");
            // Data chunk size: 8000 samples × 2 bytes = 16000.
            out.writeInt(Integer.reverseBytes(loud.length * 2));
            for (short v : loud) out.writeShort(Short.reverseBytes(v));
        }
        // An empty file named after the video URL's last segment; the extractor shadow supplies
        // its tracks, not its contents.
        new File(dir + "v.mp4").createNewFile();
        // the platform's extractor reads the picture and the mixed sound as these tracks here
        MediaFormat picture = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        // The extractor shadow reports registered tracks for a path; each track gets 512 zero
        // bytes of sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir + "v.mp4"), picture, new byte[512]);
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1);
        // 7bg.mp3 joins the event's id 7 with bg.mp3; it is also the file decoded below as the
        // mix.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir + "7bg.mp3"), sound, new byte[512]);

        BaseLanvifenWebViewAct page = Robolectric.buildActivity(BaseLanvifenWebViewAct.class).setup().get();
        // The files above carry the last path segments of these URLs: v.mp4, bg.mp3 and s1.wav.
        // The sentence starts at 250 ms and lasts 500 ms.
        new VideoLifeJsEvent().handleEvent("localVideoPlay", page, BaseLanvifenWebViewAct.getWebViewSender(page), null,
                "{\"id\":\"7\",\"type\":\"2\",\"video\":\"https://cdn.school.example/v.mp4\",\"videoBg\":\"https://cdn.school.example/bg.mp3\","
                        + "\"sentence\":[{\"audioUrl\":\"https://cdn.school.example/s1.wav\",\"start\":\"250\",\"duration\":\"500\"}]}");
        Intent started = null;
        // Same wait as the first test, up to 300 rounds of 100 ms of clock and 20 ms of sleep.
        for (int i = 0; i < 300 && started == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started = shadowOf(page).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        // The played file is the sound directory plus the id and bg.mp4, next to the 7bg.mp3 mix.
        assertEquals(dir + "7bg.mp4", started.getStringExtra("videoPath"));

        // the mix decodes back: a second at 16 kHz, loud only where the recording lies (250-750 ms, mixed at half)
        Mp3Decoder decoder = new Mp3Decoder(dir + "7bg.mp3");
        // 32000 bytes holds one second of 16-bit mono at 16 kHz: 16000 samples × 2 bytes.
        byte[] pcm = new byte[32000];
        int read = 0, n;
        while (read < pcm.length && (n = decoder.read(pcm, pcm.length - read)) > 0) read += n;
        decoder.close();
        // Slightly under a full second is accepted; the message shows the count if it fails.
        assertTrue("decoded " + read, read > 30000);
        // 0-200 ms lies before the recording starts at 250 ms, so only the quiet 500-amplitude
        // tone plus coding error should be there.
        assertTrue(peak(pcm, 0, 200) < 1500);
        // 300-700 ms sits inside 250-750 ms with a margin at each edge; half of 12000 is 6000,
        // well above 4000.
        assertTrue(peak(pcm, 300, 700) > 4000);

        // One second of duration and 100 ms to prepare, covered by the 200 ms idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "7bg.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 100));
        ActivityController<LocalPlayVideoAct> screen = Robolectric.buildActivity(LocalPlayVideoAct.class, started).setup();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup group = screen.get().findViewById(R.id.rl_layout);
        CustomVideoPlayer player = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CustomVideoPlayer) player = (CustomVideoPlayer) group.getChildAt(i);
        }
        assertTrue(player.isVideoPlaying());
    }

    /** A 16 kHz sine of the given amplitude and length (samples). */
    private static short[] tone(int amplitude, int length) {
        short[] samples = new short[length];
        // Sample i is amplitude × sin(2π·440·i/16000), a 440 Hz wave at 16 kHz; amplitudes up to
        // 32767 fit a short without wrapping.
        for (int i = 0; i < length; i++) samples[i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000));
        return samples;
    }

    /** The largest sample between the two times (ms) of 16 kHz little-endian PCM. */
    private static int peak(byte[] pcm, int fromMs, int toMs) {
        int peak = 0;
        // 32 bytes per ms: 16 samples of 2 bytes. For 300-700 ms the loop steps two bytes at a
        // time over bytes 9600 to 22399.
        for (int i = fromMs * 32; i < toMs * 32; i += 2) {
            // The low byte is masked to 0-255, the shift sign-extends the high byte, and the short
            // cast keeps the sample's sign.
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
        }
        return peak;
    }
}
