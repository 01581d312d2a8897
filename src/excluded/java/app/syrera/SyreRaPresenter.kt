/*
 * Drives the settings screen through a weakly held SyreRaView. bind fills the view from the user
 * session and preferences, subscribes to account changes, and finally calls refresh. refresh shows
 * Loading, asks whether chat is active, and only if it is, asks for availability; each result or
 * error becomes a ChatState on the view. attachView must run before the other methods, and
 * clearSession disposes both subscriptions.
 */
package app.syrera

import app.config.clearReference
import app.config.disposeQuietly
import app.config.isReferenceAlive
import app.crash.CrashReporter
import app.log.Logger
import app.rx.Disposable
import app.ui2.ThemeMapper
import app.tracking.Tracker
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.chat.api.ChatAvailabilityResponse
import com.lordalin.de.fonic.data.chat.domain.ChatUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class SyreRaPresenter(
    private val userSessionManager: UserSessionManager,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val firebaseTrackingHelper: FirebaseTrackingHelper,
    private val crashlyticsHelper: CrashReporter,
    private val authUseCase: AuthUseCase,
    private val authTokenHolder: AuthTokenHolder,
    private val chatUseCase: ChatUseCase
) : SettingsPresenter {

    /**
     * Weak, so the presenter never keeps the view alive; lateinit, so reading it before attachView
     * throws, which hideLoading checks for.
     */
    private lateinit var helpView: WeakReference<SyreRaView>
    private var accountSub: Disposable? = null
    /**
     * Holds whichever chat request is current: first the active check, then the availability
     * request that replaces it.
     */
    private var chatSub: Disposable? = null

    override fun attachView(view: SyreRaView) {
        helpView = WeakReference(view)
    }

    override fun refresh() {
        helpView.get()?.showChatState(ChatState.Loading, null)
        // Disposing the earlier request keeps a slow, stale result from overwriting the Loading
        // state just shown.
        chatSub.disposeQuietly()
        chatSub = chatUseCase.getChatActive()
            .subscribe(::onActiveChanged, ::onActiveError)
    }

    override fun hideLoading() {
        if (::helpView.isInitialized)
            clearReference(helpView)
    }

    override fun bind(opened: Boolean) {
        // Stops early once the view has been cleared or collected.
        if (!isReferenceAlive(helpView))
            return
        val user = userSessionManager.currentUser
        helpView.get()!!.hideProgress()
        if (opened) {
            helpView.get()?.showLoginScreen()
        }
        else {
            // With no current session, the last logged-in user is shown instead.
            val shownUser = user ?: userSessionManager.latestLoggedInUser
            helpView.get()?.showUser(shownUser)
            Tracker.onUserShown()
        }
        helpView.get()?.showBiometricState(sharedPreferencesHelper.biometricAuthEnabled)
        helpView.get()?.showTrackingState(sharedPreferencesHelper.userTrackingEnabled)
        // Disposed before resubscribing so repeated bind calls never stack account listeners.
        accountSub.disposeQuietly()
        accountSub = authUseCase.getAccountChangedNotifier()
            .subscribe(::onAccountChanged, ::logAccountError)
        val themeLabel = ThemeMapper.themeToLabelRes(
            sharedPreferencesHelper.selectedTheme)
        helpView.get()?.applyThemeMode(themeLabel)
        // Chat state is loaded last, after the rest of the screen is filled.
        refresh()
    }

    override fun clearSession() {
        chatSub.disposeQuietly()
        accountSub.disposeQuietly()
    }

    override fun setTrackingState(b: Boolean) {
        sharedPreferencesHelper.userTrackingEnabled = b
        // Both helpers reread the preference just stored, so the write must come first.
        firebaseTrackingHelper.refreshDntStatus()
        crashlyticsHelper.refreshCollectionState()
    }

    override fun showFeedback() {
        helpView.get()?.showTheme(sharedPreferencesHelper.selectedTheme)
    }

    override fun setBiometricState(enabled: Boolean) {
        // Each token comes from the user when set, otherwise from authTokenHolder; msisdn!! throws
        // if the user has none.
        val u = userSessionManager.currentUser ?: userSessionManager.latestLoggedInUser
        val accessToken = u.accessToken ?: authTokenHolder.accessToken
        val refreshToken = u.refreshToken ?: authTokenHolder.refreshToken
        with (u) { userSessionManager.saveUser(
            msisdn!!,
            accessToken,
            refreshToken,
            name,
            avatarPath)
        }
        // Stored only after saveUser returns, so a throw above leaves the old flag.
        sharedPreferencesHelper.biometricAuthEnabled = enabled
    }

    override fun setTheme(theme: Int) {
        // Unchanged themes are skipped, so the view is not restyled needlessly.
        if (theme != sharedPreferencesHelper.selectedTheme) {
            sharedPreferencesHelper.selectedTheme = theme
            val themeLabel = ThemeMapper.themeToLabelRes(
                sharedPreferencesHelper.selectedTheme)
            helpView.get()?.applyThemeMode(themeLabel)
            helpView.get()?.highlightTheme(theme)
        }
    }

    private fun logAccountError(e: Throwable) =
        Logger.logError(e)

    private fun onAccountChanged(u: FonicUser) {
        helpView.get()?.showUser(u)
    }

    private fun onActiveChanged(active: Boolean) {
        if (active) observeChatAvailability()
        else helpView.get()?.showChatState(ChatState.Inactive, null)
    }

    private fun observeChatAvailability() {
        // Kept in chatSub so that refresh and clearSession dispose it.
        chatSub = chatUseCase.getChatAvailability()
            .subscribe(::onAvailabilityResponse, ::onAvailabilityError)
    }

    private fun onActiveError(e: Throwable) {
        Logger.logMessage(e, "chat inactive due to error")
        helpView.get()?.showChatState(ChatState.Inactive, null)
    }

    private fun onAvailabilityResponse(r: ChatAvailabilityResponse) {
        // status true gives Available with a name; false gives Unavailable.
        when (r.status) {
            true -> helpView.get()?.showChatState(
                ChatState.Available, resolveUserName())
            else -> helpView.get()?.showChatState(
                ChatState.Unavailable, null) }
    }

    private fun onAvailabilityError(e: Throwable) {
        Logger.logMessage(e, "chat available error")
        helpView.get()?.showChatState(ChatState.Unavailable, null)
    }

    private fun resolveUserName(): String =
        when (userSessionManager.currentUser?.hasMsisdn()) {
            true -> userSessionManager.currentUser!!.msisdn!!
            else -> "App-User" }

}
