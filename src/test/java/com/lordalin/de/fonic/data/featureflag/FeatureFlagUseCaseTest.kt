/*
 * Drives FeatureFlagUseCase through a real FeatureFlagRepository and SharedPreferencesHelper, with
 * a fake FeatureFlagApi whose answer is set before each load. The test shows how the server's flag
 * and the user's hide choice combine into shouldShowRoamingPromoState over a sequence of loads.
 */
package com.lordalin.de.fonic.data.featureflag

import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureFlagUseCaseTest {

    /**
     * The fake API's next answer: a Boolean becomes a FeatureFlagResponse, and null makes the call
     * throw an IOException, as if the device were offline.
     */
    private var serverFlag: Boolean? = true

    private val api = object : FeatureFlagApi {
        override suspend fun getFeatureFlags(url: String, campaignChannel: String): FeatureFlagResponse =
            serverFlag?.let { FeatureFlagResponse(it) } ?: throw java.io.IOException("offline")
    }

    private val useCase = FeatureFlagUseCase(
        FeatureFlagRepository(api),
        SharedPreferencesHelper(PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()))
    )

    /**
     * Sets the fake's answer, then runs the suspend load inside runBlocking, so the flags are
     * stored before the next assertion reads them.
     */
    private fun load(flag: Boolean?) = runBlocking {
        serverFlag = flag
        useCase.getFeatureFlags()
    }

    @Test
    fun promoShowsWhenTheServerSaysSoAndTheUserHasNotClosedIt() {
        load(true)
        assertTrue(useCase.shouldShowRoamingPromoState)

        useCase.setShouldHideRoamingPromoState(true)
        assertFalse(useCase.shouldShowRoamingPromoState)

        // a failed load keeps the flags of the last one
        load(null)
        assertFalse(useCase.shouldShowRoamingPromoState)

        // the server turning the promo off clears the user's close, so it shows when it comes back
        load(false)
        assertFalse(useCase.shouldShowRoamingPromoState)
        load(true)
        assertTrue(useCase.shouldShowRoamingPromoState)
    }
}
