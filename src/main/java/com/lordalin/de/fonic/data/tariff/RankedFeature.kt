package com.lordalin.de.fonic.data.tariff

class RankedFeature(val title: String, val rank: Int)

/**
 * Plain feature texts ranked in their given order.
 */
fun List<String>?.toRankedFeatures(): List<RankedFeature> =
    this?.mapIndexed { index, feature -> RankedFeature(feature, index) } ?: emptyList()
