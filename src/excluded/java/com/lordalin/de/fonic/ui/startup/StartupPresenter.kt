/*
 * Declares what the startup screen's presenter does: fingerprint checks and their outcomes,
 * logging in the last known user, loading feature flags, and tracking widget opens.
 */
package com.lordalin.de.fonic.ui.startup

import com.lordalin.de.fonic.ui.base.BasePresenter

interface StartupPresenter : BasePresenter<StartupView> {
    fun checkFingerprintAuth()
    fun fingerPrintFailure(code: Int, errorText: String)
    fun loginLatestKnownUser()
    suspend fun getFeatureFlags()
    fun fingerprintSuccess()
    fun setWeakPasswordDialogShown()
    fun onViewActive(openedFromWidget: Boolean?)
}
