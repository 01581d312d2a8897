/*
 * Runs login requests through the auth use case and turns each outcome into a call on a weakly
 * held view. setPresenter must run before login or restoreViewState, because those read the
 * lateinit view reference. Each login disposes the previous subscription, and hideLoading both
 * clears the view reference and disposes the current one. The success and error handlers return
 * early once isReferenceAlive reports false. On any failure or non-success response they call
 * clearLoggedInUser for the attempted msisdn before updating the view.
 */
package app.login

import app.config.clearReference
import app.config.disposeQuietly
import app.config.isInternalServerError
import app.config.isNetworkError
import app.config.isReferenceAlive
import app.config.isServiceUnavailable
import app.config.isUnauthorized
import app.config.matchesAnyCode
import app.config.toErrorInfo
import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.AuthErrorException
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.SentryHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * Handles login actions of the [LoginView] and updates it with the results.
 */
class LoginPresenterImpl(
    val authUseCase: AuthUseCase,
    val attractifyUseCase: AttractifyUseCase,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    val crashlyticsHelper: SentryHelper
) : LoginPresenter {
    /**
     * Subscription of the pending login, kept so that a new login or hideLoading can dispose it.
     */
    private var loginDisposable: Disposable? = null

    /**
     * Weak so the presenter does not keep the view alive; being lateinit, reading it before
     * setPresenter throws UninitializedPropertyAccessException.
     */
    private lateinit var loginView: WeakReference<LoginView>

    override fun setSaveCredentials(saveCredentials: Boolean) {
        // Written straight to preferences; restoreViewState reads the same value back to set the
        // checkbox.
        sharedPreferencesHelper.saveCredentials = saveCredentials
    }

    override fun login(msisdn: String, password: String, saveCredentials: Boolean) {
        // Drops the previous subscription before starting another, so an earlier request's
        // handlers do not fire after this one.
        loginDisposable.disposeQuietly()

        // Both handlers capture msisdn so a failed or non-success login can clear that user.
        loginDisposable = authUseCase.login(msisdn, password, saveCredentials = saveCredentials)
                .subscribe(
                        createResponseHandler(msisdn),
                        createErrorHandler(msisdn)
                )
    }

    /**
     * Branch order matters: the three transport-level checks win first, and only the remaining
     * errors are logged and matched against server error codes.
     */
    private fun createErrorHandler(msisdn: String) = Consumer<Throwable> { throwable ->
        // check whether view is still alive
        if (!loginView.isReferenceAlive()) {
            return@Consumer
        }

        // clear used msisdn
        authUseCase.clearLoggedInUser(msisdn, false)

        when {
            throwable.isInternalServerError() -> {
                loginView.get()?.showError(AuthResponse.OTHER, "")
            }
            throwable.isServiceUnavailable() -> {
                loginView.get()!!.showError(AuthResponse.MAINTENANCE_MODE, "")
            }
            throwable.isNetworkError() -> {
                loginView.get()!!.showError(AuthResponse.INTERNET_CONNECTION, "")
            }
            else -> {
                val errorInfo = throwable.toErrorInfo()
                // A missing message becomes empty, which later decides between the credentials
                // branch and the generic OTHER error.
                val errorMessage = errorInfo.message ?: ""

                // log failure
                val error = AuthErrorException(throwable)
                // Reached only for errors outside the three transport cases above, so those are
                // never logged here.
                crashlyticsHelper.logException(error, "login failed with error message $errorInfo")

                // check all possible failure options
                when {
                    // verification pending
                    errorInfo.matchesAnyCode("login_verification_pending") -> {
                        loginView.get()!!.setVerificationPending(true)
                    }

                    // verification in progress
                    errorInfo.matchesAnyCode("login_verification_in_progress") -> {
                        loginView.get()!!.setVerificationPending(false)
                    }

                    // verification was rejected
                    errorInfo.matchesAnyCode("login_verification_rejected") -> {
                        loginView.get()!!.showError(AuthResponse.OTHER, errorMessage)
                    }

                    // brand error
                    errorInfo.matchesAnyCode("login_with_wrong_brand") -> {
                        loginView.get()!!.showWrongBrand()
                    }

                    // credentials invalid
                    throwable.isUnauthorized() && errorMessage.isNotEmpty() -> {
                        loginView.get()!!.showError(AuthResponse.CREDENTIALS_INVALID, errorMessage)
                    }

                    // others
                    errorMessage.isEmpty() -> {
                        loginView.get()!!.showError(AuthResponse.OTHER, "")
                    }
                    else -> loginView.get()!!.showError(AuthResponse.OTHER, errorMessage)
                }
            }
        }
    }

    /**
     * Only AuthResponse.SUCCESS, compared by identity, counts as a login; any other value is shown
     * as invalid credentials.
     */
    private fun createResponseHandler(msisdn: String) = Consumer<AuthResponse> {
        // check whether view is still alive
        if (!loginView.isReferenceAlive()) {
            return@Consumer
        }

        if (it === AuthResponse.SUCCESS) {
            loginView.get()!!.onLoginSuccess()
            // Runs after the view is told of success; its subscription is not stored, so
            // hideLoading does not cancel it, and its errors are only logged.
            attractifyUseCase.identify()
                .subscribe({}, {
                    Timber.e(it, "Error identifying")
                })
        } else {
            // A call that completed without SUCCESS is still reported as an auth error.
            crashlyticsHelper.logException(AuthErrorException(), "login, successful, but no success $it")
            authUseCase.clearLoggedInUser(msisdn, false)
            loginView.get()!!.showError(AuthResponse.CREDENTIALS_INVALID, "")
        }
    }

    /**
     * Detaches the view and cancels the pending login, so later results stop at the alive check in
     * the handlers.
     */
    override fun hideLoading() {
        loginView.clearReference()
        loginDisposable.disposeQuietly()

    }

    override fun setPresenter(view: LoginView) {
        loginView = WeakReference(view)
    }

    override fun restoreViewState() {
        // Needs a live view: the !! throws if hideLoading already cleared the reference.
        loginView.get()!!.setSaveCredentialsChecked(sharedPreferencesHelper.saveCredentials)

        val lastMsisdn = sharedPreferencesHelper.msisdnForLatestLoggedInUser
        // Prefills the msisdn only when a previously logged-in user is stored.
        if (!lastMsisdn.isNullOrEmpty()) {
            loginView.get()!!.showMsisdn(lastMsisdn)
        }
    }
}
