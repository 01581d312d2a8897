/*
 * Shows a bottom-sheet dialog with a paged, searchable list of the device's phone contacts and
 * forwards the tapped contact as a SkipEvent. After onCreateView inflates the binding,
 * onViewCreated registers this view with the presenter and calls onViewReady, which calls back
 * into setupViews to wire the close button, the search field and the recycler. The PagedList comes
 * from LivePagedListBuilder over a ContactsDataSourceFactory. Each edit stores the new term in
 * that factory and invalidates its current source, so paging builds a fresh source and list. The
 * binding exists only between onCreateView and onDestroyView.
 */
package app.contacts

import android.app.Dialog
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.expandBottomSheetOnShow
import app.config.getTintedDrawable
import app.config.hideKeyboard
import app.ui.BaseBottomSheetFragment
import app.ui.binding.ContactsBinding
import auth.login.SkipEvent
import de.fonic.lidl.R
import org.koin.android.ext.android.inject

class ContactPickerDialogFragment : BaseBottomSheetFragment(), ContactsView, ContactClickListener {

    /**
     * Null outside the view lifetime; getBinding assumes it is set.
     */
    private var binding: ContactsBinding? = null
    /**
     * Resolved from Koin when value is first read.
     */
    private val presenter: Lazy<ContactsPresenter> = inject()

    /**
     * Rows per page passed to PagedList.Config; each later page becomes one LIMIT in the contacts
     * query.
     */
    private val pageSize = 30
    private var pagedList: LiveData<PagedList<Contact>>? = null
    private var adapter: ContactsAdapter? = null
    /**
     * Kept so updateSearch can change the term and reach the source this factory created last.
     */
    private var dataSourceFactory: ContactsDataSourceFactory? = null

    companion object {
        /**
         * Columns requested by ContactsDataSource through getColumns, which returns this same
         * array.
         */
        private val projection = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        )

        fun newInstance(): ContactPickerDialogFragment {
            return ContactPickerDialogFragment()
        }

        fun getColumns(): Array<String> {
            return projection
        }
    }

    // region Getters

    private fun getBinding(): ContactsBinding {
        return binding!!
    }

    private fun getPresenter(): ContactsPresenter {
        return presenter.value
    }

    /**
     * Returns null when the fragment has no activity, in which case setupRecycler observes nothing
     * and the list stays empty.
     */
    private fun createPagedList(): LiveData<PagedList<Contact>>? {
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setEnablePlaceholders(false)
            .build()

        val activity = activity ?: return null
        dataSourceFactory = ContactsDataSourceFactory(activity.contentResolver)
        return LivePagedListBuilder(dataSourceFactory!!, config).build()
    }

    // endregion

    // region Private API

    private fun setupRecycler() {
        val linearLayoutManager = LinearLayoutManager(activity)
        val binding = getBinding()
        binding.contactsList.apply {
            setHasFixedSize(false)
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    linearLayoutManager.orientation
                )
            )
        }
        adapter = ContactsAdapter(
            this,
            ContactDiffCallback()
        )
        getBinding().contactsList.adapter = adapter
        pagedList = createPagedList()
        // Every PagedList the builder emits, including each one rebuilt after a search
        // invalidation, is handed to the adapter.
        pagedList?.observe(this, Observer { adapter!!.submitList(it) })
    }

    // endregion

    // region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must hold this view before onViewReady, because onViewReady reads that
        // reference to call setupViews.
        getPresenter().setPresenter(this)
        getPresenter().onViewReady()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.expandBottomSheetOnShow()
        return dialog
    }

    // endregion

    // region ContactsView

    override fun setupViews() {
        val closeIconDrawable = getTintedDrawable(
            requireContext(),
            R.drawable.ic_close_black_36dp,
            R.color.default_text_color_85
        )
        getBinding().run {
            closeButton.background = closeIconDrawable
            closeButton.setOnClickListener { dismiss() }
            // Each finished edit runs updateSearch at once, so every keystroke triggers a new
            // contacts query.
            edittextName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSearch(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        setupRecycler()
    }

    /**
     * Reports every pair as different, so each submitted list rebinds all visible rows.
     */
    private class ContactDiffCallback : DiffUtil.ItemCallback<Contact>() {
        override fun areItemsTheSame(oldItem: Contact, newItem: Contact): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: Contact, newItem: Contact): Boolean {
            return false
        }
    }

    // endregion

    override fun onContactClick(contact: Contact) {
        // Hides the soft keyboard before the contact is forwarded.
        view?.hideKeyboard()

        // Forwards the number, the name and the avatar Uri's string form.
        getMainActivityInteractionListener().sendEventToAuthActivity(
            SkipEvent.newInstance(
                contact.number,
                contact.displayName,
                contact.avatarPath.toString()
            )
        )
    }

    private fun updateSearch(s: String?) {
        // The term must be stored before invalidating, since the invalidated source is replaced by
        // one the factory creates with its current term.
        dataSourceFactory?.setSearchTerm(s)
        dataSourceFactory?.dataSource?.invalidate()
    }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = ContactsBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed stops this fragment holding the old
        // view hierarchy.
        binding = null
    }

    // endregion
}
