/*
 * Draws a faint filled circle at the view's centre that grows by 10 px per frame once
 * startAnimating is called, stopping at maxRadius. The current radius is held as a string in
 * radiusList at index 0. Colour and half-size come from the circlebg styled attributes. maxRadius
 * is half the screen width, or two thirds of that when the half flag is set.
 */
package com.lanvifen.user.core.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.user.core.R;

import app.util2.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡式动画的View
 */
public class WhewView extends View {

    public Paint paint;
    /**
     * Replaced in initView by a value derived from the screen width.
     */
    public int maxRadius = 540;// 最大半径

    public int circleColor = 0; //圆的背景色
    public int defaultColor = 0xFFFFFFFF;

    public boolean defaultHalf = false;
    public boolean halfCircle = false;
    public boolean animating = false;


    //动画的半径集合
    public List<String> radiusList = new ArrayList<String>();
    public WhewView(Context context) {
        super(context);
        initView(context,null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }


    public final void initView(Context context,AttributeSet attrs){
        paint = new Paint();
        // Seeded with "0" so onDraw's get(0) always has a radius to parse.
        radiusList.add("0");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circlebg);
        circleColor = typedArray.getColor(R.styleable.circlebg_circle_inside_color_bg, defaultColor);//背景色
        halfCircle = typedArray.getBoolean(R.styleable.circlebg_circle_half,defaultHalf);
        typedArray.recycle();

        // A 1080 px wide screen gives 540, and 360 in half mode.
        int hald = maxRadius = ScreenUtil.getScreenWidth() / 2;
        if(halfCircle) {
            maxRadius = hald * 2 / 3;
        }

        paint.setColor(circleColor);
    }


    //开始动画
    public void startAnimating() {
        animating = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(0x00000000);
        int currentRadius = Integer.parseInt(radiusList.get(0));
        // Alpha 8 of 255 overrides the alpha of the configured colour.
        paint.setAlpha(8);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, currentRadius + 10, paint);
        // Each frame adds 10 px and requests another draw, so from 0 it takes 54 frames to reach
        // 540.
        if (animating && currentRadius < maxRadius) {
            radiusList.set(0, "" + (currentRadius + 10));
            invalidate();
        }
    }

    //设置为一半大小，最大半径减半
    public void setHalfSize(boolean angle){
        halfCircle = angle;
        if(angle) {
            // Halves the current maximum, so calling it twice with true halves it again.
            maxRadius = maxRadius/2;
        }
    }
}
