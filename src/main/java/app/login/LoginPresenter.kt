/*
 * Login actions a presenter offers its view, including credential saving and restore.
 */
package app.login

import app.ui.MvpView

interface LoginPresenter : MvpView<LoginView> {

    fun setSaveCredentials(saveCredentials: Boolean)

    fun login(msisdn: String, password: String, saveCredentials: Boolean)

    fun restoreViewState()
}
