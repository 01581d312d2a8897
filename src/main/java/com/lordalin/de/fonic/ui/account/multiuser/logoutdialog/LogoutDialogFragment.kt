/*
 * Shows the other logins as a bottom sheet where the user can switch to one or log out of all of
 * them, and passes each action to an injected presenter. When the view is created, the fragment
 * binds itself to the presenter. The presenter then calls back prepareView to wire the buttons and
 * list, and hands the filtered logins to showLogins. Row taps arrive from the adapter through
 * onLoginItemClicked. Dismissing through the header, the close button or a cancel first calls the
 * presenter's onDismiss.
 */
package com.lordalin.de.fonic.ui.account.multiuser.logoutdialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.fonic.lidl.R
import app.ui.binding.FragmentLogoutDialogBinding
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import org.koin.android.ext.android.inject

class LogoutDialogFragment : BaseBottomDialogSheetFragment(), LogoutDialogView, LoginItemClickListener {

    companion object {
        private const val MSISDN = "MSISDN"

        /**
         * A null msisdn is stored as it is; the presenter then falls back to the current user's
         * msisdn when filtering.
         */
        fun newInstance(msisdn: String? = null): LogoutDialogFragment {

            val b = Bundle()
            b.putString(MSISDN, msisdn)

            return LogoutDialogFragment().apply {
                arguments = b
            }
        }
    }

    /** Property for view binding. */
    private var _binding: FragmentLogoutDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentLogoutDialogBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLogoutDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // bindView must come before the other calls, since the presenter reaches the view only
        // through the reference set here.
        presenter.bindView(this)
        presenter.onViewCreated()
        presenter.getLogins(arguments?.getString(MSISDN))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireActivity(), theme).apply { setupShowAndStateChangeListener() }

    override fun onDestroyView() {
        // The presenter is told before super while the binding is still set; the binding is
        // cleared afterwards so the destroyed view is not held.
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        presenter.unbindView()

        super.onDestroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Covers a back press or a touch outside the sheet, which do not go through the header or
        // close button handlers.
        presenter.onDismiss()

        super.onCancel(dialog)
    }

    // region [LogoutDialogView implementation]---------------------------------------------------------------------------------------------------

    override fun showErrorView(errorKind: ErrorKind) {
    }

    override fun prepareView() {

        val tintedDrawable = tintDrawable(requireContext(), R.drawable.ic_close, R.color.black)
        binding.logoutCloseButton.background = tintedDrawable

        // Tapping the header behaves like the close button: the presenter gets onDismiss before
        // the dialog is dismissed.
        binding.headerText.setOnClickListener {

            presenter.onDismiss()

            dismiss()
        }

        binding.logoutCloseButton.setOnClickListener {

            presenter.onDismiss()

            dismiss()
        }

        binding.logoutAllButton.setOnClickListener {
            onLogoutAllClick()
        }

        setupRecyclerView()
    }

    override fun showLogins(items: List<LoginItem>) {

        // Each call builds a new adapter and copies the list, so later changes to the caller's
        // list do not reach it.
        logoutAdapter = LogoutAdapter(ArrayList(items), this)
        binding.accountsList.adapter = logoutAdapter
    }

    override fun switchAccounts() {
        dismiss()
    }

    override fun gotoLoginActivity() = mainActivityInteractionListener.gotoLoginActivity()

    // endregion [LogoutDialogView implementation]------------------------------------------------------------------------------------------------

    // region [Interface LoginItemClickListener]----------------------------------------------------------------------------------------------------

    override fun onLoginItemClicked(loginItemItem: LoginItem) {
        presenter.onLoginClicked(loginItemItem)
    }

    // endregion [Interface LoginItemClickListener]-------------------------------------------------------------------------------------------------

    // region [Private methods]-------------------------------------------------------------------------------------------------------------------

    private val presenter: LogoutDialogPresenter by inject()

    /**
     * Set only in showLogins; reading it before then throws.
     */
    private lateinit var logoutAdapter: LogoutAdapter

    private fun onLogoutAllClick() {
        presenter.onLogoutAllClicked()
    }

    private fun setupRecyclerView() {
        val logoutDialogLayoutManager = LinearLayoutManager(activity)
        binding.accountsList.apply {
            // A fixed size lets RecyclerView skip re-measuring the list when its contents change.
            setHasFixedSize(true)
            layoutManager = logoutDialogLayoutManager
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(requireContext(), logoutDialogLayoutManager.orientation))
        }
    }

    // endregion [Private methods]----------------------------------------------------------------------------------------------------------------
}
