/*
 * Builds a ContactsDataSource from the current searchInput on each create call and keeps the
 * newest one in dataSource, so searchInput must be set first.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import android.content.ContentResolver
import androidx.paging.DataSource

class ContactsDataSourceFactory(private val contentResolver: ContentResolver) :
    DataSource.Factory<Int, Contact>() {
    var dataSource: ContactsDataSource? = null
    var searchInput: String? = null

    override fun create(): DataSource<Int, Contact> {
        val source = ContactsDataSource(contentResolver, searchInput)
        dataSource = source
        return source
    }
}
