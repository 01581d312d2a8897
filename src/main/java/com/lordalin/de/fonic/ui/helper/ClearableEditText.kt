/*
 * A text input that draws a clear icon at its right end while it is focused and non-empty, and
 * empties itself when that icon is tapped. It registers itself as its own touch and focus listener
 * through the superclass, so its public setOnTouchListener and setOnFocusChangeListener only store
 * the caller's listener. That listener is then called from onFocusChange and onTouch after the
 * built-in handling.
 */
package com.lordalin.de.fonic.ui.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.textfield.TextInputEditText
import de.fonic.lidl.R

class ClearableEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    TextInputEditText(context, attrs), View.OnTouchListener, View.OnFocusChangeListener {

    private var clearIcon: Drawable? = null
    private var userFocusListener: OnFocusChangeListener? = null
    private var userTouchListener: OnTouchListener? = null

    private fun initView(context: Context) {
        clearIcon = ContextCompat.getDrawable(context,
            R.drawable.erase_input)!!
        clearIcon?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.default_text_color))
            val width = it.intrinsicHeight
            it.setBounds(0, 0, width, clearIcon!!.intrinsicHeight)
        }

        setClearIconVisible(false)
        // Goes through super because the overrides below only store a listener and would never
        // register this view.
        super.setOnTouchListener(this)
        super.setOnFocusChangeListener(this)
        addTextChangedListener(object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only reacts while focused, so text set on an unfocused field leaves the icon
                // hidden.
                if (isFocused) {
                    setClearIconVisible(!(s==null || s.isEmpty()))
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setClearIconVisible(visible: Boolean) {
        clearIcon!!.setVisible(visible, false)
        val dd = compoundDrawables
        // Keeps the left, top and bottom drawables and toggles only the right slot.
        setCompoundDrawables(
            dd[0], dd[1],
            if (visible) clearIcon else null,
            dd[3]
        )
    }

    override fun onFocusChange(view: View, focus: Boolean) {
        if (focus) {
            // A null text leaves the icon state as it was.
            text?.let {
                setClearIconVisible(it.isNotEmpty())
            }
        } else {
            setClearIconVisible(false)
        }
        userFocusListener?.onFocusChange(view, focus)
    }

    override fun onTouch(
        view: View,
        event: MotionEvent
    ): Boolean {
        val locationX = event.x.toInt()
            // Hit zone is everything right of width minus right padding minus icon width; e.g.
            // width 400, padding 16, icon 48 means x above 336. Every event there is consumed, but
            // the text is cleared only on ACTION_UP.
            if (clearIcon!!.isVisible && locationX > (width - paddingRight - clearIcon!!.intrinsicWidth)) {
                if (event.action == MotionEvent.ACTION_UP) {
                    setText("")
                }
                return true
            }

        // The caller's touch listener sees only events outside the visible icon's zone.
        userTouchListener?.let {
            if (it.onTouch(view, event)) return true
        }
        return false
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        userFocusListener = l
    }

    override fun setOnTouchListener(l: OnTouchListener?) {
        userTouchListener = l
    }

    /**
     * Must stay below the property declarations: initializers run in order, so a later clearIcon =
     * null would wipe the icon set here.
     */
    init {
        initView(context)
    }
}
