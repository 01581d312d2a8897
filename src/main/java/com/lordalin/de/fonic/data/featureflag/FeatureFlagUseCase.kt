package com.lordalin.de.fonic.data.featureflag

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

private const val KEY_ROAMING_SHOULD_HIDE = "KEY_ROAMING_SHOULD_HIDE"

/**
 * Handles the feature flag related use cases.
 */
class FeatureFlagUseCase(
    private val featureFlagRepository: FeatureFlagRepository,
    private val sharedPreferencesHelper: SharedPreferencesHelper
) {

    /**
     * Retrieves the should hide roaming promo state from the internal persistent storage.
     */
    private fun getShouldHideRoamingPromoState(): Boolean {
        return sharedPreferencesHelper.getBooleanPreference(KEY_ROAMING_SHOULD_HIDE)
    }

    /**
     * Processes the state of the roaming promo provided by the server.
     *
     * @param showRoaming The promo state from the server.
     */
    private fun processRoamingPromoState(showRoaming: Boolean) {
        // A stored hide marker is cleared only when the server turns the promo off, so a later
        // re-enable shows it again.
        val shouldHideRoamingPromo = getShouldHideRoamingPromoState()
        // we delete the HideRoamingInfo marker in case the endpoint returns
        // that we should no longer show the roaming info
        if (shouldHideRoamingPromo && !showRoaming) {
            setShouldHideRoamingPromoState(false)
        }
    }

    /**
     * Retrieves the feature flags from the server.
     */
    suspend fun getFeatureFlags() {
        // Failures are only logged, so the cache keeps its previous value, or stays null if no
        // fetch has succeeded.
        try {
            val response = featureFlagRepository.getFeatureFlags()
            FeatureFlagCache.setFeatureFlagCache(response)
            processRoamingPromoState(response.roamingPromo)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    /**
     * Retrieves cached feature flag information.
     */
    fun getLocalFeatureFlags(): FeatureFlagResponse? {
        return FeatureFlagCache.getFeatureFlagCache()
    }

    /**
     * Returns true if the roaming promo should be shown.
     */
    val shouldShowRoamingPromoState: Boolean get() {
        // With no cached flags or the flag off, the promo stays hidden whatever the stored hide
        // state is.
        val roamingPromoFlag = FeatureFlagCache.getFeatureFlagCache()?.roamingPromo ?: false
        val shouldHideRoamingPromo = getShouldHideRoamingPromoState()

        return if (!roamingPromoFlag) {
            false
        } else {
            !shouldHideRoamingPromo
        }
    }

    /**
     * Saves the value for the roaming promo should hide state.
     *
     * @param shouldHide The should hide state to store persistently.
     */
    fun setShouldHideRoamingPromoState(shouldHide: Boolean) {
        sharedPreferencesHelper.storeBooleanPreference(KEY_ROAMING_SHOULD_HIDE, shouldHide)
    }
}
