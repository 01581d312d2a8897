/*
 * Activates a replacement SIM by posting number and code; the Completable reports only success or
 * failure.
 */
package com.lordalin.de.fonic.data.activation.api

import io.reactivex.rxjava3.core.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ActivationApi {
    @POST
    fun activateReplacementSim(@Url url: String, @Body request: SimActivationRequest): Completable
}
