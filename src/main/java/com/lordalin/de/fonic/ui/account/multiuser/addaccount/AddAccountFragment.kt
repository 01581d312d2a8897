/*
 * A bottom-sheet dialog where the user adds a further account by entering a phone number, a
 * password, an optional name and an avatar, and then hands the login to an injected presenter. The
 * presenter is bound in onViewCreated, and results come back to the screen through the
 * AddAccountView overrides: prepareView wires the listeners and prefills fields from the
 * arguments, loadAvatar shows an image, and the login callbacks end the loading state. Validation
 * has two tiers. A soft check on every keystroke only enables the submit button, while a hard
 * check on focus loss and on submit rewrites the number and shows field errors. After a successful
 * login the credentials are offered to the Google Identity saving client, and the sheet dismisses
 * when that flow ends or fails.
 */
package com.lordalin.de.fonic.ui.account.multiuser.addaccount

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SavePasswordRequest
import com.google.android.gms.auth.api.identity.SignInPassword
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import de.fonic.lidl.R
import com.lordalin.de.fonic.cleanMsisdn
import com.lordalin.de.fonic.clearTextInputError
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.getTrimmedString
import com.lordalin.de.fonic.hideKeyboard
import com.lordalin.de.fonic.isMsisdnValid
import com.lordalin.de.fonic.isMsisdnTooLong
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.setupShowAndStateChangeListener
import com.lordalin.de.fonic.showOrClearError
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import app.ui.binding.AddAccountBinding
import com.lordalin.de.fonic.ui.base.BaseBottomDialogSheetFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.helper.DialogHelper

import org.koin.android.ext.android.inject

import timber.log.Timber

class AddAccountFragment : BaseBottomDialogSheetFragment(), AddAccountView {

    companion object {
        const val BUNDLE_MSISDN = "BUNDLE_MSISDN"
        const val BUNDLE_NAME = "BUNDLE_NAME"
        const val BUNDLE_AVATAR = "BUNDLE_AVATAR"
        fun newInstance(): AddAccountFragment = AddAccountFragment()
        /**
         * Any argument may be null. prepareView skips a null number or name, and Bundle.getString
         * with a default turns a null avatar path into an empty string, which onViewCreated
         * ignores.
         */
        fun newInstance(msisdn: String?, name: String?, avatarPath: String?): AddAccountFragment {
            val fragment = AddAccountFragment()
            fragment.arguments = Bundle().also {
                it.putString(BUNDLE_MSISDN, msisdn)
                it.putString(BUNDLE_NAME, name)
                it.putString(BUNDLE_AVATAR, avatarPath)
            }

            return fragment
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView; the non-null getter below throws
     * if it is touched outside that window.
     */
    private var _binding: AddAccountBinding? = null
    private val binding get() = _binding!!
    private val presenter: AddAccountPresenter by inject()

    /**
     * On success, the cropped file path goes to the presenter. On failure, the error is only
     * logged and a toast is shown if the fragment is still attached to an activity.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            result.getUriFilePath(requireContext()).let {
                presenter.onImageUrlReceived(it)
            }

        } else {
            result.error.let {
                Timber.d(it, "Something went wrong trying to get user avatar")
            }
            activity?.let { Toast.makeText(it, R.string.general_image_error, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * The result code is ignored, so the sheet dismisses whether the user saved the password or
     * declined.
     */
    private val passwordSaveResultHandler = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()){
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState)
            .apply { setupShowAndStateChangeListener() }

    /**
     * The binding is created here and not in onCreateDialog, so every binding access must come
     * after this call.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AddAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The presenter is bound before any presenter call, so view callbacks triggered by those calls
     * already have a target. An avatar path passed in the arguments is handed to the presenter
     * like a freshly cropped image.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(this)
        presenter.onViewCreated()

        arguments
            ?.getString(BUNDLE_AVATAR, "")
            ?.let { avatarPath ->
                if (avatarPath.isNotEmpty()) {
                    presenter.onImageUrlReceived(avatarPath)
                }
            }
    }

    /**
     * The presenter is detached first, while the binding still exists, so nothing reaches a
     * cleared binding through the view interface.
     */
    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null
    }

