package com.lordalin.de.fonic.ui.bookablecontent.list

import com.lordalin.de.fonic.data.bookablecontent.api.BookableContentResponse

/**
 * Splits the response into adapter rows (items) and the nested entries of the tariff-option and
 * the 4G and 5G smart-tariff rows.
 */
class BookableContentList private constructor() {

    var items: List<BookableContentItem> = ArrayList()

    var tariffOptions: List<BookableContentItem> = ArrayList()

    var smartTariffs4g: List<BookableContentItem> = ArrayList()

    var smartTariffs5g: List<BookableContentItem> = ArrayList()

    companion object {
        // Row order is fixed: pending options, active tariff, active options, option offers, one
        // tariff-option row, one 4G and one 5G smart-tariff row, then non-smart tariffs. Null or
        // empty parts add nothing.
        fun init(content: BookableContentResponse): BookableContentList {
            val result = BookableContentList()
            val rows = ArrayList<BookableContentItem>()

            content.pendingTariffOptions?.forEach {
                rows.add(BookableContentItemElement(BookableContentType.PENDING_TARIFF_OPTION, it))
            }
            content.activeTariff?.let {
                rows.add(BookableContentItemElement(BookableContentType.ACTIVE_TARIFF, it))
            }
            content.activeTariffOptions?.forEach {
                rows.add(BookableContentItemElement(BookableContentType.ACTIVE_TARIFF_OPTION, it))
            }
            content.tariffOptionOffers?.forEach {
                rows.add(BookableContentItemEntry(BookableContentType.TARIFF_OPTION_OFFER, it))
            }

            val options = content.tariffOptions.orEmpty()
                .map { BookableContentItemEntry(BookableContentType.TARIFF_OPTION, it) }
            // The container row only carries its type; the adapter binds the whole option list.
            if (options.isNotEmpty()) {
                rows.add(options.first())
            }

            val tariffs = content.tariffs.orEmpty()
            val smart = tariffs.filter { it.isSmartTariff }
            // 5G and 5G-ready smart tariffs form the 5G section, the others the 4G one.
            val smart5g = smart.filter { it.is5gTariff || it.isSmartAnd5gReadyTariff }
                .map { BookableContentItemEntry(BookableContentType.TARIFF_SMART_5G, it) }
            val smart4g = smart.filter { !(it.is5gTariff || it.isSmartAnd5gReadyTariff) }
                .map { BookableContentItemEntry(BookableContentType.TARIFF_SMART, it) }
            if (smart4g.isNotEmpty()) {
                rows.add(smart4g.first())
            }
            if (smart5g.isNotEmpty()) {
                rows.add(smart5g.first())
            }

            tariffs.filter { !it.isSmartTariff }.forEach {
                rows.add(BookableContentItemEntry(BookableContentType.TARIFF, it))
            }

            result.items = rows
            result.tariffOptions = options
            result.smartTariffs4g = smart4g
            result.smartTariffs5g = smart5g
            return result
        }
    }
}
