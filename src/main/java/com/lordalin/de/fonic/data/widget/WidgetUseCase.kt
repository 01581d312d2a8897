/*
 * Loads home info for the widget through WidgetRepository. Each successful body is cached as JSON
 * in SharedPreferencesHelper, and its active tariff id is recorded. On any failure, the cached
 * copy is returned unless a forced update was requested.
 */
package com.lordalin.de.fonic.data.widget

import com.google.gson.Gson
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.ActiveTariffTrackingUseCase

import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

class WidgetUseCase(
    private val widgetRepository: WidgetRepository,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val activeTariffTrackingUseCase: ActiveTariffTrackingUseCase,
) {

    /**
     * Carries an optional cause. It is raised for a non-success response, a null body, or a
     * failure with no usable cache.
     */
    inner class HomeInfoLoadException(exception: Exception? = null) : Exception(exception)

    private var gson: Gson = Gson()

    @Throws(HomeInfoLoadException::class)
    suspend fun getHomeInfoWidget(token: String, isForceUpdate: Boolean): HomeInfoResponse {
        try {
            val homeInfoResponse = widgetRepository.getHomeInfoWidget(token)

            // This is thrown inside the try, so the catch below logs it and then either wraps it
            // as the cause of a new HomeInfoLoadException or replaces it with cached data.
            if (!homeInfoResponse.isSuccessful) {
                throw HomeInfoLoadException()
            }

            // A null body is also treated as a failure, so it too can fall back to the cache.
            val result = homeInfoResponse.body() ?: throw HomeInfoLoadException()
            val resultAsJson = gson.toJson(result)
            sharedPreferencesHelper.cachedHomeInfoResponse = resultAsJson
            activeTariffTrackingUseCase.setActiveTariffId(result.activeTariffId)
            return result
        } catch (err: CancellationException) {
            throw err
        } catch (err: Exception) {
            Timber.w(err, "Widget Loading Error")
            // A forced update never serves cached data: the error is raised even when a cache
            // exists.
            if (isForceUpdate) {
                // force update ist performed
                throw HomeInfoLoadException(err)
            } else {
                // no active force update ist performed
                val cachedHomeInfoAsJson = sharedPreferencesHelper.cachedHomeInfoResponse
                // Both null and "" count as no cache, and both lead to the exception.
                if (!cachedHomeInfoAsJson.isNullOrEmpty()) {
                    // local cache available, no need to propagate the error
                    return Gson().fromJson(cachedHomeInfoAsJson, HomeInfoResponse::class.java)
                } else {
                    throw HomeInfoLoadException(err)
                }
            }
        }
    }
}
