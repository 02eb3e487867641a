/*
 * Places children left to right and starts a new row when the next child, with its horizontal
 * margins, would pass the width inside the padding. onMeasure measures each visible child, adds up
 * row heights and keeps the widest row to size itself under wrap_content; under EXACTLY it takes
 * the parent's size. onLayout repeats the same wrapping on the measured sizes, filling mRows and
 * mRowHeights, then places each row from paddingLeft and moves down by that row's height. Children
 * must carry MarginLayoutParams, which the generateLayoutParams overrides supply, and GONE
 * children take no space.
 */
package com.lanvifen.draveto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import kotlin.jvm.JvmOverloads

/**
 * @ describe：自动换行布局
 */
class FolwLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Children of each row in layout order, rebuilt on every onLayout pass; index i pairs with
     * mRowHeights[i].
     */
    private val mRows: MutableList<List<View>> = ArrayList()
    /**
     * Height of each row including vertical margins, set by the tallest child in it.
     */
    private val mRowHeights: MutableList<Int> = ArrayList()
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams? {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * 主要任务是摆放其所有子元素的位置,这个方法里完成
     * @param changed view是否有被改变
     * @param l 相对父容器的左边位置
     * @param t 相对父容器的顶部位置
     * @param r 相对父容器的右边位置
     * @param b 相对父容器的底部位置
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Cleared first so rows from an earlier pass are not placed again.
        mRows.clear()
        mRowHeights.clear()
        // 得到当前View的宽度
        val width = width
        var lineWitdh = 0
        var lineHeight = 0
        var mLineViews: MutableList<View> = ArrayList()
        // 得到子元素个数
        val cCount = childCount
        // 遍历所有的子元素
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            // GONE children join no row, so they take no width and are never positioned here.
            if (child.visibility == GONE) {
                continue
            }
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Example: width 300 with padding 10 on each side leaves 280; with 200 already used, a
            // child of 70 with margins 5 and 5 needs 280 and stays, while one of 71 wraps. A child
            // wider than 280 on a still-empty row first stores an empty row of height 0.
            if (childWidth + lineWitdh + lp.leftMargin + lp.rightMargin
                    > width - paddingLeft - paddingRight) {// 如果需要换行
                // 记录当前行的高度
                mRowHeights.add(lineHeight)
                // 记录当前行的子元素
                mRows.add(mLineViews)
                lineWitdh = 0// 重置行宽
                // 新行的行高从当前子元素的高度开始
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin
                mLineViews = ArrayList() // 因为开辟了新行，所以此时重新开辟新行的空间
            }
            // Runs for wrapped and unwrapped children alike, so after a wrap the new row starts
            // with this child's width.
            lineWitdh += childWidth + lp.leftMargin + lp.rightMargin
            lineHeight = lineHeight.coerceAtLeast(childHeight + lp.topMargin + lp.bottomMargin)
            mLineViews.add(child)// 不同情况下都添加子元素
        }
        // 记录最后一行
        mRowHeights.add(lineHeight)
        // The last row is never closed inside the loop, so it is stored here; with no visible
        // children this adds one empty row of height 0.
        mRows.add(mLineViews)

        // ================== 布局子控件 ================== ////
        var left = paddingLeft
        var top = paddingTop
        val lineNum = mRows.size// 行数
        for (i in 0 until lineNum) {
            val dy = mRowHeights[i]// 每行的高度
            mLineViews = mRows[i] as MutableList<View>// 每一行的子元素
            val viewSize = mLineViews.size// 每行元素个数
            for (j in 0 until viewSize) {
                val child = mLineViews[j]
                if (child.visibility == GONE) {
                    continue
                }
                val lp = child.layoutParams as MarginLayoutParams
                val cl = left + lp.leftMargin
                val ct = top + lp.topMargin
                val cr = cl + child.measuredWidth
                val cb = ct + child.measuredHeight
                // 对每一个子元素的位置进行确定布局
                child.layout(cl, ct, cr, cb)
                // Moves past the child and both its horizontal margins, matching the width counted
                // in the first pass.
                left += child.measuredWidth + lp.leftMargin + lp.rightMargin// 重置子元素左距离
            }
            // 下一行的左距离
            left = paddingLeft
            // 下一行的顶部距离
            top += dy
        }
    }

    /**
     * 负责设置子控件的测量模式和大小 根据所有子控件设置自己的宽和高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) { // 获得它的父容器为它设置的测量模式和大小：最多内容之内
        // 获取建议父布局宽
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        // 获取父布局测量宽，高的模式
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        // 计算所有子元素排布后需要的宽和高

        // 存储所有子view测量需要的宽度(可能超过了sizeWidth)
        var maxWidth = 0
        // 存储所有子view测量需要的高度(可能超过了sizeHeight)
        var maxHeight = 0
        // 记录一行的高度、宽度（计将高度全部累加）
        // 如果出现一个子view换行，将高度累加，或者将宽度累加
        var rowWidth = 0
        // rowWidth and rowHeight track the open row, while maxWidth and maxHeight hold the rows
        // already closed.
        var rowHeight = 0
        // 得到子元素个数
        val cCount = childCount
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            // 测量子view，计算宽度高度，考虑到换行，和边界
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // 得到LayoutParams，在这只要两个参数margin
            val lp = child.layoutParams as MarginLayoutParams
            // 子view在宽度上需要的长度
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // 子view在高度上需要的长度
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Same wrap rule as onLayout, but checked against the offered spec width because the
            // final width is not known yet.
            if (rowWidth + childWidth > sizeWidth - paddingLeft - paddingRight) { // 如果需要换行
                /**
                 * 不断记录行宽是没问题的,麻烦的是记录高度,因为每一行都有高度,要累加上,最后再加上顶部和底部的内边距即为整个容器的高度
                 */
                // 记录目前最宽的一行
                maxWidth = Math.max(maxWidth, rowWidth)
                // 换行,行数+1,累加前面的高度
                maxHeight += rowHeight
                // 重置行高
                rowHeight = childHeight
                // 重置行宽
                rowWidth = childWidth
            } else  // 每一行的高度取较高的一个
            {
                rowHeight = Math.max(rowHeight, childHeight)
                // 叠加当前行宽
                rowWidth += childWidth
            }
        }
        // The final row is added after the loop. With no children, the
        // content size stays 0 and only the padding counts.
        maxWidth = Math.max(rowWidth, maxWidth)
        // Example: rows of heights 40 and 30 with padding 8 at top and bottom give 86 under
        // wrap_content.
        maxHeight += rowHeight
        // 测量模式不是 EXACTLY（如 wrap_content）时，设置为我们计算的值
        // 否则：直接设置为父容器计算的值
        // 最后，记得设置回自己的宽和高度
        setMeasuredDimension(if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else maxWidth + paddingLeft + paddingRight, if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else maxHeight + paddingTop + paddingBottom)
    }


}
