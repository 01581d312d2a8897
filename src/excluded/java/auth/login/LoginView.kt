package auth.login

import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.auth.domain.AuthResponse

interface LoginView : ErrorDisplay {

    fun hideProgress()

    fun showWrongBrandError()

    /**
     * @param verificationPending true if the login verification is pending, false if it is in progress
     */
    fun setVerificationPending(verificationPending: Boolean)

    fun onLoginSuccess()

    /**
     * The message may be empty. The presenter passes an empty string when there is no server text.
     */
    fun showError(response: AuthResponse, message: String)

    fun showMsisdn(msisdn: String)
}
