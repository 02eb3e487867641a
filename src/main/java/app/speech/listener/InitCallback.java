package app.speech.listener;

/**
 * Receives the info text the engine gives back when a session starts.
 */
public interface InitCallback {
    void a(String info);
}
