/*
 * Declares Retrofit endpoints for top-ups in which the caller supplies the full request URL
 * through @Url. Every call except the preconditions GET returns a Completable that carries no
 * body.
 */
package com.lordalin.de.fonic.data.topup.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface TopupApi {

    @DELETE
    fun cancelAutoTopup(@Url id: String): Completable

    @DELETE
    fun cancelComfortTopup(@Url id: String): Completable

    @GET
    fun getTopupPreconditions(@Url id: String): Observable<TopupPreconditions>

    @PUT
    fun setupAutoTopup(@Url id: String, @Body autoTopup: AutoTopup): Completable

    /**
     * Unlike setupAutoTopup, this PUT sends no request body.
     */
    @PUT
    fun setupComfortTopup(@Url id: String): Completable

    @POST
    fun topupDirectDebit(@Url id: String, @Body directDebitBody: TopupDirectDebitRequest): Completable

    @POST
    fun topupVoucher(@Url id: String, @Body voucherRequest: TopupVoucherRequest): Completable
}
