/*
 * Callbacks used by LoginPresenterImpl to show account details, login outcomes, error dialogs and
 * the next screen after close.
 */
package login

import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import app.ui.ErrorDisplay

interface LoginView : ErrorDisplay {
    fun showAccountDetails(msisdn: String, name: String?, avatar: String?)

    fun showError(code: AuthResponse, message: String)

    fun navigateToOtherAccount()

    fun onLoginSuccess()

    fun showWrongBrandError()

    fun showLoggedOutScreen()

    fun showVerificationPending(isPending: Boolean)
}
