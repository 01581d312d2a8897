/*
 * Room queries on the postbox table, each scoped by msisdn except the insert and the entity
 * delete. find needs msisdn, documentId and tariffName all to match. The two-argument delete
 * removes every row with that documentId for the user, whatever its tariff.
 */
package com.lordalin.de.fonic.data.postbox

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PostboxDao {
    /**
     * REPLACE overwrites a row whose primary key already exists, and an id of 0 lets Room generate
     * a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: PostEntity)

    @Delete
    fun delete(postEntity: PostEntity)

    @Query(
        "SELECT * FROM postbox where msisdn= :msisdn"
    )
    fun getAllForUser(msisdn: String): List<PostEntity>

    @Query(
        "SELECT * FROM postbox where msisdn = :msisdn and documentId = :documentId and tariffName = :tariffName"
    )
    fun find(msisdn: String, documentId: String, tariffName: String): PostEntity

    @Query(
        "DELETE FROM postbox where msisdn = :msisdn and documentId = :documentId"
    )
    fun delete(msisdn: String, documentId: String)

    @Query(
        "DELETE FROM postbox where msisdn = :msisdn"
    )
    fun deleteAllByUserId(msisdn: String)
}
