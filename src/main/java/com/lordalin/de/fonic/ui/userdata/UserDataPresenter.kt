/*
 * Actions the user data screen hands off: saving bank data and email, and loading the mandate
 * preview.
 */
package com.lordalin.de.fonic.ui.userdata

import com.lordalin.de.fonic.ui.base.BasePresenter

interface UserDataPresenter : BasePresenter<UserDataView> {
    fun setBankData(accountId: String, bankId: String)
    fun submitEmailAddress(email: String)
    fun getSepaMandatePreview()
}
