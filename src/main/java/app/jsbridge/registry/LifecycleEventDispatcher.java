/*
 * Creates lifecycle-aware JS event objects by name and keeps one instance per name. It forwards
 * activity results and key presses to every instance created so far. Only the two names registered
 * in the constructor can be created.
 */
package app.jsbridge.registry;

import android.content.Intent;
import android.view.KeyEvent;

import com.lanvifen.business.jsplus.LifecycleJsEvent;
import com.lanvifen.business.jsplus.OcrScanLifeJsEvent;
import com.lanvifen.business.jsplus.VideoLifeJsEvent;

import app.util2.Logger3;

import java.util.HashMap;
import java.util.Map;

public class LifecycleEventDispatcher {

    public static final String TAG = LifecycleEventDispatcher.class.getSimpleName();

    public Map<String, Class<? extends LifecycleJsEvent>> eventClasses = new HashMap<>();
    /**
     * Filled lazily by getEvent, so an event receives forwarded callbacks only after it has been
     * requested once.
     */
    public Map<String, LifecycleJsEvent> eventInstances = new HashMap<>();

    public LifecycleEventDispatcher() {
        eventClasses.put("localVideoPlay", VideoLifeJsEvent.class);
        eventClasses.put("scanImg", OcrScanLifeJsEvent.class);
    }

    public LifecycleJsEvent getEvent(String name) {
        if (eventInstances.containsKey(name)) {
            return eventInstances.get(name);
        }
        if (this.eventClasses.containsKey(name)) {
            Class<? extends LifecycleJsEvent> eventClass = this.eventClasses.get(name);
            LifecycleJsEvent event = null;
            // The instance is cached only when creation succeeds, so a failing class is tried
            // again on the next call and null is returned in the meantime.
            try {
                event = eventClass.newInstance();
                eventInstances.put(name, event);
            } catch (IllegalAccessException e) {
                Logger3.error(TAG,e.toString());
            } catch (InstantiationException e) {
                Logger3.error(TAG,e.toString());
            }
            return event;

        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleJsEvent event : eventInstances.values()) {
            event.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Every created event receives the key, whatever the others do with it.
        for (LifecycleJsEvent e : eventInstances.values()) {
            e.onKeyDown(keyCode, event);
        }
    }
}
