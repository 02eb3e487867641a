/*
 * Copies the first video track of one file and the first audio track of another into a new MPEG-4
 * file on its own thread. startMux starts run, which finds both tracks, adds them to a MediaMuxer,
 * writes every video sample and then every audio sample, and releases the extractors and the
 * muxer. The result code is posted to the main looper, so the listener hears either onFinished
 * with the output path or onFailed with a code.
 */
package com.lanvifen.audiocompose.muxer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

/**
 * Puts a video's picture track and a separate audio track into one MP4, on a worker thread; the
 * listener hears the outcome on the main thread.
 */
public class EkwMp4MuxerRunnable implements Runnable {

    /**
     * For each run, exactly one of these methods is called, on the main thread, and only when a
     * listener was given.
     */
    public interface MuxerListener {
        void onFailed(int errorCode);

        void onFinished(String path);
    }

    /**
     * These are the codes passed to onFailed. Inside run, 0 stands for success and is never sent
     * to onFailed.
     */
    public static final int ERROR_NO_VIDEO_TRACK = 1;
    public static final int ERROR_NO_AUDIO_TRACK = 2;
    public static final int ERROR_MUX = 3;

    private final String videoPath;
    private final String audioPath;
    private final String outPath;
    private final MuxerListener listener;
    /**
     * The handler is bound to the main looper when the object is built, so results reach the main
     * thread even though run executes on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EkwMp4MuxerRunnable(String videoPath, String audioPath, String outPath, MuxerListener listener) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.outPath = outPath;
        this.listener = listener;
    }

    /**
     * Each call starts a new thread named "mp4-muxer". Nothing is pooled or reused.
     */
    public static void startMux(String videoPath, String audioPath, String outPath, MuxerListener listener) {
        new Thread(new EkwMp4MuxerRunnable(videoPath, audioPath, outPath, listener), "mp4-muxer").start();
    }

    @Override
    public void run() {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        int error = 0;
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(audioPath);
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            // The video track is checked first, so a pair of files with neither track reports
            // ERROR_NO_VIDEO_TRACK.
            if (videoTrack < 0) {
                error = ERROR_NO_VIDEO_TRACK;
            } else if (audioTrack < 0) {
                error = ERROR_NO_AUDIO_TRACK;
            } else {
                // The muxer, and so the output file, is created only after both tracks are found.
                muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // MediaMuxer needs every track added before start.
                int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
                int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
                muxer.start();
                // The whole video track is written before any audio sample.
                copySamples(video, muxer, outVideo);
                copySamples(audio, muxer, outAudio);
                muxer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failing setDataSource, ends with ERROR_MUX. It also
            // replaces a track error that was set earlier in the same try block.
            error = ERROR_MUX;
        } finally {
            video.release();
            audio.release();
            if (muxer != null) {
                // An exception from release is swallowed, so it cannot overwrite the result that
                // has already been decided.
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
        // The result is copied into a final local so the anonymous Runnable can read it.
        final int result = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (result == 0) listener.onFinished(outPath);
                else listener.onFailed(result);
            }
        });
    }

    /**
     * Returns the index of the first track whose MIME type begins with the prefix, or -1 if none
     * does. It also selects that track, so readSampleData yields only its samples.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track) {
        // A single 1 MiB buffer is reused for every sample of the track.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            // A negative size marks the end of the selected track.
            if (info.size < 0) break;
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
