/*
 * An alert's kind, header, body and optional sub-text, with the kind mapped to a card colour
 * resource.
 */
package com.lordalin.de.fonic.ui.alert

data class Alert(val type: AlertType,
                 val header: String,
                 val text: CharSequence,
                 val subText: CharSequence? = null) {

    /** color resource for the alert type */
    fun getBackgroundColor(): Int {
        return when (type) {
            AlertType.POSITIVE -> 2131099680
            AlertType.NEGATIVE -> 2131099678
            AlertType.NEUTRAL -> 2131099679
        }
    }
}
