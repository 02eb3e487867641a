/*
 * Adapts a MotionEvent to PointerBase, reading each pointer's coordinates directly from the base
 * class's wrapped event by pointer index.
 */
package app.touch;

import android.view.MotionEvent;

public class MotionPointer extends PointerBase {

    public MotionPointer(MotionEvent motionEvent) {
        super(motionEvent);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
