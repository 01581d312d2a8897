package app.startup

import app.ui.MvpView

/**
 * Presenter for the startup screen; the view must be attached before any login or biometric call.
 */
interface StartupPresenter : MvpView<StartupView> {
    /**
     * It is possible to start the app from the widget,
     * therefore we track it with the corresponding sdk.
     */
    fun trackWidgetOpen(isFromWidget: Boolean?)

    /**
     * Handles the login to the application by refreshing the token and showing the screen that fits the result.
     */
    fun login()

    /**
     * Set the dialog as shown for the current user.
     */
    fun markWeakPasswordDialogShown()

    fun retryLogin()

    /**
     * Decides from the error code whether to report, clear the user or show an error.
     */
    fun onFingerprintError(errorCode: Int, errorText: String)

    fun startBiometricOrLogin()
}
