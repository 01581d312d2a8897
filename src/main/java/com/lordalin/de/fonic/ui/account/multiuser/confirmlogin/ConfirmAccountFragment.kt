/*
 * Shows a bottom-sheet dialog where an already known phone number confirms its login with a
 * password, and passes each user action to a ConfirmAccountPresenter, which answers through the
 * ConfirmAccountView methods. The number is read from the arguments in onCreateView. In
 * onViewCreated the fragment binds itself to the presenter and hands the number over. When
 * prepareView is called, it fills the fields and attaches every listener, so taps do nothing
 * before that call. The view binding exists only between onCreateView and onDestroyView, so any
 * presenter callback that touches it must arrive in that window.
 */
package com.lordalin.de.fonic.ui.account.multiuser.confirmlogin

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.fonic.lidl.R
import com.lordalin.de.fonic.clearTextInputError
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import app.ui.binding.ConfirmAccountBinding
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.getTrimmedString
import com.lordalin.de.fonic.hideKeyboard
import com.lordalin.de.fonic.isMsisdnValid
import com.lordalin.de.fonic.setSafeOnClickListener
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.showOrClearError
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogFragment
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.helper.DialogHelper
import org.koin.android.ext.android.inject

class ConfirmAccountFragment : BaseBottomDialogSheetFragment(), ConfirmAccountView {
    
    companion object {
        // the fragment initialization parameters
        const val BUNDLE_MSISDN = "BUNDLE_MSISDN"
        
        /**
         * Creates a new instance of this fragment for the given msisdn.
         *
         * @return A new instance of fragment [ConfirmAccountFragment].
         */
        fun newInstance(msisdn: String): ConfirmAccountFragment {
            // Putting the number in the arguments bundle lets onCreateView read it again with
            // requireArguments when the system recreates the fragment.
            val fragment = ConfirmAccountFragment()
            val args = Bundle()
            args.putString(BUNDLE_MSISDN, msisdn)
            fragment.arguments = args
            return fragment
        }
    }
    
    /**
     * Resolved lazily through Koin on first access; onViewCreated binds this fragment to it as its
     * view.
     */
    private val presenter: ConfirmAccountPresenter by inject()
    
    private var _binding: ConfirmAccountBinding? = null
    /**
     * Throws before onCreateView and after onDestroyView, because _binding is null in both
     * periods.
     */
    private val binding get() = _binding!!
    
