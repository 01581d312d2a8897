/*
 * Screen callbacks driven by the presenter; loginFailed defaults its message to empty, which the
 * presenter relies on when no server text exists.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addaccount

import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.ui.base.BaseView

interface AddAccountView : BaseView {

    fun prepareView()

    fun loginSuccessful()

    fun loginFailed(code: AuthResponse, message: String = "")

    fun showWrongBrandDialog()

    fun showLoginVerificationDialog(showPendingDialog: Boolean)

    fun loadAvatar(imageUrl: String?)
}
