/*
 * Draws a horizontal gauge: a white rounded bar with a gradient-filled rounded bar over it, whose
 * width shows the share of units left out of the total. `init` must run before `onDraw` or
 * `toBitmap`, because both read the lateinit rectangles it sets. `toBitmap` lays the view out at
 * the fixed resource size and renders it offscreen.
 */
package com.lordalin.de.fonic.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import de.fonic.lidl.R
import com.lordalin.de.fonic.data.homeinfo.api.Counter

class LinearGauge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    /**
     * `getDimension` returns pixels, and the value is truncated to a whole pixel.
     */
    private val widthDp: Int = context.resources.getDimension(R.dimen.linear_gauge_bitmap_width).toInt()
    private val heightDp: Int = context.resources.getDimension(R.dimen.linear_gauge_bitmap_height).toInt()
    private lateinit var rectBackground: RectF
    private lateinit var rectFill: RectF

    private val fillColors: IntArray = intArrayOf(
        ContextCompat.getColor(context, R.color.linear_gauge_gradient_start),
        ContextCompat.getColor(context, R.color.linear_gauge_gradient_middle),
        ContextCompat.getColor(context, R.color.linear_gauge_gradient_end))

    private val backgroundPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.white_pure)
        }
    }

    private fun createFillPaint(): Paint {
        // The start colour is at 0, the middle colour at 42 percent of the gradient line and the
        // end colour at its end.
        val gradientPositions: FloatArray = floatArrayOf(0.0f, 0.42f, 1.0f)

        // The gradient spans the full gauge from corner to corner, so a shorter fill shows only
        // the colours at the start.
        val fillGradient: Shader = LinearGradient(
            0f, 0f, widthDp.toFloat(), heightDp.toFloat(),
            fillColors, gradientPositions, Shader.TileMode.CLAMP)

        return Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            shader = fillGradient
        }
    }

    private val fillPaint: Paint by lazy {
        createFillPaint()
    }

    fun init(counter: Counter) {
        // Remaining units, capped at the total
        val usedVolume = when(counter.unitsLeft > counter.unitsTotal) {
            true -> counter.unitsTotal
            else -> counter.unitsLeft
        }

        // If unitsTotal is 500, unitsLeft is 125 and widthDp is 300, then factor is 0.2, giving 25
        // percent, and the fill is 75 px wide. Values over the total are capped first, so they
        // give the full width.
        val factor = 100f / counter.unitsTotal
        val fillWidth = (usedVolume * factor) * (widthDp / 100f)

        rectBackground = RectF(0f,0f, widthDp.toFloat(), heightDp.toFloat())
        rectFill = RectF(0f,0f, fillWidth, heightDp.toFloat())
        visibility = VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        // The background is drawn first so that the fill sits on top of it, and both use a 15 px
        // corner radius.
        canvas.drawRoundRect(rectBackground, 15f, 15f, backgroundPaint)
        canvas.drawRoundRect(rectFill, 15f, 15f, fillPaint)
    }

    fun toBitmap(): Bitmap {
        measure(widthDp, heightDp)
        layout(0, 0, widthDp, heightDp)
        val returnedBitmap = Bitmap.createBitmap(widthDp, heightDp, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        draw(canvas)
        return returnedBitmap
    }
}
