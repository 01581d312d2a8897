/*
 * Defines the calls the confirm-account sheet makes into its presenter: setup with the number,
 * then login and logout taps.
 */
package com.lordalin.de.fonic.ui.account.multiuser.confirmlogin

import com.lordalin.de.fonic.ui.base.BasePresenter

interface ConfirmAccountPresenter : BasePresenter<ConfirmAccountView> {

    fun onLoginClick(msisdn: String, password: String)
    fun onViewCreated(msisdn: String)
    fun onLogoutClick()

}
