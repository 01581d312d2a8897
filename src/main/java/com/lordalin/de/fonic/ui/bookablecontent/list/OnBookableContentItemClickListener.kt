package com.lordalin.de.fonic.ui.bookablecontent.list

/**
 * Receives the tapped row, or the tapped entry inside an option or smart-tariff row.
 */
interface OnBookableContentItemClickListener {
    fun onTariffClicked(item: BookableContentClickItem)
}
