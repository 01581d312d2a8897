/*
 * Callbacks a login screen implements so the presenter can show saved settings, the last msisdn,
 * errors, verification state and success.
 */
package app.login

import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.auth.domain.AuthResponse

interface LoginView : ErrorDisplay {

    fun setSaveCredentialsChecked(isChecked: Boolean)

    fun showMsisdn(msisdn: String)

    fun showError(type: AuthResponse, message: String)

    fun setVerificationPending(locked: Boolean)

    fun onLoginSuccess()

    fun showWrongBrand()
}
