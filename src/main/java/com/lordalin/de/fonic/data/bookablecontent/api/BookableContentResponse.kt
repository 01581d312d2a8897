/*
 * Holds the bookable content reply: the active tariff, active and pending options, and lists of
 * tariffs, options and offers. Every field may be null.
 */
package com.lordalin.de.fonic.data.bookablecontent.api

import com.lordalin.de.fonic.data.tariff.TariffElement
import com.lordalin.de.fonic.data.tariff.TariffItem

data class BookableContentResponse(
    val activeTariff: TariffElement?,
    val activeTariffOptions: List<TariffElement>?,
    val pendingTariffOptions: List<TariffElement>?,
    val tariffs: List<TariffItem>?,
    val tariffOptions: List<TariffItem>?,
    val tariffOptionOffers: List<TariffItem>?,
    private val pendingTariffActivationDate: String?
)
