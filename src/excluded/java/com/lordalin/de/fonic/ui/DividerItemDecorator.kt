package com.lordalin.de.fonic.ui

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.a_2
import androidx.recyclerview.widget.RecyclerView

import com.lordalin.de.fonic.R

class DividerItemDecorator : RecyclerView.n_2() {
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.A_2) {
        val divider: Drawable? = a_2.d(parent.context, R.drawable.list_divider)
        val left: Int = parent.paddingLeft
        val right: Int = parent.width - parent.paddingRight
        val childCount: Int = parent.childCount
        // The range stops at childCount-2, so no divider is drawn after the last visible child.
        // With zero or one child the range is empty.
        for (i in 0..childCount-2) {
            val child: View = parent.getChildAt(i)
            val params: RecyclerView.p_2 = child.layoutParams as RecyclerView.p_2
            val top: Int = child.bottom + params.bottomMargin
            // A missing drawable gives zero height and nothing is drawn.
            val bottom = top + (divider?.intrinsicHeight ?: 0)
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(canvas)
        }
    }
}
