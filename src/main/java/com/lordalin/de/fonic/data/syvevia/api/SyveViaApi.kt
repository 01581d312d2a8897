/*
 * Retrofit interface for tariff switching and tariff options, where each call takes a full URL
 * through @Url. Details and preconditions come from GETs, switch and enable are JSON PUTs, and
 * disabling is a DELETE. The document call returns the raw Response, so the caller can read both
 * the PDF bytes and the headers.
 */
package com.lordalin.de.fonic.data.syvevia.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Body
import retrofit2.http.Url
import okhttp3.ResponseBody
import retrofit2.Response

interface SyveViaApi {

    @GET
    fun getSyveVia(@Url url: String) : Observable<Tariff>

    @GET
    fun getTariffOptionDetails(@Url url: String) : Observable<Tariff>

    @Headers("Content-Type: application/json")
    @PUT
    fun switchTariff(@Url url: String, @Body enableComfortPayment: SwitchTariffRequest ) : Observable<TariffSwitchResponse>

    @GET
    fun getTariffSwitchPreconditions(@Url url: String) : Observable<TariffSwitchPreConditions>

    @DELETE
    fun disableTariffOption(@Url url: String) : Observable<DisableTariffOptionRequest>

    @Headers("Content-Type: application/json")
    @PUT
    fun enableTariffOption(@Url url: String) : Completable

    /**
     * The contract summary (PDF); its document id comes in the X-Document-Id header.
     */
    @GET
    fun getTariffDocument(@Url url: String) : Observable<Response<ResponseBody>>

}
