/*
 * Fills caller-supplied views for a bookable content tariff: a list of feature rows and a price
 * with an optional period. renderFeatures rebuilds the container on every call, adding one
 * horizontal row per feature string: a check icon tinted with the accent colour, then a TextView
 * whose margins and text size come from dimension resources. renderPrice sets the visibility of
 * both price views on every path, based on whether the tariff has a price value and on the
 * showPriceForFree flag. Neither function keeps state, so both can be called again on the same
 * views.
 */
package app.common

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.config.formatEuro
import app.config.getGermanLocale
import app.config.tintBackground
import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentTariff
import de.fonic.lidl.R

object BookableContentRenderer {

    fun renderFeatures(context: Context, features: ArrayList<String>?, container: LinearLayout) {

        // reset features
        container.removeAllViews()

        // A null or empty list hides the whole container; otherwise it is shown and gets one row
        // per entry, in list order.
        if (features != null && features.isNotEmpty()) {
            container.visibility = View.VISIBLE

            for (feature in features) {
                val resources = context.resources

                // create feature item layout
                val itemMarginTopBottomPixel = resources.getDimension(
                    R.dimen.bookable_content_item_feature_item_margin_top_bottom
                ).toInt()
                val textViewMarginStartPixel = resources.getDimension(
                    R.dimen.bookable_content_item_feature_item_textview_margin_start
                ).toInt()
                val textViewMarginEndPixel = resources.getDimension(
                    R.dimen.bookable_content_item_feature_item_textview_margin_end
                ).toInt()
                val textViewMarginTopPixel = resources.getDimension(
                    R.dimen.bookable_content_item_feature_item_textview_margin_top
                ).toInt()

                val featureContainerLinearLayout = LinearLayout(context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The top and bottom margins set the vertical spacing between consecutive feature
                // rows.
                params.setMargins(0, itemMarginTopBottomPixel, 0, itemMarginTopBottomPixel)
                featureContainerLinearLayout.layoutParams = params
                featureContainerLinearLayout.orientation = LinearLayout.HORIZONTAL

                val iconcheckImageView = ImageView(context)
                iconcheckImageView.contentDescription = ""
                iconcheckImageView.background = ContextCompat.getDrawable(context, R.drawable.iconcheck)
                iconcheckImageView.tintBackground(R.color.colorAccent, true)
                iconcheckImageView.layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                featureContainerLinearLayout.addView(iconcheckImageView)

                val featureTextView = TextView(context)
                val textViewParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                textViewParams.setMargins(
                    textViewMarginStartPixel,
                    textViewMarginTopPixel,
                    textViewMarginEndPixel,
                    0
                )
                featureTextView.layoutParams = textViewParams
                featureTextView.setTextColor(ContextCompat.getColor(context, R.color.default_text_color_85))
                // getDimension already returns pixels, so the size is applied in PX units to avoid
                // scaling it a second time.
                featureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_bookable_content_item))
                featureTextView.text = feature
                featureContainerLinearLayout.addView(featureTextView)

                container.addView(featureContainerLinearLayout)
            }

        } else {
            container.visibility = View.GONE
        }
    }

    fun renderPrice(item: BookableContentTariff, price: TextView, pricePeriod: TextView, showPriceForFree: Boolean) {
        // Example: with no price value and showPriceForFree false, both views are hidden and
        // nothing else is touched.
        if (!item.hasPriceValue() && !showPriceForFree) {
            price.visibility = View.GONE
            pricePeriod.visibility = View.GONE
        } else {
            price.visibility = View.VISIBLE

            // With no price value but showPriceForFree true, the price reads as free of charge
            // instead of an amount.
            if (showPriceForFree && !item.hasPriceValue()) {
                price.setText(R.string.at_no_charge)
            } else {
                // Reached only when hasPriceValue() is true, whichever value the flag has.
                price.text = formatEuro(item.price!!.value)
            }

            // The safe call means a null price, or a null or empty period, hides the period view.
            if (item.price?.period.isNullOrEmpty()) {
                pricePeriod.visibility = View.GONE
            } else {
                pricePeriod.visibility = View.VISIBLE
                // Example: a period of "month" is shown as "/month".
                pricePeriod.text = String.format(getGermanLocale(), "/%s", item.price!!.period)
            }
        }
    }

}
