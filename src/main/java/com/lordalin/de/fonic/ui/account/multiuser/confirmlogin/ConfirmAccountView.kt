/*
 * Declares the callbacks the confirm-login presenter drives: preparing the screen with a number's
 * saved name and avatar, navigating after login or logout, and showing failure, verification,
 * wrong-brand and logout dialogs.
 */
package com.lordalin.de.fonic.ui.account.multiuser.confirmlogin

import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.ui.base.BaseView

interface ConfirmAccountView : BaseView {
    fun prepareView(msisdn: String, name: String? = null, avatarPath: String? = null)
    fun gotoLoginActivity()
    fun loginSuccessful()
    fun loginFailed(code: AuthResponse, message: String)
    fun showWrongBrandDialog()
    fun showLoginVerificationDialog(isPending: Boolean)
    fun showLogoutDialog()
}
