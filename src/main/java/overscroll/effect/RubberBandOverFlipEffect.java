/*
 * Lets a scroll run past its range against growing resistance and draws nothing. Each onOverScroll
 * call adds the overscroll minus the previous stretch to mVelocity. It turns that into a signed
 * stretch of |mVelocity| to the power 0.85, capped at 70, and returns the crossed bound plus the
 * stretch. reset zeroes both fields.
 */
package overscroll.effect;

import android.graphics.Canvas;

/**
 * 重阻尼效果
 */

    public class RubberBandOverFlipEffect implements OverFlipEffect {

    // maximum stretch distance
    // 最大拉伸距离
    private static final float DISTANCE_MAX_SCROLL = 70.0f;

    // custom stiffness factor for tuning
    // 独特的硬度系数(常量0.85)
    private static final float RUBBER_STIFFNESS = 0.85f;

    // 累计的越界距离
    private float mVelocity;
    // 经RUBBER_STIFFNESS处理后的拉伸距离
    private float mStretch;

    // 构造函数
    public RubberBandOverFlipEffect() {
    }

    @Override
    public void reset() {
        mVelocity = 0.0f;
        mStretch = 0.0f;
    }

    @Override
    public boolean draw(final Canvas canvas) {
        return false;
    }

    @Override
    public float onOverScroll(final float scrollValue,
                              final float minRange,
                              final float maxRange) {
        float retVal;

        float overScroll = scrollValue < minRange
                ? scrollValue - minRange
                : scrollValue - maxRange;
        float delta = overScroll - mStretch;
        mVelocity = mVelocity + delta;

        float signum = Math.signum(mVelocity);
        float absVelocity = Math.abs(mVelocity);
        // For example, mVelocity 100 gives a stretch of about 50.1, and the cap of 70 is reached
        // near 148.
        float powVal = (float) Math.pow(absVelocity, RUBBER_STIFFNESS);
        mStretch = powVal * signum;
        if (mStretch < 0.0f) {
            mStretch = Math.max(-DISTANCE_MAX_SCROLL, mStretch);
        } else {
            mStretch = Math.min(DISTANCE_MAX_SCROLL, mStretch);
        }

        retVal = mStretch + (mStretch < 0.0f ? minRange : maxRange);

        return retVal;
    }
}
