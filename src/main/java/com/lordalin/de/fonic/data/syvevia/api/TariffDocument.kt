package com.lordalin.de.fonic.data.syvevia.api

import java.io.InputStream

/**
 * Data class for combining the Tariff pdf and its document id
 */


data class TariffDocument(
    val pdf: InputStream?,
    val documentId: String,
    val deactivateLogic: Boolean = false,
    val isErroneous: Boolean = false
) {
    /**
     * Logs only the stream's available() count, or null without a pdf, never its bytes;
     * available() can throw IOException.
     */
    override fun toString(): String {
        return "TariffDocument(pdfavailable=${pdf?.available()}, " +
                "documentId='$documentId', " +
                "deactivateLogic=$deactivateLogic, " +
                "isErroneous=$isErroneous)"
    }
}
