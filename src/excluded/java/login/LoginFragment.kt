/*
 * Shows a bottom sheet that asks for the password of a stored account and hands the login to
 * LoginPresenter. The account is identified by the phone number passed in its arguments.
 * newInstance puts the number into the arguments, and onCreateView reads it back and inflates the
 * binding. onViewCreated then attaches the fragment to the presenter and asks for the account
 * details, which return through showAccountDetails, where all form listeners are wired. Password
 * edits keep the submit button and the length error current, and submit validates, shows the
 * loading indicator and calls presenter.login. The result returns through onLoginSuccess or an
 * error method, and the error methods hide the indicator again.
 */
package login

import android.app.Dialog
import android.content.ActivityNotFoundException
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
import androidx.fragment.app.FragmentActivity
import app.ui.binding.ConfirmAccountBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import app.common.DialogHelper
import config.clearFieldError
import config.expandBottomSheetOnShow
import config.getTintedDrawable
import config.getTrimmedCharSequenceText
import config.hideKeyboard
import config.isValidGermanPhoneNumber
import config.setButtonEnabled
import config.setFieldError
import config.setOnSafeClickListener
import de.fonic.lidl.R
import image.ImageLoader
import app.logout.LogoutDialogFragment
import org.koin.android.ext.android.getKoin
import app.ui.BaseBottomSheetFragment

/**
 * Implements LoginView for the presenter; mainActivityInteractionListener and
 * linkInteractionListener are not declared here, and every call through them is skipped when they
 * are null.
 */
class LoginFragment : BaseBottomSheetFragment(), LoginView {
    /**
     * Resolved from Koin on first use; NONE mode does no locking, so the first access has to come
     * from a single thread, here onViewCreated on the main thread.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<LoginPresenter>() }

    /**
     * Number of the account being confirmed, set in onCreateView and later handed to
     * LogoutDialogFragment; reading it before onCreateView throws.
     */
    private lateinit var msisdn: String

    /**
     * Non-null only between onCreateView and onDestroyView, so binding throws NullPointerException
     * if touched outside that window, for example by a presenter callback after the view is gone.
     */
    private var _binding: ConfirmAccountBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment was built without arguments; a missing key
        // gives an empty string, never null.
        msisdn = requireArguments().getString(BUNDLE_MSISDN, "")
        _binding = ConfirmAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the presenter keeps the view in a lateinit field, so setPresenter must
        // run before showAccountInfo calls back into showAccountDetails.
        presenter.setPresenter(this)
        presenter.showAccountInfo(msisdn)
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared; in LoginPresenterImpl this passes the current login
        // handle to disposeQuietly.
        presenter.showLoading()
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Anonymous dialog subclass so the system back key also notifies the presenter through
        // onDismiss before the sheet closes, like the header and close-button paths.
        val dialog = object : BottomSheetDialog(requireActivity(), theme) {
            override fun onBackPressed() {
                presenter.onDismiss()
                super.onBackPressed()
            }
        }

        dialog.expandBottomSheetOnShow()

