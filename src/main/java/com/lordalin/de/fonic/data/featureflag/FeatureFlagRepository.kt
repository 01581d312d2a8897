package com.lordalin.de.fonic.data.featureflag

import com.lordalin.de.fonic.data.helper.HostHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the feature flag API calls.
 */
class FeatureFlagRepository(private val featureFlagApi: FeatureFlagApi) {

    /**
     * Gets the feature flags.
     */
    suspend fun getFeatureFlags(): FeatureFlagResponse {
        // Runs on the IO dispatcher; the channel query parameter keeps its default app value.
        return withContext(Dispatchers.IO) {
            featureFlagApi.getFeatureFlags(HostHelper.featureFlagsUrl)
        }
    }
}
