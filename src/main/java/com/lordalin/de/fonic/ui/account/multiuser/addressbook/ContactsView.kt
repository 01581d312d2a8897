package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import com.lordalin.de.fonic.ui.base.BaseView

interface ContactsView : BaseView {

    /**
     * Sets up the close button, the search field and the paged list.
     */
    fun prepareView()
}
