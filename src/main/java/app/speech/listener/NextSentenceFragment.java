package app.speech.listener;

/**
 * Receives the engine's binary messages (synthesised audio): b with each buffer, a for an empty one.
 */
public interface NextSentenceFragment {
    void a();

    void b(byte[] buffer, int size);
}
