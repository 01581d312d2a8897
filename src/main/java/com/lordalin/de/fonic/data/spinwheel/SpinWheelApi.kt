/*
 * Retrofit call that fetches the spin wheel game status from a URL the caller passes.
 */
package com.lordalin.de.fonic.data.spinwheel

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface SpinWheelApi {
    @GET
    fun getGameStatus(@Url url: String): Observable<GameStatusResponse>
}
