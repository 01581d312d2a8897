package com.lordalin.de.fonic.data.tracking

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

/**
 * Helper class to set, get and update tracking options according to the active tariff id
 */
class ActiveTariffTrackingUseCase(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val trackingHelper: SentryHelper
) {

    fun getActiveTariffId(): String? {
        return sharedPreferencesHelper.getLastKnownActiveTariffId()
    }

    /**
     * The id is stored first because refreshTrackingOptions reads it back from preferences to
     * build the active_tariff_id tag.
     */
    fun setActiveTariffId(activeTariffId: String?) {
        sharedPreferencesHelper.setLastKnownActiveTariffId(activeTariffId)
        trackingHelper.refreshTrackingOptions()
    }
}
