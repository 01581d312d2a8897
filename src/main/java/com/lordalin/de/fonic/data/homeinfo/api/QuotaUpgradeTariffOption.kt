/*
 * Describes one quota upgrade offered with the home info: its id, title, subtitle, price and
 * feature texts.
 */
package com.lordalin.de.fonic.data.homeinfo.api

import com.lordalin.de.fonic.data.tariff.TariffPrice
import java.util.ArrayList

data class QuotaUpgradeTariffOption(
        var features: ArrayList<String>,
        val id: String,
        val price: TariffPrice,
        val subtitle: String,
        val title: String
)
