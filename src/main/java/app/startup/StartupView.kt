/*
 * Lists the screens and messages a startup presenter can show, including home, login, biometric
 * prompt and errors.
 */
package app.startup

import app.ui.ErrorDisplay

interface StartupView : ErrorDisplay {
    fun showServerError()

    fun showErrorMessage(errorMessage: String?)

    fun showLogin()

    fun showFingerprintError()

    fun showBiometricPrompt()

    fun showHome()

    fun onUserCleared()
}
