/*
 * Actions the logout sheet forwards: setup after view creation, loading logins, switching to one,
 * dismissal, and logging out all.
 */
package com.lordalin.de.fonic.ui.account.multiuser.logoutdialog

import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import com.lordalin.de.fonic.ui.base.BasePresenter

interface LogoutDialogPresenter : BasePresenter<LogoutDialogView> {

    fun onViewCreated()

    fun getLogins(msisdn: String?)

    fun onLoginClicked(loginItemItem: LoginItem)

    fun onDismiss()

    fun onLogoutAllClicked()
}
