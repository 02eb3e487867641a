/*
 * Draws a progress ring around an optional centre bitmap whose opacity can be switched between a
 * clicked level and a normal level. Attributes are read in the constructor through setMax and
 * setProgress, and the arc and image paints are built afterwards. onMeasure stores radius and
 * maxStrokeWidth, which onDraw uses to place the image box and the arc box, sweeping
 * progress/max*360 degrees from startingDegree. setProgress toggles the centre between the idle
 * and recording icons only while one of those two icons is showing, so a custom image from
 * attributes or setAttributeResourceId stays as it is.
 */
package com.lanvifen.draveto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.draveto.R;

import app.oral.span.DimensionKt;

/**
 * 进度圆弧
 *
 */
public class CircleProgressViewPortrait extends View {
    public Paint arcPaint; // 圆弧画笔
    public Paint imagePaint; // 中心图片画笔
    public RectF arcRect = new RectF(); // 圆弧区域
    public RectF centerRect = new RectF(); // 中心图片区域
    public float maxStrokeWidth; // 圆弧宽度

    public int progress = 0; // 进度
    public int max;

    public final int defaultFinishedColor = Color.rgb(136, 229, 255);
    /**
     * Alpha values run from 0 to 255; setImagePaintClick chooses 90 when not clicked and 255 when
     * clicked.
     */
    public int normalAlpha = 90;
    public int clickedAlpha = 255;
    /**
     * The current image alpha, copied into imagePaint whenever it changes.
     */
    public int imageAlpha = 255;
    public float finishedStrokeWidth; // 实圆线条宽度
    public float unfinishedStrokeWidth; // 虚圆线条宽度
    public int finishedColor; // 实圆颜色
    public int centerDrawable = 0;
    public float circleMargin;
    public int startingDegree;
    public float radius;
    public final int defaultSize;
    public final float defaultStrokeWidthValue;

    public CircleProgressViewPortrait(Context context) {
        this(context, null);
    }

    public CircleProgressViewPortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressViewPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = DimensionKt.dpToPx(20.0f, getContext());
        defaultStrokeWidthValue = DimensionKt.dpToPx(2.0f, getContext());
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressViewPortrait,
                defStyleAttr, 0);

        readAttributes(attributes);

        attributes.recycle();
        initPaint();
    }

    /**
     * 获取配置信息
     *
     */
    public void readAttributes(TypedArray attributes) {
        finishedColor = attributes.getColor(R.styleable.CircleProgressViewPortrait_finished_color_portrait, defaultFinishedColor);
        finishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressViewPortrait_finished_stroke_width_portrait,
                defaultStrokeWidthValue);
        unfinishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressViewPortrait_unfinished_stroke_width_portrait,
                defaultStrokeWidthValue);
        // Read before setProgress below, so setProgress sees the declared image; if that image is
        // neither record icon, no toggling happens.
        centerDrawable = attributes.getResourceId(R.styleable.CircleProgressViewPortrait_center_drawable_portrait, 0);
        circleMargin = attributes.getDimension(R.styleable.CircleProgressViewPortrait_circle_margin_portrait, 5 * 2);
        startingDegree = attributes.getInt(R.styleable.CircleProgressViewPortrait_starting_degree_portrait, -90);
        setMax(attributes.getInt(R.styleable.CircleProgressViewPortrait_max_portrait, 100));
        setProgress(attributes.getFloat(R.styleable.CircleProgressViewPortrait_progress_portrait, 0));

    }

    /**
     * 初始化
     */
    public void initPaint() {
        arcPaint = new Paint();
        arcPaint.setColor(finishedColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(finishedStrokeWidth);

        imagePaint = new Paint();
        // The bitmap is fully opaque until setImagePaintAlpha or setImagePaintClick changes this.
        imagePaint.setAlpha(imageAlpha);

    }

    /**
     * 测量
     * @param measureSpec MeasureSpec
     * @return int
     */
    public final int measureDimension(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the parent's size; otherwise defaultSize is used, capped by the limit
        // under AT_MOST. For example, AT_MOST 300 px with a 60 px default yields 60.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = defaultSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }


    public int getMax() {
        return max;
    }

    public float getProgress() {
        return progress ;
    }

    public int getAttributeResourceId() {
        return centerDrawable;
    }

    private float getProgressAngle() {
        // For example, progress 40 with max 80 sweeps 180 degrees, half the ring.
        return getProgress() / (float) max * 360f;
    }

    public int getStartingDegree() {
        return startingDegree;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerDrawable != 0){
            // For example, a 120 px square view with stroke 4 and margin 10 gives radius 46, so
            // the image fills (14,14) to (106,106) and the arc box below spans (4,4) to (116,116).
            centerRect.set(getWidth() / 2.0f - radius, maxStrokeWidth + circleMargin,
                    getWidth() / 2.0f + radius, getHeight() - maxStrokeWidth - circleMargin);
            // imagePaint supplies the alpha, so the bitmap fades according to setImagePaintAlpha
            // or setImagePaintClick.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), centerDrawable), null, centerRect, imagePaint);
        }

        arcRect.set(getWidth() / 2.0f - radius - circleMargin, maxStrokeWidth, getWidth() / 2.0f + radius + circleMargin,
                getHeight() - maxStrokeWidth);
        /* 画圆弧 */
        float startAngle = getStartingDegree(); // 起始位置，360/4 - 0，顶部开始，顺时针旋转
        float sweepAngle = getProgressAngle(); // 拉伸角度
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint); // 画圆弧

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The larger of the two widths reserves room for the stroke, even though only
        // finishedStrokeWidth is drawn.
        maxStrokeWidth = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);

        radius = Math.min(getMeasuredHeight() / 2.0f - maxStrokeWidth - circleMargin,
                getMeasuredWidth() / 2.0f - maxStrokeWidth - circleMargin);

    }


    public void setAttributeResourceId(int resourceId) {
        // An id of 0 removes the image at the next draw; setting a record icon lets later
        // setProgress calls toggle it.
        this.centerDrawable = resourceId;
        invalidate();
    }

    public void setImagePaintAlpha(int alpha) {
        this.imageAlpha = alpha;
        imagePaint.setAlpha(imageAlpha);
        invalidate();
    }

    public void setImagePaintClick(boolean isClick){
        // true gives 255, fully opaque; false gives 90, mostly transparent.
        this.imageAlpha = isClick ? clickedAlpha : normalAlpha;
        imagePaint.setAlpha(imageAlpha);
        invalidate();
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(float progress) {
        // Rounding up means any positive fraction, such as 0.1, becomes 1 and selects the
        // recording icon below; only input of 0 or less shows the idle icon.
        this.progress = (int) Math.ceil(progress); // 向上取整

        // Values above 98 snap to 100 when max is at most 100; for example, 98.4 becomes 99 and
        // then 100.
        if (this.progress > 98 && getMax() <= 100){
            this.progress = 100;
        }

        // Values above max wrap by remainder; for example, 130 with max 100 becomes 30, while a
        // value exactly equal to max stays a full circle.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }

        // 只在中心图片为录音图标时切换状态
        if (this.progress <= 0){
            this.progress = 0;
            if (centerDrawable == R.drawable.hw_record_ing || centerDrawable == R.drawable.hw_record_normal)
                centerDrawable = R.drawable.hw_record_normal;
        }else {
            if (centerDrawable == R.drawable.hw_record_ing || centerDrawable == R.drawable.hw_record_normal)
                centerDrawable = R.drawable.hw_record_ing;
        }

        invalidate();
    }

}
