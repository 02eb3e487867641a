/*
 * Watches a view for the soft keyboard opening and closing. The constructor registers the watcher
 * with the view's tree observer. Each layout pass then compares the root view's height with the
 * visible window frame. A gap of 200 px or more counts as the keyboard being shown. Listeners are
 * told only when that state flips, never on every layout pass.
 */
package app.homework.parse;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;

    /**
     * Last reported state. It stops the watcher from sending repeat notifications while the
     * keyboard stays up or down.
     */
    public boolean keyboardShown;

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden();

    }

    /**
     * Callbacks iterate this list directly, so a listener must not add or remove listeners from
     * inside a callback.
     */
    public final List<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardVisibilityWatcher(View view) {
        this(view, false);
    }

    /**
     * Passing true tells the watcher the keyboard is already up, so the first layout pass does not
     * report it again.
     */
    public KeyboardVisibilityWatcher(View view, boolean keyboardShown) {
        this.view = view;
        this.keyboardShown = keyboardShown;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public final void notifyKeyboardHidden() {
        Iterator<KeyboardListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            KeyboardListener listener = iterator.next();
            // Null entries are skipped. Listeners run in the order they were added.
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public final void notifyKeyboardShown(int heightDiff) {
        Iterator<KeyboardListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            KeyboardListener listener = iterator.next();
            if (listener != null) {
                listener.onKeyboardShown(heightDiff);
            }
        }
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // Example: root height 1920 and visible frame 0 to 1100 give a gap of 820. That is at
        // least 200, so onKeyboardShown(820) fires once.
        int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);
        if (!keyboardShown && heightDiff >= 200) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 200) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

}
