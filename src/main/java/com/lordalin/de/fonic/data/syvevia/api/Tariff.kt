package com.lordalin.de.fonic.data.syvevia.api

/**
 * A tariff or tariff option as the detail screen shows it; features map a name to its description.
 */
data class Tariff(
    val id: String,
    val title: String,
    val subtitle: String?,
    val features: Map<String, String>?,
    val footnoteParagraphs: List<String>?,
    val pipUrl: String?,
    val bookingButtonLabel: String?,
    val appTariffImagePath: String?,
    val isComfortPaymentEnabled: Boolean
)
