/*
 * Groups the home screen's required home info with the spin-wheel game status and the feature
 * flags, which may both be null.
 */
package com.lordalin.de.fonic.ui.home

import com.lordalin.de.fonic.data.featureflag.FeatureFlagResponse
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.spinwheel.GameStatusResponse

data class HomeViewData(
    val homeInfoResponse: HomeInfoResponse,
    val spinWhGameStatusResponse: GameStatusResponse?,
    val featureFlags: FeatureFlagResponse?
)
