/*
 * Declares the operations the home screen can call on its presenter, extending BasePresenter bound
 * to HomeView; the interface holds no state and sets no call order, so both are left to the
 * implementation.
 */
package com.lordalin.de.fonic.ui.home

import com.lordalin.de.fonic.ui.base.BasePresenter

/**
 * Presenter of the Home Screen
 */
interface HomePresenter : BasePresenter<HomeView> {

    fun getHomeInfo(forceRefresh: Boolean)
    fun getFootnote(footnoteId: Int?)
    fun deactivateTariffOption(tariffOptionId: String)
    fun submitSimCardActivation(activationCode: String)
    fun alertViewClosed(alertId: Int)
    fun getAlertWasShownAlready(alertId: Int): Boolean
    fun checkShowWeakPasswordDialog()
    fun onFragmentActive()
    fun roamingCardClosed()
    fun enableComfortPayment()
    fun checkBiometricAuthReEnable()
    fun setBiometricAuthEnabled()
}
