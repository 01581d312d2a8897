/*
 * Presents the account screen while holding its view only through a WeakReference set by
 * attachView. start pushes the current user, tracks the screen and swaps in a fresh subscription
 * to account changes that re-renders the user. showLoading disposes that subscription and
 * hideLoading clears the reference. logout either asks the view to remove one session or logs
 * everyone out.
 */
package app.settings.account

import app.config.clearReference
import app.config.disposeQuietly
import app.config.isReferenceAlive
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference
import logging.Logger
import reactive.SubscriptionHandle
import tracking.Tracker

class AccountPresenterImpl constructor(
        private var userSessionManager: UserSessionManager,
        sharedPreferencesHelper: SharedPreferencesHelper,
        private val authUseCase: AuthUseCase
) : AccountPresenter {
    /**
     * Weak, so the presenter does not keep a destroyed fragment alive. Reading it before
     * attachView throws.
     */
    private lateinit var accountView: WeakReference<AccountView>
    private var accountChangeSubscription: SubscriptionHandle? = null

    override fun start() {
        if (!isReferenceAlive(accountView)) return

        accountView.get()!!.apply {
            showUser(userSessionManager.currentUser!!)
        }
        Tracker.trackAccount()
        // Disposes any earlier subscription so that repeated start calls leave only one active.
        accountChangeSubscription.disposeQuietly()

        accountChangeSubscription = authUseCase.accountChangedNotifier.subscribe(
                { accountView.get()!!.showUser(it) },
                {
                    // Errors are only logged and the view is not told.
                    Logger.logError(it)
                })
    }

    override fun showLoading() {
        accountChangeSubscription.disposeQuietly()
    }

    override fun hideLoading() {
        if (::accountView.isInitialized) {
            accountView.clearReference()
        }
    }

    override fun logout() {
        // For example, with 2 logins the view offers removing a session. With 1 or 0, all users
        // are soft-logged-out and the screen closes.
        if (userSessionManager.getLoginCount() > 1) accountView.get()?.showRemoveSession()
        else {
            authUseCase.logout()
            userSessionManager.logoutAllUsers(softLogout = true)
            accountView.get()?.navigateBack()
        }
    }

    override fun attachView(mvpView: AccountView) {
        accountView = WeakReference(mvpView)
    }
}
