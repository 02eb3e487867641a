/*
 * Shows platform edge-glow effects when a flip view is pulled past its first or last position.
 * overScroll pins the position to the bound that was crossed and feeds the overshoot, as a
 * fraction of the view's length along the flip axis, to the start or end glow. draw rotates the
 * canvas so each glow lies on the matching edge, and reset releases both.
 */
package overscroll;

import android.graphics.Canvas;

import androidx.core.widget.EdgeEffectCompat;

import com.lanvifen.draveto.widget.flipview.FlipView;

public class OverFlipGlow implements OverFlipEffect {
    public EdgeEffectCompat startEdge;
    public EdgeEffectCompat endEdge;

    public FlipView flipView;

    /**
     * Overshoot summed since the last reset; only overScroll and reset touch it.
     */
    public float totalOffset;

    public OverFlipGlow(FlipView flipView) {
        this.flipView = flipView;
        startEdge = new EdgeEffectCompat(flipView.getContext());
        endEdge = new EdgeEffectCompat(flipView.getContext());
    }

    @Override
    public float overScroll(float pullDistance, float minPosition, float maxPosition) {
        // Overshoot past the bound on the pull's side. For example, with maxPosition = 500 a pull to 530
        // gives 30, and with minPosition = 0 a pull to -30 gives -30.
        float overScroll = pullDistance - (pullDistance < 0 ? minPosition : maxPosition);
        totalOffset += overScroll;
        if (overScroll > 0) {
            // E.g. 30 pixels past the end on a vertical view 600 pixels tall pulls the end glow by
            // 0.05.
            endEdge.onPull(overScroll /
                    (flipView.isFlippingVertically() ? flipView.getHeight() : flipView.getWidth()));
        } else if (overScroll < 0) {
            startEdge.onPull(-overScroll /
                    (flipView.isFlippingVertically() ? flipView.getHeight() : flipView.getWidth()));
        }
        // The position never leaves the bounds; only the glow shows the overshoot.
        return pullDistance < 0 ? minPosition : maxPosition;
    }

    @Override
    public void reset() {
        startEdge.onRelease();
        endEdge.onRelease();
        totalOffset = 0;
    }

    @Override
    public boolean draw(Canvas canvas) {
        // True while either glow is still animating, which tells the caller to redraw again.
        boolean needsInvalidate = false;
        needsInvalidate |= drawStartEdge(canvas);
        needsInvalidate |= drawEndEdge(canvas);
        return needsInvalidate;
    }

    public final boolean drawStartEdge(Canvas canvas) {
        boolean needsInvalidate = false;
        if (!startEdge.isFinished()) {
            canvas.save();
            if (flipView.isFlippingVertically()) {
                startEdge.setSize(flipView.getWidth(), flipView.getHeight());
                canvas.rotate(0);
            } else {
                // When flipping horizontally, the glow, which is drawn along the top of the
                // canvas, is sized to the view height and rotated onto the left edge.
                startEdge.setSize(flipView.getHeight(), flipView.getWidth());
                canvas.rotate(270);
                canvas.translate(-flipView.getHeight(), 0);
            }
            needsInvalidate |= startEdge.draw(canvas);
            canvas.restore();
        }
        return needsInvalidate;
    }

    public final boolean drawEndEdge(Canvas canvas) {
        boolean needsInvalidate = false;
        if (!endEdge.isFinished()) {
            canvas.save();
            if (flipView.isFlippingVertically()) {
                endEdge.setSize(flipView.getWidth(), flipView.getHeight());
                // Rotating by 180 and shifting by the full size moves the glow from the top edge
                // to the bottom edge; the horizontal case puts it on the right edge.
                canvas.rotate(180);
                canvas.translate(-flipView.getWidth(), -flipView.getHeight());
            } else {
                endEdge.setSize(flipView.getHeight(), flipView.getWidth());
                canvas.rotate(90);
                canvas.translate(0, -flipView.getWidth());
            }
            needsInvalidate |= endEdge.draw(canvas);
            canvas.restore();
        }
        return needsInvalidate;
    }
}
