/*
 * Runs the login screen: it checks the phone number and password form, hands sign-in to an
 * injected presenter, and shows the results the presenter reports back through the LoginView
 * callbacks. When the screen opens, it may offer a Google One Tap prompt with stored password
 * credentials, which fills the form and logs in. The useFormLogin flag is shared between both
 * paths and decides what happens after a successful login. A form login first offers to save the
 * credentials through the credential saving client, and then opens MainActivity. A One Tap login
 * opens MainActivity directly.
 */
package com.lordalin.de.fonic.ui.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts

import app.common.DialogHelper
import app.config.EnvironmentSettings
import app.config.applyLetterSpacing
import app.config.clearFieldError
import app.config.exceedsMaxLength
import app.config.getTrimmedCharSequenceText
import app.config.hideKeyboard
import app.config.isTextEmpty
import app.config.isValidGermanPhoneNumber
import app.config.setButtonEnabled
import app.config.setFieldError
import app.config.sanitizePhoneNumber
import app.config.showSnackbar
import app.login.LoginPresenter
import app.login.LoginView
import app.ui.BaseActivity
import app.ui.binding.ActivityLoginBinding

import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SavePasswordRequest
import com.google.android.gms.auth.api.identity.SavePasswordResult
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInPassword
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseApp
import com.lordalin.de.fonic.data.auth.domain.AuthResponse
import com.lordalin.de.fonic.data.tracking.FirebaseTrackingHelper
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.ui.linkopener.LinkOpenerActivity
import com.lordalin.de.fonic.ui.main.MainActivity

import de.fonic.lidl.R

import org.koin.android.ext.android.inject

import timber.log.Timber

class LoginActivity : BaseActivity(), LoginView {

    companion object {
        fun newInstance() = LoginActivity()
    }

    /**
     * Set in onCreate before any other method touches a view, so every later call relies on
     * onCreate having run first.
     */
    private lateinit var binding: ActivityLoginBinding

    private val authService: LoginPresenter by inject()

    /**
     * Decides the path in onLoginSuccess. submitLogin sets it to true, and the One Tap result sets
     * it to false before logging in.
     */
    private var useFormLogin = true
    /**
     * Read from the launch intent in onCreate and shown once by showPendingError on the next
     * onResume.
     */
    private var errorMessage: String? = null

    /**
     * Starts as an empty string but becomes null when an intent exists without the shortcut extra,
     * because getStringExtra returns null for a missing key.
     */
    private var openedFromShortcut: String? = ""
    private val trackingHelper: FirebaseTrackingHelper by inject()
    private lateinit var signInRequest: BeginSignInRequest
    private lateinit var oneTapClient: SignInClient

    /**
     * Cleared in onCreate when the intent marks a return from logout, so startOneTapSignIn does
     * nothing in that case.
     */
    private var oneTapEnabled = true
    /**
     * Both launchers are registered as property initializers, so registration happens before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    private val oneTapLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        onOneTapResult(result)
    }

    /**
     * Receives the result of the save password prompt. Its callback ignores the result and always
     * opens MainActivity.
     */
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        onSignInResultToMain(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registers this activity as the view, so the presenter can call the LoginView callbacks
        // below.
        authService.setPresenter(this)

        setupViews()

        intent?.run {
            errorMessage = getStringExtra("ERROR_MESSAGE")
            openedFromShortcut = getStringExtra("extra_opened_from_shortcut")

            if (getBooleanExtra("BUNDLE_COMING_FROM_LOGOUT", false)) {
                // Coming from logout: skip One Tap sign-in
                oneTapEnabled = false
            }
        }

        // Must run before startOneTapSignIn, because that method uses the lateinit signInRequest
        // and oneTapClient.
        initSignInClients()
        startOneTapSignIn()

    }

