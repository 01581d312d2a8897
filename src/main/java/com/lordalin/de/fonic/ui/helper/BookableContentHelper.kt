/*
 * Fills tariff views in place from a TariffItem or a feature list and keeps no state between
 * calls. The two price routines share one body and toggle a price and a period TextView together.
 * They differ only in what lets an item without a price value still show as free of charge: the
 * item's recommended flag in one, the caller's isTariffOptionOffer argument in the other. The
 * feature routine clears a container and rebuilds it as one row per feature, each with a tinted
 * check icon and an HTML-rendered title.
 */
package com.lordalin.de.fonic.ui.helper

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import de.fonic.lidl.R
import com.lordalin.de.fonic.data.tariff.RankedFeature
import com.lordalin.de.fonic.data.tariff.TariffItem
import com.lordalin.de.fonic.formatAsCurrency
import com.lordalin.de.fonic.defaultLocale
import com.lordalin.de.fonic.getHtmlText
import com.lordalin.de.fonic.tintBackground

object BookableContentHelper {

    /**
     * Shows the price when the item has a price value or is recommended, and hides both views
     * otherwise.
     */
    fun preparePriceViewForBookableContentTariff(
        item: TariffItem,
        price: TextView,
        pricePeriod: TextView
    ) {
        if (item.hasPriceValue() || item.isRecommended) {
            price.visibility = View.VISIBLE

            // A recommended item with no price value reads as free of charge. A recommended item
            // with a value, or any item with a value, shows the formatted amount.
            if (item.isRecommended && !item.hasPriceValue()) {
                price.setText(R.string.tariffs_free_of_charge)
            } else {
                // The value is converted to Double before formatAsCurrency, so the displayed text
                // comes from that extension.
                price.text = item.price.value.toDouble().formatAsCurrency()
            }

            // The period shows only when it is non-null and non-empty, even next to the
            // free-of-charge text. For example, a period of "month" is formatted with
            // defaultLocale to "/month".
            if (!item.price.period.isNullOrEmpty()) {
                pricePeriod.visibility = View.VISIBLE
                pricePeriod.text =
                    java.lang.String.format(
                        defaultLocale,
                        "/%s",
                        item.price.period
                    )
            } else {
                pricePeriod.visibility = View.GONE
            }
        } else {
            // Only visibility changes here; any text from an earlier call stays on the hidden
            // views.
            price.visibility = View.GONE
            pricePeriod.visibility = View.GONE
        }
    }

    /**
     * Same decision as the bookable-content variant, but the free-of-charge case comes from the
     * caller. With the default false, only items with a price value show anything.
     */
    fun preparePriceViewForHomeTariff(
        item: TariffItem,
        price: TextView,
        pricePeriod: TextView,
        isTariffOptionOffer: Boolean = false
    ) {
        if (item.hasPriceValue() || isTariffOptionOffer) {
            price.visibility = View.VISIBLE

            // Example: an option offer without a price value shows the free-of-charge string,
            // while an offer with a value shows the formatted amount.
            if (isTariffOptionOffer && !item.hasPriceValue()) {
                price.setText(R.string.tariffs_free_of_charge)
            } else {
                price.text = item.price.value.toDouble().formatAsCurrency()
            }

            if (!item.price.period.isNullOrEmpty()) {
                pricePeriod.visibility = View.VISIBLE
                pricePeriod.text =
                    java.lang.String.format(
                        defaultLocale,
                        "/%s",
                        item.price.period
                    )
            } else {
                pricePeriod.visibility = View.GONE
            }
        } else {
            price.visibility = View.GONE
            pricePeriod.visibility = View.GONE
        }
    }

    /**
     * Clearing first means a repeated call replaces the rows rather than appending to them. The
     * container is shown only when there is at least one feature.
     */
    fun generateFeatureViewForBookableContentTariff(
        context: Context,
        features: List<RankedFeature>?,
        container: LinearLayout
    ) {
        container.removeAllViews()
        if (!features.isNullOrEmpty()) {
            container.visibility = View.VISIBLE
            for (feature in features) {
                // Dimension resources for the margins
                val linearLayoutMarginSSP =
                    context.resources.getDimension(R.dimen.bookable_content_layout_margin_ssp).toInt()
                val featureTextMarginLeftSSP =
                    context.resources.getDimension(R.dimen.bookable_content_feature_margin_left_ssp).toInt()
                val featureTextMarginRightSSP =
                    context.resources.getDimension(R.dimen.bookable_content_feature_margin_right_ssp).toInt()
                val featureTextMarginTopSSP =
                    context.resources.getDimension(R.dimen.bookable_content_feature_margin_top_ssp).toInt()

                val linearLayout = LinearLayout(context)
                // Define layout margins
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Each row gets equal top and bottom margins and no side margins.
                layoutParams.setMargins(0, linearLayoutMarginSSP, 0, linearLayoutMarginSSP)
                linearLayout.layoutParams = layoutParams
                linearLayout.orientation = LinearLayout.HORIZONTAL

                val imageView = ImageView(context)
                imageView.contentDescription = ""
                imageView.background = ContextCompat.getDrawable(context, R.drawable.ic_check)
                // The check drawable is set as the background, not the image source, so the tint
                // is applied to the background.
                imageView.tintBackground(
                    R.color.colorSwan
                )
                imageView.layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                linearLayout.addView(imageView)

                val featureTV = TextView(context)
                val tvLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The title is pushed right of the icon and down by the top margin, with no bottom
                // margin.
                tvLayoutParams.setMargins(
                    featureTextMarginLeftSSP,
                    featureTextMarginTopSSP,
                    featureTextMarginRightSSP,
                    0
                )
                featureTV.layoutParams = tvLayoutParams
                featureTV.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))

                // COMPLEX_UNIT_PX matches getDimension, which already returns pixels. Passing the
                // value as sp would scale it a second time.
                featureTV.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.text_size_12_ssp)
                )

                // The title goes through getHtmlText, so markup in the feature title is rendered
                // rather than shown literally.
                featureTV.text = feature.title.getHtmlText()

                linearLayout.addView(featureTV)

                container.addView(linearLayout)
            }
        } else {
            // A null or empty list hides the container; the other branch makes it visible.
            container.visibility = View.GONE
        }
    }

}
