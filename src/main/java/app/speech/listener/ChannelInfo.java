package app.speech.listener;

/**
 * Told how a crash-log upload ended: state 0 with the upload's task id, or another state on failure.
 */
public interface ChannelInfo {
    void a(int state, String taskId);
}
