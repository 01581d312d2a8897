/*
 * Error-display contract whose showError does nothing by default.
 */
package app.ui

import com.lordalin.de.fonic.ui.error.ErrorKind

interface ErrorDisplay {
    fun showError(errorKind: ErrorKind) {}
}
