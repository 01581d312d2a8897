/*
 * Retrofit GET that fetches the tariff option list from a caller-built URL.
 */
package com.lordalin.de.fonic.data.tariffOptions.api

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface TariffOptionsApi {
    @GET
    fun getTariffOptions(@Url url: String): Observable<TariffOptionsResponse>
}
