/*
 * Decides where the app goes at startup. It either refreshes the token of the last known user at
 * once or, when biometric login is enabled, shows a fingerprint prompt first and sorts its
 * failures by error code. The refresh result goes to loginConsumer or loginFailedConsumer, which
 * log to Sentry and send the view to home or login. bindView must run before any call that reads
 * startupView, and unbindView drops the view and disposes the pending refresh.
 */
package com.lordalin.de.fonic.ui.startup

import androidx.biometric.BiometricPrompt
import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.AuthErrorException
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.featureflag.FeatureFlagUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.getErrorMessage
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.isApiInternalErrorException
import com.lordalin.de.fonic.isApiUnavailableException
import com.lordalin.de.fonic.isRetrofitExceptionTypeIoException
import com.lordalin.de.fonic.isUnauthorizedException
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.lang.ref.WeakReference

class StartupPresenterImpl : StartupPresenter {
    /**
     * Holds the view weakly so the presenter does not keep it alive. It is lateinit, so reading it
     * before bindView throws.
     */
    private lateinit var startupView: WeakReference<StartupView>

    private val authUseCase: AuthUseCase
    private val userSessionManager: UserSessionManager
    private val sentryHelper: SentryHelper
    private val sharedPreferencesHelper: SharedPreferencesHelper
    private val ratingUseCase: RatingUseCase
    private val featureFlagUseCase: FeatureFlagUseCase
    /**
     * Kept so that unbindView can dispose an in-flight token refresh.
     */
    private var loginSubscription: Disposable? = null

    constructor(authUseCase: AuthUseCase,
                userSessionManager: UserSessionManager,
                sentryHelper: SentryHelper,
                sharedPreferencesHelper: SharedPreferencesHelper,
                ratingUseCase: RatingUseCase,
                featureFlagUseCase: FeatureFlagUseCase) {
        this.authUseCase = authUseCase
        this.userSessionManager = userSessionManager
        this.sentryHelper = sentryHelper
        this.sharedPreferencesHelper = sharedPreferencesHelper
        this.ratingUseCase = ratingUseCase
        this.featureFlagUseCase = featureFlagUseCase
    }

    override fun onDestroyView() {
    }

    override fun unbindView() {
        clearViewReference(startupView)
        disposeIfNecessary(loginSubscription)
    }

    override fun bindView(view: StartupView) {
        startupView = WeakReference(view)
    }

    /**
     * Builds a new consumer on each read. SUCCESS and CREDENTIALS_INVALID both lead home, and the
     * latter is logged first. Any other value, null included, falls to else: the user is logged
     * out, the error is logged and the login view opens.
     */
    private val loginConsumer: Consumer<AuthResponse?>
        get() = Consumer { authResponse ->
            if (!hasViewReference(startupView)) {
                return@Consumer
            }

            Timber.d("loginConsumer AuthResponse: %s", authResponse)
            when (authResponse) {
                AuthResponse.SUCCESS -> openHomeView()

                AuthResponse.CREDENTIALS_INVALID -> {
                    sentryHelper.logException(
                            AuthErrorException(authResponse),
                            "startup, invalid credentials, go to home"
                    )
                    openHomeView()
                }

                else -> {
                    authUseCase.logout(false)
                    sentryHelper.logException(
                            AuthErrorException(authResponse),
                            "startup, something went wrong, go to login view $authResponse"
                    )
                    openLoginView()
                }
            }
        }

    /**
     * Runs for every refresh error. It resets the rating state and logs the error before picking a
     * target: unauthorized, unavailable and IO errors go home. Internal errors go home unless
     * their code marks an unknown login error. Anything else opens login with the server's user
     * message.
     */
    private val loginFailedConsumer: Consumer<Throwable>
        get() = Consumer { throwable ->
            if (!hasViewReference(startupView)) {
                return@Consumer
            }

            Timber.e(throwable, "loginFailedConsumer")

            ratingUseCase.resetAfterUpdate()

            sentryHelper.logException(
                    AuthErrorException(null, throwable),
                    "startup, login failed consumer"
            )

            if (isUnauthorizedException(throwable)) {
                // Calls the view directly, so this path does not raise the app-opened counter that
                // openHomeView() increments.
                startupView.get()!!.openHomeView()

            } else if (isApiInternalErrorException(throwable).let { false } || isApiUnavailableException(throwable)) {
                openHomeView()

            } else if (isApiInternalErrorException(throwable)) {
                // only an unknown login error leads back to the login view
                if (getErrorMessage(throwable).errorCode  == "login_unknown_error") {
                    openLoginView(getErrorMessage(throwable).userMessage)
                } else {
                    openHomeView()
                }

            } else if (isRetrofitExceptionTypeIoException(throwable)) {
                openHomeView()

            } else {
                openLoginView(getErrorMessage(throwable).userMessage)
            }
        }

