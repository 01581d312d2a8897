/*
 * Presenter for the contacts screen that holds its view only weakly and, when told the view was
 * created, asks the view to prepare itself.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class ContactsPresenterImpl(
    val userSessionManager: UserSessionManager,
    val sharedPreferencesHelper: SharedPreferencesHelper
): ContactsPresenter {

    /**
     * Must be set by bindView before onViewCreated or unbindView, or the lateinit access throws.
     */
    private lateinit var view: WeakReference<ContactsView>

    override fun onViewCreated() {
        view.get()?.apply {

            prepareView()
        }
    }

    override fun onDestroyView() {
    }

    override fun unbindView() {
        view.clearViewReference()
    }

    override fun bindView(view: ContactsView) {

        this.view = WeakReference(view)
    }
}
