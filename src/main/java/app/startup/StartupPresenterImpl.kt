/*
 * Drives the startup screen through login and biometric outcomes. Login refreshes the token
 * through authUseCase and routes the AuthResponse, or the thrown error, to a home, login or error
 * screen on the StartupView. Fingerprint failures either show the fingerprint error, clear the
 * stored user or show a generic error, depending on the code. The view is held weakly and set by
 * setPresenter, which must run before any method that reads startupView. hideLoading drops the
 * view and disposes the pending refresh, so callbacks that arrive later stop at their
 * isReferenceAlive guards.
 */
package app.startup

import app.config.clearReference
import app.config.disposeQuietly
import app.config.isInternalServerError
import app.config.isNetworkError
import app.config.isReferenceAlive
import app.config.isServiceUnavailable
import app.config.isUnauthorized
import app.config.toErrorInfo
import com.lordalin.de.fonic.data.auth.AuthErrorException
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import timber.log.Timber

class StartupPresenterImpl(
    private val authUseCase: AuthUseCase,
    private val userSessionManager: UserSessionManager,
    private val trackingHelper: FirebaseTrackingHelper,
    private val crashlyticsHelper: SentryHelper,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val ratingUseCase: RatingUseCase,
) : StartupPresenter {
    /**
     * lateinit: reading it before setPresenter throws, and the weak reference keeps the presenter
     * from holding the view strongly.
     */
    private lateinit var startupView: WeakReference<StartupView>

    /**
     * Each login call replaces this with the new subscription, and hideLoading disposes whichever
     * one is current.
     */
    private var refreshDisposable: Disposable? = null

    private fun loginResultConsumer(): Consumer<AuthResponse> =
        Consumer { response ->
            if (!startupView.isReferenceAlive()) {
                return@Consumer
            }
            Timber.d("loginConsumer %s", response)

            when (response) {
                AuthResponse.SUCCESS -> {
                    goToHome()
                }

                // Invalid credentials are still routed to home, but only after being reported as
                // an exception.
                AuthResponse.CREDENTIALS_INVALID -> {
                    crashlyticsHelper.logException(
                        exception = AuthErrorException(),
                        message = "startup, invalid credentials, go to home",
                    )
                    goToHome()
                }

                else -> {
                    crashlyticsHelper.logException(
                        exception = AuthErrorException(),
                        message = "startup, something went wrong, go to login view $response",
                    )
                    showError(null)
                }
            }
        }

    private fun loginErrorConsumer(): Consumer<Throwable> =
        Consumer { throwable ->
            if (!startupView.isReferenceAlive()) {
                return@Consumer
            }
            crashlyticsHelper.logException(
                exception = AuthErrorException(throwable),
                message = "startup, login failed consumer",
            )
            // Checks run in this order and the first match wins: unauthorized leads to home,
            // service unavailable or internal server error leads to login, a network error shows
            // the server error, and anything else shows the message from toErrorInfo.
            when {
                throwable.isUnauthorized() -> {
                    startupView.get()!!.showHome()
                }

                throwable.isServiceUnavailable() -> {
                    startupView.get()!!.showLogin()
                }

                throwable.isInternalServerError() -> {
                    startupView.get()!!.showLogin()
                }

                throwable.isNetworkError() -> {
                    startupView.get()?.showServerError()
                }

                else -> {
                    showError(throwable.toErrorInfo().message)
                }
            }
        }

    /**
     * Uses the latest logged-in user; only a non-null msisdn is cleared through authUseCase, but
     * the view is told onUserCleared in both branches.
     */
    private fun clearLoggedInUser() {
        val user = userSessionManager.getLatestLoggedInUser()

        if (user.msisdn != null) {
            authUseCase.clearLoggedInUser(user.msisdn!!, true)
            startupView.get()?.onUserCleared()
        } else {
            startupView.get()?.onUserCleared()
        }
    }

    /**
     * The app-open counter grows only when the view is still alive, just before home is shown.
     */
    private fun goToHome() {
        if (!startupView.isReferenceAlive()) {
            return
        }
        ratingUseCase.increaseAppOpenedCounter()
        startupView.get()!!.showHome()
    }

    private fun showError(message: String?) {
        startupView.get()?.showErrorMessage(message)
    }

    /**
     * Only an explicit true logs the event; false and null are ignored.
     */
    override fun trackWidgetOpen(isFromWidget: Boolean?) {
        if (isFromWidget == true) {
            trackingHelper.logEvent(Events.WIDGET_OPEN)
        }
    }

    /**
     * refreshToken(true) result goes to loginResultConsumer and failures to loginErrorConsumer.
     */
    override fun login() {
        refreshDisposable =
            authUseCase
                .refreshToken(true)
                .subscribe(loginResultConsumer(), loginErrorConsumer())
    }

    override fun markWeakPasswordDialogShown() {
        userSessionManager.setWeakPasswordDialogShownForUser()
    }

    /**
     * The reference is cleared before disposing, so a callback already underway sees no view;
     * setPresenter must be called again before further use.
     */
    override fun hideLoading() {
        startupView.clearReference()
        refreshDisposable.disposeQuietly()
    }

    /**
     * Identical to login: a fresh refresh and a new subscription.
     */
    override fun retryLogin() {
        login()
    }

    override fun setPresenter(view: StartupView) {
        startupView = WeakReference(view)
    }

    override fun onFingerprintError(
        errorCode: Int,
        errorText: String,
    ) {
        // Codes 3 and 5 only show the fingerprint error, all other codes are reported first
        when (errorCode) {
            3, 5 -> {
                startupView.get()?.showFingerprintError()
            }

            else -> {
                crashlyticsHelper.logException(
                    exception = AuthErrorException(),
                    message = "fingerPrintFailure, go to login view code: $errorCode, message: $errorText",
                )
                // Codes 4, 8, 10, 11 and 12 always clear the user. Any other code clears the user
                // only when errorText is not empty: code 7 with "locked" clears the user, but code
                // 7 with "" shows an error with a null message.
                when (errorCode) {
                    4, 8, 10, 11, 12 -> {
                        clearLoggedInUser()
                    }

                    else -> {
                        if (errorText.isNotEmpty()) {
                            clearLoggedInUser()
                        } else {
                            showError(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * When biometrics are disabled the login starts at once. Otherwise only the prompt is shown,
     * and a missing view makes the !! throw.
     */
    override fun startBiometricOrLogin() {
        if (!sharedPreferencesHelper.biometricAuthEnabled) {
            login()
        } else {
            startupView.get()!!.showBiometricPrompt()
        }
    }
}
