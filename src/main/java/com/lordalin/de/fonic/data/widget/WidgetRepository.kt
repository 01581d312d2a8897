/*
 * Joins HostHelper's baseUrlNew and homeInfoUrl into a full URL, then runs the WidgetApi call on
 * the IO dispatcher and returns the Retrofit response without checking it.
 */
package com.lordalin.de.fonic.data.widget

import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse

import kotlinx.coroutines.withContext

import retrofit2.Response

import kotlinx.coroutines.Dispatchers

class WidgetRepository(private val widgetApi: WidgetApi) {
    suspend fun getHomeInfoWidget(token: String): Response<HomeInfoResponse> {
        val url = HostHelper.baseUrlNew + HostHelper.homeInfoUrl
        return withContext(Dispatchers.IO) {
            return@withContext widgetApi.getWidgetData(url, token)
        }
    }

}
