/*
 * Contract for overscroll effects: correct an out-of-range position, reset, and draw.
 */
package overscroll;

import android.graphics.Canvas;

public interface OverFlipEffect {
    // 处理越界滑动，minPosition/maxPosition 为允许的最小/最大位置，返回修正后的位置
    float overScroll(float pullDistance, float minPosition, float maxPosition);
    void reset();
    boolean draw(Canvas canvas);
}
