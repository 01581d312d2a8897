/*
 * Drives the add-account screen: onLoginClick subscribes to authUseCase.login with the form values
 * and the last avatar path, and two consumers map the outcome to view calls. Success calls
 * switchUser for the msisdn, while every failure first calls clearLoggedInUser and then reports a
 * reason code or a dialog. bindView must run before anything else, since every method reads the
 * lateinit view.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addaccount

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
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

class AddAccountPresenterImpl constructor(private val authUseCase: AuthUseCase) : AddAccountPresenter {

    /**
     * Weak, so the presenter never keeps the screen alive; when get() returns null, the ?. calls
     * simply skip the update.
     */
    private lateinit var view: WeakReference<AddAccountView>
    private var loginSubscription: Disposable? = null
    /**
     * Last URL from onImageUrlReceived, sent with the next login; null until one arrives.
     */
    private var avatarPath: String? = null

    /**
     * Return log in failed consumer.
     *
     * @return The consumer used to handle failed calls of log in.
     */
    private fun getLoginFailedConsumer(msisdn: String): Consumer<Throwable> {
        return Consumer { exception ->
            authUseCase.clearLoggedInUser(msisdn, false)

            // Transport checks come first, and only errors matching none of them are parsed for a
            // server message.
            when {
                exception.isApiUnavailableException() ->
                    view.get()?.loginFailed(AuthResponse.MAINTENANCE_MODE)
                exception.isApiInternalErrorException() ->
                    view.get()?.loginFailed(AuthResponse.OTHER)
                exception.isRetrofitExceptionTypeIoException() ->
                    view.get()?.loginFailed(AuthResponse.INTERNET_CONNECTION)
                else -> {
                    val errorMessage = exception.getErrorMessage()

                    val message = errorMessage.userMessage ?: ""

                    // Error types outrank the HTTP status, so an unauthorized error typed
                    // login_verification_rejected yields OTHER with its message, not
                    // CREDENTIALS_INVALID.
                    when {
                        errorMessage.isOfType(
                            "login_verification_pending"
                        ) -> view.get()?.showLoginVerificationDialog(true)
                        errorMessage.isOfType(
                            "login_verification_in_progress"
                        ) -> view.get()?.showLoginVerificationDialog(false)
                        errorMessage.isOfType(
                            "login_verification_rejected"
                        ) -> view.get()?.loginFailed(AuthResponse.OTHER, message)
                        errorMessage.isOfType(
                            "login_with_wrong_brand"
                        ) -> view.get()?.showWrongBrandDialog()
                        exception.isUnauthorizedException() &&
                                message.isNotEmpty() -> view.get()?.loginFailed(
                            AuthResponse.CREDENTIALS_INVALID,
                            message
                        )
                        // Also reached by an unauthorized error whose userMessage is null, since
                        // it becomes "" and fails the isNotEmpty check above.
                        message.isEmpty() -> view.get()?.loginFailed(AuthResponse.OTHER)
                        else -> view.get()?.loginFailed(AuthResponse.OTHER, message)
                    }
                }
            }
        }
    }

    /**
     * Return log in successful consumer.
     *
     * @return The consumer used to handle successful calls of log in.
     */
    private fun getLoginSuccessfulConsumer(msisdn: String): Consumer<AuthResponse> {
        return Consumer { authResponse ->
            when (authResponse) {
                // Only SUCCESS counts; any other response clears the user and shows invalid
                // credentials.
                AuthResponse.SUCCESS -> {
                    authUseCase.switchUser(msisdn, true)
                    view.get()?.loginSuccessful()
                }
                else -> {
                    authUseCase.clearLoggedInUser(msisdn, false)
                    view.get()?.loginFailed(AuthResponse.CREDENTIALS_INVALID)
                }
            }
        }
    }

    override fun bindView(view: AddAccountView) {
        this.view = WeakReference(view)
    }

    override fun unbindView() {
        this.view.clearViewReference()
    }

    override fun onViewCreated() {
        view.get()?.prepareView()
    }

    override fun onDestroyView() {
        this.loginSubscription.disposeQuietly()
    }

    override fun onLoginClick(name: String?, msisdn: String, password: String) {
        // Hands the earlier subscription to disposeQuietly before overwriting the field, so a
        // second tap does not drop the handle of a login that is still running.
        this.loginSubscription.disposeQuietly()

        // The msisdn is captured in both consumers, so switchUser or clearLoggedInUser act on the
        // number that was submitted.
        this.loginSubscription =
            authUseCase.login(msisdn, password, true, name, avatarPath)
                .subscribe(getLoginSuccessfulConsumer(msisdn), getLoginFailedConsumer(msisdn))
    }

    override fun onImageUrlReceived(imageUrl: String?) {
        // Stored even when null, so a null URL clears an earlier avatar path; only a non-null URL
        // is shown.
        avatarPath = imageUrl

        imageUrl?.let {
            view.get()?.loadAvatar(imageUrl)
        }
    }
}
