/*
 * Drives the login sheet: it supplies the stored name and avatar for a number, runs the login
 * through AuthUseCase and turns each result or failure into a single view call. The view is set by
 * setPresenter, which must come first, because every other method reads that lateinit field.
 * loginDisposable holds the running login, and login, showLoading and the handlers pass it to
 * disposeQuietly. A success switches the user and starts identify, while a failure or a
 * non-success response first clears the stored login for that number.
 */
package login

import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import config.disposeQuietly
import config.isInternalServerError
import config.isNetworkError
import config.isServiceUnavailable
import config.isUnauthorized
import config.matchesAnyCode
import config.toErrorInfo
import java.lang.ref.WeakReference
import k8.b_2
import m8.d_2
import zc.a_2

class LoginPresenterImpl(
    private val userSessionManager: UserSessionManager,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    val authUseCase: AuthUseCase,
    val attractifyUseCase: AttractifyUseCase
) : LoginPresenter {

    /**
     * Weak reference: the presenter does not keep the fragment reachable, and each view.get()?.
     * call is skipped once the fragment has been collected.
     */
    private lateinit var view: WeakReference<LoginView>

    /**
     * Handle of the running login; null until the first login call.
     */
    private var loginDisposable: b_2? = null

    override fun setPresenter(view: LoginView) {
        this.view = WeakReference(view)
    }

    override fun showLoading() {
        loginDisposable.disposeQuietly()
    }

    /**
     * The previous handle is disposed before a new one replaces it; each handler captures the
     * number so it can switch or clear that user.
     */
    override fun login(msisdn: String, password: String) {
        loginDisposable.disposeQuietly()

        loginDisposable = authUseCase.login(
            username = msisdn,
            password = password,
            userCancellation = true,
            name = sharedPreferencesHelper.getNameForMsisdn(msisdn),
            avatarUri = sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn)
        ).C(createLoginResponseHandler(msisdn), createLoginErrorHandler(msisdn))
    }

    override fun showAccountInfo(msisdn: String) {
        view.get()?.showAccountDetails(
            msisdn,
            sharedPreferencesHelper.getNameForMsisdn(msisdn),
            sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn)
        )
    }

    override fun onDismiss() {
    }

    /**
     * Example: with loginCount 2 the view offers another account; with 1 or 0 every user is logged
     * out and the logged-out screen is shown.
     */
    override fun onCloseRequested() {
        val loginCount = userSessionManager.loginCount
        if (loginCount > 1) {
            view.get()?.navigateToOtherAccount()
        } else {
            // Clear all Users
            userSessionManager.logoutAllUsers(true)

            view.get()?.showLoggedOutScreen()
        }
    }

    private fun logIdentifyError(error: Throwable) =
        a_2.a.e(error, "Error identifying")

    private fun createLoginResponseHandler(msisdn: String) = d_2<AuthResponse> {
        handleLoginResponse(msisdn, it)
    }

    private fun createLoginErrorHandler(msisdn: String) = d_2<Throwable> {
        handleLoginError(msisdn, it)
    }

    /**
     * Any response other than SUCCESS is reported as CREDENTIALS_INVALID with an empty message,
     * which the fragment shows as the generic error.
     */
    private fun handleLoginResponse(msisdn: String, authResponse: AuthResponse) {
        if (authResponse == AuthResponse.SUCCESS) {
            // mark the user as switched user
            authUseCase.switchUser(msisdn, true)

            // hide dialog
            view.get()?.onLoginSuccess()

            // call identify
            attractifyUseCase.identify().c { logIdentifyError(it) }
        } else {
            authUseCase.clearLoggedInUser(msisdn, true)
            view.get()?.showError(AuthResponse.CREDENTIALS_INVALID, "")
        }

        loginDisposable.disposeQuietly()
    }

    /**
     * Checks run in order and the first match wins: service unavailable, internal server error and
     * network failures map to fixed codes before the error body is read, then the code strings
     * from toErrorInfo are checked, then an unauthorized failure with a message. Anything else
     * becomes OTHER.
     */
    private fun handleLoginError(msisdn: String, throwable: Throwable) {
        a_2.a.d(throwable)

        // Runs for every failure, before any branch is chosen.
        authUseCase.clearLoggedInUser(msisdn, true)

        when {
            throwable.isServiceUnavailable() -> {
                view.get()?.showError(AuthResponse.MAINTENANCE_MODE, "")
                return
            }
            throwable.isInternalServerError() -> {
                view.get()?.showError(AuthResponse.OTHER, "")
                return
            }
            throwable.isNetworkError() -> {
                view.get()?.showError(AuthResponse.INTERNET_CONNECTION, "")
                return
            }
        }

        val errorInfo = throwable.toErrorInfo()
        val errorMessage = errorInfo.message.orEmpty()

        when {
            errorInfo.matchesAnyCode("login_verification_pending") -> {
                view.get()?.showVerificationPending(true)
                return
            }
            errorInfo.matchesAnyCode("login_verification_in_progress") -> {
                view.get()?.showVerificationPending(false)
                return
            }
            errorInfo.matchesAnyCode("login_verification_rejected") -> {
                view.get()?.showError(AuthResponse.OTHER, errorMessage)
                return
            }
            errorInfo.matchesAnyCode("login_with_wrong_brand") -> {
                view.get()?.showWrongBrandError()
                return
            }
            // An unauthorized failure with an empty message skips this branch and ends as OTHER,
            // which the fragment shows as the generic text.
            throwable.isUnauthorized() && errorMessage.isNotEmpty() -> {
                view.get()?.showError(AuthResponse.CREDENTIALS_INVALID, errorMessage)
                return
            }
            else -> {
                when (errorMessage.isEmpty()) {
                    true -> {
                        view.get()?.showError(AuthResponse.OTHER, "")
                    }
                    false -> {
                        view.get()?.showError(AuthResponse.OTHER, errorMessage)
                    }
                }
            }
        }

        loginDisposable.disposeQuietly()
    }
}
