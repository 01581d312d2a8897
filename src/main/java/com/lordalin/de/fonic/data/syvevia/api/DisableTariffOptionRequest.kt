package com.lordalin.de.fonic.data.syvevia.api

/**
 * The answer to cancelling a tariff option.
 */
data class DisableTariffOptionRequest(val deactivationDate: String?)
