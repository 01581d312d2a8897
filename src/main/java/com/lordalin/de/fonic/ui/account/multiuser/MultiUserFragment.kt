/*
 * Shows the saved logins in a bottom sheet dialog and turns taps into presenter calls or into
 * other dialog fragments. The presenter is bound in onViewCreated and unbound in onDestroy. In
 * onResume it is asked for the logins, and it hands the list back through showLogins. Tapping a
 * login switches to it only after the user confirms in a dialog, and the presenter then calls
 * loginHasChanged, which closes this sheet. Closing through the header, the close button or a
 * cancel first calls presenter.onDismiss.
 */
package com.lordalin.de.fonic.ui.account.multiuser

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
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.data.tracking.ScreenViews
import app.ui.binding.FragmentMultiuserBinding
import com.lordalin.de.fonic.ui.account.multiuser.confirmlogin.ConfirmAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.editaccount.EditAccountFragment
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginAdapter
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItem
import com.lordalin.de.fonic.ui.account.multiuser.list.LoginItemClickListener
import com.lordalin.de.fonic.ui.account.multiuser.selection.AddAccountSelectionFragment
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.helper.DialogHelper

import org.koin.android.ext.android.inject

class MultiUserFragment : BaseBottomDialogSheetFragment(), MultiUserView, LoginItemClickListener {

    private var _binding: FragmentMultiuserBinding? = null
    /**
     * This getter throws outside the span from onCreateView to onDestroyView, because _binding is
     * null there.
     */
    private val binding get() = _binding!!
    private val presenter: MultiUserPresenter by inject()
    private lateinit var loginAdapter: LoginAdapter

    companion object {
        /**
         * Creates new instance
         */
        fun newInstance(): MultiUserFragment {
            return MultiUserFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the fragment's own theme, and the helper registers listeners for showing the sheet
        // and for its state changes.
        val dialog = BottomSheetDialog(requireActivity(), theme)

        dialog.setupShowAndStateChangeListener()

        return dialog
    }

    override fun onDestroy() {
        // The view is unbound here, after onDestroyView has run, so the presenter keeps the view
        // reference through the whole view teardown.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMultiuserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
        // The binding is cleared last, after the presenter and the superclass are done with the
        // view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        trackScreenView(ScreenViews.ACCOUNT_MULTIUSER)
        // The list is rebuilt on every resume, so it is reloaded whenever this screen comes back
        // to the foreground.
        presenter.getLogins()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(this)
        prepareView()
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel, such as a back press or a tap outside the sheet, goes through the same
        // presenter.onDismiss step as the close buttons.
        presenter.onDismiss()
        super.onCancel(dialog)
    }

    /**
     * override [BaseView.showErrorView] as it is not implemented yet.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        // not implemented yet.
    }

    /**
     * called after the login was switched
     */
    override fun loginHasChanged() {
        dismiss()
    }

    /**
     * show the list with logins on the screen
     */
    override fun showLogins(items: ArrayList<LoginItem>) {
        // Each call builds a fresh adapter and replaces the previous one instead of updating it.
        loginAdapter = LoginAdapter(items, this)
        binding.usersList.adapter = loginAdapter
    }

    override fun onLoginClicked(loginItemItem: LoginItem) {
        // presenter.changeLogin runs only from the continue button. The cancel button only closes
        // the dialog.
        DialogHelper.showDialog(requireContext(),
            getString(R.string.multiuser_dialog_title),
            getString(R.string.multiuser_dialog_text),
            getString(R.string.common_btn_continue),
            { _, _ ->
                presenter.changeLogin(loginItemItem)
            },
            getString(R.string.common_btn_cancel)
        )
    }

    override fun onLoginEditClicked(loginItemItem: LoginItem) {
        // A login with an invalid token opens the confirmation screen with only its msisdn. Any
        // other login opens the edit screen with its msisdn and name.
        if (loginItemItem.isTokenInvalid) {
            mainActivityInteractionListener.openDialogFragment(
                ConfirmAccountFragment.newInstance(loginItemItem.msisdn)
            )
        } else {
            mainActivityInteractionListener.openDialogFragment(
                EditAccountFragment.newInstance(loginItemItem.msisdn, loginItemItem.name)
            )
        }

    }

    /** Add button has clicked. */
    private fun onLoginAddClick() {
        mainActivityInteractionListener.openDialogFragment(
            AddAccountSelectionFragment.newInstance()
        )
    }

    private fun prepareView() {
        binding.closeButton.background = tintDrawable(
            requireContext(), R.drawable.bg_circle, R.color.gray_fantom2
        )

        // Both the header text and the close button dismiss the sheet after calling
        // presenter.onDismiss.
        binding.headerText.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }
        binding.closeButton.setOnClickListener {
            presenter.onDismiss()
            dismiss()
        }
        binding.addUserButton.setOnClickListener {
            onLoginAddClick()
        }

        setupRecyclerView()
    }

    /** sets up the list of saved accounts */
    private fun setupRecyclerView() {
        binding.usersList.apply {
            // The size of the list is treated as fixed, so changes to its items do not trigger a
            // new layout of the list.
            setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(activity)
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            // The divider follows the layout manager's orientation, so dividers are drawn between
            // rows.
            addItemDecoration(
                DividerItemDecoration(requireContext(), linearLayoutManager.orientation)
            )
        }
    }
}
