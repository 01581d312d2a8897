/*
 * Pages phone rows from the contacts provider, optionally filtered by a search term, and drops
 * rows whose number matches one already returned. Each instance keeps the numbers it returned and
 * a count of dropped rows, so one instance serves a single search term.
 */
package app.contacts

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import androidx.paging.PositionalDataSource

class ContactsDataSource(
    private val contentResolver: ContentResolver,
    private val searchTerm: String?
) : PositionalDataSource<Contact>() {

    /**
     * Numbers already returned by this instance, scanned linearly for every new row.
     */
    private val seenNumbers = ArrayList<String?>()

    // Rows dropped as duplicate numbers; shifts the offset of later queries.
    private var skippedCount = 0

    private fun loadContacts(limit: Int, position: Int): List<Contact> {
        // An empty term is treated like no term, so all phone rows are returned.
        val actualSearchTerm = if (searchTerm?.isEmpty() == true) null else searchTerm
        var selectionString: String? = null
        var selectionArgs: Array<String>? = null
        if (actualSearchTerm != null) {
            selectionString = "${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ? OR ${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ?"
            // The term is matched as a substring: "ann" becomes "%ann%" for both number and
            // display name.
            selectionArgs = arrayOf("%$actualSearchTerm%", "%$actualSearchTerm%")
        }
        if (selectionString == null || selectionArgs == null) {
            selectionString = null
            selectionArgs = arrayOf()
        }
        val newLimit = limit

        // Example: if loading 30 rows from offset 0 drops 2 duplicates, 28 contacts are returned,
        // the next request starts at position 28, and the offset becomes 30, the first unread row.
        val newOffset = position + skippedCount

        // LIMIT and OFFSET ride on the sort-order argument, so rows are ordered by display name
        // before paging.
        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            ContactPickerDialogFragment.getColumns(),
            selectionString,
            selectionArgs,
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC LIMIT $newLimit OFFSET $newOffset"
        )

        val contacts = ArrayList<Contact>()

        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val displayName =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val number =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                val photoUri =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                        ?: ""

                var alreadySeen = false
                for (seenNumber in seenNumbers) {
                    // Matches via PhoneNumberUtils.compare rather than string equality, so
                    // formatting differences do not let a duplicate through.
                    if (PhoneNumberUtils.compare(seenNumber, number)) {
                        alreadySeen = true
                    }
                }
                if (!alreadySeen) {
                    seenNumbers.add(number)
                    contacts.add(Contact(number, displayName, Uri.parse(photoUri)))
                } else {
                    skippedCount++
                }
                cursor.moveToNext()
            }
            cursor.close()
        }

        return contacts
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<Contact>
    ) {
        callback.onResult(loadContacts(params.requestedLoadSize, 0), 0)
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<Contact>
    ) {
        callback.onResult(loadContacts(params.loadSize, params.startPosition))
    }
}
