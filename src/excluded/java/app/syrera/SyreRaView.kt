package app.syrera

import app.ui.ErrorDisplay
import com.lordalin.de.fonic.data.user.FonicUser

/**
 * Screen contract the presenter drives: login, user, chat, theme, tracking and biometric state,
 * with theme mode passed as a string resource id.
 */
interface SyreRaView : ErrorDisplay {

    fun showLoginScreen()

    fun showTheme(theme: Int)

    fun showChatState(c: ChatState, msisdn: String?)

    fun showTrackingState(enabled: Boolean)

    fun highlightTheme(theme: Int)

    fun showBiometricState(enabled: Boolean)

    fun showUser(user: FonicUser)

    fun hideProgress()

    fun applyThemeMode(stringId: Int)

}
