package com.lordalin.de.fonic.data.auth.domain

import android.os.Build
import app.config.isUnauthorized
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.BackendRepository
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

/**
 * Logs users in and out, keeps the session's tokens (AuthTokenHolder, UserSessionManager and, for
 * saved logins, the preferences) in step and tells the screens when the account changes or its
 * token is no longer accepted.
 */
class AuthUseCase(
    private val backendRepository: BackendRepository,
    private val userSessionManager: UserSessionManager,
    private val authTokenHolder: AuthTokenHolder,
    private val sharedPreferencesHelper: SharedPreferencesHelper
) {
    private val accountChangedSubject: PublishSubject<FonicUser> = PublishSubject.create()

    val accountChangedNotifier: Observable<FonicUser> = accountChangedSubject

    /**
     * Emits the current user, with tokenInvalid set, whenever a call is refused with 401 or
     * succeeds again.
     */
    val tokenInvalidNotifier: Observable<FonicUser> = backendRepository.userTokenInvalidPublisher
        .filter { userSessionManager.currentUser != null }
        .map { invalid ->
            userSessionManager.setIsTokenInvalidForActiveUser(invalid)
            userSessionManager.currentUser!!.apply { tokenInvalid = invalid }
        }

    /**
     * Logs in with number and password. The answer is SUCCESS; failures arrive as errors. The
     * login becomes the current user; with saveCredentials it is stored for the next start.
     * (RxJava 2, as the login screens subscribe with RxJava 2 consumers.)
     */
    fun login(
        msisdn: String,
        password: String,
        saveCredentials: Boolean,
        name: String? = null,
        avatarPath: String? = null
    ): io.reactivex.Observable<AuthResponse> {
        val login = backendRepository.loginUser(msisdn, password, Build.MODEL ?: "")
            .map { tokens ->
                authTokenHolder.accessToken = tokens.accessToken
                authTokenHolder.refreshToken = tokens.refreshToken
                authTokenHolder.hasWeakPassword = tokens.hasWeakPassword
                sharedPreferencesHelper.saveCredentials = saveCredentials
                if (saveCredentials) {
                    userSessionManager.saveUser(msisdn, name, avatarPath, tokens.accessToken, tokens.refreshToken)
                }
                userSessionManager.setLatestLoggedInUser(msisdn)
                userSessionManager.currentUser = FonicUser.Builder()
                    .msisdn(msisdn)
                    .name(name)
                    .avatarPath(avatarPath)
                    .accessToken(tokens.accessToken)
                    .refreshToken(tokens.refreshToken)
                    .autoLogin(saveCredentials)
                    .build()
                AuthResponse.SUCCESS
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return io.reactivex.Observable.fromPublisher(login.toFlowable(BackpressureStrategy.BUFFER))
    }

    /**
     * Gets a new access token with the refresh token of the current user; with restoreLatestUser
     * (the app's start) the latest logged-in user becomes the current user first and the answer
     * arrives on the main thread. Otherwise (RefreshAuthenticator, which blocks on it) it runs on
     * the caller's thread. A refused refresh token gives CREDENTIALS_INVALID and marks the user's
     * token invalid.
     */
    fun refreshToken(restoreLatestUser: Boolean = false): Observable<AuthResponse> {
        if (restoreLatestUser) {
            val latestUser = userSessionManager.getLatestLoggedInUser()
            if (latestUser.hasMsisdn()) {
                userSessionManager.currentUser = latestUser
                authTokenHolder.accessToken = latestUser.accessToken
                authTokenHolder.refreshToken = latestUser.refreshToken
            }
        }
        val user = userSessionManager.currentUser
        val msisdn = user?.msisdn
        val refreshToken = user?.refreshToken ?: authTokenHolder.refreshToken
        if (user == null || msisdn == null || refreshToken.isNullOrEmpty()) {
            return Observable.just(AuthResponse.OTHER)
        }
        val refresh = backendRepository.refreshToken(refreshToken)
            .map { tokens ->
                val accessToken = tokens.accessToken ?: return@map AuthResponse.OTHER
                authTokenHolder.accessToken = accessToken
                authTokenHolder.refreshToken = tokens.refreshToken ?: refreshToken
                user.accessToken = accessToken
                user.refreshToken = authTokenHolder.refreshToken
                user.tokenInvalid = false
                userSessionManager.updateTokenForUser(msisdn, accessToken)
                userSessionManager.setIsTokenInvalidForActiveUser(false)
                AuthResponse.SUCCESS
            }
            .onErrorResumeNext { error: Throwable ->
                if (error.isUnauthorized()) {
                    Timber.d("Authproblem: refresh token refused")
                    user.tokenInvalid = true
                    userSessionManager.setIsTokenInvalidForActiveUser(true)
                    Observable.just(AuthResponse.CREDENTIALS_INVALID)
                } else {
                    Observable.error(error)
                }
            }
        return if (restoreLatestUser) {
            refresh.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        } else {
            refresh
        }
    }

    /**
     * Ends the session at the backend (without waiting for the answer) and forgets its tokens;
     * with logoutUSM the session manager's current user is cleared as well.
     */
    fun logout(logoutUSM: Boolean = false) {
        authTokenHolder.accessToken?.let { token ->
            backendRepository.logoutUser(token)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Timber.e(it, "logout") })
        }
        authTokenHolder.accessToken = null
        authTokenHolder.refreshToken = null
        authTokenHolder.hasWeakPassword = null
        if (logoutUSM) {
            userSessionManager.currentUser = null
        }
    }

    /**
     * Makes the stored login of msisdn the current user, with its tokens, and (unless
     * publishChanges is false) tells the screens.
     */
    fun switchUser(msisdn: String, publishChanges: Boolean = true) {
        val user = FonicUser.Builder()
            .msisdn(msisdn)
            .name(sharedPreferencesHelper.getNameForMsisdn(msisdn))
            .avatarPath(sharedPreferencesHelper.getAvatarPathForMsisdn(msisdn))
            .accessToken(sharedPreferencesHelper.getAccessTokenForUser(msisdn) ?: authTokenHolder.accessToken)
            .refreshToken(sharedPreferencesHelper.getRefreshTokenForMsisdn(msisdn) ?: authTokenHolder.refreshToken)
            .tokenInvalid(sharedPreferencesHelper.getTokenInvalidForMsisdn(msisdn))
            .autoLogin(true)
            .build()
        userSessionManager.currentUser = user
        userSessionManager.setLatestLoggedInUser(msisdn)
        authTokenHolder.accessToken = user.accessToken
        authTokenHolder.refreshToken = user.refreshToken
        if (publishChanges) {
            publishCurrentUserChanges()
        }
    }

    /**
     * Forgets the stored login of msisdn (after a failed login); the current user too if it is
     * that number.
     */
    fun clearLoggedInUser(msisdn: String, disableBiometricAuth: Boolean) {
        userSessionManager.removeUser(msisdn, disableBiometricAuth)
        if (userSessionManager.currentUser?.msisdn == msisdn) {
            userSessionManager.currentUser = null
            authTokenHolder.accessToken = null
            authTokenHolder.refreshToken = null
        }
    }

    fun publishCurrentUserChanges() {
        userSessionManager.currentUser?.let { accountChangedSubject.onNext(it) }
    }
}
