/*
 * Screen callbacks driven by EditAccountPresenterImpl: setup, save confirmation, avatar display
 * and leaving.
 */
package com.lordalin.de.fonic.ui.account.multiuser.editaccount

import com.lordalin.de.fonic.ui.base.BaseView

interface EditAccountView: BaseView {
    fun prepareView()
    fun onChangesSaved()
    fun loadAvatar(imageUrl : String)
    fun dismissFragment()
    fun goToLoginScreen()
}
