package app.speech.record;

/**
 * The scoring SDK's own recorder. The app records through ChivoxRecorder and feeds the buffers to the
 * engine, so nothing starts this one: the engine only asks whether it runs (b) and stops it (c, d).
 */
public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private volatile boolean recording;

    public static RecordManager a() {
        return INSTANCE;
    }

    /** Whether the recorder runs. */
    public boolean b() {
        return recording;
    }

    /** Stops the recording. */
    public void c() {
        recording = false;
    }

    /** Stops the recorder when the engine is gone. */
    public void d() {
        recording = false;
    }
}
