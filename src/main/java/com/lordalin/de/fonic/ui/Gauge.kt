/*
 * Draws a semicircle-like gauge: a grey background arc and a coloured arc covering the same 220
 * degrees from 160 degrees, plus three centred text lines. Nothing is drawn until setValues
 * supplies a Counter, turns that into a sweep angle and two display strings, and requests a
 * redraw. onMeasure forces a square view. onSizeChanged rebuilds the arc rectangles and drops the
 * cached gradient paint. onDraw then recreates that paint lazily from the current clip bounds.
 * Colours, sizes and labels come from resources on first use, and subclasses can override the open
 * values and initLabels.
 */
package com.lordalin.de.fonic.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.config.substringBeforeSpace
import com.lordalin.de.fonic.data.homeinfo.api.Counter
import de.fonic.lidl.R

open class Gauge @JvmOverloads constructor(context: Context,
                                      attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    /**
     * Gradient stops for red, yellow and green. With the arc covering 220/360 ≈ 0.61 of the sweep,
     * a full gauge ends about a third of the way from yellow towards green.
     */
    private val colorPositions : FloatArray by lazy {
        floatArrayOf(0f, 0.42f, 1f)
    }
    private val gaugeColors: IntArray by lazy {
        intArrayOf(ContextCompat.getColor(context, R.color.gauge_red),
                ContextCompat.getColor(context, R.color.gauge_yellow),
                ContextCompat.getColor(context, R.color.gauge_green))
    }
    private val strokeCircleWidth : Float by lazy {
        context.resources.getDimension(R.dimen.gauge_stroke_circle_width)
    }
    /**
     * Open and lazy, so a subclass override is what the paints below pick up when they are first
     * built.
     */
    open val colorUnitsLeft : Int by lazy {
        ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val colorDefault : Int by lazy {
        ContextCompat.getColor(context, R.color.gauge_text_default)
    }
    open val textSizeFirstLine : Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_gauge_first_line), resources.displayMetrics)
    }
    open val textSizeDefault : Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_gauge_default), resources.displayMetrics)
    }
    open val textSizeUnitsLeft : Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_gauge_units_left), resources.displayMetrics)
    }

    /**
     * Index 0 is the units-left line and index 1 the total line. onDraw reads both pairs by these
     * indices.
     */
    private val labels = arrayOfNulls<String>(2)
    private val values = arrayOfNulls<String>(2)

    /**
     * Stays false until setValues runs, so onDraw draws nothing before data arrives.
     */
    private var hasValues : Boolean = false

    private var innerRect : RectF? = null
    private var valueRect : RectF? = null
    private var sweepAngle : Float = 0f
    private var valuePaint : Paint? = null

    private val textFirstLinePaint : Paint by lazy {
        Paint().apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            textSize = textSizeFirstLine
            color = colorDefault
        }
    }

    private val textDefaultPaint : Paint by lazy {
        Paint().apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            textSize = textSizeDefault
            color = colorDefault
        }
    }

    private val textUnitsLeftPaint : Paint by lazy {
        Paint().apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            color = colorUnitsLeft
            textSize = textSizeUnitsLeft
        }
    }

    /**
     * Also creates bounds, which getValuePaint and onDraw dereference with !!, so an override must
     * keep that.
     */
    open fun initLabels() {
        bounds = Rect()
        labels[0] = context.getString(R.string.home_gauge_units_left)
        labels[1] = context.getString(R.string.home_gauge_unitstotal)
    }

    private val innerCirclePaint : Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = strokeCircleWidth
            color = ContextCompat.getColor(context, R.color.gauge_background)
        }
    }

    /**
     * Caches the gradient paint. The gradient is centred on bounds, so bounds must already hold
     * the canvas clip before the first call.
     */
    private fun getValuePaint() : Paint {
        if (valuePaint == null) {
            valuePaint = Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = strokeCircleWidth
                isAntiAlias = true
                // Rotating the gradient by 160 degrees aligns its start, red at position 0, with
                // the arc's start angle.
                shader = SweepGradient(bounds!!.centerX().toFloat(), bounds!!.centerY().toFloat(), gaugeColors, colorPositions).apply {
                    val matrix = Matrix()
                    matrix.preRotate(160f, bounds!!.centerX().toFloat(), bounds!!.centerY().toFloat())
                    setLocalMatrix(matrix)
                }
            }
        }
        return valuePaint!!
    }

    /**
     * Declared before the init block, so initLabels' Rect replaces this null rather than being
     * overwritten by it.
     */
    private var bounds: Rect? = null

    init {
        initLabels()
    }

    override fun onDraw(canvas: Canvas) {
        if (!hasValues) {
            return
        }
        // Fills bounds before the paint is built, because the gradient centre depends on it.
        canvas.getClipBounds(bounds!!)
        if (valuePaint == null) getValuePaint()
        // Both arcs start at 160 degrees. The background always spans the full 220, and the value
        // arc spans the sweep angle computed in setValues.
        canvas.drawArc(innerRect!!, 160f, 220f, false, innerCirclePaint)
        canvas.drawArc(valueRect!!, 160f, sweepAngle, false, valuePaint!!)
        // first line
        val centerWidth : Int = canvas.width / 2
        val startTextAtY : Float = (canvas.height.toFloat() / 4f)
        canvas.drawText(labels[0]!!, centerWidth.toFloat(), startTextAtY, textFirstLinePaint)
        // second line
        val startTextSecondLineAtY : Float = (startTextAtY + textUnitsLeftPaint.descent() - textUnitsLeftPaint.ascent()).toInt().toFloat()
        canvas.drawText(values[0].toString(), centerWidth.toFloat(), startTextSecondLineAtY, textUnitsLeftPaint)
        // third line
        val startTextThirdLineAtY : Float = (startTextSecondLineAtY + textDefaultPaint.descent() - textDefaultPaint.ascent()).toInt().toFloat()
        // labels[1] is a format string that receives the total.
        canvas.drawText(String.format(labels[1]!!, values[1].toString()), centerWidth.toFloat(), startTextThirdLineAtY, textDefaultPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = measuredWidth
        val heightSize = measuredHeight
        // A 400×300 measurement becomes 300×300.
        val dimensions = if (widthSize > heightSize) heightSize else widthSize
        setMeasuredDimension(dimensions, dimensions)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For a 300 px square this gives RectF(24, 14, 276, 276).
        val maxDimension = if (width < height) width else height
        val squareRect = maxDimension.toFloat()
        val borderX = 24.0f
        val borderY = 14.0f
        innerRect = RectF(borderX, borderY, squareRect - borderX, squareRect - borderX)
        valueRect = RectF(borderX, borderY, squareRect - borderX, squareRect - borderX)
        // Forces getValuePaint to rebuild the gradient for the new size.
        valuePaint = null
    }

    fun setValues(counter : Counter) {
        // Clamps, so 12 left of 10 counts as 10 and the arc never exceeds 220 degrees.
        val unitsLeftValue = if (counter.unitsLeft > counter.unitsTotal) counter.unitsTotal else counter.unitsLeft
        // For example, 3 of 10 gives 30%, so a 66-degree sweep.
        val percentage = (100.0f / counter.unitsTotal) * unitsLeftValue
        // the arc spans 220 degrees, so 2.2 degrees per percent
        sweepAngle = percentage * 2.2f
        // Keeps only the text before the first space for the large line.
        values[0] = counter.humanReadableUnitsLeft.substringBeforeSpace()
        values[1] = counter.humanReadableUnitsTotal
        hasValues = true
        visibility = VISIBLE
        invalidate()
        // Requests a layout pass as well as a redraw.
        requestLayout()
    }
}