    /**
     * Every home navigation through this method counts one app open before switching screens. It
     * does nothing once the view reference is gone.
     */
    private fun openHomeView() {
        if (!hasViewReference(startupView)) {
            return
        }

        ratingUseCase.increaseAppOpenedCounter()
        startupView.get()!!.openHomeView()
    }

    /**
     * Uses a null-safe get, so it is a no-op without a view. Without an argument it passes a null
     * error message.
     */
    private fun openLoginView(errorMessage: String? = null) {
        startupView.get()?.openLoginView(errorMessage)
    }

    /**
     * Clears the stored user only when a msisdn exists. The fingerprint error and the switch to
     * login are shown either way.
     */
    private fun clearUserAndOpenLoginView() {
        //clean an invalid user
        val invalidUser = userSessionManager.latestLoggedInUser.msisdn
        invalidUser?.let { authUseCase.clearLoggedInUser(it, true) }

        startupView.get()?.displayFingerprintErrorAndOpenLogin()
    }

    /**
     * With biometrics enabled, the view must already be bound, because the non-null assertion
     * throws otherwise.
     */
    override fun checkFingerprintAuth() {
        if (!sharedPreferencesHelper.biometricAuthEnabled) {
            // biometric authentication is disabled.
            // Open the app automatically
            loginLatestKnownUser()
        } else {
            // biometric authentication is enabled.
            // Ask for fingerprint and log in, if successful
            startupView.get()!!.askForFingerprint()
        }
    }

    /**
     * Timeout or cancel only resets the prompt and is not logged. Every other code is logged
     * before routing. For example, ERROR_USER_CANCELED opens login and offers biometric login
     * again, while ERROR_NO_BIOMETRICS wipes the stored user. An unlisted code wipes the user only
     * if the error text is non-empty; otherwise login opens with no message and the user is kept.
     */
    override fun fingerPrintFailure(code: Int, errorText: String) {
        when (code) {
            // timeout or cancel only resets the fingerprint prompt
            BiometricPrompt.ERROR_TIMEOUT, BiometricPrompt.ERROR_CANCELED ->
                startupView.get()?.resetFingerprint()

            else -> {
                sentryHelper.logException(
                        AuthErrorException(null),
                        "fingerPrintFailure, go to login view code: $code, message: $errorText"
                )
                when (code) {
                    BiometricPrompt.ERROR_USER_CANCELED -> {
                        Timber.d("biometric: offer biometric auth")
                        startupView.get()?.openLoginView(true)
                    }

                    BiometricPrompt.ERROR_NO_SPACE, BiometricPrompt.ERROR_VENDOR, BiometricPrompt.ERROR_NO_BIOMETRICS,
                    BiometricPrompt.ERROR_HW_NOT_PRESENT, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> clearUserAndOpenLoginView()

                    else -> {
                        if (errorText.isNotEmpty()) {
                            clearUserAndOpenLoginView()
                        } else {
                            openLoginView()
                        }
                    }
                }
            }
        }
    }

    /**
     * A recognised fingerprint leads to the same token refresh as the path with biometrics
     * disabled.
     */
    override fun fingerprintSuccess() {
        loginLatestKnownUser()
    }

    override suspend fun getFeatureFlags() {
        featureFlagUseCase.getFeatureFlags()
    }

    /**
     * Replaces the stored subscription, so unbindView disposes only the latest refresh.
     */
    override fun loginLatestKnownUser() {
        loginSubscription = authUseCase.refreshToken(true)
                .subscribe(loginConsumer, loginFailedConsumer)
    }

    override fun setWeakPasswordDialogShown() {
        userSessionManager.setWeakPasswordDialogShownForUser()
    }

    override fun onViewActive(openedFromWidget: Boolean?) {
        // A null flag counts as not opened from the widget, so no event is logged.
        if (openedFromWidget != null && openedFromWidget) {
            sentryHelper.logEvent(Events.WIDGET_OPEN)
        }
    }
}
