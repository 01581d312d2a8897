/*
 * Retrofit interface with one GET: the URL is given on each call, the token goes in the x-auth
 * header, and it returns the raw HomeInfoResponse.
 */
package com.lordalin.de.fonic.data.widget

import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

import retrofit2.Response

interface WidgetApi {
    @GET
    suspend fun getWidgetData(
        @Url url: String,
        @Header(
            value = "x-auth"
        ) token: String
    ): Response<HomeInfoResponse>
}
