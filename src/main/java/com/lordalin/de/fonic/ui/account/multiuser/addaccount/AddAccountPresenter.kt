/*
 * Presenter contract for the add-account screen: view setup, a login submit with an optional name,
 * and avatar selection.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addaccount

import com.lordalin.de.fonic.ui.base.BasePresenter

interface AddAccountPresenter : BasePresenter<AddAccountView> {

    fun onViewCreated()

    fun onLoginClick(name: String?, msisdn: String, password: String)

    fun onImageUrlReceived(imageUrl: String?)
}
