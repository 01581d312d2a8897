/*
 * Holds the counters and the next allowed date that gate the rating prompt. The next rating date
 * and the app opened count live in shared preferences, so they survive restarts. The views opened
 * count lives only in a field.
 */
package com.lordalin.de.fonic.data.rating

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper

class RatingPersistenceRepository(private val sharedPreferencesHelper: SharedPreferencesHelper) {
    /**
     * Kept in memory only, so it starts again at zero for each new repository instance.
     */
    private var viewsOpened = 0

    var nextRatingDate: Long
        get() = sharedPreferencesHelper.getLongPreference(KEY_USER_RATING_NEXT_RATING_DATE)
        set(nextRatingDate) {
            sharedPreferencesHelper.storeLongPreference(
                KEY_USER_RATING_NEXT_RATING_DATE,
                nextRatingDate
            )
        }

    fun getAppOpenedCounter(): Int {
        return sharedPreferencesHelper.getIntPreference(KEY_USER_RATING_APP_OPENED_COUNTER, 0)
    }

    fun increaseAppOpenedCounter() {
        // Reads the stored count, which defaults to 0, adds one and writes it back.
        val appOpenedCounter = getAppOpenedCounter() + 1
        sharedPreferencesHelper.storeIntPreference(
            KEY_USER_RATING_APP_OPENED_COUNTER,
            appOpenedCounter
        )
    }

    fun resetAppOpenedCounter() {
        sharedPreferencesHelper.storeIntPreference(KEY_USER_RATING_APP_OPENED_COUNTER, 0)
    }

    fun getViewsOpenedCounter(): Int {
        return viewsOpened
    }

    fun increaseViewsOpenedCounter() {
        viewsOpened += 1
    }

    fun resetViewsOpenedCounter() {
        viewsOpened = 0
    }

    companion object {
        const val KEY_USER_RATING_NEXT_RATING_DATE = "KEY_USER_RATING_NEXT_RATING_DATE"
        const val KEY_USER_RATING_APP_OPENED_COUNTER = "KEY_USER_RATING_APP_OPENED_COUNTER"
    }
}
