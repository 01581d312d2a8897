/*
 * Callbacks that LoginAdapter rows invoke for row taps and edit-icon taps.
 */
package com.lordalin.de.fonic.ui.account.multiuser.list

interface LoginItemClickListener {
    fun onLoginClicked(loginItem: LoginItem)
    fun onLoginEditClicked(loginItem: LoginItem)
}
