package com.lordalin.de.fonic.data.tariff

/**
 * A booked tariff or option: the item and its dates (yyyy-MM-dd).
 */
class TariffElement(
    val tariff: TariffItem,
    val activationDate: String?,
    val renewalDate: String?,
    val cycleEndDate: String?,
    val endDate: String?
) {
    val endDateSafely: String
        get() = endDate ?: ""
}