    /**
     * Assigned in onCreateView from the arguments; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var msisdn: String
    
    // region [Lifecycle Methods]
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing the fragment's theme makes the sheet use the dialog fragment's styling.
        val bottomSheetDialog = BottomSheetDialog(requireActivity(), theme)
        bottomSheetDialog.setupShowAndStateChangeListener()
        return bottomSheetDialog
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Falls back to an empty string when the key is missing, but requireArguments throws if no
        // bundle was set at all, as happens when the fragment is built without newInstance.
        msisdn = requireArguments().getString(BUNDLE_MSISDN, "")
        // Inflate the layout for this fragment
        _binding = ConfirmAccountBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onDestroyView() {
        // The presenter is told before the binding is nulled, and the binding is cleared last so
        // no view reference outlives the destroyed view.
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Binding must come before onViewCreated so the presenter has a view to call back into.
        presenter.bindView(this)
        presenter.onViewCreated(msisdn)
    }
    
    // endregion [Lifecycle Methods]
    
    // region [ConfirmAccountView Interface Methods]
    
    override fun prepareView(msisdn: String, name: String?, avatarPath: String?) {
        
        // Sets the submit button from the current field contents, so it starts disabled unless the
        // fields already pass simpleValidateForm.
        enableOrDisableLoginButton()
        
        val closeButtonDrawable = tintDrawable(
            requireContext(),
            R.drawable.drawable_button_pill_close,
            R.color.color_highlight
        )
        
        // Clear error message of the msisdn input
        binding.tilCaMsisdn.clearTextInputError()
        
        // Add custom tinted drawable to the button
        binding.buttonConfirmAccountClose.background = closeButtonDrawable
        
        // Tapping the header dismisses the sheet, just as the close button does.
        binding.textConfirmAccountHeader.setOnClickListener {
            this@ConfirmAccountFragment.dismiss()
        }
        
        // Add custom close button clicked listener
        binding.buttonConfirmAccountClose.setOnClickListener {
            this@ConfirmAccountFragment.dismiss()
        }
        
        binding.buttonCaForgotPassword.setSafeOnClickListener {
            forgotPasswordButtonClicked()
        }
        
        binding.buttonCaLogout.setOnClickListener {
            presenter.onLogoutClick()
        }
        
        // Setting the number does not reach the password watcher, which is attached later and only
        // to the password field.
        binding.edittextCaMsisdn.setText(msisdn, TextView.BufferType.EDITABLE)

        // An empty or missing name puts the setup hint string into the field as text.
        if (name.isNullOrEmpty()) {
            binding.edittextCaName.setText(R.string.account_name_setup_hint, TextView.BufferType.EDITABLE)
        } else {
            binding.edittextCaName.setText(name, TextView.BufferType.EDITABLE)
        }

        // Add custom OK clicked listener
        binding.buttonCaSubmit.setOnClickListener {
            attemptLogin()
        }
        
        binding.edittextCaPassword.setOnFocusChangeListener { v, hasFocus ->
            onInputFocusChange(v, hasFocus)
        }

        if (avatarPath != null) {
            loadAvatar(avatarPath)
        }

        // Every password edit reruns both the button check and the length check, so the error text
        // follows the typing.
        binding.edittextCaPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            
            override fun afterTextChanged(s: Editable?) {
                afterCredentialInputChange()
            }
        })
        
        view?.let { it.hideKeyboard() }
    }

    /**
     * Hides the loading indicator before any dialog; if the fragment is no longer attached to an
     * activity, no dialog is shown.
     */
    override fun loginFailed(code: AuthResponse, message: String) {
        binding.loadingIndicatorCa.root.visibility = View.GONE

        activity?.let {
            // Maintenance and offline get fixed texts; OTHER and every remaining code behave
            // alike, showing the given message, or the generic unexpected-error text when it is
            // empty.
            when (code) {
                AuthResponse.MAINTENANCE_MODE ->
                    DialogHelper.showDialog(
                        it,
                        getString(R.string.error_maintenance_header),
                        getString(R.string.error_maintenance)
                    )
                AuthResponse.INTERNET_CONNECTION ->
                    DialogHelper.showDialog(
                        it,
                        getString(R.string.dialog_done_header_failed),
                        getString(R.string.error_offline)
                    )
                AuthResponse.OTHER -> if (message.isEmpty()) {
                    DialogHelper.showDialog(
                        it,
                        getString(R.string.dialog_done_header_failed),
                        getString(R.string.error_unexpected)
                    )
                } else {
                    DialogHelper.showDialog(
                        it,
                        getString(R.string.dialog_done_header_failed),
                        message
                    )
                }
                else ->
                    if (message.isNotEmpty()) {
                        DialogHelper.showDialog(
                            it,
                            getString(R.string.dialog_done_header_failed),
                            message
                        )
                    } else {
                        DialogHelper.showDialog(
                            it,
                            getString(R.string.dialog_done_header_failed),
                            getString(R.string.error_unexpected)
                        )
                    }
            }
        }
    }

    /**
     * Dismisses the sheet first, then asks the main activity to clear its back stack.
     */
    override fun loginSuccessful() {
        dismiss()
        mainActivityInteractionListener.clearStack()
    }

    override fun showErrorView(errorKind: ErrorKind) {
    }

    override fun showLoginVerificationDialog(isPending: Boolean) {
        binding.loadingIndicatorCa.root.visibility = View.GONE

        // isPending picks the pending text, otherwise the verification-needed text; the dialog's
        // button opens the check-number link.
        val dialogMessage = if (isPending) {
            getString(R.string.account_login_verification_pending)
        } else {
            getString(R.string.account_login_verification_needed)
        }

        activity?.let {
            DialogHelper.showDialog(it,
                    true,
                    getString(R.string.dialog_done_header_failed),
                    dialogMessage,
                    getString(R.string.check_number),
                    { _: DialogInterface?, _: Int ->
                        linkInteractionListener.openLink(getString(R.string.link_bottom_sheet_check_number))
                    })
        }
    }

    /**
     * Uses the number from the arguments, not the current text of the number field.
     */
    override fun showLogoutDialog() {
        mainActivityInteractionListener.openDialogFragment(
                LogoutDialogFragment.newInstance(
                        msisdn
                )
        )
    }

