package com.lordalin.de.fonic.ui.account.multiuser

import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import com.lordalin.de.fonic.ui.base.BasePresenter

/**
 * Presenter for the login list sheet; MultiUserFragment calls onDismiss on every close path,
 * including cancel.
 */
interface MultiUserPresenter : BasePresenter<MultiUserView> {

    /**
     * Gets the logged-in user list
     */
    fun getLogins()

    /**
     * Removes the user from list
     */
    fun removeLogin(msisdn: String)

    /**
     * forces the current user change after the dialog is dismissed
     */
    fun onDismiss()

    /**
     * @param loginItemItem object of data user
     */
    fun changeLogin(loginItemItem: LoginItem)
}
