/*
 * Routes recording start and stop to the shared AudioRecorder, choosing the storage location from
 * contentId or the default record directory.
 */
package app.engine2;

import app.main.common.config.StoragePaths;
import speech.engine.RecordCallback;
import app.util2.AudioRecorder;

public class SpeechEngineManager {

    public SpeechEngineManager() {
    }

    /**
     * Returns the instance held by EngineManagerHolder.
     */
    public static SpeechEngineManager getInstance() {
        return EngineManagerHolder.getInstance();
    }

    public void startRecognition(String path, String contentId, RecordCallback runnable) {
        // A non-null contentId is passed as the first recording argument; when it is null the
        // storage record directory takes its place.
        if (contentId != null) {
            AudioRecorder.Companion.getInstance().startRecording(contentId, path, runnable);
        } else {
            AudioRecorder.Companion.getInstance().startRecording(StoragePaths.getInstance().getRecordDir(), path, runnable);
        }
    }

    public void stopRecognition() {
        AudioRecorder.Companion.getInstance().stopRecording();
    }

    public static class EngineManagerHolder {
        public static final SpeechEngineManager INSTANCE = new SpeechEngineManager();

        public static SpeechEngineManager getInstance() {
            return INSTANCE;
        }
    }
}