    override fun showWrongBrandDialog() {
        binding.loadingIndicatorCa.root.visibility = View.GONE

        activity?.let {
            DialogHelper.showDialog(it,
                    true,
                    getString(R.string.dialog_done_header_failed),
                    getString(R.string.error_wrong_brand),
                    getString(R.string.ok_button),
                    { _: DialogInterface?, _: Int ->
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Any installed app that handles ACTION_VIEW for the tariffs link may open
                        // it.
                        intent.data = Uri.parse(getString(R.string.link_tariffs))
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                    it,
                                    R.string.activity_not_found_message,
                                    Toast.LENGTH_LONG
                            ).show()
                        }
                    })
        }
    }

    override fun gotoLoginActivity() {
        mainActivityInteractionListener.gotoLoginActivity()
    }

    // endregion [ConfirmAccountView Interface Methods]
    
    // region [Helper Methods]
    
    /**
     * The method is called to perform the account login operations.
     */
    private fun attemptLogin() {
        // Hide keyboard initially
        view?.let { it.hideKeyboard() }
        
        // Only the length limit is checked here; the button is clickable only after
        // simpleValidateForm passed, which also enforces the minimum.
        if (prepareAndValidateForm()) {
            // Both values are trimmed before sending, so " 1234 " is sent as "1234".
            val msisdn = binding.edittextCaMsisdn.getTrimmedString()
            val password = binding.edittextCaPassword.getTrimmedString()
            
            // The indicator stays visible until loginFailed, showLoginVerificationDialog or
            // showWrongBrandDialog hides it, or loginSuccessful dismisses the sheet.
            binding.loadingIndicatorCa.root.visibility = View.VISIBLE
            presenter.onLoginClick(msisdn, password)
        }
    }
    
    private fun forgotPasswordButtonClicked() {
        val link = getString(R.string.link_forgot_password)
        mainActivityInteractionListener.openLink(link)
    }

    /**
     * Checks whether the content of the form is valid.
     */
    private fun simpleValidateForm(): Boolean {
        // The untrimmed password must be 4 to 20 characters long: "abc" fails, "abcd" passes, and
        // 21 characters fail.
        val password = binding.edittextCaPassword.text.toString()

        val msisdnCorrect =
                binding.edittextCaMsisdn.text.toString().isMsisdnValid()
        val passwordCorrect = password.length in 4..20

        return msisdnCorrect && passwordCorrect
    }

    /**
     * Validates the content of the form with regard to the restrictions of the API.
     */
    private fun prepareAndValidateForm(): Boolean {
        // Clears an earlier error before checking again; if the field had focus, clearFocus then
        // fires onInputFocusChange, which checks it once more.
        binding.tilCaPassword.clearTextInputError()
        var inputValid = validatePassword()
        binding.edittextCaPassword.clearFocus()
        return inputValid
    }

    /**
     * Called when the focus changes.
     *
     * @param v The view that lost focus.
     * @param hasFocus The current focus state of the view.
     */
    private fun onInputFocusChange(v: View, hasFocus: Boolean) {
        // Only losing focus triggers a check; gaining focus does nothing.
        if (hasFocus) return
        
        // Only the password field is handled; any other view id falls through without effect.
        when (v.id) {
            // validate password only when not empty
            R.id.edittext_ca_password -> {
                // An empty password is skipped, so leaving the field blank shows no error.
                if (binding.edittextCaPassword.text.toString().isNotEmpty()) {
                    validatePassword()
                }
            }
        }
    }

    private fun validatePassword(): Boolean {
        // Checks only the upper bound, on the trimmed text: 25 characters show the error, while 3
        // pass here even though the button stays disabled.
        val inputValid = binding.edittextCaPassword.getTrimmedString().length <= 20
        binding.tilCaPassword.showOrClearError(inputValid, getString(R.string.error_password_length))
        return inputValid
    }

    @Suppress("UnusedParameter")
    private fun afterCredentialInputChange() {
        enableOrDisableLoginButton()
        validatePassword()
    }

    private fun loadAvatar(imagePath: String) {
        context?.let {
            // Loads the path as a Uri into the profile image, showing the default avatar until it
            // is ready; nothing loads if the fragment has no context.
            Glide.with(it)
                .load(Uri.parse(imagePath))
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .placeholder(R.drawable.drawable_default_avatar)
                .into(binding.imgProfile)
        }
    }

    @Suppress("UnusedParameter", "SameParameterValue")
    private fun enableOrDisableLoginButton() {
        // The result of simpleValidateForm decides whether the submit button is enabled and how it
        // is coloured.
        val validationSuccessful = simpleValidateForm()
        
        // enable/disable login button
        binding.buttonCaSubmit.enableOrDisableWithColorizing(
                activity, validationSuccessful
        )
    }
    
    // endregion [Helper Methods]
}