    override fun onDestroy() {
        // Clears any field errors still shown before the activity is torn down.
        binding.msisdnLayout.clearFieldError()
        binding.passwordLayout.clearFieldError()
        authService.hideLoading()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FirebaseApp.initializeApp(this)
        // Asks the presenter to push stored state back into the view, such as the last number and
        // the save-credentials switch.
        authService.restoreViewState()
        binding.msisdnLayout.clearFieldError()
        binding.passwordLayout.clearFieldError()
        updateLoginValidation()
        trackingHelper.setCurrentScreen(ScreenViews.LOGIN)

        updateWidgets()
        // Runs last, so a pending error message appears over a fully refreshed screen.
        showPendingError()
    }

    override fun showMsisdn(latestLoggedInMsisdn: String) {
        // Fills in the last used number only when the field is empty, so it never overwrites what
        // the user has typed.
        if (binding.msisdnEditText.isTextEmpty()) {
            binding.msisdnEditText.setText(latestLoggedInMsisdn)
        }
    }

    override fun setSaveCredentialsChecked(checked: Boolean) {
        binding.saveCredentialsSwitch.isChecked = checked
    }

    override fun showWrongBrand() {
        // Each error-style callback turns the scroll view back on, because submitLogin turned it
        // off while the request was running.
        binding.loginScrollView.isEnabled = true
        hideLoadingIndicator()
        DialogHelper.showDialog(
                this,
                true,
                getString(R.string.dialog_title_error),
                getString(R.string.dialog_message_login_wrong_brand),
                getString(R.string.play_store),
                LoginDialogButtonListener(this)
        )
    }

    override fun setVerificationPending(isPending: Boolean) {
        binding.loginScrollView.isEnabled = true
        hideLoadingIndicator()
        // The flag only picks which of the two message texts to show. Both use the same dialog and
        // the same verification button.
        val statusMessage = if (isPending) {
            getString(R.string.error_login_verification_pending)
        } else {
            getString(R.string.error_login_verification_in_progress)
        }
        DialogHelper.showDialog(
                this,
                true,
                getString(R.string.dialog_title_error),
                statusMessage,
                getString(R.string.dialog_button_login_verification),
                VerificationListener(this)
        )
    }

    override fun onLoginSuccess() {
        hideLoadingIndicator()

        // useFormLogin picks the path after a successful login. A form login passes the entered
        // number and password to the credential saving client, and MainActivity opens from its result or its
        // failure callback. A One Tap login opens MainActivity directly.
        if (useFormLogin) {
            performPasswordLogin()
        } else {
            // Credentials came from One Tap and are already saved
            openMainActivity()
        }
    }

    /**
     * Clears old errors, then runs both checks so both fields show their state at once. It returns
     * true only when both pass.
     */
    private fun validateForm(): Boolean {
        binding.msisdnLayout.clearFieldError()
        binding.passwordLayout.clearFieldError()
        binding.loginScrollView.hideKeyboard()

        // Stored in separate values so validatePassword runs even when the number is invalid,
        // rather than being skipped by a short-circuit.
        val isMsisdnValid = validateMsisdn()
        val isPasswordValid = validatePassword()

        binding.msisdnEditText.clearFocus()
        binding.passwordEditText.clearFocus()
        return isMsisdnValid && isPasswordValid
    }

    override fun showError(code: AuthResponse, message: String) {
        binding.loginScrollView.isEnabled = true
        hideLoadingIndicator()

        // Picks the dialog from the response code. For example, OTHER with an empty message shows
        // the generic error, while any other unmatched code with a non-empty message shows that
        // message.
        when (code) {
            AuthResponse.MAINTENANCE_MODE -> DialogHelper.showInfoDialog(
                    this,
                    getString(R.string.maintenance_header),
                    getString(R.string.maintenance_text)
            )

            AuthResponse.INTERNET_CONNECTION -> DialogHelper.showInfoDialog(
                    this,
                    getString(R.string.dialog_title_error),
                    getString(R.string.check_network_connection)
            )

            AuthResponse.OTHER -> if (message.isEmpty()) {
                DialogHelper.showInfoDialog(
                        this,
                        getString(R.string.dialog_title_error),
                        getString(R.string.generic_error)
                )
            } else {
                DialogHelper.showInfoDialog(
                        this,
                        getString(R.string.dialog_title_error),
                        message
                )
            }

            else -> when {
                message.isNotEmpty() -> DialogHelper.showInfoDialog(
                        this,
                        getString(R.string.dialog_title_error),
                        message
                )

                else -> DialogHelper.showInfoDialog(
                        this,
                        getString(R.string.dialog_title_error),
                        getString(R.string.generic_error)
                )
            }
        }
    }

