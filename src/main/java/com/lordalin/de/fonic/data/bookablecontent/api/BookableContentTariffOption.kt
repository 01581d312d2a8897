package com.lordalin.de.fonic.data.bookablecontent.api

import com.lordalin.de.fonic.data.tariff.TariffPrice
import java.util.ArrayList

/**
 * A bookable tariff option: a tariff with its end date and whether it is active or pending.
 */
open class BookableContentTariffOption(
    id: String,
    title: String,
    isRecommended: Boolean,
    cycleEndDate: String?,
    cycleDescription: String?,
    billingPeriod: String?,
    price: TariffPrice?,
    features: ArrayList<String>,
    tags: ArrayList<String>?,
    var endDate: String?,
    var isActive: Boolean,
    var isPending: Boolean
) : BookableContentTariff(id, title, isRecommended, cycleEndDate, cycleDescription, billingPeriod, price, features, tags)
