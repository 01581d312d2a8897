/*
 * Builds fresh RatingPersistenceRepository instances over the same default SharedPreferences to
 * show which values outlive an instance. The app-opened counter and nextRatingDate persist, while
 * the views counter starts at zero in every new instance.
 */
package com.lordalin.de.fonic.data.rating

import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingPersistenceRepositoryTest {

    /**
     * Each call builds a new repository over the same default preferences, so only values it
     * writes to them carry over.
     */
    private fun newRepository() = RatingPersistenceRepository(
        SharedPreferencesHelper(PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()))
    )

    @Test
    fun appOpenedCounterIsStoredButViewsCounterIsNot() {
        val first = newRepository()
        first.increaseAppOpenedCounter()
        first.increaseAppOpenedCounter()
        first.increaseViewsOpenedCounter()
        first.nextRatingDate = 1234L

        val second = newRepository()
        assertEquals(2, second.getAppOpenedCounter())
        assertEquals(0, second.getViewsOpenedCounter())
        assertEquals(1234L, second.nextRatingDate)

        second.resetAppOpenedCounter()
        // Resetting the opened counter is persisted and leaves nextRatingDate unchanged.
        assertEquals(0, newRepository().getAppOpenedCounter())
        assertEquals(1234L, newRepository().nextRatingDate)
    }
}
