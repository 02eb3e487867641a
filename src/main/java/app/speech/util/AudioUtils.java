package app.speech.util;

/**
 * Silence fed before the recording when the engine's mute option is on.
 */
public class AudioUtils {
    private static final int MUTE_MS = 200;

    /** MUTE_MS of zero samples in the given format. */
    public static byte[] a(long sampleRate, int sampleBytes, int channels) {
        return new byte[(int) (sampleRate * MUTE_MS / 1000) * sampleBytes * channels];
    }
}
