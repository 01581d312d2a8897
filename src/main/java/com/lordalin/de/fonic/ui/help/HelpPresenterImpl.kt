/*
 * Drives the help screen from stored preferences and the user session. After bindView,
 * onFragmentActive fills the view with version, user, biometric, tracking and theme values,
 * subscribes to account changes and starts a chat availability check. Each later action writes a
 * preference or session value and pushes the result back to the view. The view is held weakly, so
 * most pushes are skipped once it is gone, and both subscriptions are disposed in onDestroyView.
 */
package com.lordalin.de.fonic.ui.help

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.chat.domain.ChatUseCase
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.tracking.ActiveTariffTrackingUseCase
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.ui.ThemeExtensions

import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference

import timber.log.Timber

class HelpPresenterImpl(
    private val userSessionManager: UserSessionManager,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val sentryHelper: SentryHelper,
    private val authUseCase: AuthUseCase,
    private val authTokenHolder: AuthTokenHolder,
    private val chatUseCase: ChatUseCase,
    private val ratingUseCase: RatingUseCase,
    private val activeTariffTrackingUseCase: ActiveTariffTrackingUseCase
) : HelpPresenter {

    /**
     * lateinit: every method except unbindView throws if it runs before bindView.
     */
    private lateinit var helpView: WeakReference<HelpView>

    /**
     * Replaced on each activation; see onFragmentActive.
     */
    private var accountChangedDisposable: Disposable? = null
    // ChatUseCase answers with RxJava 2
    private var chatRequestDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Passing true keeps the current chat state on screen while the request runs, instead of
     * switching to Loading.
     */
    override fun loadChatAvailability(skipEmitLoadingState: Boolean) {
        if (!skipEmitLoadingState) {
            helpView.get()?.setChatState(ChatViewState.Loading)
        }
        // Cancels any earlier request so only the latest answer reaches the view; without this, a
        // slower old response could overwrite a newer one.
        chatRequestDisposable?.dispose()
        // A status of true maps to Available and false to Unavailable; any error is logged and
        // maps to Error.
        chatRequestDisposable = chatUseCase.getChatAvailability().subscribe(
            { chatAvailableResponse ->
                if (chatAvailableResponse.status) {
                    helpView.get()?.setChatState(ChatViewState.Available)
                } else {
                    helpView.get()?.setChatState(ChatViewState.Unavailable)
                }
            },
            { t ->
                Timber.e(t, "chat available error")
                helpView.get()?.setChatState(ChatViewState.Error)
            }
        )
    }

    /**
     * Ends both subscriptions; the weak view reference itself is cleared only by unbindView.
     */
    override fun onDestroyView() {
        chatRequestDisposable?.dispose()
        accountChangedDisposable.disposeIfNecessary()
    }

    override fun onFragmentActive(isOpenedFromLogin: Boolean) {
        if (!helpView.hasViewReference()) return
        var currentUser = userSessionManager.getCurrentUser()
        helpView.get()!!.setVersionInfo()
        // When opened from login, the view is only told so; user info and the rating view counter
        // are left untouched.
        if (isOpenedFromLogin) {
            helpView.get()?.isOpenedFromLoginScreen()
        } else {
            // With no current session, the header falls back to the most recently logged-in user.
            if (currentUser == null) {
                currentUser = userSessionManager.getLatestLoggedInUser()
            }
            helpView.get()?.setUserInfo(currentUser)
            ratingUseCase.increaseViewsOpenedCounter()
        }
        // set status for biometric auth option
        helpView.get()?.setBiometricAuthStatus(sharedPreferencesHelper.biometricAuthEnabled)
        helpView.get()?.setDntStatus(sharedPreferencesHelper.userTrackingEnabled)
        // Drops the previous subscription so repeated activations do not stack listeners that each
        // push user info.
        accountChangedDisposable.disposeIfNecessary()
        accountChangedDisposable = authUseCase.accountChangedNotifier
            .subscribe(
                { user -> helpView.get()!!.setUserInfo(user!!) },
                { t -> Timber.w(t) }
            )
        val selectedThemeText =
            ThemeExtensions.fromThemeIdToText(sharedPreferencesHelper.selectedTheme)
        helpView.get()?.setSelectedTheme(selectedThemeText)

        // On activation, Loading is always shown before the result arrives.
        loadChatAvailability(false)
    }

    override fun onRoamingClick() {
        val tariffId = activeTariffTrackingUseCase.getActiveTariffId()
        // A null or empty tariff id gives the view null instead of a roaming link.
        if (tariffId.isNullOrEmpty()) {
            helpView.get()?.onRoamingCalculatorClicked(null)
        } else {
            val pageUrl = HostHelper.getRoamingLink(tariffId)
            helpView.get()?.onRoamingCalculatorClicked(pageUrl)
        }
    }

    override fun setBiometricAuthState(checked: Boolean) {

        // Same fallback to the latest logged-in user as in onFragmentActive.
        var currentUser = userSessionManager.getCurrentUser()
        if (currentUser == null) {
            currentUser = userSessionManager.getLatestLoggedInUser()
        }
        // Prefers the tokens stored on the user and takes any missing one from authTokenHolder;
        // the msisdn!! below throws if the user has none.
        val accessToken = currentUser.accessToken ?: authTokenHolder.accessToken
        val refreshToken = currentUser.refreshToken ?: authTokenHolder.refreshToken

        // store the user again with its current tokens
        userSessionManager.saveUser(
            currentUser.msisdn!!,
            accessToken = accessToken,
            refreshToken = refreshToken,
            name = currentUser.name,
            avatarPath = currentUser.avatarPath
        )
        // The flag is written only after the user has been saved.
        sharedPreferencesHelper.biometricAuthEnabled = checked
    }

    override fun setUserDntStatus(isChecked: Boolean) {
        sharedPreferencesHelper.userTrackingEnabled = isChecked
        // Refreshed after the write so the tracking helper reads the new value.
        sentryHelper.refreshDntStatus()
    }

    override fun setTheme(theme: Int) {
        // Picking the theme already stored does nothing. For example, with 2 stored, setTheme(2)
        // makes no call, while setTheme(1) stores 1, updates the label and calls
        // themeHasChanged(1).
        if (theme != sharedPreferencesHelper.selectedTheme) {
            sharedPreferencesHelper.selectedTheme = theme
            val selectedThemeText =
                ThemeExtensions.fromThemeIdToText(sharedPreferencesHelper.selectedTheme)
            helpView.get()?.setSelectedTheme(selectedThemeText)
            helpView.get()?.themeHasChanged(theme)
        }
    }

    override fun themeSelectionDialogShouldBeOpened() {
        helpView.get()?.openSelectThemeDialog(sharedPreferencesHelper.selectedTheme)
    }

    override fun unbindView() {
        // Guards the lateinit field, so calling unbindView before bindView does not throw.
        if (::helpView.isInitialized) {
            helpView.clearViewReference()
        }
    }

    override fun bindView(view: HelpView) {
        helpView = WeakReference(view)
    }
}
