/*
 * Converts a recorded audio file to MP3 and passes the result path and a score to one registered
 * listener. Each lame2Mp3 call reuses one lazily created TAndroidLame encoder, whose completion
 * callback goes through convertCompleted to the listener. A native convertmp3 entry point is also
 * declared.
 */
package com.lanvifen.convert;

public class JNIConvertUtil {

    static {
        // Runs once when the class is first initialized, so a missing native library fails then
        // with UnsatisfiedLinkError.
        System.loadLibrary("lamemp3");
    }

    /**
     * @param rawFilePath 源文件，也就是raw格式的文件路径
     * @param mp3file     输出的mp3文件路径
     */
    public native void convertmp3(String rawFilePath, String mp3file, int mapiSpeed, int score);

    /**
     * Null until setListener is called; while null, completed conversions are reported to no one.
     */
    private onConvertListener listener;

    public interface onConvertListener {
        void convertFinished(String mp3FilePath, int score);
    }

    /**
     * Reached from the encoder callback created in lame2Mp3 or lame2Mp3WithScore, on the same
     * thread that called encode.
     */
    public void convertCompleted(String mp3FilePath, int score) {
        if (listener != null) {
            listener.convertFinished(mp3FilePath, score);
        }
    }


    public TAndroidLame tAndroidLame;

    /**
     * The first call creates tAndroidLame and it is reused afterwards. Either callback reports the
     * score that was passed to encode, so lame2Mp3 reports -1 and lame2Mp3WithScore its score.
     */
    public void lame2Mp3(final String waveFilepath, final String mp3Filepath, int mapiSpeed, int score) {
        if (tAndroidLame == null) {
            tAndroidLame = new TAndroidLame(new TAndroidLame.Callback() {
                @Override
                public void complete(String path, int score) {
                    convertCompleted(path, score);
                }
            });
        }
        // Encoding runs synchronously here, so any listener call happens before this method
        // returns, and only if the MP3 was fully written and closed.
        tAndroidLame.encode(waveFilepath, mp3Filepath, mapiSpeed, -1);
    }

    public void lame2Mp3WithScore(final String waveFilepath, final String mp3Filepath, int mapiSpeed, int score) {
        // Both methods build the same forwarding callback, so which one creates the shared encoder
        // does not change the result.
        if (tAndroidLame == null) {
            tAndroidLame = new TAndroidLame(new TAndroidLame.Callback() {
                @Override
                public void complete(String path, int score) {
                    convertCompleted(path, score);
                }
            });
        }
        tAndroidLame.encode(waveFilepath, mp3Filepath, mapiSpeed, score);
    }


    public void setListener(onConvertListener listener) {
        this.listener = listener;
    }


}
