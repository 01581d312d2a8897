/*
 * Stores PDF documents in a postbox for each user and turns them back into files. The current
 * user's msisdn comes from the session manager and scopes both adding and listing. Rows go through
 * the persistence repository. getPdfFile writes an entity's stored bytes into a cache file made by
 * the file repository.
 */
package com.lordalin.de.fonic.data.postbox

import com.lordalin.de.fonic.data.user.UserSessionManager
import org.joda.time.DateTime
import java.io.File
import java.io.IOException

class PostboxUsecase(
    private val postboxPersistenceRepository: PostboxPersistenceRepository,
    private val postboxFileRepository:PostboxFileRepository,
    private val userSessionManager: UserSessionManager) {

    /**
     * Returns an empty string when either the user or its msisdn is null, so callers test with
     * isEmpty rather than for null.
     */
    private fun getMsisdn():String{
        val msisdn = if (userSessionManager.getCurrentUser() != null && userSessionManager.getCurrentUser()!!.msisdn != null) userSessionManager.getCurrentUser()!!.msisdn!!
        else ""
        return msisdn
    }

    suspend fun addOrReplace(tariffName: String?, documentId: String, pdf: ByteArray?){
        val msisdn = getMsisdn()
        // Without an msisdn nothing is stored, so every added row has an owner.
        if(msisdn.isEmpty())
            return
        // A missing tariff name or pdf is stored as an empty string or an empty byte array, never
        // as null.
        val postEntity = PostEntity(
            0,
            DateTime.now(),
            documentId,
            msisdn,
            tariffName.orEmpty(),
            pdf ?: ByteArray(0)
        )
        // A new row always gets a new id, so the user's earlier copy of the document goes first.
        postboxPersistenceRepository.delete(msisdn, documentId)
        postboxPersistenceRepository.add(postEntity)
    }

    suspend fun deleteEntity(entity: PostEntity){
        postboxPersistenceRepository.delete(entity)
    }

    suspend fun deleteForUser(msisdn: String){
        postboxPersistenceRepository.deleteByMsisdn(msisdn)
    }

    suspend fun getForUser():ArrayList<PostEntity>{
        val msisdn = getMsisdn()
        return ArrayList(postboxPersistenceRepository.getByUser(msisdn))
    }

     @Throws(IOException::class)
     suspend fun getPdfFile(postEntity:PostEntity): File {
        val fileName = postEntity.getFileName()
        val file = postboxFileRepository.createDocumentCacheFile(fileName)
        postboxFileRepository.copyStreamToFile(
            postEntity.pdf,
            file
        )
        return file
    }
}
