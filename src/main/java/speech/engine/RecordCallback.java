package speech.engine;

/**
 * What a recording (AudioRecorder) reports to its caller.
 */
public interface RecordCallback {

    /** The recording could not start or broke off; message says why. */
    void onError(String message);

    /** Recording into filePath has started. */
    void onStart(String filePath, String fileName);

    /** Recording stopped; stopped is false when it ended by itself. */
    void onStop(boolean stopped, String fileName);

    /** The file is written: its path and length in bytes. */
    void onFinish(String filePath, long length, String fileName);
}
