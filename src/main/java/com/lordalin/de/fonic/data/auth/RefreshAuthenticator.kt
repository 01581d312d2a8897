/*
 * Handles OkHttp authentication challenges by refreshing the token and replaying the request.
 * authenticate first uses shouldRefresh to rule out requests that sent no x-auth header and the
 * login and refresh URLs. Otherwise it blocks on a token refresh and rebuilds the request with the
 * holder's new access token and a larger xRetryCount header. The refresh stops after five
 * attempts. Dependencies come lazily from the nested Koin component.
 */
package com.lordalin.de.fonic.data.auth

import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.helper.HostHelper

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

class RefreshAuthenticator : Authenticator {
    /**
     * Built on first access, which is when the first challenge is handled.
     */
    private val koinComponent: KoinClassLoader by lazy { KoinClassLoader() }

    /**
     * Locked on this instance, so concurrent challenges refresh one at a time. i is the count for
     * the rebuilt request: 1 through 5 proceed, and 6 returns null, so OkHttp gives up with the
     * failed response.
     */
    @Synchronized
    private fun reAuthenticateRequestUsingRefreshToken(auc: AuthUseCase, holder: AuthTokenHolder, request: Request?, i: Int): Request? {
        Timber.d("AuthProblem reAuthenticateRequestUsingRefreshToken")
        var r: Request?

        if (i > 5) {
            Timber.w("AuthProblem Retry count exceeded! Giving up.")
            return null
        }

        Timber.d("AuthProblem Attempting to fetch a new token...")

        try {
            // Blocks the calling OkHttp thread until the refresh emits its first result; errors
            // land in the catch below.
            val loading = auc.refreshToken().blockingFirst()
            if (loading == AuthResponse.SUCCESS) {
                Timber.d("Authproblem re-authenticating with new token")
                // If accessToken is null, !! throws, the catch handles it, and null is returned.
                r =  rewriteRequest(request, i, holder.accessToken!!)
            } else {
                r = null
                Timber.d("Authproblem: reAuthenticateRequestUsingRefreshToken null")
            }
        } catch (e: Exception) {
            r = null
            Timber.e(e, "Authproblem Failed to retrieve new token, unable to re-authenticate!")
        }

        return r
    }

    private fun retryCount(response: Response?): Int {
        // A request without the header counts as attempt 0.
        return response?.request()?.header("xRetryCount")?.toInt() ?: 0
    }

    private fun rewriteRequest(request: Request?, i: Int, s: String): Request? {
        // header() replaces existing values, so the old token and count are overwritten, not
        // duplicated.
        return request?.newBuilder()?.header("x-auth", s)?.header("xRetryCount", i.toString())?.build()
    }

    private fun shouldRefresh(response: Response?): Boolean {
        response ?: return false

        Timber.d("Authproblem shouldrefresh?")
        return when {
            response.request().header("x-auth") == null -> false
            // A rejected login or refresh request comes back as-is instead of starting another
            // refresh.
            response.request().url().toString() == koinComponent.hostHelper.legacyLoginUrl -> false
            response.request().url().toString() == koinComponent.hostHelper.encryptedLoginUrl -> false
            response.request().url().toString() == koinComponent.hostHelper.refreshTokenUrl -> false
            else -> true
        }
    }

    @Synchronized
    override fun authenticate(route: Route?, response: Response?): Request? {
        val shouldRefresh: Boolean

        Timber.d("Authproblem: Detected authentication error ${response?.code()} on ${response?.request()?.url()}")
        shouldRefresh = shouldRefresh(response)

        return when (shouldRefresh) {
            false -> {
                Timber.d("Authproblem no refresh")
                null
            }
            true -> {
                Timber.d("Authproblem refresh")
                // With xRetryCount "2", retryCount gives 2, i becomes 3, and the replayed request
                // carries "3".
                reAuthenticateRequestUsingRefreshToken(koinComponent.authUseCase, koinComponent.authTokenHolder, response?.request(), retryCount(response)+1)
            }
        }
    }

    class KoinClassLoader: KoinComponent {
        val authUseCase by inject<AuthUseCase>()
        val authTokenHolder by inject<AuthTokenHolder>()
        val hostHelper by inject<HostHelper>()
    }
}
