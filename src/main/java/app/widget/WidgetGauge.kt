/*
 * Adapts the shared Gauge for widgets by forcing the units-left colour to white and taking both
 * text sizes from widget-specific dimensions.
 */
package app.widget

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.lordalin.de.fonic.ui.Gauge
import de.fonic.lidl.R

class WidgetGauge(context: Context) : Gauge(context) {
    private val forcedWhiteColor by lazy {
        ContextCompat.getColor(context, R.color.forced_white)
    }

    /**
     * Resolved lazily on first read. Converting with COMPLEX_UNIT_PX returns the pixel value from
     * getDimension unchanged.
     */
    private val textSizeDefaultPx by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_gauge_widget_default),
                resources.displayMetrics)
    }

    private val textSizeUnitsLeftPx by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.text_size_gauge_widget_units_left),
                resources.displayMetrics)
    }

    override val colorUnitsLeft: Int
        get() = forcedWhiteColor
    override val textSizeDefault: Float
        get() = textSizeDefaultPx
    override val textSizeUnitsLeft: Float
        get() = textSizeUnitsLeftPx
}
