/*
 * Creates a ContactsDataSource for the current search term each time paging asks, and keeps the
 * latest one so the fragment can invalidate it.
 */
package app.contacts

import android.content.ContentResolver
import androidx.paging.DataSource

class ContactsDataSourceFactory(private val contentResolver: ContentResolver) :
    DataSource.Factory<Int, Contact>() {

    var dataSource: ContactsDataSource? = null
        private set

    private var searchTerm: String? = null

    override fun create(): DataSource<Int, Contact> {
        dataSource = ContactsDataSource(contentResolver, searchTerm)
        return dataSource!!
    }

    fun setSearchTerm(searchTerm: String?) {
        this.searchTerm = searchTerm
    }
}
