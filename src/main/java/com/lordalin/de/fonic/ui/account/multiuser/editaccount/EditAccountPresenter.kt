package com.lordalin.de.fonic.ui.account.multiuser.editaccount

import com.lordalin.de.fonic.ui.base.BasePresenter

/**
 * Presenter interface for edit account page
 *
 */
interface EditAccountPresenter : BasePresenter<EditAccountView> {

    /**
     * Optional initialization processing on view creation
     */
    fun onViewCreated()

    /**
     * Called when the edit account sheet is dismissed
     */
    fun onDismiss()

    /**
     * Remove this account and appropriate details
     */
    fun onRemoveLogin(msisdn: String)

    /**
     * Saves the changed name for this account
     */
    fun saveChanges(msisdn: String, userName: String)

    /**
     * Handles a new image path
     */
    fun onImageUrlReceived(imageUrl: String?)
}
