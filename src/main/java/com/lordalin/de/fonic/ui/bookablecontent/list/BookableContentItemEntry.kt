package com.lordalin.de.fonic.ui.bookablecontent.list

import com.lordalin.de.fonic.data.tariff.TariffItem

/**
 * A bookable tariff, option or offer.
 */
class BookableContentItemEntry(type: BookableContentType, val tariffItem: TariffItem) :
    BookableContentItem(type)
