/*
 * Request and answer bodies of the auth calls. Fields in the answers are nullable, so callers
 * check them, as AuthUseCase.refreshToken does with accessToken.
 */
package com.lordalin.de.fonic.data.auth.api

data class TokenRequest(val username: String, val password: String, val device: String)

data class TokenResponse(val accessToken: String?, val refreshToken: String?, val hasWeakPassword: Boolean?)

data class LogoutRequest(val token: String)

data class RefreshTokenRequest(val refreshToken: String)

data class RefreshTokenResponse(val accessToken: String?, val refreshToken: String?)

data class WebAccessToken(val webAccessToken: String)
