/*
 * A price amount with an optional period, which defaults to null.
 */
package com.lordalin.de.fonic.data.tariff

data class TariffPrice(val value: Float, val period: String? = null)
