/*
 * Callbacks the logout presenter drives on the sheet, plus error display.
 */
package app.logout

import app.login.LoginItem
import app.ui.ErrorDisplay

interface LogoutView : ErrorDisplay {
    fun onLogoutAllComplete()
    fun setupViews()
    fun showLogins(items: List<LoginItem>)
    fun onUserSwitched()
}
