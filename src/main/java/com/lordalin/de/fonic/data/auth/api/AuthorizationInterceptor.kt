package com.lordalin.de.fonic.data.auth.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the access token on each call as the x-auth header, unless the call brings its own.
 */
class AuthorizationInterceptor(private val authTokenHolder: AuthTokenHolder) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = authTokenHolder.accessToken
        if (token.isNullOrEmpty() || request.header(HEADER_AUTH) != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header(HEADER_AUTH, token).build())
    }

    companion object {
        const val HEADER_AUTH = "x-auth"
    }
}
