package com.lordalin.de.fonic.data.bookablecontent.api

/**
 * Every field may be absent, so callers must handle null lists and a null active tariff.
 */
data class BookableContentResponse(
    val activeTariff: BookableContentTariff?,
    val activeTariffOptions: List<BookableContentTariffOption>?,
    val tariffs: List<BookableContentTariff>?,
    val tariffOptions: List<BookableContentTariffOption>?,
    val tariffOptionOffers: List<BookableContentTariffOption>?,
    private val pendingTariffActivationDate: String?
)
