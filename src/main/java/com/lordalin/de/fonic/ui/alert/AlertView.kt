/*
 * A card view that inflates the alert layout into itself, starts hidden, and shows an Alert by
 * filling its header, body and optional underlined sub-text, colouring the card by type and fading
 * it in. Child views are looked up lazily, so they depend on init having inflated the layout
 * first. The loading state swaps the body and sub-text for a progress bar, and
 * hideLoadingIndicator restores the sub-text only when it holds text. Root, sub-text and close
 * clicks each have their own listener; the close button hides the card before notifying.
 */
package com.lordalin.de.fonic.ui.alert

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import de.fonic.lidl.R
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.tintBackground
import com.lordalin.de.fonic.visible

class AlertView : MaterialCardView {

    /**
     * Read on every root-view click, so a later setClickListener replaces the listener that is
     * called; null until set.
     */
    private var clickListener: AlertViewClickListener? = null
    private var closeClickListener: AlertViewCloseListener? = null

    /**
     * Each lookup runs once, on first access, and its result is then cached.
     */
    private val viewRoot: View by lazy { this.findViewById<View>(R.id.view_alert_root) }
    private val buttonClose: AppCompatImageButton by lazy { this.findViewById<AppCompatImageButton>(R.id.button_alert_close) }
    private val textHeader: AppCompatTextView by lazy { this.findViewById<AppCompatTextView>(R.id.text_alert_header) }
    private val textContent: AppCompatTextView by lazy { this.findViewById<AppCompatTextView>(R.id.text_alert_text) }
    private val subTextContent: AppCompatTextView by lazy { this.findViewById<AppCompatTextView>(R.id.text_alert_subtext) }
    private val loadingIndicator: ProgressBar by lazy { this.findViewById<ProgressBar>(R.id.loading_indicator_alert_view) }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
        // The card stays hidden until show makes it visible.
        hide()
        // themed inflation of the alert layout
        val layout = LayoutInflater.from(ContextThemeWrapper(context, 2132017462))
        layout.inflate(2131558600, this)
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun hideLoadingIndicator() {
        textContent.visible()
        // Sub-text is restored only when it holds text, so an alert without sub-text keeps that
        // line hidden.
        if (subTextContent.text.isNotEmpty()) {
            subTextContent.visible()
        }
        loadingIndicator.gone()
    }

    fun setClickListener(clickListener: AlertViewClickListener) {
        this.clickListener = clickListener
        this.viewRoot.setOnClickListener {
            this.clickListener?.onClick()
        }
    }

    fun setCloseListener(closeClickListener: AlertViewCloseListener) {
        this.closeClickListener = closeClickListener
        this.buttonClose.setOnClickListener {
            // Hides the card first, so the listener runs with the alert already gone.
            this.hide()
            this.closeClickListener?.onAlertCloseButtonClicked()
        }
        this.buttonClose.tintBackground(2131099697)
        this.buttonClose.visible()
    }

    fun setMessageText(messageResId: Int) {
        this.textContent.text = context.getString(messageResId)
    }

    fun setSubTextClickListener(subTextClickListener: AlertViewClickListener) {
        // Kept apart from clickListener, so a root-view click keeps invoking its own listener.
        this.subTextContent.setOnClickListener {
            subTextClickListener.onClick()
        }
    }

    fun show(alert: Alert) {
        textHeader.text = alert.header
        textContent.text = alert.text
        if (alert.subText == null || alert.subText.isEmpty()) {
            subTextContent.gone()
        } else {
            subTextContent.visible()
            // OR-ing adds the underline and keeps the other paint flags; nothing in this class
            // clears it again.
            subTextContent.setPaintFlags(subTextContent.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            subTextContent.text = alert.subText
        }
        setCardBackgroundColor(ContextCompat.getColor(context, alert.getBackgroundColor()))
        // Starting at alpha 0 with the card VISIBLE lets the 30 ms animation fade it in to fully
        // opaque.
        alpha = 0f
        visibility = View.VISIBLE
        animate()
            .alpha(1f)
            .setDuration(30)
            .start()
    }

    fun showLoadingIndicator() {
        textContent.gone()
        subTextContent.gone()
        loadingIndicator.visible()
    }

    fun showOrHideSubText(show: Boolean) {
        // Changes only visibility and leaves the sub-text content as it is.
        subTextContent.visibility = if (show) View.VISIBLE else View.GONE
    }

    interface AlertViewClickListener {
        fun onClick()
    }

    interface AlertViewCloseListener {
        fun onAlertCloseButtonClicked()
    }
}
