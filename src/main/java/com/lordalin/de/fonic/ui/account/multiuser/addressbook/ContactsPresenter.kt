package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import com.lordalin.de.fonic.ui.base.BasePresenter

/**
 * Presenter of the contacts sheet; the fragment binds the view before calling onViewCreated.
 */
interface ContactsPresenter : BasePresenter<ContactsView> {

    fun onViewCreated()
}
