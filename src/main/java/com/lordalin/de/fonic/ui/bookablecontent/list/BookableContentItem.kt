package com.lordalin.de.fonic.ui.bookablecontent.list

/**
 * One row of the catalogue: a booked element or a bookable entry.
 */
abstract class BookableContentItem(val type: BookableContentType)
