package com.lordalin.de.fonic.data.tariff

/**
 * A feature line of a tariff or option; a lower rank is listed first.
 */
data class RankedFeature(val title: String, val rank: Int)

/**
 * Plain feature lines ranked in their given order.
 */
fun List<String>?.toRankedFeatures(): List<RankedFeature> =
    this?.mapIndexed { index, title -> RankedFeature(title, index) } ?: emptyList()
