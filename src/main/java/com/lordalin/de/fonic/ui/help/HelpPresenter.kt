/*
 * Actions the help screen forwards to its presenter: activation, the roaming link, the biometric
 * and tracking switches, theme choice and reloading chat availability.
 */
package com.lordalin.de.fonic.ui.help

import com.lordalin.de.fonic.ui.base.BasePresenter

interface HelpPresenter : BasePresenter<HelpView> {

    fun onFragmentActive(isOpenedFromLogin: Boolean)
    fun onRoamingClick()
    fun setBiometricAuthState(checked: Boolean)
    fun setUserDntStatus(isChecked: Boolean)
    fun setTheme(theme: Int)
    fun themeSelectionDialogShouldBeOpened()
    fun loadChatAvailability(skipEmitLoadingState: Boolean)
}
