/*
 * Callbacks the presenter uses to drive the logout sheet: setup, listing logins, closing after a
 * switch, and opening login.
 */
package com.lordalin.de.fonic.ui.account.multiuser.logoutdialog

import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import com.lordalin.de.fonic.ui.base.BaseView

/**
 * View interface definition for LogoutDialogFragment
 */
interface LogoutDialogView : BaseView {

    fun prepareView()

    fun showLogins(items: List<LoginItem>)

    fun switchAccounts()

    fun gotoLoginActivity()
}
