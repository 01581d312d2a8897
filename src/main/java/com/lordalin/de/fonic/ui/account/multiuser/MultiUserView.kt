package com.lordalin.de.fonic.ui.account.multiuser

import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import com.lordalin.de.fonic.ui.base.BaseView

/**
 * Sheet driven by MultiUserPresenterImpl, which holds it weakly.
 */
interface MultiUserView : BaseView {

    /**
     * Closes the current fragment after the login was switched
     */
    fun loginHasChanged()

    /**
     * Shows the created list of logins
     */
    fun showLogins(items: ArrayList<LoginItem>)
}
