/*
 * Draws list_divider below each attached RecyclerView child except the last, spanning the list's
 * width inside its horizontal padding.
 */
package com.lordalin.de.fonic.ui

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import de.fonic.lidl.R

class DividerItemDecorator : RecyclerView.ItemDecoration() {
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Looked up on every draw; if the drawable is null, nothing is drawn.
        val divider: Drawable? = ContextCompat.getDrawable(parent.context, R.drawable.list_divider)
        val left: Int = parent.paddingLeft
        val right: Int = parent.width - parent.paddingRight
        val childCount: Int = parent.childCount
        // 0..childCount-2 skips the last attached child; with zero or one child the range is
        // empty, so no divider appears.
        for (i in 0..childCount-2) {
            val child: View = parent.getChildAt(i)
            val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
            // The top edge sits below the child's bottom margin; the height is the drawable's
            // intrinsic height, or 0 when there is no drawable.
            val top: Int = child.bottom + params.bottomMargin
            val bottom = top + (divider?.intrinsicHeight ?: 0)
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(canvas)
        }
    }
}
