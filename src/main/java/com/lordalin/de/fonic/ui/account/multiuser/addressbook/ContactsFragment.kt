/*
 * Shows the device's phone contacts as a searchable, paged list in a bottom sheet, and opens
 * AddAccountFragment with the number, name and avatar path of a tapped row. Once the view exists,
 * the fragment binds itself to the injected presenter, which calls prepareView back. prepareView
 * wires the close button and the search field, then builds the list. Pages come from a
 * LivePagedListBuilder over ContactsDataSourceFactory and go to PagedContactsAdapter. Typing
 * stores the query on the factory and invalidates its data source, so a new list is built.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addressbook

import android.app.Dialog
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import de.fonic.lidl.R
import app.ui.binding.ContactsBinding
import com.lordalin.de.fonic.hideKeyboard
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.account.multiuser.addaccount.AddAccountFragment
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import org.koin.android.ext.android.inject

class ContactsFragment : BaseBottomDialogSheetFragment(), ContactsView, ContactsItemClickListener {

    private var _binding: ContactsBinding? = null

    private val presenter: ContactsPresenter by inject()
    private var contactsListLiveData: LiveData<PagedList<Contact>>? = null

    /**
     * Valid only between onCreateView and onDestroyView; the !! throws if binding is read outside
     * that window.
     */
    private val binding
        get() = _binding!!

    /**
     * Pages hold 30 rows; placeholders are off, so the adapter's count grows only as pages load.
     */
    private val PAGE_SIZE = 30

    private var contactsAdapter: PagedContactsAdapter? = null
    /**
     * Stays null when loadContacts finds no activity, which makes onSearchInput do nothing.
     */
    private var contactsFactory: ContactsDataSourceFactory? = null

    companion object {

        /**
         * Phone-data columns: row id, number, display name and contact photo URI.
         */
        val CONTACTS_SUMMARY_PROJECTION: Array<String> = arrayOf(
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI
        )

        fun newInstance() = ContactsFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            setupShowAndStateChangeListener()
        }
        return dialog
    }

    override fun showErrorView(errorKind: ErrorKind) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = ContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {

        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        presenter.apply {
            // bindView has to run first, because the presenter's onViewCreated reads the view
            // reference that bindView sets and calls prepareView through it.
            bindView(this@ContactsFragment)
            onViewCreated()
        }
    }

    /**
     * This method will load contacts list using LiveData
     * @return <code>LiveData</code>
     */
    private fun loadContacts(): LiveData<PagedList<Contact>>? {
        val config = PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setEnablePlaceholders(false)
                .build()
        // With no attached activity there is no ContentResolver, so null is returned and no list
        // is observed.
        activity?.contentResolver?.also {
            contactsFactory = ContactsDataSourceFactory(it)
            // The builder asks the factory for a new data source on first observation and after
            // every invalidation.
            return LivePagedListBuilder(contactsFactory!!, config).build()
        }
        return null
    }

    /**
     * This method is invoked from search input, used to refresh the list according to user input
     */
    private fun onSearchInput(searchInput: String) {
        // The query is set before invalidating, so it is already in place when the factory is
        // asked for the replacement data source.
        contactsFactory?.searchInput = searchInput
        contactsFactory?.dataSource?.invalidate()
    }

    /**
     * This method initializes recycler view by setting up its properties
     */
    private fun setupRecyclerView() {

        // get linear layout manager
        val linearLayoutManager = LinearLayoutManager(activity)

        // set properties of recycler view
        binding.contactsList.apply {
            this.setHasFixedSize(false)
            this.layoutManager = linearLayoutManager
            this.itemAnimator = DefaultItemAnimator()
            this.addItemDecoration(DividerItemDecoration(requireContext(), linearLayoutManager.orientation))
        }

        val diffCallback = object : DiffUtil.ItemCallback<Contact>() {
            // Rows are the same item only when number and display name both match, so one person
            // with two numbers gives two items; contents are compared with Contact's equals.
            override fun areItemsTheSame(oldItem: Contact, newItem: Contact) =
                    oldItem.number == newItem.number && oldItem.displayName == newItem.displayName
            override fun areContentsTheSame(oldItem: Contact, newItem: Contact) = oldItem == newItem
        }
        contactsAdapter = PagedContactsAdapter(this, diffCallback)

        binding.contactsList.adapter = contactsAdapter
        contactsListLiveData = loadContacts()
        // Observing with viewLifecycleOwner stops updates after onDestroyView; submitList diffs
        // each PagedList, including those after a search, against the current one.
        contactsListLiveData?.observe(viewLifecycleOwner) { contactList -> contactsAdapter!!.submitList(contactList) }
    }

    override fun onContactsItemClick(contact: Contact) {

        view?.also {
            // hide keyboard
            it.hideKeyboard()
        }
        mainActivityInteractionListener.openDialogFragment(AddAccountFragment.newInstance(contact.number, contact.displayName, contact.avatarPath.toString()))
    }

    override fun prepareView() {
        val closeIcon = tintDrawable(requireContext(), R.drawable.ic_16_close, R.color.colorAlmostBlack)
        binding.closeButton.apply {
            background = closeIcon
            setOnClickListener {
                dismiss()
            }
        }
        binding.nameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSearchInput(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        setupRecyclerView()
    }
}
