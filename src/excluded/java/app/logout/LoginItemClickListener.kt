/*
 * Callback through which a logout list row reports the login item that was tapped.
 */
package app.logout

import app.login.LoginItem

interface LoginItemClickListener {
    fun onLoginItemClick(loginItemItem: LoginItem)
}
