/*
 * Exercises RatingUseCase over a real RatingPersistenceRepository to pin down when
 * shouldShowRatingDialog turns true. Three opens with two views show the dialog, while two opens
 * with two views do not. Rating moves nextRatingDate six months ahead and cancelling moves it two
 * months ahead.
 */
package com.lordalin.de.fonic.data.rating

import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingUseCaseTest {

    private val repository = RatingPersistenceRepository(
        SharedPreferencesHelper(PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()))
    )
    private val useCase = RatingUseCase(repository)

    /**
     * Bumps the counters through the use case: all opens first, then all views.
     */
    private fun openAndView(opens: Int, views: Int) {
        repeat(opens) { useCase.increaseAppOpenedCounter() }
        repeat(views) { useCase.increaseViewsOpenedCounter() }
    }

    @Test
    fun showsAfterThreeOpensAndTwoViewsOnceTheDateHasCome() {
        openAndView(2, 2)
        assertFalse(useCase.shouldShowRatingDialog())
        openAndView(1, 0)
        assertTrue(useCase.shouldShowRatingDialog())

        // Views drop to zero and then one is added; with opens still at three, a single view is
        // not enough.
        useCase.resetViewsOpenedCounter()
        openAndView(0, 1)
        assertFalse(useCase.shouldShowRatingDialog())

        // Without this call the counters would be three opens and two views, which showed the
        // dialog above. It stays hidden, so resetAfterUpdate cleared at least one counter.
        useCase.resetAfterUpdate()
        openAndView(0, 1)
        assertFalse(useCase.shouldShowRatingDialog())
    }

    @Test
    fun ratingWaitsSixMonthsAndNotRatingTwo() {
        openAndView(3, 2)
        useCase.setUserHasRated(true)
        assertFalse(useCase.shouldShowRatingDialog())
        // Compared as doubles with a 5000 ms tolerance, because the test reads the clock after the
        // use case did.
        assertEquals(DateTime.now().plusMonths(6).millis.toDouble(), repository.nextRatingDate.toDouble(), 5000.0)

        useCase.setUserCancelledRating()
        assertEquals(DateTime.now().plusMonths(2).millis.toDouble(), repository.nextRatingDate.toDouble(), 5000.0)
        // Moving the date a minute into the past shows the dialog again, since the counters are
        // still three and two.
        repository.nextRatingDate = DateTime.now().minusMinutes(1).millis
        assertTrue(useCase.shouldShowRatingDialog())
    }
}
