/*
 * Custom view drawing a circular progress ring: a grey full circle, a coloured arc from 12 o'clock
 * sweeping progress/maxProgress of 360 degrees, and the progress as a label in the middle. Drawing
 * uses the largest square that fits; setProgress redraws on the UI thread,
 * setProgressNotInUiThread posts the redraw.
 */
package com.lanvifen.college.core.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.college.core.R;

// 自定义 圆环
public class CircleProgressBar extends View {
    // 控件最大进度
    public int maxProgress = 100;

    // 控件当前进度
    public int progress = 0;

    // 圆环宽度
    public int strokeWidth = 8;

    // 圆弧框
    public RectF arcRect = new RectF();

    public Paint paint = new Paint();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 绘制圆环进度
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 控件宽高
        int width = getWidth();
        int height = getHeight();

        // e.g. a 200x120 view draws into the 120x120 square at its top-left.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        // ANTI_ALIAS_FLAG 可以使画笔更为平滑
        paint.setAntiAlias(true);
        // 设置背景色
        paint.setColor(getResources().getColor(R.color.college_color_cacaca));
        // 清屏
        canvas.drawColor(Color.TRANSPARENT);
        // 绘制圆弧的宽度
        paint.setStrokeWidth(strokeWidth);
        // 空心样式，绘制底部灰色圆环
        paint.setStyle(Paint.Style.STROKE);

        // 绘制底部灰色圆环
        // 定义圆形的框架范围
        arcRect.left = strokeWidth / 2;
        // Insetting by half the stroke keeps it inside the square; with stroke 8 and side 120 the
        // rect spans 4 to 116.
        arcRect.top = strokeWidth / 2;
        arcRect.right = width - strokeWidth / 2;
        arcRect.bottom = height - strokeWidth / 2;

        // 绘制圆形
        canvas.drawArc(arcRect, -90, 360, false, paint);

        // 绘制进度圆弧 这里注意：-90度是因为时钟的0度是3点方向，旋转到12点方向
        paint.setColor(getResources().getColor(R.color.college_color_fec629));
        // 1f makes the division float; e.g. progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, 1f * progress / maxProgress * 360, false, paint);

        // 绘制进度文字
        paint.setStrokeWidth(1);
        // The label appends % to the raw progress, so it reads as a percentage only when
        // maxProgress is 100.
        String progressStr = progress + "%";
        // Text size is a quarter of the side; x centres the measured width and the baseline sits
        // half a text height below the middle.
        int textHeight = height / 4;
        paint.setTextSize(textHeight);
        // 测量字符串宽度
        int textWidth = (int) paint.measureText(progressStr, 0, progressStr.length());
        paint.setStyle(Paint.Style.FILL);
        //设置字体颜色
        paint.setColor(getResources().getColor(R.color.color_333333));
        // 绘制进度值
        canvas.drawText(progressStr, width / 2 - textWidth / 2, height / 2
                + textHeight / 2, paint);
    }

    public void setProgress(int value) {
        this.progress = value;
        invalidate();
    }

    /**
     * postInvalidate may be called from a worker thread, where the invalidate in setProgress
     * cannot be used.
     */
    public void setProgressNotInUiThread(int value) {
        this.progress = value;
        this.postInvalidate();
    }
}
