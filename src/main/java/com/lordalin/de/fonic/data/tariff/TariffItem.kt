package com.lordalin.de.fonic.data.tariff

/**
 * A tariff or tariff option as the catalogue and home list it. rankedFeatures may be missing in
 * older answers; features then stand in for them (toRankedFeatures).
 */
class TariffItem(
    val id: String,
    val title: String,
    val isRecommended: Boolean,
    val price: TariffPrice,
    val features: List<String>?,
    val rankedFeatures: List<RankedFeature>?,
    val data: TariffDataVolume?,
    val isSmartTariff: Boolean,
    val is5gTariff: Boolean,
    val isSmartAnd5gReadyTariff: Boolean,
    val footnoteId: Int?
) {
    /**
     * A zero price counts as no price.
     */
    fun hasPriceValue(): Boolean = price.value > 0f
}