    /**
     * Stale errors are cleared and the soft check runs once at the start, so the submit button
     * begins in the right enabled state before any typing.
     */
    override fun prepareView() {
        val circleDrawableSetByXml: Drawable = tintDrawable(requireContext(), R.drawable.bg_circle_white, R.color.monetaBlue)

        binding.tilAaMsisdn.clearTextInputError()
        binding.tilAaPassword.clearTextInputError()

        softValidateForm()


        binding.buttonAaClose.background = circleDrawableSetByXml

        // Tapping the header closes the sheet just like the close button does.
        binding.textAaHeader.setOnClickListener {
            dismiss()
        }

        binding.buttonAaClose.setOnClickListener {
            dismiss()
        }

        binding.buttonAaEdit.setOnClickListener {
            onImageEditClicked()
        }

        binding.buttonAaSubmit.setOnClickListener {
            attemptLogin()
        }

        // Both fields share one handler, which tells them apart by view id and validates only when
        // focus leaves a field.
        binding.edittextAaMsisdn.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onInputFocusChange(v, hasFocus) }
        binding.edittextAaPassword.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onInputFocusChange(v, hasFocus) }
        binding.buttonForgotPassword.setOnClickListener{
            forgotPasswordButtonClicked()
        }
        binding.buttonActivateSim.setOnClickListener{
            activateSimButtonClicked()
        }

        // The text watchers only run the soft check. Field errors for the format are left to focus
        // loss and submit, so no error flashes while a number is half typed.
        binding.edittextAaMsisdn.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                softValidateForm()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.edittextAaPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                softValidateForm()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // This prefill runs after the watchers are attached, so setText fires afterTextChanged and
        // the soft check reevaluates the submit button with the prefilled values.
        arguments?.let { args ->
            val msisdn = args.getString(BUNDLE_MSISDN, null)
            val name = args.getString(BUNDLE_NAME, null)

            if (msisdn != null) {
                // Spaces are stripped before cleanMsisdn is applied, so a number such as "0176
                // 123" reaches cleanMsisdn as "0176123".
                binding.edittextAaMsisdn.setText(msisdn.replace(" ","").cleanMsisdn())
            }

            if (name != null) {
                binding.edittextAaName.setText(name)
            }
        }
    }

    /**
     * The camera permission must be granted before the picker opens; on denial the handler does
     * nothing and the avatar stays unchanged.
     */
    private fun onImageEditClicked() {
        val rationale = getString(R.string.permission_camera)
        val options = Permissions.Options()
            .setRationaleDialogTitle(getString(R.string.permission_title_camera))

        Permissions.check(
            requireContext(),
            arrayOf(Manifest.permission.CAMERA),
            rationale,
            options,
            object : PermissionHandler() {
                override fun onGranted() {
                    pickFromGallery()
                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                }
            }
        )
    }

    // pick an image and crop it
    private fun pickFromGallery() {
        // No source uri is passed, so the crop contract is left to obtain the image itself, and
        // guidelines are shown over the crop area.
        val options = CropImageOptions(
            guidelines = CropImageView.Guidelines.ON
        )

        val cropImageContractOptions = CropImageContractOptions(uri = null, cropImageOptions = options)
        cropImage.launch(cropImageContractOptions)
    }

    /**
     * Empty fields are skipped, so tabbing away from a blank field shows no error. validateMsisdn
     * writes the cleaned text back, which fires the text watcher and the soft check again.
     */
    private fun onInputFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            return
        }

        if (v.id == binding.edittextAaMsisdn.id && binding.edittextAaMsisdn.text.toString().isNotEmpty()) {
            validateMsisdn()
        }

        if (v.id == binding.edittextAaPassword.id && binding.edittextAaPassword.text.toString().isNotEmpty()) {
            validatePassword()
        }
    }

    /**
     * The loading indicator shown here is hidden by the failure and dialog callbacks. On success
     * it stays visible until the sheet dismisses.
     */
    private fun attemptLogin() {
        view?.let { it.hideKeyboard() }

        if (prepareAndValidateForm()) {
            val name = binding.edittextAaName.getTrimmedString()
            val msisdn = binding.edittextAaMsisdn.getTrimmedString()
            val password = binding.edittextAaPassword.getTrimmedString()

            binding.loadingIndicatorAa.root.visibility = View.VISIBLE
            presenter.onLoginClick(name, msisdn, password)
        }
    }

    /**
     * Both validators must always run so that both fields show their errors together.
     */
    private fun prepareAndValidateForm(): Boolean {
        var errorOccurred: Boolean

        binding.tilAaMsisdn.clearTextInputError()
        binding.tilAaPassword.clearTextInputError()

        errorOccurred = !validateMsisdn()
        // validatePassword is placed before the || so that it is always evaluated. For example, an
        // invalid number sets errorOccurred to true, and the password "ab" still gets its error
        // shown; with the operands swapped, short-circuiting would skip it.
        errorOccurred = !validatePassword() || errorOccurred

        // Clearing focus fires onInputFocusChange for the field that had focus, which repeats that
        // field's validation on the same text.
        binding.edittextAaMsisdn.clearFocus()
        binding.edittextAaPassword.clearFocus()

        return !errorOccurred
    }

    private fun forgotPasswordButtonClicked() {
        val url =  resources.getString(R.string.forgotPasswordUrl)
        mainActivityInteractionListener.openLink(url)
    }

    private fun activateSimButtonClicked() {
        val url =  resources.getString(R.string.activateSimUrl)
        mainActivityInteractionListener.openLink(url)
    }

    /**
     * The submit button depends on the full soft check, but the number field shows an error only
     * when the number is too long. A short partial number therefore leaves the button disabled
     * without showing an error.
     */
    private fun softValidateForm() {
        val result = softValidateInput()

        binding.buttonAaSubmit.enableOrDisableWithColorizing(activity, result)

        val submittedValueIsValid = !binding.edittextAaMsisdn.text.toString().isMsisdnTooLong()
        binding.tilAaMsisdn.showOrClearError(submittedValueIsValid, getString(R.string.general_msisdn_error))
    }

    private fun softValidateInput(): Boolean {
        val password: String = binding.edittextAaPassword.text.toString()
        // The password length counts untrimmed characters and must be in 4..20: "abc" (3) fails,
        // "abcd" (4) passes, and a 21-character password fails. The number is checked as typed,
        // without cleanMsisdn.
        return (binding.edittextAaMsisdn.text.toString().isMsisdnValid()) && password.length in 4..20
    }

    /**
     * The field is overwritten with the cleaned number, so the value later read for login and for
     * saving the password is the cleaned one.
     */
    private fun validateMsisdn(): Boolean {
        val msisdn: String = binding.edittextAaMsisdn.text.toString().cleanMsisdn()

        binding.edittextAaMsisdn.setText(msisdn)

        val score = msisdn.isMsisdnValid()
        binding.tilAaMsisdn.showOrClearError(score, getString(R.string.general_msisdn_error))

        return score
    }

    private fun validatePassword(): Boolean {
        // Trimmed length must be at least 4, with no upper bound, unlike the soft check. For
        // example, "  abc " trims to 3 and fails.
        val score =
            binding.edittextAaPassword.getTrimmedString().length > 3

        binding.tilAaPassword.showOrClearError(
            score,
            getString(R.string.general_password_error)
        )

        return score
    }

    /**
     * isPending selects between two description texts. The single button opens the configured
     * verification link through linkInteractionListener.
     */
    override fun showLoginVerificationDialog(isPending: Boolean) {
        binding.loadingIndicatorAa.root.visibility = View.GONE

        val body = if (isPending) getString(R.string.tmail_verification_pending_popup_description) else getString(
            R.string.tmail_verification_unregistereed_popup_description
        )

        activity?.let {
            DialogHelper.showDialog(
                it,
                true,
                getString(R.string.general_error_title),
                body,
                getString(R.string.general_send_button_label),
                { _, _ ->
                    linkInteractionListener.openLink(getString(R.string.link_send_tmail_verificationEmail_address))
                }
            )
        }
    }

    /**
     * The button opens the configured deep link. If no installed app can handle it, startActivity
     * throws ActivityNotFoundException, which is turned into a toast.
     */
    override fun showWrongBrandDialog() {
        binding.loadingIndicatorAa.root.visibility = View.GONE

        val body = getString(R.string.monet_user_in_freenet_app_popup_description)
        activity?.let {
            DialogHelper.showDialog(
                it,
                true,
                getString(R.string.general_error_title),
                body,
                getString(R.string.popup_wrong_brand_button_label),
                { _, _ ->
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(getString(R.string.deep_link_freenet))
                    try {
                        startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(it, R.string.add_account_no_freenets_app,
                            Toast.LENGTH_LONG).show()}
                }
            )
        }
    }

    /**
     * The loading indicator is left visible here because the password-saving flow that follows
     * always ends in dismiss.
     */
    override fun loginSuccessful() {
        askOneTapSignInSavePassword() }

    /**
     * Maintenance mode and missing internet always show their fixed texts. OTHER and every
     * remaining code behave alike: the server message is shown when it is non-empty, otherwise the
     * generic error text.
     */
    override fun loginFailed(code:AuthResponse, message: String) {
        binding.loadingIndicatorAa.root.visibility = View.GONE
        activity?.let {
            when (code) {
                AuthResponse.MAINTENANCE_MODE ->
                    DialogHelper.showDialog(
                        it,
                        getString(R.string.general_maintenance_mode_title),
                        getString(R.string.general_maintenance_mode_message)
                    )
                AuthResponse.INTERNET_CONNECTION ->
                    DialogHelper.showDialog(
                        it,
                        getString(R.string.general_error_title),
                        getString(R.string.general_error_no_internet_connection)
                    )
                AuthResponse.OTHER ->
                    if (message.isEmpty()) {
                        DialogHelper.showDialog(
                            it,
                            getString(R.string.general_error_title),
                            getString(R.string.general_error_message)
                        )
                    } else {
                        DialogHelper.showDialog(
                            it,
                            getString(R.string.general_error_title),
                            message
                        )
                    }
                else -> {
                    if (message.isNotEmpty()) {
                        DialogHelper.showDialog(
                            it,
                            getString(R.string.general_error_title),
                            message
                        )
                    } else {
                        DialogHelper.showDialog(
                            it,
                            getString(R.string.general_error_title),
                            getString(R.string.general_error_message)
                        )
                    }
                }
            }
        }
    }

    override fun showErrorView(errorKind: ErrorKind) {}

    /**
     * The nullable context is passed straight through, so an image that arrives after detaching
     * reaches the Glide helper with a null context.
     */
    override fun loadAvatar(imageUrl: String?) {
        loadAvatarWithGlide(context, binding.imgAaProfile, imageUrl)
    }

    /**
     * The number and password are read from the fields again. After a submit the number field
     * holds the cleaned value that validateMsisdn wrote back.
     */
    private fun askOneTapSignInSavePassword(){
        val username = binding.edittextAaMsisdn.getTrimmedString()
        val password = binding.edittextAaPassword.getTrimmedString()

        val signingRequest = SignInPassword(username, password)
        val saveRequest = SavePasswordRequest.builder()
            .setSignInPassword(signingRequest)
            .build()

        // Both outcomes end in dismiss: success launches the system save prompt, whose result
        // handler dismisses, and failure is logged and dismisses directly.
        Identity.getCredentialSavingClient(requireContext())
            .savePassword(saveRequest)
            .addOnSuccessListener { result ->
                val intentSenderRequest =
                    IntentSenderRequest.Builder(result.pendingIntent).build()
                passwordSaveResultHandler.launch(intentSenderRequest)
            }
            .addOnFailureListener { e ->
                Timber.e(e, "otsi Cant use one tap sign in")
                dismiss()
            }
    }
}
