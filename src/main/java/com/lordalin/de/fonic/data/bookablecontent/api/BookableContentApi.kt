/*
 * Retrofit endpoint that loads bookable content as an Observable.
 */
package com.lordalin.de.fonic.data.bookablecontent.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface BookableContentApi {

    @GET
    fun getBookableContent(@Url url: String): Observable<BookableContentResponse>

}
