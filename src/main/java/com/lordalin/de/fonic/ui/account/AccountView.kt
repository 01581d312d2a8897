package com.lordalin.de.fonic.ui.account

import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.base.BaseView

/**
 * Screen driven by AccountPresenterImpl, which holds it only through a weak reference.
 */
interface AccountView : BaseView {

    /** shows the logout dialog when several users are logged in. */
    fun showLogoutDialog()

    /** shows the info of [fonicUser] */
    fun setUserInfo(fonicUser: FonicUser)

    /** go to the login screen */
    fun gotoLoginActivity()
}
