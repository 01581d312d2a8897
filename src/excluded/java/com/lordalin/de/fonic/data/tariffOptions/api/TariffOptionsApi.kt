package com.lordalin.de.fonic.data.tariffOptions.api

import h8.g_2

import retrofit2.http.GET
import retrofit2.http.Url

interface TariffOptionsApi {
    @GET
    fun getTariffOptions(@Url url: String): g_2<TariffOptionsResponse>
}
