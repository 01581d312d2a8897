/*
 * Draws the image and then fills a band over its bottom edge in the tariff detail background
 * colour. The band's top edge is a quadratic curve. The paint is built once at construction and
 * reused on every onDraw. The SRC_ATOP mode paints only where the image has already drawn pixels.
 */
package com.lordalin.de.fonic.ui.syvevia

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import de.fonic.lidl.R

/**
 * A custom imageview, which has a curved path drawn over its bottom.
 */
class HeaderImageView(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageView(context, attributeSet) {
    lateinit var paint: Paint

    init {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint()
        paint.color =
            ContextCompat.getColor(context, R.color.tariff_detail_background_color)
        // With SRC_ATOP, pixels the image left transparent stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        paint.style = Paint.Style.FILL
    }

    @SuppressLint("CanvasSize")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.let { canvasNotNull ->

            val offset = 95
            // For a canvas of 1000×590 px, both ends sit at 590/1.18 = 500 and the control point
            // at 95+590 = 685. The curve's midpoint is 0.25·500 + 0.5·685 + 0.25·500 = 592.5,
            // which dips just past the bottom edge.
            val factor = 1.18F
            val heightF = canvasNotNull.height.toFloat()
            val widthF = canvasNotNull.width.toFloat()
            val leftStartingPoint = PointF(0F, canvasNotNull.height / factor)
            // The 95 is added in raw pixels and is not scaled by density.
            val curvePoint = PointF(widthF / 2, offset + heightF)
            val rightEndingPoint = PointF(widthF, canvasNotNull.height / factor)
            val path = Path()
            path.moveTo(leftStartingPoint.x, leftStartingPoint.y)
            path.quadTo(curvePoint.x, curvePoint.y, rightEndingPoint.x, rightEndingPoint.y)
            // Closing along the bottom edge turns the curve into a filled area under it.
            path.lineTo(widthF, heightF)
            path.lineTo(0F, heightF)
            path.close()
            canvasNotNull.drawPath(path, paint)
        }

    }

}
