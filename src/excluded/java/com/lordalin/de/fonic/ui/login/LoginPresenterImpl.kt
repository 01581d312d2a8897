/*
 * Drives the login screen by running an AuthUseCase login request and turning its response or
 * error into LoginView calls. The view is held through a WeakReference set in bindView. The
 * running request is kept in loginSubscription, which a new login or unbindView passes to
 * disposeIfNecessary. onViewActive and updateSaveCredentialsValue read and write the
 * save-credentials setting and the last msisdn through SharedPreferencesHelper.
 */
package com.lordalin.de.fonic.ui.login

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.AuthErrorException
import com.lordalin.de.fonic.data.auth.domain.AuthResponse.CREDENTIALS_INVALID
import com.lordalin.de.fonic.data.auth.domain.AuthResponse.INTERNET_CONNECTION
import com.lordalin.de.fonic.data.auth.domain.AuthResponse.MAINTENANCE_MODE
import com.lordalin.de.fonic.data.auth.domain.AuthResponse.OTHER
import com.lordalin.de.fonic.data.auth.domain.AuthResponse.SUCCESS
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.getErrorMessage
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.isApiInternalErrorException
import com.lordalin.de.fonic.isApiUnavailableException
import com.lordalin.de.fonic.isOfType
import com.lordalin.de.fonic.isRetrofitExceptionTypeIoException
import com.lordalin.de.fonic.isUnauthorizedException
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class LoginPresenterImpl(
    internal var authUseCase: AuthUseCase,
    internal var sharedPreferencesHelper: SharedPreferencesHelper,
    private val sentryHelper: SentryHelper
) : LoginPresenter {

    /**
     * Assigned only in bindView, and reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException, so login, onViewActive and unbindView all need
     * bindView to have run first.
     */
    private lateinit var loginView: WeakReference<LoginView>
    private var loginSubscription: Disposable? = null


    override fun bindView(view: LoginView) {
        loginView = WeakReference(view)
    }

    override fun login(msisdn: String, password: String, saveCredentials: Boolean) {
        // The previous request's handle goes through disposeIfNecessary before the field is
        // overwritten and that handle is lost.
        loginSubscription.disposeIfNecessary()

        loginSubscription = authUseCase
            .login(msisdn, password, saveCredentials)
            .subscribe({ response ->
                if (!loginView.hasViewReference()) {
                    return@subscribe
                }

                if (response == SUCCESS) {
                    loginView.get().loginSuccessful()
                } else {
                    // Any response other than SUCCESS, even MAINTENANCE_MODE or
                    // INTERNET_CONNECTION, is logged and clears the stored user for this msisdn.
                    // It then reaches the view as CREDENTIALS_INVALID with an empty message.
                    sentryHelper.logException(AuthErrorException(response),
                        "login, successful, but no success $response")

                    authUseCase.clearLoggedInUser(msisdn, false)
                    loginView.get().loginFailed(CREDENTIALS_INVALID, "")
                }
            }, { e ->
                if (!loginView.hasViewReference()) {
                    return@subscribe
                }
                authUseCase.clearLoggedInUser(msisdn, false)

                // Branches are tested top to bottom and the first match wins, so an exception that
                // passes both the internal-error check and the I/O check is reported as OTHER.
                when {
                    isApiInternalErrorException(e) -> loginView.get()?.loginFailed(OTHER, "")
                    isApiUnavailableException(e) -> loginView.get().loginFailed(MAINTENANCE_MODE, "")
                    isRetrofitExceptionTypeIoException(e) -> loginView.get().loginFailed(INTERNET_CONNECTION, "")
                    else -> {
                        val errorMessage = e.getErrorMessage()
                        val userMessage = errorMessage.userMessage ?: ""

                        sentryHelper.logException(AuthErrorException(null, e),
                            "login failed with error message $errorMessage")

                        // Server error types are checked before the unauthorized test. For
                        // example, an unauthorized error with userMessage "Wrong PIN" gives
                        // CREDENTIALS_INVALID with that text, while one without a userMessage
                        // falls through to OTHER with an empty message.
                        when {
                            errorMessage.isOfType("login_verification_pending") -> loginView.get().showLoginVerificationDialog(true)
                            errorMessage.isOfType("login_verification_in_progress") -> loginView.get().showLoginVerificationDialog(false)
                            errorMessage.isOfType("login_verification_rejected") -> loginView.get().loginFailed(OTHER, userMessage)
                            errorMessage.isOfType("login_with_wrong_brand") -> loginView.get().showWrongBrandDialog()
                            e.isUnauthorizedException() && userMessage.isNotEmpty() -> loginView.get().loginFailed(CREDENTIALS_INVALID, userMessage)
                            userMessage.isEmpty() -> loginView.get().loginFailed(OTHER, "")
                            else -> loginView.get().loginFailed(OTHER, userMessage)
                        }
                    }
                }
            })
    }

    override fun onViewActive() {
        // Restores the save-credentials toggle from preferences, and fills in the last msisdn only
        // when one is stored and non-empty.
        loginView.get().setSaveCredentialsView(sharedPreferencesHelper.saveCredentials)

        val latestLoggedInMsisdn = sharedPreferencesHelper.getMsisdnForLatestLoggedInUser()
        if (!latestLoggedInMsisdn.isNullOrEmpty()) {
            loginView.get().showLatestLoggedInMsisdn(latestLoggedInMsisdn)
        }
    }

    override fun updateSaveCredentialsValue(saveCredentials: Boolean) {
        // Only stores the preference; the value sent to AuthUseCase is the saveCredentials
        // argument passed to login.
        sharedPreferencesHelper.saveCredentials = saveCredentials
    }

    override fun onDestroyView() {
    }

    override fun unbindView() {
        loginView.clearViewReference()
        loginSubscription.disposeIfNecessary()
    }
}
