package com.lordalin.de.fonic.ui.account.weakpassword

import com.lordalin.de.fonic.ui.base.BasePresenter

/**
 * Presenter of the weak-password prompt.
 */
interface WeakAccountPresenter : BasePresenter<WeakPasswordView> {

    /**
     * Marks the prompt as shown for the current user, so it is not shown to them again.
     */
    fun setWeakPasswordDialogShown()
}
