/*
 * Callbacks the login presenter uses to show success, a failure code with a message, the saved
 * settings, the verification dialog and the wrong-brand dialog.
 */
package com.lordalin.de.fonic.ui.login

import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.ui.base.BaseView

interface LoginView : BaseView {

    fun loginSuccessful()

    fun loginFailed(code: AuthResponse, message : String)

    fun setSaveCredentialsView(saveCredentials: Boolean)

    fun showLatestLoggedInMsisdn(latestLoggedInMsisdn: String)

    fun showLoginVerificationDialog(isPending: Boolean)

    fun showWrongBrandDialog()
}
