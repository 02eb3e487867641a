/*
 * Gives a FlipView an edge glow when it is scrolled past its first or last page. onOverScroll
 * measures how far the scroll lies outside the range, pulls the start or end EdgeEffectCompat by
 * that distance as a fraction of the view's length along the flip axis, and pins the scroll to the
 * crossed bound. draw then paints whichever glow is still animating, turning the canvas so the
 * glow lands on the matching edge. reset releases both glows.
 */
package overscroll.effect;

import android.graphics.Canvas;

import androidx.core.widget.EdgeEffectCompat;

import com.lanvifen.draveto.widget.flipview.FlipView;

/**
 * 发光阻尼效果
 * 拖到（底/顶） {@link FlipView} 边界时显示边缘发光
 */

 public class GlowOverFlipEffect implements OverFlipEffect {

 // used for getWidth() and getHeight() access in the drawing methods
 // 用于在绘制时获取控件的getWidth、getHeight
 private FlipView mFlipView;

 // 累计越界距离
 private float mTotalDelta;

 // 首尾两端的边缘效果
 private EdgeEffectCompat mStartEdgeEffect;
 private EdgeEffectCompat mEndEdgeEffect;

 /**
  * 构造函数
  */
 public GlowOverFlipEffect(FlipView flipView) {
  mFlipView = flipView;

  mStartEdgeEffect = new EdgeEffectCompat(mFlipView.getContext());
  mEndEdgeEffect = new EdgeEffectCompat(mFlipView.getContext());
 }

 /**
  * reset glow to initial state
  */
 @Override
 public void reset() {
  mStartEdgeEffect.onRelease();
  mEndEdgeEffect.onRelease();

  mTotalDelta = 0.0f;
 }

 @Override
 public boolean draw(final Canvas canvas) {
  // Ends true if either edge's draw returned true, meaning that glow still needs more frames.
  boolean drawn = false;

  // draw start edge effect
  drawn |= drawStartEdge(canvas);

  // draw end edge effect
  drawn |= drawEndEdge(canvas);

  return drawn;
 }

 @Override
 public float onOverScroll(final float scrollValue,
               final float minRange,
               final float maxRange) {
  float retVal;

  // A negative scrollValue is measured from minRange and any other from maxRange: -30 with
  // minRange 0 gives -30, and 1250 with maxRange 1200 gives 50.
  float overScroll = (scrollValue < 0 ? scrollValue - minRange // overScroll low-end
    : scrollValue - maxRange); // overScroll high-end
  mTotalDelta += overScroll;

  if (overScroll > 0) {
   // The pull is a fraction of the view's length, so 50 pixels past the end of a 1000-pixel-tall
   // vertical view pulls by 0.05.
   mEndEdgeEffect.onPull(
     overScroll / (float) (mFlipView.isFlippingVertically()
       ? mFlipView.getHeight()
       : mFlipView.getWidth()));
  } else if (overScroll < 0) {
   mStartEdgeEffect.onPull(
     -overScroll / (float) (mFlipView.isFlippingVertically()
       ? mFlipView.getHeight()
       : mFlipView.getWidth()));
  }

  // The glow does not move content, so the scroll is held at the crossed bound.
  retVal = scrollValue < 0.0f ? minRange : maxRange;

  return retVal;
 }

 /**
  * draw the <i>end</i> edge effect
  * 绘制尾部阻尼效果
  */
 private boolean drawEndEdge(final Canvas canvas) {
  boolean drawn = false;

  if (!mEndEdgeEffect.isFinished()) {
   canvas.save();

   if (mFlipView.isFlippingVertically()) {
    mEndEdgeEffect.setSize(mFlipView.getWidth(),
        mFlipView.getHeight());

    // EdgeEffect paints along the top of its canvas; turning 180 degrees and shifting by the full
    // size moves the glow to the bottom edge.
    canvas.rotate(180);
    canvas.translate(-mFlipView.getWidth(),
      -mFlipView.getHeight());
   } else {
    mEndEdgeEffect.setSize(mFlipView.getHeight(),
        mFlipView.getWidth());

    // When flipping horizontally, the glow width is the view height, and this rotation places the
    // glow on the right edge.
    canvas.rotate(90);
    canvas.translate(0, -mFlipView.getWidth());
   }

   drawn = mEndEdgeEffect.draw(canvas);

   canvas.restore();
  }

  return drawn;
 }

 /**
  * draw the <i>start</i> edge effect
  * 绘制首部阻尼效果
  */
 private boolean drawStartEdge(final Canvas canvas) {
  boolean drawn = false;

  if (!mStartEdgeEffect.isFinished()) {
   canvas.save();

   if (mFlipView.isFlippingVertically()) {
    mStartEdgeEffect.setSize(mFlipView.getWidth(),
        mFlipView.getHeight());

    canvas.rotate(0);
   } else {
    mStartEdgeEffect.setSize(mFlipView.getHeight(),
        mFlipView.getWidth());

    // Turning 270 degrees and shifting by the height puts the glow on the left edge.
    canvas.rotate(270);
    canvas.translate(-mFlipView.getHeight(), 0);
   }

   drawn = mStartEdgeEffect.draw(canvas);

   canvas.restore();
  }

  return drawn;
 }
}
