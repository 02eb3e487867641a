/*
 * Lets a pulled position run past its bound with growing resistance. Changes in the raw overshoot
 * accumulate, and the displayed offset is that accumulation raised to the power 0.85 and capped at
 * 70 in either direction. The method returns the bound plus that offset, and reset clears both
 * values.
 */
package overscroll;

import android.graphics.Canvas;

public class RubberBandOverFlip implements OverFlipEffect {
    public float springOffset;
    public float accumulatedOffset;

    @Override
    public float overScroll(float pullDistance, float minPosition, float maxPosition) {
        // Overshoot is measured from minPosition when the pull is below it, and from maxPosition otherwise.
        float newSpringOffset = pullDistance < minPosition ? pullDistance - minPosition : pullDistance - maxPosition;
        float diff = newSpringOffset - springOffset;
        accumulatedOffset += diff;

        final float sign = Math.signum(accumulatedOffset);
        // E.g. an accumulation of 100 gives about 50.1, and the cap of 70 is reached near 148.
        springOffset = (float) Math.pow(Math.abs(accumulatedOffset), 0.85f) * sign;

        if (springOffset < 0) {
            springOffset = Math.max(-70, springOffset);
        } else {
            springOffset = Math.min(70, springOffset);
        }

        return springOffset + (springOffset < 0 ? minPosition : maxPosition);
    }

    @Override
    public void reset() {
        springOffset = 0;
        accumulatedOffset = 0;
    }

    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }
}