    private fun validateMsisdn(): Boolean {
        // Writes the sanitized number back into the field. That setText fires the text watchers,
        // which run updateLoginValidation again.
        val msisdnFormatted = binding.msisdnEditText.text.toString().sanitizePhoneNumber()
        binding.msisdnEditText.setText(msisdnFormatted)

        // Passes the validity flag and the error text to setFieldError, and returns the flag
        // unchanged.
        return msisdnFormatted.isValidGermanPhoneNumber().also { isValid ->
            binding.msisdnLayout.setFieldError(
                    isValid,
                    getString(R.string.login_error_incorrect_msisdn)
            )
        }
    }

    private fun validatePassword(): Boolean {
        val text = binding.passwordEditText.getTrimmedCharSequenceText()
        // Checks only the upper bound of 20 trimmed characters. The 4-character minimum is
        // enforced only through isFormValid, which keeps the submit button disabled.
        return (text.length <= 20).also { isValid ->
            binding.passwordLayout.setFieldError(
                    isValid,
                    getString(R.string.login_error_too_long_password)
            )
        }
    }

    private fun setupViews() {
        setupTestLoginButton()
        binding.passwordEditText.setOnEditorActionListener(object :
                TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?) =
                    when (actionId) {
                        // Submits on IME_NULL, which covers a hardware Enter key, or on the action
                        // id set in resources. Returning true consumes the event, and any other
                        // action falls through to default handling.
                        EditorInfo.IME_NULL, resources.getInteger(R.integer.loginActionId) -> {
                            submitLogin()
                            true
                        }

                        else -> false
                    }
        })

        binding.titleText.applyLetterSpacing()
        // Forwards each change of the switch to the presenter, including changes made by
        // setSaveCredentialsChecked and toggleRememberMe.
        binding.saveCredentialsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            authService.setSaveCredentials(isChecked)
        }

        binding.submitButton.setOnClickListener {
            submitLogin()
        }

        binding.msisdnEditText.setOnFocusChangeListener { view, hasFocus ->
            onFieldFocusChanged(view, hasFocus)
        }

        binding.passwordEditText.setOnFocusChangeListener { view, hasFocus ->
            onFieldFocusChanged(view, hasFocus)
        }

        binding.saveCredentialsDescription.setOnClickListener {
            toggleRememberMe()
        }

        binding.forgotPasswordButton.setOnClickListener {
            openResetPasswordPage()
        }

        binding.activateSimButton.setOnClickListener {
            openSimUnlockPage()
        }

        binding.helpButton.setOnClickListener {
            openLinkOpener()
        }

        // Each field gets its own watcher instance, and both watchers run the same validation.
        binding.msisdnEditText.addTextChangedListener(onFieldChange())
        binding.passwordEditText.addTextChangedListener(onFieldChange())
        // Sets the initial button state before any text is entered.
        updateLoginValidation()
    }

    private fun openResetPasswordPage() {
        val resetUrl = resources.getString(R.string.settings_reset_password_url)
        openUrl(resetUrl, null)
    }

    private fun openLinkOpener() {
        openActivity(LinkOpenerActivity.create(), null, false)
    }

    private fun openSimUnlockPage() {
        val simUnlockUrl = resources.getString(R.string.settings_sim_unlock_url)
        openUrl(simUnlockUrl, null)
    }

    private fun toggleRememberMe() {
        // Uses performClick rather than setting isChecked, so the switch toggles through its click
        // handling and the change listener reports the new state to the presenter.
        binding.saveCredentialsSwitch.performClick()
    }

    /**
     * Enables submit only when the whole form passes, and flags the number field only when its
     * text exceeds the maximum length. This avoids showing a format error while the user is still
     * typing.
     */
    private fun updateLoginValidation() {
        val isValid = isFormValid()
        binding.submitButton.setButtonEnabled(this, isValid)
        val msisdn = binding.msisdnEditText.text.toString()
        binding.msisdnLayout.setFieldError(
                !msisdn.exceedsMaxLength(),
                getString(R.string.login_error_incorrect_msisdn)
        )
    }

    private fun isFormValid(): Boolean {
        val password = binding.passwordEditText.text.toString()
        val msisdn = binding.msisdnEditText.text.toString()
        // Counts the raw text, including surrounding spaces, while submitLogin sends trimmed text.
        // For example, a valid number with password "abc" (3 characters) or 21 characters keeps
        // submit disabled, while "abcd" enables it.
        return msisdn.isValidGermanPhoneNumber() && password.count() in 4..20
    }

    private fun submitLogin() {
        // Reset on every form submit, so an earlier One Tap attempt cannot send a later form login
        // down the direct path.
        useFormLogin = true
        binding.root.hideKeyboard()

        if (validateForm()) {
            showLoadingIndicator()
            // Blocks the form while the request runs. The presenter's error callbacks enable it
            // again.
            binding.loginScrollView.isEnabled = false
            val msisdn = binding.msisdnEditText.getTrimmedCharSequenceText()
            val password = binding.passwordEditText.getTrimmedCharSequenceText()
            authService.login(msisdn, password, binding.saveCredentialsSwitch.isChecked)
        }
    }

    private fun openMainActivity() {
        // Passes along the shortcut value read in onCreate, so MainActivity can open the screen
        // that was asked for.
        openActivity(MainActivity.newInstance(), getShortcutOrDeepLinkBundle(openedFromShortcut), true)
    }


    /*
     * Methods related to One Tap sign-in
     */

    private fun initSignInClients() {
        // One Tap sign in request for username/password
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(
                        BeginSignInRequest.PasswordRequestOptions.builder()
                                .setSupported(true)
                                .build()
                )
                .build()

        // Requests only password credentials, with no Google ID token options.
        oneTapClient = Identity.getSignInClient(this)
    }

    private fun startOneTapSignIn() {
        // Only attempt if One Tap sign-in wasn't disabled
        if (!oneTapEnabled) {
            return
        }

        // The success listener is bound to this activity, so the Tasks API drops it if the
        // activity stops. The failure listener is not bound and only logs.
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(this) { result ->
                    onBeginSignInSuccess(result)
                }
                .addOnFailureListener { exception ->
                    onBeginSignInFailed(exception)
                }
    }

    private fun onBeginSignInSuccess(result: BeginSignInResult) {
        try {
            val intentSenderRequest = IntentSenderRequest.Builder(result.pendingIntent).build()
            // Shows the One Tap account picker. Its result arrives in onOneTapResult through
            // oneTapLauncher.
            oneTapLauncher.launch(intentSenderRequest)
        } catch (e: IntentSender.SendIntentException) {
            Timber.e(e, "otsi Couldn't start One Tap UI: ${e.localizedMessage}")
        }
    }

    private fun onBeginSignInFailed(exception: Exception) {
        Timber.e(exception, "otsi error begin sign in")
    }

    private fun onOneTapResult(activityResult: ActivityResult?) {
        if (activityResult == null) {
            return
        }
        try {
            // getSignInCredentialFromIntent throws ApiException when the result holds no
            // credential, for example when the user dismisses the prompt. The exception is caught
            // and logged, so the form stays usable.
            val existingCredentials = oneTapClient.getSignInCredentialFromIntent(activityResult.data)
            val username = existingCredentials.id
            val password = existingCredentials.password
            // Only password credentials can log in here. A credential without a password is logged
            // and ignored.
            if (password != null) {
                Timber.d(
                        "otsi login with existing credentials %s",
                        username
                )

                useFormLogin = false
                fillAndLogin(username, password)
            } else {
                Timber.w("otsi No user and password")
            }
        } catch (e: ApiException) {
            Timber.e(e, "otsi api client exception")
        }
    }

    /**
     * Shows the system save password prompt from the credential saving result. Whatever the user
     * chooses, the callback opens MainActivity.
     */
    private fun launchOneTapIntent(result: SavePasswordResult) {
        val intentSenderRequest = IntentSenderRequest.Builder(result.pendingIntent).build()
        signInLauncher.launch(intentSenderRequest)
    }

    private fun onSignInResultToMain(activityResult: ActivityResult?) {
        openMainActivity()
    }

    /**
     * Saving the credentials failing does not block the login. It is logged, and MainActivity
     * opens anyway.
     */
    private fun onOneTapSignInFailed(exception: Exception) {
        Timber.e(exception, "otsi Cant use one tap sign in")
        openMainActivity()
    }

    private fun performPasswordLogin() {
        // Reads the fields again rather than reusing what submitLogin sent. Both use trimmed text,
        // so the saved pair matches the pair used to log in.
        val msisdn = binding.msisdnEditText.getTrimmedCharSequenceText()
        val password = binding.passwordEditText.getTrimmedCharSequenceText()

        val passwordRequest = SignInPassword(msisdn, password)
        val signUpRequest = SavePasswordRequest.builder()
                .setSignInPassword(passwordRequest)
                .build()
        Identity.getCredentialSavingClient(this)
                .savePassword(signUpRequest)
                .addOnSuccessListener { result -> launchOneTapIntent(result) }
                .addOnFailureListener { exception -> onOneTapSignInFailed(exception) }
    }

    /**
     * Writes the credentials into the fields, which fires the text watchers, and logs in with the
     * save-credentials flag forced to true. It does not change useFormLogin, so callers set it
     * first.
     */
    private fun fillAndLogin(username: String, password: String) {
        showLoadingIndicator()
        binding.msisdnEditText.setText(username)
        binding.passwordEditText.setText(password)
        authService.login(username, password, true)
    }

    // Text watchers
    private fun onFieldChange(): TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Validate required fields and MSISDN format
            updateLoginValidation()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    private fun onFieldFocusChanged(view: View, hasFocus: Boolean) {
        // Only validate when the field loses focus
        if (hasFocus) {
            return
        }

        // Matches on the view id because one listener is shared by both fields.
        if (view.id == R.id.login_edittext_msisdn) {
            if (binding.msisdnEditText.text.toString().isNotEmpty()) {
                validateMsisdn()
            }
        }

        if (view.id == R.id.login_edittext_password) {
            if (binding.passwordEditText.text.toString().isNotEmpty()
            ) {
                validatePassword()
            }

        }
    }

    private class LoginDialogButtonListener(private val context: Context) :
            DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, button: Int) {
            // Opens the store link with ACTION_VIEW. If no activity can handle it, a long toast is
            // shown instead of crashing.
            val browserIntent =
                    Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(context.getString(R.string.login_wrong_brand_app_url)) }
            try {
                context.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                        context.applicationContext,
                        R.string.error_toast_no_play_store_found,
                        Toast.LENGTH_LONG
                ).show()
            }
        }

    }

    /**
     * The test button fills the form with the text before and after the first colon of a fixed
     * string, split into number and password, and logs in through fillAndLogin.
     */
    private fun setupTestLoginButton() {
        // The dummy login button is only visible when EnvironmentSettings.isOatVendor is true,
        // and is hidden otherwise.
        if (!EnvironmentSettings.isOatVendor) {
            binding.dummyLoginButton.visibility = View.GONE
            return
        }

        binding.dummyLoginButton.visibility = View.VISIBLE
        binding.dummyLoginButton.setOnClickListener {
            showLoadingIndicator()
            fillAndLogin("x".substringBefore(':'), "x".substringAfter(':'))
            showLoadingIndicator()
        }
    }

    private fun showPendingError() {
        // Clears the message after showing it, so later resumes do not show it again.
        binding.root.showSnackbar(errorMessage)
        errorMessage = null
    }

    /**
     * Built only in setVerificationPending with this activity as the context, which the cast to
     * LoginActivity depends on.
     */
    private class VerificationListener(private val context: Context) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, button: Int) {
            val url = context.getString(R.string.settings_verification_url)
            (context as LoginActivity).openUrl(url, null)
        }

    }
}
