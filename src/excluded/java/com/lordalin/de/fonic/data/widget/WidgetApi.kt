package com.lordalin.de.fonic.data.widget

import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse

import r5.f_2
import r5.i_2
import r5.y_2

import retrofit2.E_2

/**
 * The caller supplies the complete URL, and the token is sent under the name x-auth.
 */
interface WidgetApi {
    @f_2
    suspend fun getWidgetData(
        @y_2 url: String,
        @i_2(
            value = "x-auth"
        ) token: String
    ): E_2<HomeInfoResponse>
}
