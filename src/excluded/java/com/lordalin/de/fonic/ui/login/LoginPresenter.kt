/*
 * Presenter contract for the login screen: submitting credentials, filling the form when it
 * becomes active, and storing the save-credentials setting.
 */
package com.lordalin.de.fonic.ui.login

import com.lordalin.de.fonic.ui.base.BasePresenter

interface LoginPresenter : BasePresenter<LoginView> {

    fun login(msisdn: String, password: String, saveCredentials: Boolean)

    fun onViewActive()

    fun updateSaveCredentialsValue(saveCredentials: Boolean)
}
