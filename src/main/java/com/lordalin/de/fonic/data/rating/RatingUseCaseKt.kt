/*
 * Minimum app opens and views, and months until the next rating prompt.
 */
@file:JvmName("RatingUseCaseKt")

package com.lordalin.de.fonic.data.rating

const val APP_SHOULD_BE_OPENED_COUNTER = 3

const val VIEWS_SHOULD_BE_OPENED_COUNTER = 2

const val NEXT_RATING_RATED_DATE_MONTHS = 6

const val NEXT_RATING_NOT_RATED_DATE_MONTHS = 2
