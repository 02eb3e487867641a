package app.speech.listener;

import org.json.JSONObject;

/**
 * An engine listener that also wants the engine's intermediate messages (results that are not final).
 */
public interface CustomEventListener {
    void a(JSONObject event);
}
