package com.lanvifen.business.customview.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.utils.MyCustomVVIJK;
import com.lanvifen.lanvifen_race.utils.SDKCustomVVP;

import java.util.List;

/**
 * The dubbing video player of the study, tutor and exam screens. It is the race SDK's player
 * (SDKCustomVVP: ijk video view, cover, controller bar and the two side audio players) under the
 * names these screens call it by.
 */
public class CustomVVP extends SDKCustomVVP {

    /**
     * Player events: back, completion, error, play/pause taps and full-screen switches.
     */
    public interface PlayerCallback extends SDKCustomVVP.PlayerCallback {
    }

    /** Follows fragment playback on the adapter's rows (playWithFragments). */
    public Runnable selectionTicker;

    public CustomVVP(Context context) {
        super(context);
    }

    public CustomVVP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVVP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the video from start to end (ms), muted when silent, with the recorded dubbing and
     * the background audio alongside when they are given.
     */
    public void playRange(String videoPath, int start, int end, boolean silent, String dubbingPath, String audioPath) {
        removeCallbacks(selectionTicker);
        playVideoAndAudio(videoPath, start, end, silent, dubbingPath, audioPath);
    }

    /**
     * Plays the video with audioPath alongside, muting the video inside each time fragment (the
     * parts the user dubbed, which audioPath carries). The adapter's row of the fragment that plays
     * is selected, and the selection cleared when playback stops.
     */
    public void playWithFragments(String videoPath, int start, int end, String audioPath, final List<TimeFragment> fragments,
                                  final DubbingAnswerParseAdapter adapter) {
        removeCallbacks(selectionTicker);
        playVideoAndAudioFragment(videoPath, start, end, audioPath, fragments);
        if (adapter == null || fragments == null) {
            return;
        }
        selectionTicker = new Runnable() {
            @Override
            public void run() {
                if (!isPlayingNow()) {
                    if (adapter.selectedPosition != -1) adapter.resetSelection();
                    postDelayed(this, 500);
                    return;
                }
                int position = getCurrentPlayTime();
                for (int i = 0; i < fragments.size(); i++) {
                    if (position >= fragments.get(i).getStart() && position < fragments.get(i).getEnd()
                            && adapter.selectedPosition != i) {
                        adapter.setSelectedPosition(i);
                    }
                }
                postDelayed(this, 500);
            }
        };
        postDelayed(selectionTicker, 500);
    }

    public int getVideoDuration(String path) {
        return getTotalPlayTime(path);
    }

    public boolean fileExists(String path) {
        return isExistPath(path);
    }

    public void startPlayback() {
        playStart();
    }

    public void pausePlayback() {
        playPause();
    }

    public void pauseIfPlaying() {
        videoPauseOnly();
    }

    public void restoreOnResume() {
        videoRestart();
    }

    /**
     * Pauses the video and stops both side audio players.
     */
    public void stopAll() {
        playPauseVideoAndAudio();
    }

    public void releasePlayer() {
        removeCallbacks(selectionTicker);
        stopVideoAndAudio();
    }

    public void showControllerOnly() {
        alwayShowController();
    }

    public void setControlsEnabled(boolean seek, boolean play, boolean rotate, boolean thumb, boolean title) {
        setControllerState(seek, play, rotate, thumb, title);
    }

    public ImageView getIvCover() {
        return findViewById(R.id.iv_cover);
    }

    public boolean isPlayingNow() {
        MyCustomVVIJK player = findViewById(R.id.sdk_vv_player);
        return player != null && player.isPlaying();
    }

    /**
     * Shows the video's frame at timeMs as the cover, e.g. where playback was left before a pause.
     */
    public void setCoverFrame(String videoPath, int timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                getIvCover().setImageBitmap(frame);
                getIvCover().setVisibility(View.VISIBLE);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}
