/*
 * Models one tariff or option for display, and derives its cycle end date, smart flag, price
 * presence and daily billing.
 */
package com.lordalin.de.fonic.data.bookablecontent.api

import com.lordalin.de.fonic.data.tariff.TariffPrice
import app.config.formatDate
import java.util.ArrayList
import org.joda.time.DateTime

open class BookableContentTariff(
    var id: String,
    var title: String,
    var isRecommended: Boolean,
    val cycleEndDate: String?,
    val cycleDescription: String?,
    val billingPeriod: String?,
    var price: TariffPrice?,
    var features: ArrayList<String>,
    var tags: ArrayList<String>? = arrayListOf()
) {

    private val safeBillingPeriod: String
        get() = billingPeriod ?: ""

    /**
     * Parses the ISO end date and formats the day before it, so an end on the 10th shows the 9th.
     * A null or empty date gives null.
     */
    val formattedCycleEndDate: String?
        get() = if (cycleEndDate.isNullOrEmpty()) null
        else DateTime.parse(cycleEndDate).minusDays(1).formatDate()

    /**
     * Null tags give false.
     */
    val isSmartTariff: Boolean
        get() = tags?.contains("smart") ?: false

    fun hasPriceValue(): Boolean {
        // A null price, or a value of zero or below, gives false.
        return price?.let { it.value > 0f } ?: false
    }

    fun isBillingPeriodDaily(): Boolean {
        // Only an exact "daily" counts.
        return if (billingPeriod.isNullOrEmpty()) false else safeBillingPeriod == "daily"
    }

    override fun toString(): String {
        return "BookableContentTariff(id='$id', title='$title', isRecommended=$isRecommended, cycleEndDate=$cycleEndDate, cycleDescription=$cycleDescription, billingPeriod=$billingPeriod, price=$price, features=$features)"
    }
}
