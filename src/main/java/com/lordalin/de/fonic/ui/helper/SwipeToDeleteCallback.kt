/*
 * Draws a colored strip and a delete icon behind a list row while it is swiped left; the swipe
 * result is left to subclasses. The callback allows no drag directions and only the left swipe
 * direction, and onMove always refuses. A row held by an active LoginAdapter item reports no
 * movement at all. The icon, its size and the background color are read once from the Context when
 * the callback is constructed.
 */
package com.lordalin.de.fonic.ui.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

import de.fonic.lidl.R
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginAdapter

abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(
        0,
        // swipe to the left
        4
    ) {

    private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete)
    /**
     * Construction throws if the delete drawable cannot be loaded, because it is dereferenced with
     * !!.
     */
    private val intrinsicWidth: Int = deleteIcon!!.intrinsicWidth
    private val intrinsicHeight: Int = deleteIcon!!.intrinsicHeight
    private val background: ColorDrawable = ColorDrawable()
    private val backgroundColor: Int = ContextCompat.getColor(context, R.color.colorAccount)

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Returning 0 turns off both swipe and drag for the active entry, so it cannot be swiped
        // away.
        if (viewHolder is LoginAdapter.LoginViewHolder && viewHolder.item.isActive) {
            return 0
        }

        return super.getMovementFlags(recyclerView, viewHolder)
    }


    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }


    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The superclass moves the row by dX. Drawing after it puts the background and icon in the
        // gap the row leaves behind.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        // When the row is back at rest, both drawables get empty bounds, so nothing stale remains
        // visible.
        if (dX.equals(0f)) {
            deleteIcon?.setBounds(0, 0, 0, 0)
            background.setBounds(0, 0, 0, 0)
            deleteIcon?.draw(c)
            background.draw(c)
            return
        }

        val itemView: View = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        background.color = backgroundColor
        // dX is negative for a left swipe. For example, with right = 1000 and dX = -200, the
        // background covers x from 800 to 1000.
        background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        background.draw(c)

        // The icon is centered vertically, and that same gap is used as its distance from the
        // right edge. With a row height of 120 and an icon height of 48, the margin is 36: the top
        // is row top + 36 and the left is right − 36 − 48.
        val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
        val deleteIconMargin = (itemHeight - intrinsicHeight) / 2
        val deleteIconLeft = itemView.right - deleteIconMargin - intrinsicWidth
        val deleteIconRight = itemView.right - deleteIconMargin
        val deleteIconBottom = deleteIconTop + intrinsicHeight

        deleteIcon!!.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        deleteIcon.draw(c)
    }
}
