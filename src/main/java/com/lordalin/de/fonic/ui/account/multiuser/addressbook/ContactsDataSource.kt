/*
 * Each page runs one ContentResolver query on phone rows, sorted by display name, with LIMIT and
 * OFFSET appended to the sort clause and an optional LIKE filter on number or name. The seen
 * numbers and the count of dropped duplicates live in the instance and carry over between loads,
 * so pages rely on being loaded in order on one instance.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import androidx.paging.PositionalDataSource
import java.util.ArrayList

/**
 * Paged data source of the phone contacts, skipping contacts with an already listed number.
 */
class ContactsDataSource(
  private val contentResolver: ContentResolver, private val searchInput: String? = null
) : PositionalDataSource<Contact>() {

    /**
     * Rows skipped as duplicates so far; for example, a first page of 20 rows with 2 repeats
     * returns 18 contacts, so a range starting at 18 queries OFFSET 20.
     */
    private var duplicatedItems: Int = 0
    private val uniqueMobilePhones: MutableList<String> = ArrayList()

    private fun getContacts(limit: Int, offset: Int): List<Contact> {
        var selectionSyntax: String?
        var selectionParams: Array<String>

        // A null or empty search leaves the selection null, so every phone row is returned.
        searchInput?.let {
            if (it.isNotEmpty()) {
                selectionSyntax = "${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ? " +
                        "OR ${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ?"
                selectionParams = arrayOf("%$it%", "%$it%")
            } else {
                selectionSyntax = null
                selectionParams = emptyArray()
            }
        } ?: run {
            selectionSyntax = null
            selectionParams = emptyArray()
        }

        // Skipped duplicates shift the offset of the following pages
        val sortOrder = "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC " +
                "LIMIT $limit OFFSET ${offset + duplicatedItems}"

        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            ContactsFragment.CONTACTS_SUMMARY_PROJECTION,
            selectionSyntax,
            selectionParams,
            sortOrder
        )

        val contactList = ArrayList<Contact>()

        cursor?.let {

            it.moveToFirst()

            while (!it.isAfterLast) {
                val displayName =
                    it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val number =
                    it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // A row without a photo still gets a non-null Uri, parsed from an empty string.
                val uri = Uri.parse(
                    it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)) ?: ""
                )

                var isDuplicatedNumber = false

                // Checks every number kept from earlier pages too, so each row costs a scan of all
                // kept numbers.
                for (mobilePhone in uniqueMobilePhones) {
                    if (PhoneNumberUtils.compare(mobilePhone, number)) {
                        isDuplicatedNumber = true
                    }
                }

                if (!isDuplicatedNumber) {
                    uniqueMobilePhones.add(number)
                    contactList.add(Contact(number, displayName, uri))
                } else {
                    duplicatedItems += 1
                }

                it.moveToNext()
            }

            it.close()
        }

        return contactList
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Contact>) {
        // Always starts at row 0 and reports position 0, with no total count.
        callback.onResult(getContacts(params.requestedLoadSize, 0), 0)
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Contact>) {
        callback.onResult(getContacts(params.loadSize, params.startPosition))
    }
}
