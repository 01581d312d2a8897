/*
 * Failure categories; the empty-screen error view picks its message from these.
 */
package com.lordalin.de.fonic.ui.error

enum class ErrorKind {
    NETWORK, HTTP, UNEXPECTED, MAINTENANCE
}
