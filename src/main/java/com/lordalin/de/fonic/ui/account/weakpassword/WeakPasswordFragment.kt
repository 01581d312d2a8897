package com.lordalin.de.fonic.ui.account.weakpassword

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordalin.de.fonic.addTintedBackground
import com.lordalin.de.fonic.data.tracking.ScreenViews
import app.ui.binding.WeakPasswordBinding
import com.lordalin.de.fonic.setSafeOnClickListener
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import org.koin.android.ext.android.inject

class WeakPasswordFragment : BaseBottomDialogSheetFragment(), WeakPasswordView {


    /** set to true, if there was the routing from inside this screen */
    private var onResumeDismiss: Boolean = false

    /**
     * Generated binding class from xml
     */
    private var _binding: WeakPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws outside that window.
     */
    private val binding
        get() = _binding!!

    /** the presenter for this screen */
    private val presenter: WeakAccountPresenter by inject()

    /** attach the loadDataCallback **/
    private var loadDataCallback: (() -> Unit)? = null

    /**
     * Creates the bottom sheet dialog for this fragment.
     *
     * @param savedInstanceState contains the data it most recently supplied in onSaveInstanceState(Bundle).
     * @return the created dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireActivity(), this.theme).apply {
            setupShowAndStateChangeListener()
        }


    /**
     * Sets the view.
     *
     * @param inflater that is used to inflate the view.
     * @param container is the parent view that the fragment's UI is attached to.
     * @param savedInstanceState contains the data it most recently supplied in onSaveInstanceState(Bundle).
     * @return the created view for the fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = WeakPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * Releases the binding when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive the fragment's view.
        _binding = null
    }


    /**
     * Notify presenter that the view was dismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // The dialog is marked as shown on every dismissal: cancel, close, or return from the
        // password link.
        presenter.setWeakPasswordDialogShown()

        // Null when the fragment was not built by newInstance, for example after the system
        // recreates it.
        loadDataCallback?.let { it() }

        super.onDismiss(dialog)
    }


    /**
     * When the onResumeDismiss flag is true the fragment should dismiss itself.
     */
    override fun onResume() {
        super.onResume()
        // Set once the password link was opened. On returning here, the sheet closes itself
        // instead of staying open.
        if (onResumeDismiss) {
            this.dismiss()
        }
    }


    /**
     * Sets the view listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // drawable and tint color resources
        binding.buttonPwClose.addTintedBackground(2131230915, 2131099732)
        binding.buttonCancelChange.setOnClickListener {
            this.dismiss()
        }
        binding.buttonPwClose.setOnClickListener {
            this.dismiss()
        }
        binding.buttonChangePassword.setSafeOnClickListener {
            val passwordPageLink = getString(2131952174)

            linkInteractionListener.openLink(passwordPageLink)

            trackLink(ScreenViews.Links.KENNTWORTAENDERN)
            // Dismissal is left to onResume, so the sheet stays up until the user comes back from
            // the link.
            onResumeDismiss = true
        }
    }


    /**
     * overrides the parent fragment showError method.
     * We do not want to handle error here.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        return // Note: empty override
    }


    companion object {
        /**
         * Creates a new instance for the WeakPasswordFragment with data to load when dismiss:
         */
        fun newInstance(function: () -> Unit): WeakPasswordFragment {
            // The callback is kept only in a field, not in the arguments, so it is lost if the
            // fragment is recreated.
            return WeakPasswordFragment().apply { this.loadDataCallback = function }
        }
    }
}
