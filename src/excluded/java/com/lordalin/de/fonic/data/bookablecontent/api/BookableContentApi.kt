package com.lordalin.de.fonic.data.bookablecontent.api

import h8.g_2 as Observable
import yc.f_2 as GET
import yc.y_2 as Url

interface BookableContentApi {

    /**
     * The caller supplies the full request URL instead of a fixed path.
     */
    @GET
    fun getBookableContent(@Url url: String): Observable<BookableContentResponse>

}
