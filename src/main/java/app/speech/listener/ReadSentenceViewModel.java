package app.speech.listener;

/**
 * Told the socket address an engine is about to be built on.
 */
public interface ReadSentenceViewModel {
    void a(String socketUrl);
}
