package com.lordalin.de.fonic.data.subscription.data

import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixPreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixRequest
import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixResponse

import h8.b_2
import h8.g_2

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Url

interface SubscriptionApi {
    @PUT
    fun updateEmailAddress(@Url url: String, @Body emailAddressRequest: EmailAddressRequest): b_2

    /**
     * The body is a CalmeRixResponse, the same type getCalmeRix returns.
     */
    @PUT
    fun setBankData(@Url url: String, @Body calmeRix: CalmeRixResponse): b_2

    @GET
    fun getCalmeRixPreview(@Url url: String): g_2<CalmeRixPreviewResponse>

    /**
     * POST is used because this request has a body.
     */
    @POST
    fun getCalmeRix(@Url url: String, @Body calmeRixRequest: CalmeRixRequest): g_2<CalmeRixResponse>
}
