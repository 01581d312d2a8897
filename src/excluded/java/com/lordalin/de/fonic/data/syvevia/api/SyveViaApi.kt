package com.lordalin.de.fonic.data.syvevia.api

import h8.b_2
import h8.g_2

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Body
import retrofit2.http.Url

interface SyveViaApi {

    @GET
    fun getSyveVia(@Url url: String) : g_2<Tariff>

    @GET
    fun getTariffOptionDetails(@Url url: String) : g_2<Tariff>

    /**
     * The header marks the switch request body as JSON.
     */
    @Headers("Content-Type: application/json")
    @PUT
    fun switchTariff(@Url url: String, @Body enableComfortPayment: SwitchTariffRequest ) : g_2<TariffSwitchResponse>

    @GET
    fun getTariffSwitchPreconditions(@Url url: String) : g_2<TariffSwitchPreConditions>

    @DELETE
    fun disableTariffOption(@Url url: String) : g_2<DisableTariffOptionRequest>

    @Headers("Content-Type: application/json")
    @PUT
    fun enableTariffOption(@Url url: String) : b_2

}
