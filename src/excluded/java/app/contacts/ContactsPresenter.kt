/*
 * Presenter contract: after a view is set, onViewReady starts view setup.
 */
package app.contacts

import app.ui.MvpView

interface ContactsPresenter : MvpView<ContactsView> {
    fun onViewReady()
}
