/*
 * Decides whether a rating dialog is due, using counters and a next allowed date from
 * RatingPersistenceRepository. Rating or cancelling pushes that date forward. The dialog becomes
 * due only once enough views and app opens are counted and the date has passed.
 */
package com.lordalin.de.fonic.data.rating

import org.joda.time.DateTime

class RatingUseCase(private val ratingRepository: RatingPersistenceRepository) {
    fun setUserHasRated(hasRated: Boolean) {
        val inputDate = DateTime.now()
        // Rating sets the next dialog six months ahead. Not rating or cancelling sets it two
        // months ahead.
        var months = NEXT_RATING_NOT_RATED_DATE_MONTHS
        if (hasRated) months = NEXT_RATING_RATED_DATE_MONTHS
        val nextRatingDate = inputDate.plusMonths(months)
        ratingRepository.nextRatingDate = nextRatingDate.millis
    }

    fun setUserCancelledRating() {
        setUserHasRated(false)
    }

    fun shouldShowRatingDialog(): Boolean {
        // All three checks must pass. For example, with 3 app opens but only 1 view, the method
        // returns false before the date is read.
        if (!isViewsOpenedCountExceeded()) return false
        return if (!isAppOpenedCountExceeded()) false else isNextRatingDateExceeded()
    }

    fun isAppOpenedCountExceeded(): Boolean {
        return ratingRepository.getAppOpenedCounter() >= APP_SHOULD_BE_OPENED_COUNTER
    }

    fun isViewsOpenedCountExceeded(): Boolean {
        return ratingRepository.getViewsOpenedCounter() >= VIEWS_SHOULD_BE_OPENED_COUNTER
    }

    fun isNextRatingDateExceeded(): Boolean {
        val nextRatingDate = ratingRepository.nextRatingDate
        val now = DateTime.now().millis
        return now >= nextRatingDate
    }

    fun increaseAppOpenedCounter() {
        ratingRepository.increaseAppOpenedCounter()
    }

    /**
     * Only the app opened counter is cleared. The next rating date and the views count stay as
     * they are.
     */
    fun resetAfterUpdate() {
        ratingRepository.resetAppOpenedCounter()
    }

    fun increaseViewsOpenedCounter() {
        ratingRepository.increaseViewsOpenedCounter()
    }

    fun resetViewsOpenedCounter() {
        ratingRepository.resetViewsOpenedCounter()
    }
}
