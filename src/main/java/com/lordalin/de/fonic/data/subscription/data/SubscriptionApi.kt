/*
 * Retrofit interface for the subscription endpoints, where every method takes its full address
 * through @Url, so callers must build the URL. The two PUTs return Completable and carry no
 * response body, while the SEPA mandate preview GET and the mandate POST emit parsed responses.
 */
package com.lordalin.de.fonic.data.subscription.data

import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandatePreviewResponse
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateRequest
import com.lordalin.de.fonic.data.subscription.data.sepa.SepaMandateResponse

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
     * The body here is a SepaMandateResponse, the same type getSepaMandate emits, so a mandate
     * fetched there can be sent back as it is.
     */
    @PUT
    fun setBankData(@Url url: String, @Body sepaMandate: SepaMandateResponse): Completable

    @GET
    fun getSepaMandatePreview(@Url url: String): Observable<SepaMandatePreviewResponse>

    @POST
    fun getSepaMandate(@Url url: String, @Body sepaMandateRequest: SepaMandateRequest): Observable<SepaMandateResponse>
}
