/*
 * Screen callbacks the startup presenter drives: showing or resetting the fingerprint prompt and
 * switching to the login or home screen.
 */
package com.lordalin.de.fonic.ui.startup

import com.lordalin.de.fonic.ui.base.BaseView

interface StartupView : BaseView {
    fun askForFingerprint()
    fun openLoginView(errorMessage: String?)
    fun openHomeView()
    fun resetFingerprint()
    fun displayFingerprintErrorAndOpenLogin()
    fun openLoginView(offerBiometricAuth: Boolean)
}
