/*
 * Declares what a help screen must handle: version info, theme choice and change, tracking status,
 * the roaming calculator link, login origin, user info, chat state and biometric status.
 */
package com.lordalin.de.fonic.ui.help

import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.base.BaseView

interface HelpView : BaseView {

    fun setVersionInfo()

    fun openSelectThemeDialog(selectedTheme: Int)

    fun setSelectedTheme(selectedTheme: Int)

    fun themeHasChanged(theme: Int)

    fun setDntStatus(userTrackingEnabled: Boolean)

    fun onRoamingCalculatorClicked(urlWithTariffId: String?)

    fun isOpenedFromLoginScreen()

    fun setUserInfo(fonicUser : FonicUser)

    fun setChatState(state: ChatViewState)

    fun setBiometricAuthStatus(isEnabled: Boolean)
}
