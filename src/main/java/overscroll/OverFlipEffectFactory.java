/*
 * Maps an overflip mode to its effect: GLOW gets an edge glow on the given view, RUBBER_BAND a
 * damped stretch, and any other mode gets null.
 */
package overscroll;

import com.lanvifen.draveto.widget.flipview.FlipView;
import com.lanvifen.draveto.widget.flipview.OverFlipMode;

public class OverFlipEffectFactory {
    public static OverFlipEffect create(FlipView flipView, OverFlipMode mode) {
        switch (mode) {
            case GLOW: return new OverFlipGlow(flipView);
            case RUBBER_BAND: return new RubberBandOverFlip();
        }

        return null;
    }
}
