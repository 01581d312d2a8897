/*
 * The three alert kinds; Alert maps each to its own background colour.
 */
package com.lordalin.de.fonic.ui.alert

enum class AlertType {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
