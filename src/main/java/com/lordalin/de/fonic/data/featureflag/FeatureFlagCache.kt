package com.lordalin.de.fonic.data.featureflag

/**
 * Caches the features for the current process.
 */
object FeatureFlagCache {

    /**
     * The feature flag cache.
     */
    private var featureFlagCache: FeatureFlagResponse? = null

    /**
     * Null until a fetch succeeds; held in memory for this process only.
     */
    fun getFeatureFlagCache(): FeatureFlagResponse? = featureFlagCache

    fun setFeatureFlagCache(featureFlagResponse: FeatureFlagResponse) {
        featureFlagCache = featureFlagResponse
    }
}
