package app.speech.listener;

/**
 * Receives the path the engine writes the session's audio to, as the engine gives it when a session starts.
 */
public interface ResultCallback {
    void a(String path);
}
