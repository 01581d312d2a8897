package com.lordalin.de.fonic.data.subscription.data

import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixPreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixRequest
import com.lordalin.de.fonic.data.subscription.data.sepa.CalmeRixResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Url

interface SubscriptionApi {
    @PUT
    fun updateEmailAddress(@Url url: String, @Body emailAddressRequest: EmailAddressRequest): Completable

    /**
     * The body is a CalmeRixResponse, the same type getCalmeRix returns.
     */
    @PUT
    fun setBankData(@Url url: String, @Body calmeRix: CalmeRixResponse): Completable

    @GET
    fun getCalmeRixPreview(@Url url: String): Observable<CalmeRixPreviewResponse>

    /**
     * POST is used because this request has a body.
     */
    @POST
    fun getCalmeRix(@Url url: String, @Body calmeRixRequest: CalmeRixRequest): Observable<CalmeRixResponse>
}
