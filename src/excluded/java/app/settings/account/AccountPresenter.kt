/*
 * Account screen presenter contract: start on each resume, and logout.
 */
package app.settings.account

import app.ui.MvpView

interface AccountPresenter : MvpView<AccountView> {
    fun start()
    fun logout()
}
