package com.lordalin.de.fonic.data.featureflag

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Specifies the REST API endpoints for the feature flag data.
 */
interface FeatureFlagApi {

    /**
     * Gets the feature flag information.
     *
     * @param url The url to use as defined in [HostHelper].
     * @param campaignChannel The campaign channel name to get the flags for.
     * @return The feature flag DTO.
     */
    @GET
    suspend fun getFeatureFlags(
        @Url url: String,
        @Query("channel") campaignChannel: String = "app"
    ): FeatureFlagResponse
}
