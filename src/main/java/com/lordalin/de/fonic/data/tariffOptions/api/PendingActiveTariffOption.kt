package com.lordalin.de.fonic.data.tariffOptions.api

/**
 * The first pending tariff option, or null when none is pending.
 */
data class PendingActiveTariffOption(val tariffOption: TariffOption?)
