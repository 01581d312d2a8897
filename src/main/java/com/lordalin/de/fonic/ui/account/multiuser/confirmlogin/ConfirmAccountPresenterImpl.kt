/*
 * Drives the screen where a stored account confirms its login: it fills the view with the number's
 * saved name and avatar, runs a login through AuthUseCase, and maps the result or error to view
 * callbacks. bindView must be called before any other method, because the lateinit view reference
 * throws if it is read first. The single login subscription is replaced on each click and disposed
 * on success, on some failures and when the view is destroyed.
 */
package com.lordalin.de.fonic.ui.account.multiuser.confirmlogin

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import app.config.disposeQuietly
import com.lordalin.de.fonic.getErrorMessage
import com.lordalin.de.fonic.isApiInternalErrorException
import com.lordalin.de.fonic.isApiUnavailableException
import com.lordalin.de.fonic.isOfType
import com.lordalin.de.fonic.isRetrofitExceptionTypeIoException
import com.lordalin.de.fonic.isUnauthorizedException
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import timber.log.Timber

class ConfirmAccountPresenterImpl(val userSessionManager: UserSessionManager, val sharedPreferencesHelper: SharedPreferencesHelper, val authUseCase: AuthUseCase) : ConfirmAccountPresenter {

    /**
     * This is held weakly so the presenter does not keep a destroyed view alive; every callback
     * goes through get() and does nothing once the reference is cleared.
     */
    private lateinit var view: WeakReference<ConfirmAccountView>

    private var confirmMsisdn: String? = null

    private var loginSubscription: Disposable? = null

    /**
     * The stored user for msisdn is cleared first in every case. The transport-level checks
     * (unavailable, internal error, IO) come before the server's error body is parsed.
     */
    private fun getLoginFailedConsumer(msisdn: String): Consumer<Throwable> = Consumer<Throwable> { t ->
        Timber.e(t)
        authUseCase.clearLoggedInUser(msisdn, true)
        when {
            t.isApiUnavailableException() -> view.get()?.loginFailed(AuthResponse.MAINTENANCE_MODE, "")
            t.isApiInternalErrorException() -> view.get()?.loginFailed(AuthResponse.OTHER, "")
            t.isRetrofitExceptionTypeIoException() -> view.get()?.loginFailed(AuthResponse.INTERNET_CONNECTION, "")
            else -> {
                val errorMessage = t.getErrorMessage()
                val msg = errorMessage.userMessage ?: ""
                when {
                    errorMessage.isOfType("login_verification_pending") -> view.get()?.showLoginVerificationDialog(true) // pending
                    errorMessage.isOfType("login_verification_in_progress") -> view.get()?.showLoginVerificationDialog(false) // in progress
                    errorMessage.isOfType("login_verification_rejected") -> view.get()?.loginFailed(AuthResponse.OTHER, msg)
                    errorMessage.isOfType("login_with_wrong_brand") -> view.get()?.showWrongBrandDialog()
                    // A 401 counts as invalid credentials only when the server sent a user
                    // message; without one it falls through to the generic OTHER branch.
                    t.isUnauthorizedException() && msg.isNotEmpty() -> view.get()?.loginFailed(AuthResponse.CREDENTIALS_INVALID, msg)
                    msg.isEmpty() -> {
                        view.get()?.loginFailed(AuthResponse.OTHER, "")
                        loginSubscription.disposeQuietly()
                    }
                    else -> {
                        view.get()?.loginFailed(AuthResponse.OTHER, msg)
                        loginSubscription.disposeQuietly()
                    }
                }
            }
        }
    }

    /**
     * Only a response identical to SUCCESS makes msisdn the active user. Any other response clears
     * that user and is shown as invalid credentials.
     */
    private fun getLoginSuccessfulConsumer(msisdn: String): Consumer<AuthResponse> = Consumer<AuthResponse> { it ->
        when {
            it === AuthResponse.SUCCESS -> {
                authUseCase.switchUser(msisdn, true)
                view.get()?.loginSuccessful()
            }
            else -> {
                authUseCase.clearLoggedInUser(msisdn, true)
                view.get()?.loginFailed(AuthResponse.CREDENTIALS_INVALID, "")
            }
        }
        loginSubscription.disposeQuietly()
    }

    override fun onDestroyView() {
        loginSubscription.disposeQuietly()
    }

    override fun onLoginClick(msisdn: String, password: String) {
        // Any running request is dropped first, so the callbacks of an earlier click cannot reach
        // the view after this one.
        loginSubscription.disposeQuietly()
        loginSubscription = authUseCase.login(msisdn, password, true, sharedPreferencesHelper.getNameForMsisdn(msisdn),
                sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn))
                .subscribe(getLoginSuccessfulConsumer(msisdn), getLoginFailedConsumer(msisdn))
    }

    override fun onLogoutClick() {
        // With more than one logged-in user, a dialog lets the user decide. With one user or none,
        // everyone is logged out and the login screen opens.
        if (userSessionManager.getLoginCount() > 1) {
            view.get()?.showLogoutDialog()
        } else {
            userSessionManager.logoutAllUsers(true)
            view.get()?.gotoLoginActivity()
        }
    }

    override fun onViewCreated(msisdn: String) {
        confirmMsisdn = msisdn
        view.get()?.prepareView(msisdn, sharedPreferencesHelper.getNameForMsisdn(msisdn),
                sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn))
    }

    override fun unbindView() {
        view.clearViewReference()
    }

    override fun bindView(view: ConfirmAccountView) {
        this.view = WeakReference(view)
    }
}
