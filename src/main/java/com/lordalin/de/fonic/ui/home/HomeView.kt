/*
 * Callbacks the home presenter drives to update the screen: loaded data and user info, refresh
 * state, dialogs and prompts, and the results of SIM activation, tariff option deactivation and
 * comfort payment setup.
 */
package com.lordalin.de.fonic.ui.home

import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.base.BaseView
import com.lordalin.de.fonic.ui.error.ErrorMessage

/**
 * Interface with which the views can communicate.
 */

interface HomeView : BaseView {
    fun setRefreshing()

    fun showWeakPasswordDialog()

    fun showActivationSuccess()

    fun showActivationError(errorMessage: ErrorMessage)

    /**
     * Called with true on submission and false on either success or failure.
     */
    fun showOrHideSimActivationLoadingIndicator(show: Boolean)

    fun tariffOptionDeactivated()

    fun showTariffOptionDeactivatedError(errorMessage: ErrorMessage)

    fun onComfortPaymentEnabled()

    fun showEnableComfortPaymentError(errorMessage: ErrorMessage)

    fun setUserInfo(fonicUser: FonicUser)

    fun homeInfoLoaded(data: HomeViewData)

    fun showFootNoteDialog(footnote: String)

    fun showEmailVerificationInfo(state: EmailVerificationStatus)

    fun askForBiometricAuthReEnable()
}
