package app.touch;

import android.view.MotionEvent;

/**
 * A touch event seen through its pointers: the first pointer's position and the action, and the
 * position of any pointer by index. Subclasses say how a pointer's coordinates are read.
 */
public abstract class PointerBase {

    public final MotionEvent event;

    public PointerBase(MotionEvent event) {
        this.event = event;
    }

    public static PointerBase from(MotionEvent event) {
        return new MotionPointer(event);
    }

    public abstract float getX(int pointerIndex);

    public abstract float getY(int pointerIndex);

    public float x() {
        return getX(0);
    }

    public float y() {
        return getY(0);
    }

    public int action() {
        return event.getAction();
    }

    public float pointerX(int pointerIndex) {
        return getX(pointerIndex);
    }

    public float pointerY(int pointerIndex) {
        return getY(pointerIndex);
    }
}
