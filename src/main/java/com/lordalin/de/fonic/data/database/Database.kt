package com.lordalin.de.fonic.data.database

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lordalin.de.fonic.data.postbox.PostboxDao
import com.lordalin.de.fonic.data.postbox.PostEntity

/**
 * Provides data access to save postbox entry data in a local database.
 */
@TypeConverters(Converters::class)
@androidx.room.Database(entities = [PostEntity::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {

    /**
     * Provides the [PostboxDao], used to directly access data stored in [PostEntity].
     *
     * @return The PostboxDao, used to directly access the data from [PostEntity].
     */
    abstract fun postboxDao(): PostboxDao
}
