/*
 * Shows the user's postbox entries in a list, opens a tapped entry's PDF in an outside viewer, and
 * deletes entries that are swiped away. onCreateView inflates the binding, sets up the
 * RecyclerView and observes two LiveData streams from PostboxViewModel, and onViewCreated then
 * starts the first load. List results go to onResult and PDF results go to openPdf. A failure on
 * either stream ends in an error dialog whose button navigates back. Clicks and swipes go back to
 * the view model, which reloads the list after a delete.
 */
package com.lordalin.de.fonic.ui.account.postbox

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.fonic.lidl.R
import com.lordalin.de.fonic.data.Result
import com.lordalin.de.fonic.data.postbox.PostEntity
import com.lordalin.de.fonic.databinding.FragmentPostboxBinding
import com.lordalin.de.fonic.getUriForFile
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.ui.DividerItemDecorator
import com.lordalin.de.fonic.ui.base.BaseFragment
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.helper.SwipeToDeleteCallback
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File

class PostboxFragment : BaseFragment() {

    /**
     * The adapter belongs to the fragment instance, not to a view, so the same adapter is attached
     * again each time setupRecyclerView runs for a new view.
     */
    private val postboxAdapter = PostboxAdapter { item ->
        onItemClick(item)
    }
    private val viewModel: PostboxViewModel by viewModel()
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Handed to the swipe callback so that a swiped row asks the view model to delete its entity,
     * and the view model reloads the list if the delete succeeds.
     */
    private val deleteItemAction: ((item: PostEntity) -> Unit) = { item ->
        viewModel.onItemDelete(item)
    }
    private var _binding: FragmentPostboxBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView. Reading it outside that window
     * throws NullPointerException because _binding is null.
     */
    private val binding: FragmentPostboxBinding
        get() = _binding!!

    private fun isLoading() {
        showLoadingIndicator()
    }

    /**
     * isOpenError is true for failures on the PDF stream and false for failures on the list
     * stream. Only a list failure hides the list. Both cases show a dialog whose OK button
     * dismisses it and navigates back, and they differ only in the message text.
     */
    private fun onError(error: Throwable, isOpenError: Boolean) {
        hideLoadingIndicator()

        Timber.e(error)

        if (!isOpenError) binding.postboxList.gone()
        if (isOpenError) {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.dialog_title_error),
                getString(R.string.dialog_message_error),
                getString(R.string.dialog_button_ok),
            ) { dialog, _ ->
                dialog.dismiss()
                requireActivity().onBackPressed()
            }
        } else {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.dialog_title_error),
                getString(R.string.error_postbox_no_internet),
                getString(R.string.dialog_button_ok),
            ) { dialog, _ ->
                dialog.dismiss()
                requireActivity().onBackPressed()
            }
        }
    }

    private fun onItemClick(item: PostEntity) {
        viewModel.onItemClick(item)
    }

    private fun onResult(postbox: Postbox) {
        hideLoadingIndicator()
        postboxAdapter.submitData(postbox.entities)

        // Exactly one of the empty-state view and the list stays visible, for example zero
        // entities shows only postboxEmpty.
        if (postbox.entities.isEmpty()) {
            binding.postboxEmpty.visible()
            binding.postboxList.gone()
        } else {
            binding.postboxEmpty.gone()
            binding.postboxList.visible()
        }
    }

    private fun openPdf(file: File) {
        hideLoadingIndicator()
        try {
            // The read-permission flag lets the receiving viewer app open this content URI for the
            // file.
            val contentUri = requireContext().getUriForFile(file)
            val openIntent = Intent(Intent.ACTION_VIEW, contentUri)
            openIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(openIntent)
        } catch (exception: ActivityNotFoundException) {
            DialogHelper.openNoPdfReaderFoundDialog(requireContext())
        } catch (exception: Exception) {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.dialog_title_error),
                getString(R.string.dialog_message_error),
            )
        }
    }

    private fun setupRecyclerView() {
        binding.postboxList.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecorator())

            val swipeToDeleteCallback = SwipeToDeleteDownloadCallback(
                requireContext(),
                deleteItemAction
            )
            // The helper is kept in a field and attached to the list, so swipe gestures on rows
            // reach SwipeToDeleteDownloadCallback.
            itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback).also {
                it.attachToRecyclerView(binding.postboxList)
            }

            adapter = postboxAdapter
        }
    }

    private fun setupView() {
        binding.postboxHeader.setOnClickListener {
            requireActivity().onBackPressed()
        }

        setupRecyclerView()
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // callbacks never touch a cleared binding.
        viewModel.postbox.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> isLoading()
                is Result.Error -> onError(result.e, false)
                is Result.Success -> onResult(result.data)
            }
        }
        viewModel.navigateToPdf.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> isLoading()
                is Result.Error -> onError(result.e, true)
                is Result.Success -> openPdf(result.data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPostboxBinding.inflate(inflater, container, false)
        // This must run after _binding is set, because setupView reads binding.
        setupView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field releases the destroyed view hierarchy while the fragment itself may
        // stay on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is fetched again every time a view is created, including when the fragment
        // returns from the back stack.
        viewModel.load()
    }

    companion object {

        fun newInstance(): PostboxFragment {
            return PostboxFragment()
        }
    }

    class SwipeToDeleteDownloadCallback(
        context: Context,
        private val deleteAction: ((entity: PostEntity) -> Unit)
    ) : SwipeToDeleteCallback(context) {

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The cast expects each row in this list to be a PostboxAdapter.ViewHolder. The entity
            // to delete is taken from the holder, not looked up by adapter position.
            val holder = viewHolder as PostboxAdapter.ViewHolder
            val entity = holder.entity
            deleteAction.invoke(entity)
        }
    }
}
