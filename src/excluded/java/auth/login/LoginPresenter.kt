/*
 * Runs a login through AuthUseCase and turns its outcome into calls on a weakly held LoginView.
 * login subscribes with two consumers built for the given msisdn: one handles the AuthResponse,
 * the other maps failures to view errors. attachView must run before any other method, because
 * each method reads viewRef. The single disposable holds only the latest login subscription.
 */
package auth.login

import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import app.config.disposeQuietly
import app.config.isInternalServerError
import app.config.isNetworkError
import app.config.isServiceUnavailable
import app.config.isUnauthorized
import app.config.matchesAnyCode
import app.config.toErrorInfo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.lang.ref.WeakReference

class LoginPresenter(private val authUseCase: AuthUseCase,
                     private val attractifyUseCase: AttractifyUseCase) : LoginPresenterContract {

    /**
     * Being weak, the view can be collected; each view call then does nothing.
     */
    private lateinit var viewRef: WeakReference<LoginView>
    private var disposable: Disposable? = null
    /**
     * Set by setMsisdn and passed as the last argument to authUseCase.login, apart from the msisdn
     * argument of login.
     */
    private var msisdn: String? = null

    private fun errorConsumer(msisdn: String): Consumer<Throwable> = Consumer {
        // Any failure clears the logged-in user for this msisdn before the view is told.
        authUseCase.clearLoggedInUser(msisdn, false)

        // Service-unavailable, server and network errors are checked first; only other errors are
        // matched by code.
        when {
            it.isServiceUnavailable() ->
                viewRef.get()?.showError(AuthResponse.MAINTENANCE_MODE, "")
            it.isInternalServerError() ->
                viewRef.get()?.showError(AuthResponse.OTHER, "")
            it.isNetworkError() ->
                viewRef.get()?.showError(AuthResponse.INTERNET_CONNECTION, "")
            else -> {
                val errorInfo = it.toErrorInfo()
                val message = errorInfo.message ?: ""
                when {
                    errorInfo.matchesAnyCode("login_verification_pending") ->
                        viewRef.get()?.setVerificationPending(true)
                    errorInfo.matchesAnyCode("login_verification_in_progress") ->
                        viewRef.get()?.setVerificationPending(false)
                    errorInfo.matchesAnyCode("login_verification_rejected") ->
                        viewRef.get()?.showError(AuthResponse.OTHER, message)
                    errorInfo.matchesAnyCode("login_with_wrong_brand") ->
                        viewRef.get()?.showWrongBrandError()
                    // An unauthorized error with an empty message falls through to the next branch
                    // and shows OTHER with "".
                    it.isUnauthorized() && message.isNotEmpty() ->
                        viewRef.get()?.showError(AuthResponse.CREDENTIALS_INVALID, message)
                    message.isEmpty() ->
                        viewRef.get()?.showError(AuthResponse.OTHER, "")

                    else -> viewRef.get()?.showError(AuthResponse.OTHER, message)
                }
            }
        }
    }

    private fun loginResponseConsumer(msisdn: String): Consumer<AuthResponse> = Consumer {
        // Any response other than SUCCESS counts as invalid credentials.
        if (it == AuthResponse.SUCCESS) {
            // The user is switched before the view learns of success.
            authUseCase.switchUser(msisdn, true)
            viewRef.get()?.onLoginSuccess()
            attractifyUseCase.identify().c(Consumer {
                Timber.e(it, "Error identifying")
            })
        } else {
            authUseCase.clearLoggedInUser(msisdn, false)
            viewRef.get()?.showError(AuthResponse.CREDENTIALS_INVALID, "")
        }
    }

    /**
     * Does not dispose the subscription; dispose does that.
     */
    override fun onDetach() {
        viewRef.get()?.hideProgress()
    }

    override fun dispose() {
        disposable.disposeQuietly()
    }

    override fun setMsisdn(msisdn: String?) {
        this.msisdn = msisdn
        this.msisdn?.let { viewRef.get()?.showMsisdn(it) }
    }

    override fun login(code: String?, msisdn: String, password: String) {
        // Drops any earlier subscription, so only the latest login reaches the view.
        disposable.disposeQuietly()
        disposable = authUseCase.login(msisdn, password, true, code, this.msisdn)
                .subscribe(loginResponseConsumer(msisdn), errorConsumer(msisdn))
    }

    override fun attachView(view: LoginView) {
        viewRef = WeakReference(view)
    }
}
