package com.lordalin.de.fonic.data.auth.api

/**
 * The tokens of the session in use; AuthorizationInterceptor sends the access token with each call.
 */
class AuthTokenHolder(
    var accessToken: String?,
    var refreshToken: String?,
    var hasWeakPassword: Boolean?
) {
    var activeBrandCode: String? = null

    var tempMsisdn: String? = null

    fun getToken(): String? = accessToken
}