        return dialog
    }

    /**
     * Called by the presenter with the stored name and avatar path for the number; this is where
     * every form listener, including submit, gets attached.
     */
    override fun showAccountDetails(msisdn: String, name: String?, avatar: String?) {
        updateLoginButtonState()

        val context = requireContext()

        val drawable =
            getTintedDrawable(context, R.drawable.ic_close_black_36dp, R.color.default_text_color_85)


        binding.msisdnLayout.clearFieldError()
        binding.closeButton.background = drawable
        // Header text and close button both notify the presenter and dismiss, while the logout
        // button leaves it to the presenter to choose between another account and logging everyone
        // out.
        binding.headerText.setOnClickListener(::onDismissClicked)
        binding.closeButton.setOnClickListener(::onCloseClicked)
        binding.buttonCaForgotPassword.setOnSafeClickListener { openResetPasswordUrl() }
        binding.logoutButton.setOnClickListener(::onBackClicked)
        binding.edittextCaMsisdn.setText(msisdn, TextView.BufferType.EDITABLE)

        // A null or empty stored name shows a placeholder string instead of an empty field.
        if (name.isNullOrEmpty()) {
            binding.nameEdit.setText(R.string.confirm_account_name_not_filled, TextView.BufferType.EDITABLE)
        } else {
            binding.nameEdit.setText(name, TextView.BufferType.EDITABLE)
        }

        binding.submitButton.setOnClickListener(::onSubmitClicked)
        binding.edittextCaPassword.setOnFocusChangeListener(::onPasswordFocusListener)
        // Without an avatar path, profileImage keeps what the layout defines.
        avatar?.let { loadAvatar(it) }
        // Each password edit recomputes the submit state and the too-long error, so typing a 21st
        // character disables the button and shows the error at once.
        binding.edittextCaPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshValidation()
            }
        })

        view?.hideKeyboard()
    }

    /**
     * Hides the loading indicator, then chooses the dialog by code: maintenance and connection
     * codes use fixed texts, and any other code shows the server message or, when that is empty,
     * the generic error. Example: CREDENTIALS_INVALID with an empty message reaches the else
     * branch and shows the generic text. Nothing is shown while the fragment is detached.
     */
    override fun showError(code: AuthResponse, message: String) {
        binding.loadingIndicator.root.visibility = View.GONE
        activity?.let { activity ->
            when (code) {
                AuthResponse.MAINTENANCE_MODE -> {
                    DialogHelper.showInfoDialog(
                        activity,
                        getString(R.string.maintenance_header),
                        getString(R.string.maintenance_text)
                    )
                }
                AuthResponse.INTERNET_CONNECTION -> {
                    DialogHelper.showInfoDialog(
                        activity,
                        getString(R.string.dialog_title_error),
                        getString(R.string.check_network_connection)
                    )
                }
                AuthResponse.OTHER -> {
                    if (message.isEmpty()) {
                        DialogHelper.showInfoDialog(
                            activity,
                            getString(R.string.dialog_title_error),
                            getString(R.string.generic_error)
                        )
                    } else {
                        DialogHelper.showInfoDialog(
                            activity,
                            getString(R.string.dialog_title_error),
                            message
                        )
                    }
                }
                else -> {
                    if (message.isNotEmpty()) {
                        DialogHelper.showInfoDialog(
                            activity,
                            getString(R.string.dialog_title_error),
                            message
                        )
                    } else {

                        DialogHelper.showInfoDialog(
                            activity,
                            getString(R.string.dialog_title_error),
                            getString(R.string.generic_error)
                        )
                    }
                }
            }
        }
    }

    /**
     * The presenter calls this when more than one account is logged in; the dialog receives the
     * current number.
     */
    override fun navigateToOtherAccount() {
        mainActivityInteractionListener?.showDialog(LogoutDialogFragment.newInstance(msisdn))
    }

    /**
     * The sheet is dismissed before the host is told about the account switch.
     */
    override fun onLoginSuccess() {
        dismiss()
        mainActivityInteractionListener?.onAccountSwitched()
    }

    /**
     * true selects the pending text, false the in-progress text; in both cases the dialog button
     * opens the verification URL through linkInteractionListener.
     */
    override fun showVerificationPending(isPending: Boolean) {
        binding.loadingIndicator.root.visibility = View.GONE
        val message = if (isPending) {
            getString(R.string.error_login_verification_pending)
        } else {
            getString(R.string.error_login_verification_in_progress)
        }

        activity?.let { activity ->
            DialogHelper.buildAndShowDialog(
                activity,
                true,
                getString(R.string.dialog_title_error),
                message,
                getString(R.string.dialog_button_login_verification),
                { _, _ ->
                    linkInteractionListener?.openUrl(getString(R.string.settings_verification_url))
                }
            )
        }
    }

    /**
     * The dialog button leads to openPlayStore with the current activity.
     */
    override fun showWrongBrandError() {
        binding.loadingIndicator.root.visibility = View.GONE
        activity?.let { activity ->
            DialogHelper.buildAndShowDialog(
                activity,
                true,
                getString(R.string.dialog_title_error),
                getString(R.string.dialog_message_login_wrong_brand),
                getString(R.string.play_store),
                { _, _ -> openPlayStore(activity) }
            )
        }
    }

    override fun showLoggedOutScreen() {
        mainActivityInteractionListener?.showLoggedOutScreen()
    }

    /**
     * Stops before any network call when validateInput fails; otherwise sends the trimmed field
     * values. The indicator stays visible until an error method hides it or onLoginSuccess
     * dismisses the sheet.
     */
    private fun submitLogin() {
        view?.hideKeyboard()
        if (!validateInput()) {
            return
        }

        // Holds the text of the phone number field.
        val emailInput = binding.edittextCaMsisdn.getTrimmedCharSequenceText()
        val password = binding.edittextCaPassword.getTrimmedCharSequenceText()

        binding.loadingIndicator.root.visibility = View.VISIBLE
        presenter.login(emailInput, password)
    }

    /**
     * Enables submit only when isFormValid passes; the activity handed to setButtonEnabled may be
     * null after detach.
     */
    private fun updateLoginButtonState() {
        val formValid = isFormValid()
        binding.submitButton.setButtonEnabled(activity, formValid)
    }

    /**
     * Uses mainActivityInteractionListener, so nothing opens when no host listener is set.
     */
    private fun openResetPasswordUrl() {
        val resetPasswordUrl = resources.getString(R.string.settings_reset_password_url)

        this.mainActivityInteractionListener?.openUrl(resetPasswordUrl)
    }

    /**
     * Validates only when focus leaves a non-empty password field, so an empty field never shows
     * an error on blur.
     */
    private fun onPasswordFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            return
        }
        if (v.id == R.id.edittext_ca_password && binding.edittextCaPassword.text.toString().isNotEmpty()) {
            validatePassword()
        }
    }

    /**
     * Clears the old error, after which validatePassword sets it again if the text is still too
     * long; the result is exactly validatePassword's. Clearing focus can then fire the focus
     * listener, which repeats the same check.
     */
    private fun validateInput(): Boolean {
        binding.tilCaPassword.clearFieldError()
        var invalidForm = false
        if (!validatePassword()) {
            invalidForm = true
        }
        binding.edittextCaPassword.clearFocus()
        return !invalidForm
    }

    private fun onDismissClicked(view: View) {
        presenter.onDismiss()
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        presenter.onDismiss()
        dismiss()
    }

    private fun onBackClicked(view: View) {
        presenter.onCloseRequested()
    }

    private fun onSubmitClicked(view: View) {
        submitLogin()
    }

    private fun onPasswordFocusListener(view: View, hasFocus: Boolean) {
        onPasswordFocusChanged(view, hasFocus)
    }

    /**
     * A formal validation for the form.
     * @return True if all Views are valid, false otherwist.
     */
    private fun isFormValid(): Boolean {
        // Example with a valid number: 3 characters disable submit, 4 to 20 enable it, 21 disable
        // it. Length counts untrimmed text here, whereas validatePassword trims.
        val password = binding.edittextCaPassword.text.toString()

        return binding.edittextCaMsisdn.text.toString().isValidGermanPhoneNumber() &&
            password.length > 3 && password.length <= 20
    }

    /**
     * Checks only the upper bound: 21 trimmed characters set the too-long error and return false,
     * while anything shorter, even empty, clears it and returns true. The four-character minimum
     * exists only in isFormValid.
     */
    private fun validatePassword(): Boolean {
        val passwordInputIsValid = binding.edittextCaPassword.getTrimmedCharSequenceText().length <= 20

        binding.tilCaPassword.setFieldError(
            fieldValid = passwordInputIsValid,
            error = getString(R.string.login_error_too_long_password)
        )
        return passwordInputIsValid
    }

    /**
     * When no installed activity handles the URL from login_wrong_brand_app_url, startActivity
     * throws ActivityNotFoundException and a long toast is shown instead.
     */
    private fun openPlayStore(activity: FragmentActivity) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(getString(R.string.login_wrong_brand_app_url))

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.error_toast_no_play_store_found, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Skipped when the fragment has no context; passes the parsed URL, the
     * ic_account_with_background drawable and profileImage into the ImageLoader chain.
     */
    private fun loadAvatar(url: String) {
        context?.let { context ->
            ImageLoader.with(context)
                .F(Uri.parse(url))
                .a(u1.f_2().f(f1.a_2.a))
                .h(R.drawable.ic_account_with_background)
                .x0(binding.profileImage)
        }
    }

    /**
     * Called by the password TextWatcher after every edit; updates the button and also sets or
     * clears the length error.
     */
    fun refreshValidation() {
        updateLoginButtonState()
        validatePassword()
    }

    /**
     * newInstance stores the number under BUNDLE_MSISDN, which onCreateView reads back; the
     * arguments Bundle is restored when the framework recreates the fragment.
     */
    companion object Factory {
        private const val BUNDLE_MSISDN = "BUNDLE_MSISDN"

        fun newInstance(msisdn: String) = LoginFragment().apply {
            arguments = Bundle().apply { putString(BUNDLE_MSISDN, msisdn) }
        }
    }
}
