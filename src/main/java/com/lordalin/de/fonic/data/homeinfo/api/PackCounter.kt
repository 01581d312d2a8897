/*
 * One pack within a counter, with its display units and an optional cycle end date.
 */
package com.lordalin.de.fonic.data.homeinfo.api

import app.config.daysBetween
import app.config.parseAsDate

data class PackCounter(
    val cycleEndDate: String?,
    val humanReadableUnitsLeft: String,
    val humanReadableUnitsTotal: String,
    val packId: String,
    val packTitle: String,
    val type: String
) {    
    /**
     * Returns null for a null or empty end date; otherwise it parses the date and applies
     * daysBetween.
     */
    fun getDaysFromCycleEndDate(): Int? {
        return if (cycleEndDate.isNullOrEmpty()) null else cycleEndDate!!.parseAsDate().daysBetween()
    }
}
