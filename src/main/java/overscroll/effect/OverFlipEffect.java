/*
 * Contract for FlipView overscroll effects: adjust the scroll value, draw, and reset state.
 */
package overscroll.effect;

import android.graphics.Canvas;

/**
 * 翻页越界效果
 */

 public interface OverFlipEffect {
 public void reset();

 /**
  * 处理越界滚动，返回调整后的滚动值
  */
 public float onOverScroll(final float scrollValue,
               final float minRange,
               final float maxRange);

 public boolean draw(final Canvas canvas);
 }
