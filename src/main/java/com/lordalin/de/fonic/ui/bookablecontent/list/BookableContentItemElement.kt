package com.lordalin.de.fonic.ui.bookablecontent.list

import com.lordalin.de.fonic.data.tariff.TariffElement

/**
 * A booked (active or pending) tariff or option with its dates.
 */
class BookableContentItemElement(type: BookableContentType, val tariffElement: TariffElement) :
    BookableContentItem(type)
