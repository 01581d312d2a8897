/*
 * States of the help screen's chat entry, set by the presenter while it checks chat availability.
 */
package com.lordalin.de.fonic.ui.help

enum class ChatViewState {
    Unavailable,
    Available,
    Loading,
    Error
}
