package com.lordalin.de.fonic.data.featureflag

import com.google.gson.annotations.SerializedName

/**
 * Specifies the data class for the feature flag response retrieved from the server.
 */
data class FeatureFlagResponse(
    @SerializedName("roaming-promo") val roamingPromo: Boolean
)
