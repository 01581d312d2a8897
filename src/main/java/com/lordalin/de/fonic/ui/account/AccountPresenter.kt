package com.lordalin.de.fonic.ui.account

import com.lordalin.de.fonic.ui.base.BasePresenter

/**
 * Interface for the Presentation Logic used in the [AccountFragment].
 *
 */
interface AccountPresenter : BasePresenter<AccountView> {

    /**
     * Logout the current user.
     *
     */
    fun logout()

    /**
     * Called each time the fragment displaying the account is active.
     *
     */
    fun onFragmentActive()
}
