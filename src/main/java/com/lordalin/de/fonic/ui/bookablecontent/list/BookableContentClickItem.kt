package com.lordalin.de.fonic.ui.bookablecontent.list

/**
 * What a tapped row hands to the screen: the tariff id and whether it is an option and active.
 */
class BookableContentClickItem(
    val id: String,
    val isOption: Boolean,
    val isCurrentOption: Boolean,
    val isActiveOption: Boolean,
    val isCurrentTariff: Boolean
)
