/*
 * A vertical layout, hidden from construction, that inflates its own error layout and shows a
 * message chosen from an ErrorKind with a short fade-in. A tap on its retry button is forwarded to
 * the one registered RetryListener, if any; registering again replaces it. Callers show it with
 * showError and dismiss it with hide.
 */
package com.lordalin.de.fonic.ui.error

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import de.fonic.lidl.R

class GenericEmptyScreenErrorView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Resolved on first use, which happens only after initViews has inflated the layout into this
     * view.
     */
    private val buttonRetry: AppCompatButton by lazy { findViewById(R.id.button_empty_screen_error_retry) }
    private val textContent: AppCompatTextView by lazy { findViewById(R.id.error_view_text) }
    private var retryListener: RetryListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        hide()
        orientation = VERTICAL
        // The theme wrapper gives the inflated children AppTheme styling whatever theme the host
        // context carries.
        inflate(ContextThemeWrapper(context, R.style.AppTheme), R.layout.view_empty_screen_error, this)

        buttonRetry.setOnClickListener { handleRetryClick(it) }
    }

    private fun handleRetryClick(@Suppress("UNUSED_PARAMETER") v: View) {
        notifyRetry()
    }

    private fun notifyRetry() {
        retryListener?.onRetry()
    }

    fun hide() {
        visibility = View.GONE
    }

    @Suppress("unused")
    fun showError(errorKind: ErrorKind) {
        // The default text covers HTTP and UNEXPECTED; only MAINTENANCE and NETWORK replace it.
        var textResource = context.getString(R.string.view_empty_screen_error_message)
        if (errorKind == ErrorKind.MAINTENANCE) {
            textResource = context.getString(R.string.maintenance_text)
        }
        if (errorKind == ErrorKind.NETWORK) {
            textResource = context.getString(R.string.check_network_connection)
        }
        textContent.text = textResource
        // Reset to transparent so every call fades in again over 30 ms, even when already visible.
        alpha = 0.0f
        visibility = View.VISIBLE
        animate().alpha(1.0f).setDuration(30L).start()
    }

    @Suppress("unused")
    fun setRetryListener(listener: RetryListener) {
        retryListener = listener
    }

    interface RetryListener {
        fun onRetry()
    }


}
