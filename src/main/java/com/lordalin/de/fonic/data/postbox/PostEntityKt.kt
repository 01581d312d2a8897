/*
 * Derives display text and file-name text for a postbox entry from its creation date and tariff
 * name.
 */
@file:JvmName("PostEntityKt")

package com.lordalin.de.fonic.data.postbox

import com.lordalin.de.fonic.getFormattedDate
import com.lordalin.de.fonic.replaceWhitespaceWith

fun PostEntity.getDateText() = creationDate.getFormattedDate("dd.MM.yyyy")

fun PostEntity.getDescriptionText() = "Vertragszusammenfassung - $tariffName"

fun PostEntity.getFileName(): String {
    val postfix: String = creationDate.getFormattedDate("yyyy-MM-dd")
    // Joins the fixed prefix, the reworked tariff name and the year-month-day date with
    // underscores, which leaves a trailing underscore.
    return "Vertragszusammenfassung_" + tariffName.replaceWhitespaceWith() + "_${postfix}_"
}
