/*
 * Identifies an audio file's format for picking a decoder. detectFormat first matches the file's
 * first four bytes against the ID3, FLV, RIFF and MPEG frame-sync signatures. Only when none
 * matches does it open the file with MediaExtractor and check the MIME type of the first audio
 * track. Open, read and extractor errors yield FORMAT_PCM. getDecoder turns the result into a PCM,
 * WAV or MP3 decoder.
 */
package com.lanvifen.lanvifen_race.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SoundFormatDetector {
    public static final int FORMAT_PCM   = 0;
    public static final int FORMAT_WAV   = 1;
    public static final int FORMAT_MP3   = 2;
    public static final int FORMAT_FLV   = 4;
    public static final int FORMAT_UNKNOWN   = 5;

    // 通过文件标识区分
    private static int detectFormatByTag(String filename) {
        // A null name or a file that can't be opened is treated as raw PCM.
        int format = FORMAT_PCM;

        if (filename == null) {
            return FORMAT_PCM;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return FORMAT_PCM;
        }

        byte[] buf = new byte[4];
        try {
            // The read count is not checked; a shorter file leaves the remaining bytes at 0, so an
            // empty file matches no signature and returns FORMAT_UNKNOWN.
            is.read(buf, 0, 4);
            // Masking with 0xFF turns the signed byte into 0–255, so byte -1 becomes 255 and can
            // equal 0xFF below.
            char b1 = (char) (0x00FF & buf[0]);
            char b2 = (char) (0x00FF & buf[1]);
            char b3 = (char) (0x00FF & buf[2]);
            char b4 = (char) (0x00FF & buf[3]);

            if (b1 == 'I' && b2 == 'D' && b3 == '3') { //带ID3标签的MP3文件
                format = FORMAT_MP3;
            } else if (b1 == 'F' && b2 == 'L' && b3 == 'V') {
                format = FORMAT_FLV;
            } else if (b1 == 'R' && b2 == 'I' && b3 == 'F' && b4 == 'F') {
                format = FORMAT_WAV;
            } else if (b1 == 0xFF && (b2 & 0xE0) == 0xE0) { //MP3帧同步头
                format = FORMAT_MP3;
            }else {
                format = FORMAT_UNKNOWN; // 无标记格式，需要进行下一步检测
            }
        } catch (IOException e) {
            e.printStackTrace();
            format = FORMAT_PCM;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return format;
    }

    // 通过文件标识识别
    public static int detectFormat(String filename) {
        int format = detectFormatByTag(filename);

        // Any tag match, or PCM after an error, is returned without opening the extractor.
        if (format != FORMAT_UNKNOWN) {
            return format;
        }

        // 其他方法无法识别格式，只能使用MediaExtractor检测
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filename);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return FORMAT_PCM;
        }
        int mediaTrackIndex = -1;
        MediaFormat mediaFormat = null;
        // Stops at the first track whose MIME type starts with "audio/"; only "audio/mpeg" changes
        // the result, so any other audio type stays FORMAT_UNKNOWN.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                mediaTrackIndex = i;
                extractor.selectTrack(i);
                if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_AUDIO_MPEG)) {
                    format = FORMAT_MP3;
                }
                break;
            }
        }
        // With no audio track the result is still FORMAT_UNKNOWN.
        if (mediaTrackIndex < 0) {
            // 无音频track
            extractor.release();
            return format;
        }

        // mediaFormat here belongs to the selected audio track, because the loop broke on it.
        Log.d("ttt", "mediaFormat=" + mediaFormat.toString());
        extractor.release();
        return format;
    }

    public static BaseDecoder getDecoder(String wavePath){
        BaseDecoder decoder;
        switch (SoundFormatDetector.detectFormat(wavePath)) {
            case SoundFormatDetector.FORMAT_PCM:
                decoder = new PcmDecoder(wavePath);
                break;
            case SoundFormatDetector.FORMAT_WAV:
                decoder = new WavDecoder(wavePath);
                break;
            case SoundFormatDetector.FORMAT_MP3:
                decoder = new Mp3Decoder(wavePath);
                break;
            default:
                // FLV and UNKNOWN both fall here and get a PcmDecoder with a null path rather than
                // wavePath.
                decoder = new PcmDecoder(null);
                break;
        }
        return decoder;
    }
}
