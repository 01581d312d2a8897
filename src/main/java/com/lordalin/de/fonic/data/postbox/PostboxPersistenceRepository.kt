/*
 * Moves each postbox DAO call onto the IO dispatcher, so callers can suspend on the main thread
 * instead of blocking it.
 */
package com.lordalin.de.fonic.data.postbox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostboxPersistenceRepository(private val postboxDao: PostboxDao) {
    /**
     * Keeps the DAO's REPLACE rule, so adding an entity with an existing id overwrites the stored
     * row.
     */
    suspend fun add(postEntity: PostEntity) = withContext(Dispatchers.IO) { postboxDao.insert(postEntity) }

    suspend fun getByUser(msisdn: String) = withContext(Dispatchers.IO) { postboxDao.getAllForUser(msisdn) }

    suspend fun delete(postEntity: PostEntity) = withContext(Dispatchers.IO) { postboxDao.delete(postEntity) }

    suspend fun delete(msisdn: String, documentId: String) = withContext(Dispatchers.IO) { postboxDao.delete(msisdn, documentId) }

    suspend fun deleteByMsisdn(msisdn: String) = withContext(Dispatchers.IO) { postboxDao.deleteAllByUserId(msisdn) }
}
