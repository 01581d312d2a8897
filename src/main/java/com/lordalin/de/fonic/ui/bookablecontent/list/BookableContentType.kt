package com.lordalin.de.fonic.ui.bookablecontent.list

/**
 * The kind of a list row; viewType is its RecyclerView view type, so the values must stay
 * distinct.
 */
enum class BookableContentType(val viewType: Int) {
    TARIFF(1),
    TARIFF_OPTION(2),
    ACTIVE_TARIFF(3),
    ACTIVE_TARIFF_OPTION(4),
    TARIFF_OPTION_OFFER(5),
    TARIFF_SMART(6),
    TARIFF_SMART_5G(7),
    PENDING_TARIFF_OPTION(8)
}
