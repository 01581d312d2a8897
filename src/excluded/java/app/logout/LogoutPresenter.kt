/*
 * Presenter contract for the logout sheet: loading, switching, dismissing and logging out all.
 */
package app.logout

import app.login.LoginItem
import app.ui.MvpView

interface LogoutPresenter : MvpView<LogoutView> {
    fun loadLogins(msisdn: String?)
    fun initView()
    fun switchUser(loginItemItem: LoginItem)
    fun onDismiss()
    fun logoutAll()
}
