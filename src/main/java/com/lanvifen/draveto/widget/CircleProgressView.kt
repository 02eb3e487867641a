package com.lanvifen.draveto.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import app.oral.span.dpToPx
import app.oral.span.DimensionKt.spToPx

import com.lanvifen.draveto.R

import kotlin.jvm.JvmOverloads

/**
 * @ describe：圆圈 ProgressBar
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Called from the countdown's onFinish when the timer runs out.
     */
    interface FinishListener {
        fun finish()
    }


    private val defaultSize = dpToPx(20f, context)
    private val defaultStrokeWidth = dpToPx(2f, context).toFloat()
    private val defaultFinishedColor = Color.rgb(0xcc, 0xcc, 0xcc)
    // 未设置 unfinished_color 时默认为透明
    private var defaultUnfinishedColor = 0
    private val defaultMax = 100
    private val defaultStartDegree = -90// 从顶部开始
    private val defaultTextColor = Color.rgb(66, 145, 241)
    private val defaultTextSize = spToPx(18f, context).toFloat()
    private val defaultCircleMargin = 5f
    private val defaultBottomTextColor = Color.rgb(66, 145, 241)
    private val defaultBottomTextSize = spToPx(18f, context).toFloat()

    /**
     * The View Finish Listener
     */
    private var onProgressListener: FinishListener? = null

    fun setOnProgressListener(listener: FinishListener?) {
        onProgressListener = listener
    }


    /**
     * The finished paint
     */
    private var finishedStrokePaint: Paint? = null


    /**
     * The unfinished paint
     */
    private var unfinishedStrokePaint: Paint? = null

    /**
     * The view paint
     */
    private var centerTextPaint: Paint? = null
    private var bottomTextPaint: Paint? = null


    /**
     * The current progress
     */
    private var progressValue = 0
    /**
     * Exposed as Float, but stored as the rounded-up Int in progressValue, which is what the
     * center text shows.
     */
    var progress: Float
        get() = progressValue.toFloat()
        set(it) {
            // Rounds up, so 0.1 becomes 1 and 45.2 becomes 46.
            progressValue = Math.ceil(it.toDouble()).toInt()
            // With max at most 100, values 99 and 100 after rounding both snap to 100, so a
            // near-complete countdown draws a full circle.
            if (progressValue > 98 && max <= 100) {
                progressValue = 100
            }
            // Values above max wrap around: with max 100, 150 becomes 50. Because of this, max
            // must be positive before progress is set.
            if (progressValue > max) {
                progressValue %= max
            }
            invalidate()
        }


    /**
     * The max progress
     */
    var max = 0
        set(it) {
            // Zero or negative values are ignored, so the previous max stays in effect.
            if (it > 0) {
                field = it
                invalidate()
            }
        }

    /**
     * Start degree
     */
    var startDegree = defaultStartDegree
        set(it) {
            field = it
            invalidate()
        }

    /**
     * The width of the finished paint
     */
    var finishedStrokeWidth = defaultStrokeWidth
        set(it) {
            field = it
            finishedStrokePaint?.strokeWidth = it
            invalidate()
        }

    /**
     * The width of the unfinished paint
     */
    var unfinishedStrokeWidth = defaultStrokeWidth
        set(it) {
            field = it
            unfinishedStrokePaint?.strokeWidth = it
            invalidate()
        }

    /**
     * The color of the finished paint
     */
    var finishedStrokeColor = defaultFinishedColor
        set(it) {
            field = it
            finishedStrokePaint?.color = it
            invalidate()
        }

    /**
     * The color of the unfinished paint
     */
    var unfinishedStrokeColor = defaultUnfinishedColor
        set(it) {
            field = it
            unfinishedStrokePaint?.color = it
            invalidate()
        }

    /**
     * Whether or not should display the text
     */
    private var showCenterText = false
    private var showBottomText = false

    /**
     * Center drawable
     */
    private var centerDrawableRes = 0

    /**
     * The internal margin between the unfinished stroke and the center drawable
     */
    private var circleMargin = 0f

    /**
     * The color of the text
     */
    var textColor = 0
        set(it) {
            field = it
            centerTextPaint?.color = it
            invalidate()
        }


    /**
     *  The size of the text
     */
    var textSize = 0f
        set(it) {
            field = it
            invalidate()
        }


    /**
     * The actual text
     */
    var text: String? = null
        set(it) {
            field = it
            invalidate()
        }

    /**
     * The prefix of the text. can be by overridden
     */
    var prefixText: String? = ""
        set(it) {
            field = it
            invalidate()
        }

    /**
     * The suffix of the text. can be by overridden
     */
    var suffixText: String? = "%"
        set(it) {
            field = it
            invalidate()
        }


    var bottomText: String? = null
        set(it) {
            field = it
            invalidate()
        }

    var bottomTextColor = 0
        set(it) {
            field = it
            bottomTextPaint?.color = it
            invalidate()
        }

    var bottomTextSize = 0f
        set(it) {
            field = it
            invalidate()
        }


    // View 底部文字区域高度
    private var bottomAreaHeight = 0f

    private var radius = 0f
    private var strokeInset = 0f

    /**
     * The rect of the view's size
     */
    private val finishedRect = RectF()
    private val unfinishedRect = RectF()
    private val centerDrawableRect = RectF()

    /**
     * Attributes are applied before the paints are built, because initPaints copies the current
     * colors, sizes and flags into new Paint objects.
     */
    init {
        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressView,
                defStyleAttr, 0)

        applyAttributes(attributes)
        attributes.recycle()
        initPaints()
    }

    /**
     * Float division: progress 25 with max 100 gives a 90-degree sweep.
     */
    private fun getProgressAngle(): Float {
        return progress / max * 360f
    }

    /**
     * 创建倒计时：每次 tick 按已过时间更新进度，结束时回调监听
     */
    private fun setPrepared(duration: Long) {
        // A non-positive duration would give a zero tick interval and a division by zero in
        // onTick, so it returns early.
        if (duration <= 0) return
        progress = progressValue.toFloat()
        // A tick interval of a hundredth of the duration gives about one tick per percent.
        object : CountDownTimer(duration, duration / 100) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress is the elapsed share as a percent: with duration 5000 and 3000 left,
                // progress is 40.
                progress = (duration - millisUntilFinished).toFloat() / duration * 100
            }

            override fun onFinish() {
                if (onProgressListener == null) {
                    return
                }
                onProgressListener?.finish()
            }
        }.start()
    }

    // <editor-fold desc = "Init data">
    /**
     * It is used to init the attributes
     * @param attributes the attribute which are from the layout file
     */
    fun applyAttributes(attributes: TypedArray) {
        finishedStrokeColor = attributes.getColor(R.styleable.CircleProgressView_finished_color, defaultFinishedColor)
        unfinishedStrokeColor = attributes.getColor(R.styleable.CircleProgressView_unfinished_color, defaultUnfinishedColor)

        finishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressView_finished_stroke_width, defaultStrokeWidth)
        unfinishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressView_unfinished_stroke_width, defaultStrokeWidth)

        centerDrawableRes = attributes.getResourceId(R.styleable.CircleProgressView_center_drawable, 0)

        circleMargin = attributes.getDimension(R.styleable.CircleProgressView_circle_margin, defaultCircleMargin)

        startDegree = attributes.getInt(R.styleable.CircleProgressView_starting_degree, defaultStartDegree)

        // Max is read before progress because the progress setter wraps by max, and max is still 0
        // at this point.
        max = attributes.getInt(R.styleable.CircleProgressView_max, defaultMax)
        progress = attributes.getFloat(R.styleable.CircleProgressView_progress, 0f)

        // Both text flags default to true when the layout leaves them out.
        showCenterText = attributes.getBoolean(R.styleable.CircleProgressView_show_center_text, true)
        if (showCenterText) {
            // Prefix, suffix and text are replaced only when the attribute is present, so the ""
            // prefix and "%" suffix defaults otherwise remain.
            if (attributes.getString(R.styleable.CircleProgressView_prefix_text) != null) {
                prefixText = attributes.getString(R.styleable.CircleProgressView_prefix_text)
            }
            if (attributes.getString(R.styleable.CircleProgressView_suffix_text) != null) {
                suffixText = attributes.getString(R.styleable.CircleProgressView_suffix_text)
            }
            if (attributes.getString(R.styleable.CircleProgressView_center_text) != null) {
                text = attributes.getString(R.styleable.CircleProgressView_center_text)
            }
            textColor = attributes.getColor(R.styleable.CircleProgressView_center_text_color, defaultTextColor)
            textSize = attributes.getDimension(R.styleable.CircleProgressView_center_text_size, defaultTextSize)
        }

        showBottomText = attributes.getBoolean(R.styleable.CircleProgressView_show_bottom_text, true)
        if (showBottomText) {
            bottomTextSize = attributes.getDimension(R.styleable.CircleProgressView_bottom_text_size, defaultBottomTextSize)
            bottomTextColor = attributes.getColor(R.styleable.CircleProgressView_bottom_text_color, defaultBottomTextColor)
            bottomText = attributes.getString(R.styleable.CircleProgressView_bottom_text)
        }
    }

    /**
     * Text paints exist only when their flag is on. onDraw dereferences them under the same flags,
     * so the flags and paints must stay in step.
     */
    fun initPaints() {
        if (showCenterText) {
            centerTextPaint = TextPaint()
            centerTextPaint?.color = textColor
            centerTextPaint?.textSize = textSize
            centerTextPaint?.isAntiAlias = true
        }
        if (showBottomText) {
            bottomTextPaint = TextPaint()
            bottomTextPaint?.color = bottomTextColor
            bottomTextPaint?.textSize = bottomTextSize
            bottomTextPaint?.isAntiAlias = true
        }
        finishedStrokePaint = Paint()
        finishedStrokePaint?.color = finishedStrokeColor
        finishedStrokePaint?.style = Paint.Style.STROKE
        finishedStrokePaint?.isAntiAlias = true
        finishedStrokePaint?.strokeWidth = finishedStrokeWidth

        unfinishedStrokePaint = Paint()
        unfinishedStrokePaint?.color = unfinishedStrokeColor
        unfinishedStrokePaint?.style = Paint.Style.STROKE
        unfinishedStrokePaint?.isAntiAlias = true
        unfinishedStrokePaint?.strokeWidth = unfinishedStrokeWidth
    }

    // </editor-fold>

    // <editor-fold desc = "Measure">
    /**
     * Determines the size of this view in one dimension
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
    fun measureSize(measureSpec: Int): Int {
        // With UNSPECIFIED the view falls back to the default size.
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specified size.
            result = Math.min(defaultSize, specSize)
        }
        return result
    }

    // </editor-fold>

    // <editor-fold desc="Draw">
    /**
     * Renders the view.
     *
     * @param canvas the canvas on which the view will be drawn.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bitmap fills the circle's bounding box, inset by circleMargin on every side, and is
        // drawn before the arcs so the stroke sits on top.
        if (centerDrawableRes != 0) {
            //画Bitmap
            centerDrawableRect.set(width / 2f - radius + circleMargin, strokeInset + circleMargin, width / 2f + radius - circleMargin, height - bottomAreaHeight - strokeInset - circleMargin)
            canvas.drawBitmap(BitmapFactory.decodeResource(resources, centerDrawableRes), null, centerDrawableRect, null)
        }
        finishedRect.set(width / 2f - radius, strokeInset, width / 2f + radius, height - bottomAreaHeight - strokeInset)
        unfinishedRect.set(width / 2f - radius, strokeInset, width / 2f + radius, height - bottomAreaHeight - strokeInset)
        // The finished arc runs clockwise from startDegree. The unfinished arc continues from
        // where it ends and covers the remaining degrees, so together they always make 360.
        canvas.drawArc(finishedRect, startDegree.toFloat(), getProgressAngle(), false, finishedStrokePaint as Paint)
        canvas.drawArc(unfinishedRect, (startDegree + getProgressAngle()).toFloat(), (360 - getProgressAngle()).toFloat(), false, unfinishedStrokePaint as Paint)
        if (showCenterText) {
            // An explicit text replaces the progress string. Otherwise it reads prefix + value +
            // suffix, for example "45%".
            val text = if (this.text != null) {
                this.text
            } else {
                "$prefixText$progressValue$suffixText"
            }
            // Ascent is negative, so this sum is negative. Subtracting half of it moves the
            // baseline down, which centers the glyphs in the area above the bottom text.
            val textHeight = centerTextPaint?.descent()!! + centerTextPaint?.ascent()!!
            val textWidth = centerTextPaint?.measureText(text)
            canvas.drawText(text!!, (width - textWidth!!) / 2, (height - bottomAreaHeight - textHeight) / 2, centerTextPaint!!)
        }
        if (showBottomText && (null != bottomText && bottomText!!.isNotEmpty())) {
            // The text size is reapplied on every draw, so changes to bottomTextSize take effect
            // without rebuilding the paint.
            bottomTextPaint?.textSize = bottomTextSize
            val text = bottomText
            val textWidth = bottomTextPaint?.measureText(text)
            // The baseline sits one descent above the bottom edge, so descenders end exactly at
            // the view's bottom.
            canvas.drawText(text!!, (width - textWidth!!) / 2, height - bottomTextPaint?.descent()!!, bottomTextPaint!!)
        }
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by [.measure] and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     *
     *
     * **CONTRACT:** When overriding this method, you
     * *must* call [.setMeasuredDimension] to store the
     * measured width and height of this view. Failure to do so will trigger an
     * `IllegalStateException`, thrown by
     * [.measure]. Calling the superclass'
     * [.onMeasure] is a valid use.
     *
     *
     * The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override [.onMeasure] to provide better measurements of
     * their content.
     *
     *
     * If this method is overridden, it is the subclass's responsibility to make
     * sure the measured height and width are at least the view's minimum height
     * and width ([.getSuggestedMinimumHeight] and
     * [.getSuggestedMinimumWidth]).
     *
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     * The requirements are encoded with
     * [android.view.View.MeasureSpec].
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     * The requirements are encoded with
     * [android.view.View.MeasureSpec].
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //Measure Width
        val width = measureSize(widthMeasureSpec)
        //Measure Height
        val height = measureSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        // When bottom text is shown, the lower quarter of the height is reserved for it. For a
        // 100px-high view, that is 25px.
        if (showBottomText) {
            bottomAreaHeight = measuredHeight / 4f
        }
        // Half the wider stroke is inset, because a stroke is centered on the arc's path and would
        // otherwise be clipped at the edges.
        strokeInset = Math.max(finishedStrokeWidth, unfinishedStrokeWidth) / 2
        // The radius fits the smaller of the two half-spans. For a 100x100 view with bottom text
        // and 4px strokes: min(37.5 - 2, 50 - 2) = 35.5.
        radius = Math.min((measuredHeight - bottomAreaHeight) / 2f - strokeInset, measuredWidth / 2f - strokeInset)
    }


    /**
     * 根据字符串资源 id 设置底部文字，id 不大于 0 时设为空字符串
     * @param bottomTextID 字符串资源 id
     */
    fun setBottomText(bottomTextID: Int) {
        // An empty string is skipped by onDraw, so an id of 0 hides the bottom text.
        bottomText = if (bottomTextID > 0) {
            context.resources.getString(bottomTextID)
        } else {
            ""
        }
        invalidate()
    }

    // </editor-fold>
    fun resetPlayState() {
        progress = 0f
        // centerDrawableRes has no setter; the invalidate inside setBottomText is what redraws the
        // new drawable.
        centerDrawableRes = R.drawable.hw_play_r_grey
        setBottomText(R.string.oral_play_r_feedback)
    }

    fun showPlayingState() {
        // As in resetPlayState, the redraw comes from setBottomText.
        centerDrawableRes = R.drawable.hw_play_r_normal
        setBottomText(R.string.oral_play_r_ing)
    }
}
