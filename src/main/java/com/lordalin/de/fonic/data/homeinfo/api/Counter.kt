/*
 * Holds one usage counter's remaining and total units, as numbers and display text, plus its
 * per-pack counters.
 */
package com.lordalin.de.fonic.data.homeinfo.api

import com.google.gson.annotations.SerializedName

class Counter(
    val type: String,
    val unitsLeft: Int,
    val unitsTotal: Int,
    val humanReadableUnitsLeft: String,
    val humanReadableUnitsTotal: String,
    @SerializedName("counters")
    val packs: List<PackCounter>
) {
    /**
     * True only for a data_volume counter that lists two or more packs.
     */
    fun hasAdditionalPacks(): Boolean = type == "data_volume" && packs.size > 1
}
