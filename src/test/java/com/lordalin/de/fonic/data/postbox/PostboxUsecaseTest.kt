/*
 * Runs PostboxUsecase over an in-memory Room database, the file repository and a
 * UserSessionManager, switching the current user's msisdn between calls. The tests show that
 * documents are stored and listed per msisdn, and that a document stored while the msisdn is null
 * shows up for neither user. They also show that a document's PDF can be written out as a file,
 * and that saving the same document id again keeps one entry holding the newer bytes.
 */
package com.lordalin.de.fonic.data.postbox

import android.content.Context
import android.preference.PreferenceManager
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.lordalin.de.fonic.data.database.Database
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PostboxUsecaseTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Room rejects queries on the main thread by default, and under Robolectric the test thread is
     * the main thread.
     */
    private val database = Room.inMemoryDatabaseBuilder(context, Database::class.java).allowMainThreadQueries().build()
    private val userSessionManager = UserSessionManager(SharedPreferencesHelper(PreferenceManager.getDefaultSharedPreferences(context)))
    private val useCase = PostboxUsecase(PostboxPersistenceRepository(database.postboxDao()), PostboxFileRepository(context), userSessionManager)

    /**
     * Replaces the signed-in user; the stores and lookups that follow are scoped to this msisdn.
     */
    private fun user(msisdn: String?) {
        userSessionManager.currentUser = FonicUser.Builder().msisdn(msisdn).build()
    }

    @Test
    fun documentsAreKeptPerNumberAndCanBeOpenedAndDeleted() = runBlocking {
        user("01701111111")
        useCase.addOrReplace("Tariff A", "doc-1", byteArrayOf(1, 2, 3))
        // A document with no tariff name and no PDF bytes is still stored and listed.
        useCase.addOrReplace(null, "doc-2", null)
        user("01702222222")
        useCase.addOrReplace("Tariff B", "doc-3", byteArrayOf(9))
        user(null)
        useCase.addOrReplace("Tariff C", "doc-4", byteArrayOf(4))

        user("01701111111")
        val documents = useCase.getForUser()
        assertEquals(listOf("doc-1", "doc-2"), documents.map { it.documentId })
        // The description is a fixed prefix, " - ", and the tariff name.
        assertEquals("Vertragszusammenfassung - Tariff A", documents[0].getDescriptionText())

        val file = useCase.getPdfFile(documents[0])
        // The written file's name begins with the same prefix joined by underscores, and its
        // content is exactly the stored bytes.
        assertTrue(file.name.startsWith("Vertragszusammenfassung_Tariff"))
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())

        useCase.deleteEntity(documents[0])
        assertEquals(listOf("doc-2"), useCase.getForUser().map { it.documentId })
        // deleteForUser takes the msisdn as an argument and removes only that number's documents,
        // as the check on the second user shows.
        useCase.deleteForUser("01701111111")
        assertTrue(useCase.getForUser().isEmpty())
        user("01702222222")
        assertEquals(listOf("doc-3"), useCase.getForUser().map { it.documentId })
    }

    @Test
    fun savingADocumentAgainReplacesTheEarlierCopy() = runBlocking {
        user("01701111111")
        useCase.addOrReplace("Tariff A", "doc-1", byteArrayOf(1))
        // The same document id is saved again with new bytes, so it is replaced, not added.
        useCase.addOrReplace("Tariff A", "doc-1", byteArrayOf(2))

        val documents = useCase.getForUser()
        assertEquals(listOf("doc-1"), documents.map { it.documentId })
        assertArrayEquals(byteArrayOf(2), documents[0].pdf)
    }
}
