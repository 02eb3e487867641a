/*
 * No-op singleton engine init listener, passed to initEngine when a caller needs no success
 * notification.
 */
package app.speech.recorder;

import app.engine2.EngineInitListener;
import app.engine2.SpeechEngineManager2;

public final class EmptyInitListener implements EngineInitListener {
    public static final EmptyInitListener INSTANCE = new EmptyInitListener();

    private EmptyInitListener() {
    }

    @Override
    public final void initSuccess(SpeechEngineManager2 engine) {
    }
}
