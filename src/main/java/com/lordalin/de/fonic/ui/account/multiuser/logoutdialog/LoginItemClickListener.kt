/*
 * Callback through which a tapped login row reaches its owner.
 */
package com.lordalin.de.fonic.ui.account.multiuser.logoutdialog

import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem

interface LoginItemClickListener {

    fun onLoginItemClicked(loginItemItem: LoginItem)
}
