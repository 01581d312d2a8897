/*
 * View contract: error display plus a setup call the presenter triggers.
 */
package app.contacts

import app.ui.ErrorDisplay

interface ContactsView : ErrorDisplay {
    fun setupViews()
}
