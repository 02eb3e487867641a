/*
 * Plays a 10-second clip through CustomVVP with two time fragments and checks that the adapter's
 * selectedPosition follows the fragment that is playing, then falls back to -1 after a pause.
 * Robolectric's media player needs both the file and registered media info, and the main looper is
 * advanced by set amounts to move playback time forward.
 */
package com.lanvifen.business.customview.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.business.entity.HwFinishSubmitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomVVPTest {

    /**
     * The dubbing homework's analysis ("听解析", HwSeldaDorAnswerParseAct): the dubbed sentence that plays is the row
     * marked in the list, and the mark goes when playback stops.
     */
    @Test
    public void fragmentPlaybackMarksTheSentenceThatPlays() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File video = new File(activity.getCacheDir(), "dub.mp4");
        // Sixteen zero bytes only make the path exist; ShadowMediaPlayer takes the duration from
        // the info registered below.
        Files.write(video.toPath(), new byte[16]);
        // The clip is 10000 ms long and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        CustomVVP player = new CustomVVP(activity);
        activity.setContentView(player);
        player.setVideoPath(video.getPath());
        // Runs the prepare callbacks before playback starts.
        shadowOf(Looper.getMainLooper()).idle();
        DubbingAnswerParseAdapter adapter = new DubbingAnswerParseAdapter(activity);
        adapter.setItems(new ArrayList<>(Arrays.asList(new HwFinishSubmitEntity(), new HwFinishSubmitEntity())));

        player.playWithFragments(video.getPath(), 0, 6000, null,
                Arrays.asList(new TimeFragment(1000, 2500), new TimeFragment(3000, 5000)), adapter);
        // At 1600 ms playback is inside 1000–2500, the first fragment, so row 0 is marked; 2000 ms
        // later, at 3600, it is inside 3000–5000 and row 1 is marked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(0, adapter.selectedPosition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, adapter.selectedPosition);

        player.pausePlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 600 ms after the pause the mark has been cleared to -1.
        assertEquals(-1, adapter.selectedPosition);
    }
}
