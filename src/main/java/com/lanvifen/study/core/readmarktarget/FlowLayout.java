/*
 * Lays out children left to right and wraps them onto a new row when the next child, plus its
 * horizontal margins, would not fit in the width left after the left and right padding. onMeasure
 * measures each child that is not GONE and adds up the row widths and heights to size the layout
 * when it is not given an exact size. onLayout then wraps the same measured sizes again, stores
 * the rows in lines and their heights in lineHeights, and places each row below the one before it.
 * Both passes depend on the children already being measured and on every child holding
 * MarginLayoutParams.
 */
package com.lanvifen.study.core.readmarktarget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
    /**
     * Rebuilt from scratch on every onLayout call; each inner list holds one row's visible
     * children in child order.
     */
    public List<List<View>> lines = new ArrayList<>();  //每一行的View集合
    /**
     * Parallel to lines by index; each entry is the tallest child in that row, including its top
     * and bottom margins.
     */
    public List<Integer> lineHeights = new ArrayList<>();  //每一行的高度

    //设置外间边距
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet)
    {
        // Inflated children get MarginLayoutParams here, children added without params get them
        // from generateDefaultLayoutParams. Both passes cast every child's params to
        // MarginLayoutParams, so children added with other params throw ClassCastException.
        return new MarginLayoutParams(getContext(), attributeSet);
    }

    /**
     * Children added without params get wrap_content with zero margins, so the casts in both
     * passes succeed.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    //根据自定义FlowLayout子View视图决定布局
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Cleared first because onLayout can run many times, and the rows would otherwise keep
        // adding to those of earlier passes.
        lines.clear();
        lineHeights.clear();
        // Uses the width that was actually assigned, not the measure spec, so the rows can differ
        // from onMeasure when those widths differ.
        int width = getWidth();  //取得自定义FlowLayout宽度
        //声明临时变量，保存每一行View的宽度和View的高度
        int lineWidth = 0;
        int lineHeight = 0;
        //声明一个临时集合，存放每一行的View
        List<View> tempView = new ArrayList<>();
        //取得子View数量
        int cCount = getChildCount();
        //对于每个子View进行遍历
        for (int i = 0; i < cCount; i++)
        {
            View childView = getChildAt(i);
            // GONE children are left out of every row and take up no space.
            if (childView.getVisibility() == GONE)
            {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            //取得子View的宽度和高度
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            //比较累加后行的宽度和自定义View的宽度
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight())
            {
                //单行中的View宽度超过自定义FlowLayout的宽度，需要换下一行呈现
                lineHeights.add(lineHeight);
                // Closes the current row before this child starts a new one. For example, with a
                // content width of 300, zero margins and three 120-wide children, 0+120 and
                // 120+120 fit, but 240+120=360 > 300, so the rows are [A, B] and [C]. A child
                // wider than the content on its own still triggers this, so an empty row of height
                // 0 can be recorded; it adds no offset.
                lines.add(tempView);
                lineWidth = 0;
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                tempView = new ArrayList<>();
            }
            //不换行，累叠行宽
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            //取即将进入本行的View的高度与当前行高相比，看哪个更大
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            // The child is added after any wrap, so it always opens the new row.
            tempView.add(childView);
        }
        //记录最后一行View集合和View高度
        lineHeights.add(lineHeight);
        // The last row is always appended, so lines has at least one entry, which is an empty row
        // of height 0 when no child is visible.
        lines.add(tempView);
        //指定布局（重要）
        //声明变量left和top，记录每个View的布局坐标，由左上开始布局
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Rows are placed in the same order in which the wrap loop built them.
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++)
        {
            //每一行的数据
            List<View> lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);
            for (int j = 0; j < lineViews.size(); j++)
            {
                View childView = lineViews.get(j);
                if (childView.getVisibility() == GONE)
                {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                //确定ChildView的Left和Top
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                childView.layout(cl, ct, cl + childView.getMeasuredWidth(),
                        ct + childView.getMeasuredHeight());
                // Moves to the right by the full slot, so the margins of neighbouring children add
                // up instead of overlapping.
                left += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            //换行top累叠，left坐标恢复
            left = getPaddingLeft();
            // Rows stack by their recorded heights; the bottom padding is only counted in
            // onMeasure.
            top += lineHeight;
        }
    }

    //声明自定义FlowLayout构造函数
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context)
    {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //取得宽度参数
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        //取得高度参数
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //声明自定义FlowLayout的宽度和高度临时变量
        int fWidth = 0;
        int fHeight = 0;
        //声明临时变量，保存每一行View的宽度和View的高度
        int lineWidth = 0;
        int lineHeight = 0;
        //取得子View数量
        int cCount = getChildCount();
        //对于每个子View进行遍历
        for (int i = 0; i < cCount; i++)
        {
            // The final row is only added when the loop reaches the last index, so both branches
            // below check for that index.
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE)
            {
                // When the last child is GONE it skips the normal close-out further down, so the
                // final row is finished here instead. With no children at all the loop never runs,
                // and the size is just the padding.
                if (i == cCount - 1)
                {
                    fHeight += lineHeight;
                    fWidth = Math.max(fWidth, lineWidth);
                }
                continue;
            }
            //测量每个子View的宽度和高度，这步非常重要，否则获取不到
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            //取得子View的Margin参数
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            //取得子View的需占用宽度和高度
            int cWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //比较累加后行的宽度和自定义View的宽度
            if (lineWidth + cWidth > sizeWidth - getPaddingLeft() - getPaddingRight())
            {
                //单行中的View宽度超过自定义FlowLayout的宽度，需要换下一行呈现
                //记录最大的行的宽度，以使自定义FlowLayout填入Xml时wrap_content能指定大小
                fWidth = Math.max(fWidth, lineWidth);
                // The overflowing child starts the next row, and the row it closed has already
                // been compared with the widest width so far.
                lineWidth = cWidth;  //子View宽度作为新一行的行宽度
                fHeight += lineHeight;  //之前的行高累加
                lineHeight = cHeight;  //子View高度作为新一行的行高度
            } else
            {
                //不换行，累叠行宽
                lineWidth += cWidth;
                //比较行中View的高度，取大者作为行高
                lineHeight = Math.max(lineHeight, cHeight);
            }
            //处理完成最后一个View
            if (i == cCount - 1)
            {
                //累加最后一行的高度
                fHeight += lineHeight;
                // Example: rows of widths 240 and 120 with heights 40 and 30 give fWidth 240 and
                // fHeight 70, before padding.
                fWidth = Math.max(fWidth, lineWidth);  //与之前最大行宽度比较，取大者
            }
        }
        //处理自定义FlowLayout宽度与高度
        //处理宽度
        fWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : fWidth + getPaddingLeft() + getPaddingRight();  //精确值指定的size宽度，或者是最大的行所占的宽度
        //处理高度
        fHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : fHeight + getPaddingTop() + getPaddingBottom();  //精确值指定的size高度，或者是行的累加高度
        // In EXACTLY mode the spec size is used. In any other mode the content size plus padding
        // is used, and the spec size is not applied as a limit.
        setMeasuredDimension(fWidth, fHeight);
    }
}
