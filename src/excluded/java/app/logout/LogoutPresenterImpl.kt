/*
 * Backs the logout sheet with the session manager and the auth use case, and reports results to a
 * weakly held view. setPresenter must run before any other method because the reference is
 * lateinit. Once the view has been collected, calls still act on the session but skip the
 * callback.
 */
package app.logout

import app.login.LoginItem
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.user.UserSessionManager
import java.lang.ref.WeakReference

class LogoutPresenterImpl(
    private val userSessionManager: UserSessionManager,
    private val authUseCase: AuthUseCase
) : LogoutPresenter {

    private lateinit var logoutDialogView: WeakReference<LogoutView>

    // Shows every login except the given one, or the current user's when none is given
    override fun loadLogins(msisdn: String?) {
        // For example, logins A, B and C with current user B and no argument show A and C.
        val filterMsisdn = msisdn ?: userSessionManager.currentUser?.msisdn

        val filtered = userSessionManager.allLogins.filter { loginItem ->
            loginItem.msisdn != filterMsisdn
        }

        logoutDialogView.get()?.showLogins(filtered)
    }

    override fun initView() {
        logoutDialogView.get()?.setupViews()
    }

    override fun switchUser(loginItemItem: LoginItem) {
        val currentMsisdn = userSessionManager.currentUser?.msisdn
        // The current user is removed before the switch, so switching away drops it from the
        // session.
        currentMsisdn?.let { userSessionManager.removeUser(it) }

        val switchToMsisdn = loginItemItem.msisdn
        authUseCase.switchUser(switchToMsisdn)
        logoutDialogView.get()?.onUserSwitched()
    }

    override fun setPresenter(view: LogoutView) {
        this.logoutDialogView = WeakReference(view)
    }

    // Switches back to the current user when its token has become invalid
    override fun onDismiss() {
        if (userSessionManager.currentUser?.tokenInvalid == true) {
            userSessionManager.currentUser?.msisdn?.let {
                authUseCase.switchUser(it)
            }
        }
    }

    override fun logoutAll() {
        // Logs out through the auth use case before clearing local sessions, then notifies the
        // view.
        authUseCase.logout(true)
        userSessionManager.logoutAllUsers()
        logoutDialogView.get()?.onLogoutAllComplete()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
