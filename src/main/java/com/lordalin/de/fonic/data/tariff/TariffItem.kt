package com.lordalin.de.fonic.data.tariff

/**
 * A tariff or tariff option as the lists and the home cards show it.
 */
data class TariffItem(
    val id: String,
    val title: String,
    val subtitle: String?,
    private val isRecommended: Boolean?,
    val price: TariffPrice,
    val features: List<String>?,
    val rankedFeatures: List<RankedFeature>?,
    val footnoteId: Int?
) {
    fun isRecommended(): Boolean = isRecommended == true

    fun hasPriceValue(): Boolean = price.value > 0f
}
