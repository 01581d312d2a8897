/*
 * Presenter contract for the login sheet: details, login, dismissal, close.
 */
package login

import app.ui.MvpView

interface LoginPresenter : MvpView<LoginView> {
    fun onDismiss()

    fun showAccountInfo(msisdn: String)

    fun login(msisdn: String, password: String)

    fun onCloseRequested()
}
