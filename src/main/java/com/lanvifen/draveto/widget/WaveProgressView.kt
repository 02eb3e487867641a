/*
 * Draws a circular recording control made of several parts. There is an optional centre drawable
 * and a stroked arc whose sweep follows progress as a share of max. When enabled, a caption is
 * centred along the bottom, and vertical bars built from volume samples are mirrored on both sides
 * of the circle. The init block reads styled attributes into fields before initPaints builds the
 * paints, so setters that fire during reading find null paints and rely on initPaints to pick up
 * the stored values. onMeasure sets radius and bottomMargin, which onDraw and onTouchEvent use for
 * geometry; addWave fills the list that drawWaves renders after onDraw shifts the canvas origin.
 */
package com.lanvifen.draveto.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.oral.span.DimensionKt as DimenUtils
import com.lanvifen.draveto.R
import java.util.ArrayList
import kotlin.math.ceil
import kotlin.math.min

class WaveProgressView@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val rectF = RectF()

    var finishedStrokeWidth: Float = 0f
        set(value) {
            field = value
            // progressPaint is still null while readAttributes runs from init, so this safe call
            // is skipped then; initPaints later copies finishedStrokeWidth into the new paint.
            progressPaint?.strokeWidth = value
            invalidate()
        }
    // Arc colour; it only takes effect when initPaints builds progressPaint.
    private var finishedColor: Int = 0

    private var textPaint: Paint? = null

    private var progressPaint: Paint? = null

    var progress: Float = 0f
        set(value) {
            // The value is rounded up first; with max at most 100, anything above 98 then becomes
            // 100, and anything above max wraps by modulo. With max 100, 98.2 becomes 100, and
            // with max 50, 60 becomes 10.
            field = ceil(value.toDouble()).toFloat()
            if (field > MAX_RANGE && max <= 100) field = 100f
            if (field > max) field %= max.toFloat()
            // The branch tests the raw argument, not the stored field, so with max 50 a value of
            // 100 stores 0 yet still selects the recording text and drawable.
            if (value > 0) {
                // The caption is replaced only when it lacks the recording string, so a caption
                // that contains it alongside other text is kept.
                if (bottomText == null || !bottomText!!.contains(context.resources.getString(R.string.oral_record_ing))) {
                    setBottomText(R.string.oral_record_ing)
                }
                // readAttributes sets progress after reading the centre drawable, so at
                // construction this swap replaces whatever id that attribute gave.
                if (attributeResourceId != R.drawable.hw_record_ing) {
                    attributeResourceId = R.drawable.hw_record_ing
                }
            } else {
                // This condition holds whenever the caption is not already "", so the idle state
                // stores an empty caption through setBottomText(0).
                if (bottomText == null || bottomText != "") {
                    setBottomText(0)
                }
                if (attributeResourceId != R.drawable.hw_record_normal) {
                    attributeResourceId = R.drawable.hw_record_normal
                }
            }

            invalidate()
        }

    // Maps progress to degrees as a fraction of max; progress 25 with max 100 gives 90.
    private val progressAngle: Float
        get() = progress / max * 360f

    // Non-positive values are ignored and the previous max is kept, which keeps the division in
    // progressAngle and the modulo in progress off zero once a positive max is set.
    var max: Int = 0
        set(value) = if (value > 0) {
            field = value
            invalidate()
        } else {
        }

    // onDraw decodes and draws this id on every pass; 0 skips the bitmap.
    var attributeResourceId: Int = 0
    private var radius: Float = 0f
    private var circleMargin: Float = 0f

    // A null assignment keeps the previous text but still requests a redraw.
    var bottomText: String? = null
        set(value) {
            if (value != null) field = value
            invalidate()
        }


    var bottomTextColor: Int = 0
        set(value) {
            field = value
            textPaint?.color = value
            invalidate()
        }

    // The size reaches textPaint at the start of each onDraw, not in this setter.
    var bottomTextSize: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    // Set only at construction; when false, textPaint is never created, no caption is drawn and
    // onMeasure leaves bottomMargin at 0.
    private var showBottomText: Boolean = false

    // Size in pixels used by measureSize whenever the parent does not demand an exact size.
    private val minSize: Int

    private val strokeWidthDefault: Float
    private val finishedColorDefault: Int
    private val maxDefault: Int
    private val startDegreeDefault: Int
    private val circleMarginDefault: Float
    // A quarter of the measured height is kept below the circle for the caption; onMeasure sets
    // it.
    private var bottomMargin: Float = 0f

    private val bottomTextSizeDefault: Float
    private val bottomTextColorDefault: Int

    private var listener: OnProgressListener? = null
    private val MAX_RANGE = 98f
    var startDegree: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    // Bar half-heights, appended in pairs by addWave and read by drawWaves.
    private val waveValues = ArrayList<Int>()
    // Added to every stored value, so a silent sample still yields a visible bar.
    private val waveOffset = 3

    private var baselineColor: Int = 0
    private val baselineColorDefault: Int = Color.BLACK

    private var waveColor: Int = 0
    private val waveColorDefault: Int = Color.RED

    // Divisor for bar heights; it grows to the largest absolute volume seen, which shrinks quieter
    // bars relative to louder ones.
    private var maxNum: Int = 0
    private val maxNumDefault: Short = 20

    private var waveSpace: Float = 0f
    private val waveSpaceDefault: Float = 2f

    private var waveWidth: Float = 0f
    private val waveWidthDefault: Float = 4f

    private val invalidateTimeDefault: Int = 10
    private var waveDisabled: Boolean = false

    private var baselinePaint: Paint? = null
    private var wavePaint: Paint? = null

    init {
        // The defaults must be set before obtainStyledAttributes is read, because readAttributes
        // uses them as fallbacks.
        minSize = DimenUtils.dpToPx(20f, context)

        strokeWidthDefault = DimenUtils.dpToPx(2f, context).toFloat()
        finishedColorDefault = Color.rgb(0xff, 0xff, 0xff)
        maxDefault = 100
        startDegreeDefault = -90
        circleMarginDefault = 5f
        bottomTextColorDefault = Color.rgb(66, 145, 241)
        bottomTextSizeDefault = DimenUtils.spToPx(12f, context).toFloat()


        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.WaveProgressView, defStyleAttr, 0
        )
        readAttributes(attributes)
        attributes.recycle()
        // Called after readAttributes because every paint copies fields that were just read.
        initPaints()
    }

    fun setOnProgressListener(listener: OnProgressListener?) {
        this.listener = listener
    }

    // Builds a countdown that maps elapsed time to a 0..100 progress over about 100 ticks and
    // notifies the listener at the end. For example, cdTime 5000 ticks every 50 ms, and with 2500
    // ms remaining it sets progress to 50.
    private fun setPrepared(cdTime: Long) {
        if (cdTime <= 0) return
        // Assigning progress to itself reruns the setter, so the caption, drawable and redraw
        // match the current value.
        progress = progress
        object : CountDownTimer(cdTime, cdTime / 100) {
            override fun onFinish() {
                listener?.finish()
            }

            override fun onTick(millisUntilFinished: Long) {
                // This gives a percentage whatever max is; with other max values the setter's
                // clamp and modulo still apply.
                progress = (cdTime - millisUntilFinished).toFloat() / cdTime * 100
            }

        }
    }


    private var centerBitmap: Bitmap? = null
    private val centerRect: RectF = RectF()

    private var textHeight: Float = 0f
    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画中储存区域
        if (attributeResourceId != 0) {
            // The bitmap spans the circle's diameter horizontally around the centre, and
            // vertically from the top down to the caption margin.
            centerRect.set(width / 2f - radius,
                    0f, width / 2f + radius, height - bottomMargin
            )
            centerBitmap = BitmapFactory.decodeResource(resources, attributeResourceId)
            canvas.drawBitmap(centerBitmap!!, null, centerRect, null)
        }

        //画进度条
        rectF.set(width / 2f - radius + circleMargin, circleMargin, width / 2f + radius - circleMargin, height - bottomMargin - circleMargin)
        canvas.drawArc(rectF, startDegree.toFloat(), progressAngle, false, progressPaint!!)
        textPaint?.textSize = bottomTextSize
        if (showBottomText) {
            bottomText?.let {
                if (it.isNotEmpty()) {
                    textPaint!!.let {
                        // The text is centred by its measured width, and the baseline is raised by
                        // the descent so descenders stay inside the view.
                        canvas.drawText(bottomText!!, (width - it.measureText(bottomText)) / 2, height - it.descent(), it)
                    }
                }
            }
        }

        // Full font height of the caption paint, or 0 when no textPaint exists.
        textHeight = textPaint?.fontMetrics?.run {
            bottom - top
        } ?: 0f
        // drawWaves draws each bar from -minus to +minus around y = 0, so this shift centres the
        // bars; for example, height 200 and text height 20 put the origin at y 90.
        canvas.translate(0f, (height - textHeight) / 2)
        drawWaves(canvas)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec))
        // The margin must be set before radius, which subtracts it; a measured size of 200 by 400
        // gives a margin of 100 and a radius of min(150, 100) = 100.
        if (showBottomText) bottomMargin = measuredHeight / 4f
        radius = min((measuredHeight - bottomMargin) / 2f, measuredWidth / 2f)
    }

    fun measureSize(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            // Takes the smaller of minSize and the limit, so the view stays at minSize unless the
            // parent offers less.
            MeasureSpec.AT_MOST -> min(minSize, specSize)
            else -> minSize
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Only a press whose x lies within the circle's horizontal span clicks; y is not
            // checked, and every event is consumed by returning true.
            MotionEvent.ACTION_DOWN -> if (event.x > (width / 2f - radius) && event.x < (width / 2f + radius)) {
                performClick()
            }
        }
        return true
    }

    fun readAttributes(attributes: TypedArray) {
        finishedColor = attributes.getColor(R.styleable.WaveProgressView_wave_finished_color, finishedColorDefault)
        finishedStrokeWidth = attributes.getDimension(R.styleable.WaveProgressView_wave_finished_stroke_width, strokeWidthDefault)
        attributeResourceId = attributes.getResourceId(R.styleable.WaveProgressView_wave_center_drawable, 0)
        circleMargin = attributes.getDimension(R.styleable.WaveProgressView_wave_circle_margin, circleMarginDefault)
        startDegree = attributes.getInt(R.styleable.WaveProgressView_wave_starting_degree, startDegreeDefault)

        // max is read before progress, so the progress setter clamps and wraps against the
        // configured max.
        max = attributes.getInt(R.styleable.WaveProgressView_wave_max, maxDefault)
        progress = attributes.getFloat(R.styleable.WaveProgressView_wave_progress, 0f)

        // Caption attributes are read only when the caption is shown; otherwise size and colour
        // stay 0.
        showBottomText = attributes.getBoolean(R.styleable.WaveProgressView_wave_show_bottom_text, true)
        if (showBottomText) {
            bottomTextSize = attributes.getDimension(R.styleable.WaveProgressView_wave_bottom_text_size, bottomTextSizeDefault)
            bottomTextColor = attributes.getColor(R.styleable.WaveProgressView_wave_bottom_text_color, bottomTextColorDefault)
            bottomText = attributes.getString(R.styleable.WaveProgressView_wave_bottom_text)
        }

        baselineColor = attributes.getColor(R.styleable.WaveProgressView_wave_baseline_color, baselineColorDefault)
        waveColor = attributes.getColor(R.styleable.WaveProgressView_wave_color, waveColorDefault)
        waveWidth = attributes.getDimension(R.styleable.WaveProgressView_wave_width, waveWidthDefault)
        maxNum = attributes.getInt(R.styleable.WaveProgressView_wave_max_num, maxNumDefault.toInt())
        //默认 10
        attributes.getInt(R.styleable.WaveProgressView_wave_invalidate_time, invalidateTimeDefault)
        waveSpace = attributes.getDimension(R.styleable.WaveProgressView_wave_space, waveSpaceDefault)
    }

    // Builds every paint from the current field values; textPaint is created only when the caption
    // is shown.
    fun initPaints() {
        if (showBottomText) {
            textPaint = TextPaint().apply {
                color = bottomTextColor
                textSize = bottomTextSize
                isAntiAlias = true
            }
        }



        progressPaint = Paint().apply {
            color = finishedColor
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = finishedStrokeWidth
        }

        wavePaint = Paint().apply {
            color = waveColor
            strokeWidth = waveWidth
            isAntiAlias = true
            isFilterBitmap = true
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
        }

        baselinePaint = Paint().apply {
            color = baselineColor
            strokeWidth = 1f
            isAntiAlias = true
            isFilterBitmap = true
            style = Paint.Style.FILL
        }
    }

    /**
     * 添加
     * @param volume
     */
    fun addWave(volume: Int) {
        // Only the magnitude of the volume is used.
        val size2: Int = if (volume < 0) {
            -volume
        } else {
            volume
        }

        if (size2 > maxNum) {
            maxNum = size2
        }
        // Past 30 entries, the next call empties the list and drops its own sample. Otherwise a
        // call adds half and a third of the magnitude plus the offset, so volume 12 adds 9 and 7.
        if (waveValues.size > 30) {
            synchronized(this) { waveValues.clear() }
        } else {
            waveValues.add(waveOffset + size2 / 2)
            waveValues.add(waveOffset + size2 / 3)
        }
    }
    /**
     * 画波线
     * @param canvas
     */
    fun drawWaves(canvas: Canvas) {
        // Nothing is drawn while the list is empty or progress is not positive.
        if (!waveDisabled) {
            if (waveValues.isEmpty()) {
                return
            }
            if (progress <= 0) {
                return
            }
            for (i in waveValues.indices) {
                // Bars start half the view height out from the horizontal centre and step outward
                // by waveSpace per index.
                val difference = i * waveSpace
                // For example, value 9 with maxNum 20 and height 200 gives 9 / 20 * 200 / 3 = 30,
                // a bar from -30 to 30.
                val minus = waveValues[i].toFloat() / maxNum * height / 3
                //画右边
                canvas.drawLine(width / 2f + difference + (height / 2f), -minus,
                        width / 2f + difference + (height / 2f), minus, wavePaint!!)
                //画左边
                canvas.drawLine(width / 2f - difference - (height / 2f), -minus,
                        width / 2f - difference - (height / 2f), minus, wavePaint!!)
            }
        }
    }
    // Callback fired when the countdown built in setPrepared finishes.
    interface OnProgressListener {
        fun finish()
    }

    // A positive id loads its string; any other id stores an empty caption, which onDraw skips.
    fun setBottomText(bottomTextID: Int) {
        bottomText = if (bottomTextID > 0) context.resources.getString(bottomTextID) else ""
        invalidate()
    }
}
