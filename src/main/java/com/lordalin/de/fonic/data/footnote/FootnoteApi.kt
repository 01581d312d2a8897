/*
 * Declares a Retrofit GET to a caller-supplied full URL that emits a list of strings.
 */
package com.lordalin.de.fonic.data.footnote

import retrofit2.http.GET
import retrofit2.http.Url

import io.reactivex.rxjava3.core.Observable

interface FootnoteApi {
    @GET
    fun getFootnote(@Url url: String): Observable<List<String>>
}
