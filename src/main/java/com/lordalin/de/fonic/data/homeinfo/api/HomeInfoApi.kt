/*
 * Retrofit endpoints that fetch the home info from a relative URL given by the caller; the widget
 * variant also sends a token in the x-auth header.
 */
package com.lordalin.de.fonic.data.homeinfo.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface HomeInfoApi {
    @GET
    fun getUserHomeInfo(@Url pathRel: String): Observable<HomeInfoResponse>

    @GET
    fun getUserHomeInfoWidget(@Url pathRel: String, @Header("x-auth") authToken: String): Observable<HomeInfoResponse>
}
