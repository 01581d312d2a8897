/*
 * Retrofit calls for login, logout, token refresh and the web access token; each method takes its
 * full address per call through @Url.
 */
package com.lordalin.de.fonic.data.auth.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthApi {
    /**
     * Gives the same answer as loginEncrypted, but sends the TokenRequest as a regular
     * converter-serialized body.
     */
    @POST
    fun loginFallback(@Url url: String, @Body tokenRequest: TokenRequest): Observable<TokenResponse>

    /**
     * The body is the encrypted TokenRequest as text/plain.
     */
    @POST
    fun loginEncrypted(@Url url: String, @Body encryptedTokenRequest: RequestBody): Observable<TokenResponse>

    @POST
    fun logout(@Url url: String, @Body logoutRequest: LogoutRequest): Completable

    @POST
    fun refreshToken(@Url url: String, @Body refreshTokenRequest: RefreshTokenRequest): Observable<RefreshTokenResponse>

    @GET
    fun getWebAccessToken(@Url url: String): Observable<WebAccessToken>
}
