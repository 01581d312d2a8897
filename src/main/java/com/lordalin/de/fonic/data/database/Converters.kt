package com.lordalin.de.fonic.data.database

import androidx.room.TypeConverter
import org.joda.time.DateTime

/**
 * Provides helper functions to handle datetime conversions stored persistently.
 */
class Converters {

    /**
     * Converts the provided DateTime instance into its corresponding millis.
     *
     * @param date The DateTime instance used as input.
     * @return The corresponding millis of the DateTime instance.
     */
    @TypeConverter
    fun fromDate(date: DateTime): Long = date.millis

    /**
     * Converts the provided millis value into its corresponding DateTime object.
     *
     * @param dateLong The millis value used as input.
     * @return The corresponding DateTime object of the millis value.
     */
    @TypeConverter
    fun toDate(dateLong: Long): DateTime = DateTime(dateLong)
}
