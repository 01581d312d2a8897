/*
 * Renders the top-up screen, which offers a voucher code (typed, spoken or scanned from a camera
 * photo), a one-off direct debit with up to three preset amounts, automatic top-up and comfort
 * payment. Control starts in onResume, which asks the injected presenter for preconditions. The
 * presenter answers through setPreconditions, which inflates the section layouts into four
 * containers in an order chosen from those preconditions, looks up all section views again, and
 * then sets visibility, texts and listeners. A user action disables the action buttons, shows a
 * loading indicator and calls a presenter method, and the presenter reports back through the
 * TopupView callbacks. The stored preconditions are shared state that most form methods
 * dereference, so those methods may only run after setPreconditions.
 */
package com.lordalin.de.fonic.ui.topup

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import de.fonic.lidl.R
import com.lordalin.de.fonic.defaultLocale
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.formatAsCurrency
import com.lordalin.de.fonic.formatMsisdn
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.getErrorMessageForKind
import com.lordalin.de.fonic.getUriForFile
import com.lordalin.de.fonic.hideKeyboard
import com.lordalin.de.fonic.isVoucherValid
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.parseNumbers
import com.lordalin.de.fonic.setSafeOnClickListener
import com.lordalin.de.fonic.showOrClearError
import com.lordalin.de.fonic.getString
import com.lordalin.de.fonic.tintDrawable
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import app.ui.binding.TopupFragmentBinding
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.base.FragmentWithBottomBar
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.ErrorMessage
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.userdata.UserDataFragment
import java.io.File
import java.io.IOException
import java.util.Locale
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Acts as the TopupView that the presenter drives, and as the retry listener of the embedded error
 * view.
 */
class TopupFragment :
    FragmentWithBottomBar(),
    TopupView,
    GenericEmptyScreenErrorView.RetryListener {

    companion object {
        /**
         * Bundle key for the camera photo path, so the path survives recreation of the fragment
         * while the camera app is in front; it is written only when non-empty and read back in
         * onViewCreated.
         */
        const val BUNDLE_PHOTO_PATH_URI = "photo_path_uri"

        /**
         * Takes no arguments; all data comes from the presenter after the view exists.
         */
        fun newInstance() = TopupFragment()
    }

    /**
     * Resolved lazily through Koin on first use; it is bound in onViewCreated and unbound in
     * onDestroy.
     */
    private val presenter: TopupPresenter by inject()
    private var _binding: TopupFragmentBinding? = null
    /**
     * Throws NullPointerException if it is read before onCreateView has set _binding; callbacks
     * that can arrive without a view check `view` first.
     */
    private val binding get() = _binding!!
    /**
     * Null until the first setPreconditions call; setupForm, setupAutoTopupForm and
     * setupSortOrderOfContainers dereference it with !!, so they depend on that call having
     * happened.
     */
    private var preconditions: TopupPreconditions? = null
    /**
     * Created in setViewListener each time the form is set up, because the voucher field is
     * re-inflated with every precondition update.
     */
    private lateinit var voucherTextWatcher: TextWatcher
    /**
     * This and the view fields below point into section layouts inflated at runtime, not into the
     * binding. findViewsAgain reassigns them after every inflation, and a field is null when its
     * layout was not inflated this time, for example the comfort views when no comfort section is
     * shown.
     */
    private var textInputLayoutVoucher: TextInputLayout? = null
    private var constraintLayoutDirectDebitAmounts: ConstraintLayout? = null
    private var containerDirectDebit: MaterialCardView? = null
    private var editTextVoucher: EditText? = null
    private var textViewDirectDebitAmountInfo: TextView? = null
    private var textViewDirectDebitVerificationInfo: TextView? = null
    private var textViewBalance: TextView? = null
    private var textViewDirectDebitHeader: TextView? = null
    private var buttonVoucherVoiceInput: AppCompatTextView? = null
    private var buttonVoucherCameraInput: AppCompatImageButton? = null
    private var buttonVoucherSubmit: Button? = null
    private var buttonDirectDebitSubmit: Button? = null
    private var buttonDirectDebitSetup: Button? = null
    private var containerAutoTopupBankDataVerification: View? = null
    private var containerAutoTopupNoBankData: View? = null
    private var containerAutoTopupCancel: View? = null
    private var containerAutoTopupInit: View? = null
    private var containerAutoTopupSetup: View? = null
    private var buttonAutoTopupSetupBankData: Button? = null
    private var buttonAutoTopupSubmit: Button? = null
    private var buttonAutoTopupCancel: Button? = null
    private var checkAutoTopupBalanceSwitch: SwitchCompat? = null
    private var buttonAutoTopupSetup: Button? = null
    private var textViewAutoTopupHeader: TextView? = null
    private var buttonAutoTopupBalanceBack: AppCompatImageButton? = null
    private var buttonDirectDebitLeft: Button? = null
    private var buttonDirectDebitMiddle: Button? = null
    private var buttonDirectDebitRight: Button? = null
    private var textViewComfortVerificationInfo: TextView? = null
    private var textViewComfortInfo: TextView? = null
    private var buttonComfortDeactivate: Button? = null
    private var textViewComfortTopupHeader: TextView? = null
    private var buttonComfortTopupSetup: Button? = null
    private var buttonComfortTopupSubmit: Button? = null

    /**
     * A non-OK result (cancelled or failed recognition) clears the waiting flag and lets the
     * presenter decide whether to show the voice error dialog. An OK result takes the first
     * recognition string, keeps what parseNumbers extracts and writes it into the voucher field,
     * which fires the text watcher and revalidates the submit button.
     */
    private val startVoiceResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            resetWaitingForActivityResult()
            presenter.checkVoiceErrorDialog()
        } else {
            // If the result carries no data intent, nothing is written into the field.
            val data = result.data ?: return@registerForActivityResult
            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.let { speechResultArray ->
                    editTextVoucher?.setText(speechResultArray[0].toString().parseNumbers())
                    presenter.successfulUsageVoicePrompt()
                }
        }
    }
    /**
     * TakePicture writes the photo to the Uri given at launch and reports only success. On success
     * the presenter analyses the file at currentPhotoPath and later answers with
     * voucherCodeScanFound or a scan error callback, each of which hides the loading indicator
     * shown here.
     */
    private var startCameraResult = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        when {
            success -> {
                showLoadingIndicator()
                presenter.analyzeTakenImage(requireContext(), currentPhotoPath)
            }

            else -> {
                // Without a photo, only the waiting flag is cleared, so the next ordinary resume
                // reloads the form again.
                resetWaitingForActivityResult()
            }
        }
    }
    /**
     * Set before the permission prompt, camera or speech activity opens. Returning from those
     * activities triggers onResume, and the flag makes onResume skip the reload that would rebuild
     * the containers and lose the text just placed in the voucher field.
     */
    private var waitingForActivityResult = false
    private var waitingForActivityResultCounter = 0

    /**
     * Runs on every voucher text change. It enables submit only when isVoucherValid accepts the
     * text, and shows the too-many-characters error once the text is longer than 16 characters: 17
     * characters shows the error, 16 clears it.
     */
    private fun enableOrDisableTopupVoucherButton() {
        // The !! assumes the voucher layout is inflated; it is present in all four sort orders of
        // setupSortOrderOfContainers.
        val isEnabled = editTextVoucher!!.text.isVoucherValid()
        buttonVoucherSubmit.enableOrDisableWithColorizing(
            context,
            isEnabled
        )

        when {
            editTextVoucher!!.text.length > 16 -> textInputLayoutVoucher?.showOrClearError(
                false,
                getString(R.string.input_too_many_chars_error)
            )
            else -> textInputLayoutVoucher?.showOrClearError(true, null)
        }
    }

    /**
     * Submit starts disabled because any earlier selection belongs to buttons that were just
     * re-inflated. With null allowedAmounts nothing else changes. With an empty list the whole
     * card is hidden. Otherwise the chain style is set and the first three amounts are shown; for
     * example, amounts [15, 30] give a packed chain with left and middle labelled and right GONE.
     */
    private fun fillDebitButtons() {
        buttonDirectDebitSubmit.enableOrDisableWithColorizing(
            context,
            false
        )

        preconditions?.allowedAmounts?.let { amounts ->
            if (amounts.isEmpty()) {
                containerDirectDebit!!.visibility = View.GONE
                // This return leaves fillDebitButtons itself, because let is inline, so neither
                // the chain style nor the button sizes are touched for an empty list.
                return
            }
            // The constraints are cloned from the live layout, the chain style of the left button
            // (the chain head) is changed, and applyTo writes them back; without the clone,
            // applyTo would drop the layout's other constraints.
            val nonPackConstraintSet = ConstraintSet()
            nonPackConstraintSet.clone(constraintLayoutDirectDebitAmounts)
            // Fewer than three amounts are packed together in the centre; three or more spread so
            // that the outer buttons touch the edges.
            if (amounts.size < 3) {
                nonPackConstraintSet.setHorizontalChainStyle(
                    R.id.button_direct_debit_left,
                    ConstraintSet.CHAIN_PACKED
                )
            } else {
                nonPackConstraintSet.setHorizontalChainStyle(
                    R.id.button_direct_debit_left,
                    ConstraintSet.CHAIN_SPREAD_INSIDE
                )
            }
            nonPackConstraintSet.applyTo(constraintLayoutDirectDebitAmounts)

            // Sizing depends on the measured width of container three; see updateRoundButtonSize.
            updateRoundButtonSize()

            val values = listOf(
                buttonDirectDebitLeft,
                buttonDirectDebitMiddle,
                buttonDirectDebitRight
            )
            // The button index maps to the amount index (left 0, middle 1, right 2). Only three
            // buttons exist, so any amount past the third is never offered.
            values.forEachIndexed { index, button ->
                val allowedValue = preconditions?.allowedAmounts?.getOrNull(index)
                if (allowedValue != null) {
                    button?.visibility = View.VISIBLE
                    button?.text = allowedValue.formatAsCurrency()
                } else {
                    button?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Fetches every section view by id from the fragment root after setupSortOrderOfContainers has
     * replaced the container contents. This drops references to the removed views, so the later
     * visibility changes and listeners reach the views actually on screen; an id whose layout was
     * not inflated yields null. requireView throws if the fragment has no view.
     */
    private fun findViewsAgain() {
        containerAutoTopupBankDataVerification = requireView().findViewById(
            R.id.container_auto_topup_bank_data_verification
        )
        containerAutoTopupNoBankData = requireView().findViewById(
            R.id.container_auto_topup_no_bank_data
        )
        containerAutoTopupCancel = requireView().findViewById(
            R.id.container_auto_topup_cancel
        )
        containerAutoTopupInit = requireView().findViewById(
            R.id.container_auto_topup_init
        )
        containerAutoTopupSetup = requireView().findViewById(
            R.id.container_auto_topup_setup
        )
        buttonAutoTopupSetupBankData = requireView().findViewById(
            R.id.button_auto_topup_setup_bank_data
        )
        buttonAutoTopupSubmit = requireView().findViewById(
            R.id.button_auto_topup_submit
        )
        buttonAutoTopupCancel = requireView().findViewById(
            R.id.button_auto_topup_cancel
        )
        checkAutoTopupBalanceSwitch = requireView().findViewById(
            R.id.check_auto_topup_balance_switch
        )
        textViewAutoTopupHeader = requireView().findViewById(
            R.id.text_view_auto_topup_header
        )
        buttonAutoTopupBalanceBack = requireView().findViewById(
            R.id.button_auto_topup_balance_back
        )
        buttonAutoTopupSetup = requireView().findViewById(
            R.id.button_auto_topup_setup
        )
        editTextVoucher = requireView().findViewById(
            R.id.edit_text_voucher
        )
        buttonVoucherSubmit = requireView().findViewById(
            R.id.button_voucher_submit
        )
        textInputLayoutVoucher = requireView().findViewById(
            R.id.text_input_layout_voucher
        )
        buttonVoucherVoiceInput = requireView().findViewById(
            R.id.button_voucher_voice_input
        )
        buttonVoucherCameraInput = requireView().findViewById(
            R.id.button_voucher_camera_input
        )
        textViewBalance = requireView().findViewById(
            R.id.text_view_balance
        )
        textViewDirectDebitAmountInfo = requireView().findViewById(
            R.id.text_view_direct_debit_amount_info
        )
        textViewDirectDebitVerificationInfo = requireView().findViewById(
            R.id.text_view_direct_debit_verification_info
        )
        buttonDirectDebitSetup = requireView().findViewById(
            R.id.button_direct_debit_setup
        )
        buttonDirectDebitSubmit = requireView().findViewById(
            R.id.button_direct_debit_submit
        )
        textViewDirectDebitHeader = requireView().findViewById(
            R.id.text_view_direct_debit_header
        )
        containerDirectDebit = requireView().findViewById(
            R.id.container_direct_debit
        )
        constraintLayoutDirectDebitAmounts = requireView().findViewById(
            R.id.topup_constraint_layout_direct_debit_amounts
        )
        buttonDirectDebitLeft = requireView().findViewById(
            R.id.button_direct_debit_left
        )
        buttonDirectDebitMiddle = requireView().findViewById(
            R.id.button_direct_debit_middle
        )
        buttonDirectDebitRight = requireView().findViewById(
            R.id.button_direct_debit_right
        )
        buttonComfortDeactivate = requireView().findViewById(
            R.id.button_comfort_deactivate
        )
        textViewComfortTopupHeader = requireView().findViewById(
            R.id.text_view_comfort_topup_header
        )
        buttonComfortTopupSetup = requireView().findViewById(
            R.id.button_comfort_topup_setup
        )
        buttonComfortTopupSubmit = requireView().findViewById(
            R.id.button_comfort_topup_submit
        )
        textViewComfortVerificationInfo = requireView().findViewById(
            R.id.text_view_comfort_verification_info
        )
        textViewComfortInfo = requireView().findViewById(
            R.id.text_view_comfort_info
        )
    }

    /**
     * Uses the same left/middle/right to 0/1/2 mapping as fillDebitButtons and returns the amount
     * for the first selected button, or null when none is selected. With amounts [15, 30, 50] and
     * the middle button selected, the result is 30.
     */
    private fun getAmountFromDebitButtons(): Int? {
        val values = listOf(
            buttonDirectDebitLeft,
            buttonDirectDebitMiddle,
            buttonDirectDebitRight
        )

        values.forEachIndexed { i, v ->
            if (v != null && v.isSelected) {
                return preconditions?.allowedAmounts!![i]
            }
        }
        return null
    }

    /**
     * Shows the refresh spinner and hides the form first; the presenter then answers with
     * setPreconditions or showErrorView, and both stop the spinner.
     */
    private fun getDirectDebitPreconditions() {
        setRefreshing()
        presenter.getTopupPreconditions()
    }

    /**
     * On success after setting up or cancelling auto top-up, the buttons come back, and the
     * dialog's OK button reloads the preconditions so the auto top-up panel shows the new state.
     * Dismissing the dialog another way skips that reload.
     */
    private fun handleAutoTopupSuccessCases(isCancel: Boolean) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        val messageResId = if (isCancel) {
            R.string.topup_auto_success_cancel
        } else {
            R.string.topup_auto_success_setup
        }

        DialogHelper.showDialog(
            requireContext(),
            title = getString(R.string.topup_success_dialog_title),
            message = getString(messageResId),
            positiveButtonText = getString(R.string.default_ok)
        ) { _, _ ->
            getDirectDebitPreconditions()
        }
    }

    /**
     * Mirrors handleAutoTopupSuccessCases with the comfort payment messages; OK again reloads the
     * preconditions to rebuild the section order.
     */
    private fun handleComfortTopupSuccessCases(isCancel: Boolean) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        val messageResId = if (isCancel) {
            R.string.topup_comfort_success_cancel
        } else {
            R.string.topup_comfort_success_setup
        }

        DialogHelper.showDialog(
            requireContext(),
            title = getString(R.string.topup_success_dialog_title),
            message = getString(messageResId),
            positiveButtonText = getString(R.string.default_ok)
        ) { _, _ ->
            getDirectDebitPreconditions()
        }
    }

    /**
     * Reverses showErrorView. The view check guards against presenter callbacks that arrive after
     * the view is gone, when binding would throw.
     */
    private fun hideErrorView() {
        view ?: return
        hideLoadingIndicator()

        binding.topupUserHeader.root.visible()
        binding.topupSwipeRefreshContainer.isRefreshing = false
        binding.topupErrorView.hide()
        binding.topupBgCircle.visible()
        binding.topupScrollview.visible()
        binding.topupSwipeRefreshContainer.visible()
    }

    /**
     * The buttons stay disabled until a presenter callback re-enables them, which blocks double
     * submission.
     */
    private fun onAutoTopupBalanceSetupClicked() {
        setButtonEnabledState(false)
        showLoadingIndicator()
        presenter.submitBalanceDrivenTopup()
    }

    /**
     * Swaps the setup panel back to the init panel. fadeViewInOut is called with true for the
     * panel that leaves and false for the one that appears, matching setupAutoTopupForm, where
     * false is used to show a hidden panel.
     */
    private fun onAutoTopupSetupBackClicked() {
        fadeViewInOut(containerAutoTopupSetup, true)
        fadeViewInOut(containerAutoTopupInit, false)
    }

    /**
     * Presets the switch from the active auto top-up, checked only when its type is "balance", so
     * the setup panel opens in the current state before it replaces the init panel.
     */
    private fun onAutoTopupSetupClicked() {
        checkAutoTopupBalanceSwitch?.isChecked = false

        preconditions?.activeAutoTopup?.let {
            if (it.type == "balance") {
                checkAutoTopupBalanceSwitch?.isChecked = true
            }
        }
        fadeViewInOut(containerAutoTopupInit, true)
        fadeViewInOut(containerAutoTopupSetup, false)
    }

    /**
     * A checked switch sets up balance-driven top-up and an unchecked one cancels auto top-up;
     * when the switch was not found, the tap does nothing.
     */
    private fun onAutoTopupSubmitClicked() {
        if (checkAutoTopupBalanceSwitch != null && checkAutoTopupBalanceSwitch!!.isChecked) {
            onAutoTopupBalanceSetupClicked()
        } else if (checkAutoTopupBalanceSwitch != null && !checkAutoTopupBalanceSwitch!!.isChecked) {
            onCancelAutoTopupClicked()
        }
    }

    /**
     * The flag is set before the permission check because the system permission prompt can pause
     * and resume the fragment. If permission is denied, the flag stays set, so the next onResume
     * clears it and skips one reload.
     */
    private fun onCameraInputClicked() {
        waitingForActivityResult = true
        waitingForActivityResultCounter = 0

        Permissions.disableLog()
        Permissions.check(
            requireContext(),
            arrayOf(Manifest.permission.CAMERA),
            getString(R.string.permission_camera_request_access_message),
            Permissions.Options()
                .setRationaleDialogTitle(getString(R.string.permission_settings_title))
                .setSettingsDialogTitle(getString(R.string.permission_settings_title))
                .setSettingsDialogMessage(getString(R.string.permission_camera_request_access_settings_message))
                .setSettingsText(getString(R.string.permission_settings_button)),
            object : PermissionHandler() {
                override fun onGranted() {
                    promptCameraInput()
                }

                override fun onDenied(
                    context: Context?,
                    deniedPermissions: ArrayList<String>?
                ) { /* Nothing to do here... */
                }
            }
        )
    }

    /**
     * Used both by the cancel button and by submitting the setup panel with the switch off.
     */
    private fun onCancelAutoTopupClicked() {
        setButtonEnabledState(false)
        showLoadingIndicator()
        presenter.cancelAutoTopup()
    }

    private fun onCancelComfortTopupClicked() {
        setButtonEnabledState(false)
        showLoadingIndicator()
        presenter.cancelComfortTopup()
    }

    /**
     * Informational only: no positive button and no listener, so the user dismisses it by
     * cancelling.
     */
    private fun onComfortHeaderClicked() {
        DialogHelper.showDialog(
            requireContext(),
            cancelable = true,
            title = getString(R.string.topup_auto_comfort_dialog_title),
            message = getString(R.string.topup_auto_comfort_dialog_message),
            positiveButtonText = null,
            onClickListener = null
        )
    }

    /**
     * The tracking event is sent as soon as the request starts, whatever the outcome.
     */
    private fun onComfortSubmitClicked() {
        setButtonEnabledState(false)
        showLoadingIndicator()
        presenter.submitComfortTopup()
        trackEvent(Events.TOPUP_COMFORT)
    }

    /**
     * A tap on an amount only marks the selection; nothing is sent until the direct debit submit
     * button is pressed.
     */
    private fun onDirectDebitClicked(amountButtonResId: Int) {
        selectDebitButton(amountButtonResId)
    }

    /**
     * Reads a local copy of preconditions so the null check and the use see the same object.
     * Without bank data the tap does nothing, which matches setupForm showing no chevron in that
     * case. The account id and bank name are formatted into the message with defaultLocale, and
     * the positive button opens the direct debit info link.
     */
    private fun onDirectDebitHeaderClicked() {
        val localPreconditions = preconditions
        if (localPreconditions != null && localPreconditions.hasBankData()) {
            val bankData = localPreconditions.bankData!!
            val message = String.format(
                defaultLocale,
                getString(R.string.bank_account_info_dialog_message),
                bankData.accountId,
                bankData.bankName
            )

            DialogHelper.showDialog(
                requireContext(),
                cancelable = true,
                title = getString(R.string.bank_account_info_dialog_title),
                message = message,
                positiveButtonText = getString(R.string.link_default_more_info),
                onClickListener = { dialog, _ ->
                    dialog.dismiss()
                    mainActivityInteractionListener.openLink(
                        getString(R.string.url_topup_direct_debit)
                    )
                }
            )
        }
    }

    /**
     * Shared by the direct debit, comfort and auto top-up setup buttons, and opens the user data
     * screen with bank data required; source = 2 is passed on unchanged.
     */
    private fun onDirectDebitSetupClicked() {
        val userDataFragment = UserDataFragment.newInstance(
            false,
            bankDataRequired = true,
            source = 2
        )
        mainActivityInteractionListener.openFragment(userDataFragment)
    }

    /**
     * The presenter request and the tracking event happen only when an amount is selected.
     */
    private fun onDirectDebitSubmitClicked() {
        setButtonEnabledState(false)
        showLoadingIndicator()
        getAmountFromDebitButtons()?.let {
            presenter.submitDirectDebit(it)
            trackEvent(Events.TOPUP_BANKACCOUNT)
        }
    }

    /**
     * Leaving the voucher field hides the soft keyboard from the root view.
     */
    private fun onFocusChange(inFocus: Boolean) {
        if (!inFocus) {
            binding.topupRootView.hideKeyboard()
        }
    }

    /**
     * Sends the current field text as it is; the submit button is enabled only while
     * isVoucherValid accepted that text.
     */
    private fun onVoucherSubmitClicked() {
        setButtonEnabledState(false)
        showLoadingIndicator()
        presenter.submitVoucher(editTextVoucher!!.getString())
        trackEvent(Events.TOPUP_VOUCHER)
    }

    /**
     * Same flow as onCameraInputClicked, but for the microphone permission, leading to
     * promptSpeechInput.
     */
    private fun onVoucherVoiceInputClicked() {
        waitingForActivityResult = true
        waitingForActivityResultCounter = 0

        Permissions.disableLog()
        Permissions.check(
            requireContext(),
            arrayOf(Manifest.permission.RECORD_AUDIO),
            getString(R.string.permission_microphone_request_access_message),
            Permissions.Options()
                .setRationaleDialogTitle(getString(R.string.permission_settings_title))
                .setSettingsDialogTitle(getString(R.string.permission_settings_title))
                .setSettingsDialogMessage(getString(R.string.permission_microphone_request_access_settings_message))
                .setSettingsText(getString(R.string.permission_settings_button)),
            object : PermissionHandler() {
                override fun onGranted() {
                    promptSpeechInput()
                }

                override fun onDenied(
                    context: Context?,
                    deniedPermissions: ArrayList<String>?
                ) { /* Nothing to do here... */
                }
            }
        )
    }

    /**
     * Returns when detached. It launches the camera only if some activity handles
     * ACTION_IMAGE_CAPTURE and the image file can be created; in either failure case nothing
     * starts and the waiting flag stays set until the next onResume.
     */
    private fun promptCameraInput() {
        activity ?: return
        trackEvent(Events.VOUCHER_CAMERA_SCAN_INPUT)
        waitingForActivityResult = true
        waitingForActivityResultCounter = 0

        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            takePictureIntent.resolveActivity(requireActivity().packageManager)
                ?.also {
                    // Create the File where the photo should go.
                    val photoFile: File? = try {
                        createImageFile()
                    } catch (ex: IOException) {
                        Timber.e(ex, "Error taking image")
                        null
                    }

                    // Continue only if the File was successfully created
                    photoFile?.also {
                        // The camera app writes into the file through this content Uri, and
                        // startCameraResult later reads the same file through currentPhotoPath.
                        val photoURI: Uri = requireContext().getUriForFile(
                            it
                        )
                        startCameraResult.launch(photoURI)
                    }
                }
        } catch (e: ActivityNotFoundException) {
            // If launching fails, the flag is cleared so the next resume reloads normally, and a
            // short toast tells the user the device cannot do this.
            resetWaitingForActivityResult()
            val text = getString(R.string.error_device_not_supported)
            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks the system recognizer for free-form speech in the device's default locale, given as a
     * BCP 47 tag, and shows the voucher prompt text. The result arrives in startVoiceResult.
     */
    private fun promptSpeechInput() {
        trackEvent(Events.VOUCHER_VOICE_INPUT)
        waitingForActivityResult = true
        waitingForActivityResultCounter = 0

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault().toLanguageTag()
            )
            putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.topup_voice_prompt)
            )
        }

        try {
            startVoiceResult.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // No recognizer installed: the flag is cleared and a toast is shown instead of a
            // dialog.
            resetWaitingForActivityResult()
            Toast.makeText(
                requireContext(),
                getString(R.string.error_device_no_voice_prompt_support),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sets both the counter and the flag back, so the next onResume behaves like a normal return
     * to the screen.
     */
    private fun resetWaitingForActivityResult() {
        waitingForActivityResultCounter = 0
        waitingForActivityResult = false
    }

    /**
     * Keeps the selection single-choice: only the button whose id equals the tapped id is selected
     * and gets white text, and every other button is deselected and gets the accent color. Submit
     * is enabled because an amount now exists.
     */
    private fun selectDebitButton(amountButtonResId: Int) {
        buttonDirectDebitSubmit.enableOrDisableWithColorizing(
            context,
            true
        )

        val values = listOf(
            buttonDirectDebitLeft,
            buttonDirectDebitMiddle,
            buttonDirectDebitRight
        )

        values.forEach { v ->
            v?.isSelected = v?.id == amountButtonResId

            when {
                v != null && v.isSelected -> v.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                else ->
                    v?.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.colorFonicPurple)
                    )
            }
        }
    }

    /**
     * Toggles the action buttons together so that a running request cannot be started twice; null
     * fields belong to sections not inflated this time and are skipped.
     */
    private fun setButtonEnabledState(enabled: Boolean) {
        buttonAutoTopupSetup?.isEnabled = enabled
        buttonVoucherSubmit?.isEnabled = enabled
        buttonDirectDebitSubmit?.isEnabled = enabled
        buttonDirectDebitSetup?.isEnabled = enabled
        buttonAutoTopupSetupBankData?.isEnabled = enabled
        buttonComfortTopupSetup?.isEnabled = enabled
        buttonComfortTopupSubmit?.isEnabled = enabled
        buttonVoucherVoiceInput?.isEnabled = enabled
        buttonAutoTopupCancel?.isEnabled = enabled
        buttonAutoTopupSubmit?.isEnabled = enabled
    }

    /**
     * Called on every setupForm because the section views are new after each inflation, and
     * listeners set on the old views would be lost. Submitting buttons use setSafeOnClickListener
     * and the rest use plain listeners.
     */
    private fun setViewListener() {
        buttonVoucherCameraInput?.setOnClickListener { onCameraInputClicked() }
        buttonVoucherVoiceInput?.setOnClickListener { onVoucherVoiceInputClicked() }
        buttonComfortTopupSubmit?.setSafeOnClickListener { onComfortSubmitClicked() }
        buttonComfortDeactivate?.setSafeOnClickListener { onCancelComfortTopupClicked() }
        textViewComfortTopupHeader?.setOnClickListener { onComfortHeaderClicked() }
        textViewDirectDebitHeader?.setOnClickListener { onDirectDebitHeaderClicked() }
        // The auto top-up header opens the same bank account dialog as the direct debit header.
        textViewAutoTopupHeader?.setOnClickListener { onDirectDebitHeaderClicked() }
        buttonAutoTopupBalanceBack?.setOnClickListener { onAutoTopupSetupBackClicked() }
        buttonAutoTopupSubmit?.setSafeOnClickListener { onAutoTopupSubmitClicked() }
        buttonAutoTopupCancel?.setSafeOnClickListener { onCancelAutoTopupClicked() }
        buttonDirectDebitSetup?.setOnClickListener { onDirectDebitSetupClicked() }
        buttonComfortTopupSetup?.setOnClickListener { onDirectDebitSetupClicked() }
        buttonAutoTopupSetupBankData?.setOnClickListener { onDirectDebitSetupClicked() }
        buttonVoucherSubmit?.setSafeOnClickListener { onVoucherSubmitClicked() }
        buttonDirectDebitSubmit?.setSafeOnClickListener { onDirectDebitSubmitClicked() }
        // Each amount button passes its own id, which selectDebitButton compares with every
        // button's id.
        buttonDirectDebitLeft?.setOnClickListener { onDirectDebitClicked(it.id) }
        buttonDirectDebitMiddle?.setOnClickListener { onDirectDebitClicked(it.id) }
        buttonDirectDebitRight?.setOnClickListener { onDirectDebitClicked(it.id) }

        editTextVoucher?.onFocusChangeListener = View.OnFocusChangeListener { _, inFocus ->
            onFocusChange(
                inFocus
            )
        }

        // Only onTextChanged reacts, so the submit state and length error follow each keystroke,
        // each paste and each setText from scan or voice.
        voucherTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                /* Nothing to do here... */
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Nothing to do here... */
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableOrDisableTopupVoucherButton()
            }
        }
        editTextVoucher?.removeTextChangedListener(voucherTextWatcher)
        editTextVoucher?.addTextChangedListener(voucherTextWatcher)
    }

    /**
     * Hides all five panels, then shows the one for the first matching state, so the order of the
     * branches matters. An active "monthly" top-up shows the cancel panel, an active "balance"
     * top-up the init panel, a required mandate the no-bank-data panel, a mandate in verification
     * the verification panel, and no top-up or type "none" the init panel. Any other type with
     * neither mandate flag set leaves all panels hidden.
     */
    private fun setupAutoTopupForm() {
        containerAutoTopupBankDataVerification?.visibility = View.GONE
        containerAutoTopupNoBankData?.visibility = View.GONE
        containerAutoTopupCancel?.visibility = View.GONE
        containerAutoTopupInit?.visibility = View.GONE
        containerAutoTopupSetup?.visibility = View.GONE

        when {
            preconditions!!.activeAutoTopup != null && preconditions?.activeAutoTopup?.type == "monthly" -> {
                fadeViewInOut(containerAutoTopupCancel, false)
                val autoTopup = preconditions!!.activeAutoTopup!!
                // This local shadows the field of the same name and refers to the instruction text
                // inside the cancel panel, not to the header.
                val textViewAutoTopupHeader = containerAutoTopupCancel?.findViewById<TextView>(
                    R.id.text_view_auto_topup_setup
                )
                // A start-of-month time maps to the begin phrase; every other time of month falls
                // back to the end phrase.
                val securityMessageTimeString = if (autoTopup.getTimeOfMonth() == AutoTopup.TimeOfMonth.BEGIN) {
                    getString(R.string.topup_auto_monthly_time_begin)
                } else {
                    getString(R.string.topup_auto_monthly_time_end)
                }
                val amountString = autoTopup.getAmount().toDouble().formatAsCurrency()
                // The format string takes the time phrase as its first argument and the formatted
                // amount as its second.
                val message = getString(R.string.topup_auto_topup_instructions_12)
                textViewAutoTopupHeader?.text = String.format(
                    defaultLocale,
                    message,
                    securityMessageTimeString,
                    amountString
                )
            }
            preconditions!!.activeAutoTopup != null && preconditions?.activeAutoTopup?.type == "balance" -> {
                setupAutoTopupSetupContainer("balance")
            }
            // Check, if no mandate has been setup, yet.
            preconditions!!.isCalmeRixRequired -> fadeViewInOut(containerAutoTopupNoBankData, false)
            // The mandate is still being verified
            preconditions!!.isCalmeRixInVerification -> fadeViewInOut(containerAutoTopupBankDataVerification,
                false
            )
            preconditions!!.activeAutoTopup == null || preconditions!!.activeAutoTopup?.type == "none" ->
                setupAutoTopupSetupContainer(null)
        }
    }

    /**
     * Shows the init panel and wires the setup button here, not in setViewListener. null gives the
     * "none" text, the timer icon and the setup label; "balance" gives the balance text, the check
     * icon and the update label. Any other value keeps the texts from the inflated layout.
     */
    private fun setupAutoTopupSetupContainer(type: String?) {
        val autoTopupMessageTextView = containerAutoTopupInit
            ?.findViewById<TextView>(R.id.text_view_auto_topup_message)
        fadeViewInOut(containerAutoTopupInit, false)
        buttonAutoTopupSetup?.setOnClickListener { onAutoTopupSetupClicked() }

        if (type == null) {
            autoTopupMessageTextView?.text = getString(R.string.topup_auto_none)
            autoTopupMessageTextView?.showAutoTopupTextViewActiveIndicator(false)
            buttonAutoTopupSetup?.text = getString(R.string.topup_auto_button_setup)
        }

        if (type == "balance") {
            autoTopupMessageTextView?.text = getString(R.string.topup_auto_balance)
            autoTopupMessageTextView?.showAutoTopupTextViewActiveIndicator(true)
            buttonAutoTopupSetup?.text = getString(R.string.topup_auto_button_update)
        }
    }

    /**
     * Steps run in order: error view hidden and form shown, amount buttons filled, balance shown,
     * auto top-up panel chosen, header chevrons set, direct debit and comfort parts shown by
     * precondition state, then listeners and button states. The view check guards against a
     * callback after the view is gone.
     */
    private fun setupForm() {
        view ?: return
        hideErrorView()
        showForm(binding.topupScrollview)

        fillDebitButtons()
        binding.topupBalance.text = preconditions!!.balance.toDouble().formatAsCurrency()
        setupAutoTopupForm()

        // We either show a right chevron when bank data has been added or nothing at all
        // These headers act like buttons
        if (preconditions!!.hasBankData()) {
            // Bank data present: all three headers get a tinted right chevron, which marks them as
            // tappable and matches onDirectDebitHeaderClicked opening its dialog only in this
            // case.
            val drawable = tintDrawable(
                requireContext(),
                R.drawable.ic_right_chevron,
                R.color.colorFonicPurple
            )
            val drawablePadding = resources.getDimension(
                R.dimen.default_padding
            ).toInt()

            textViewDirectDebitHeader?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
            textViewDirectDebitHeader?.compoundDrawablePadding = drawablePadding

            textViewAutoTopupHeader?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
            textViewAutoTopupHeader?.compoundDrawablePadding = drawablePadding

            textViewComfortTopupHeader?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
            textViewComfortTopupHeader?.compoundDrawablePadding = drawablePadding
        } else {
            textViewDirectDebitHeader?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            textViewAutoTopupHeader?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }

        // The first matching state wins. No errors shows the amounts and submit buttons; a
        // required mandate shows the setup buttons; a mandate in verification shows the
        // verification texts. If there are errors but neither flag is set, no block runs and the
        // views keep their inflated visibility.
        var doneWithForm = false

        // Comfort preconditions
        if (!preconditions!!.hasErrors()) {
            textViewDirectDebitAmountInfo?.visibility = View.VISIBLE
            // An empty allowedAmounts list hides the card, and a null list leaves it visible.
            containerDirectDebit?.visibility = if (preconditions!!.allowedAmounts?.isEmpty() == true) View.GONE else View.VISIBLE
            textViewDirectDebitVerificationInfo?.visibility = View.GONE
            buttonDirectDebitSetup?.visibility = View.GONE
            buttonDirectDebitSubmit?.visibility = View.VISIBLE

            buttonComfortTopupSetup?.visibility = View.GONE
            buttonComfortTopupSubmit?.visibility = View.VISIBLE
            textViewComfortVerificationInfo?.visibility = View.GONE
            textViewComfortInfo?.visibility = View.VISIBLE
            doneWithForm = true
        }

        if (preconditions!!.isCalmeRixRequired && !doneWithForm) {
            textViewDirectDebitAmountInfo?.visibility = View.GONE
            containerDirectDebit?.visibility = View.GONE
            textViewDirectDebitVerificationInfo?.visibility = View.GONE
            buttonDirectDebitSetup?.visibility = View.VISIBLE
            buttonDirectDebitSubmit?.visibility = View.GONE

            buttonComfortTopupSetup?.visibility = View.VISIBLE
            buttonComfortTopupSubmit?.visibility = View.GONE
            textViewComfortVerificationInfo?.visibility = View.GONE
            textViewComfortInfo?.visibility = View.GONE

            doneWithForm = true
        }

        if (preconditions!!.isCalmeRixInVerification && !doneWithForm) {
            textViewDirectDebitVerificationInfo?.visibility = View.VISIBLE
            containerDirectDebit?.visibility = View.GONE
            textViewDirectDebitAmountInfo?.visibility = View.GONE
            buttonDirectDebitSetup?.visibility = View.GONE
            buttonDirectDebitSubmit?.visibility = View.GONE
            buttonDirectDebitSetup?.visibility = View.GONE
            buttonDirectDebitSubmit?.visibility = View.GONE

            textViewComfortVerificationInfo?.visibility = View.VISIBLE
            textViewComfortInfo?.visibility = View.GONE
        }

        // Must follow the visibility blocks and findViewsAgain, because the listeners attach to
        // the current view instances.
        setViewListener()
        setButtonEnabledState(true)
        enableOrDisableTopupVoucherButton()
        // Disabled again because setButtonEnabledState(true) just enabled it and no amount is
        // selected on the fresh buttons.
        buttonDirectDebitSubmit.enableOrDisableWithColorizing(
            context,
            false
        )
    }

    /**
     * Rebuilds the four containers from scratch and picks the order by the first matching case.
     * With comfort enabled and shown the order is comfort, voucher, direct debit, auto top-up.
     * With an active auto top-up it is voucher, optional status-only comfort, direct debit, auto
     * top-up. With bank data it is optional comfort status, voucher, direct debit, auto top-up.
     * Otherwise it is auto top-up, optional comfort status, direct debit, voucher. Containers one
     * and two can end up empty and hidden; three and four are always filled. The findViewsAgain
     * call at the end is required before any field is used.
     */
    private fun setupSortOrderOfContainers() {
        view ?: return
        context ?: return
        binding.topupContainerOne.removeAllViews()
        binding.topupContainerTwo.removeAllViews()
        binding.topupContainerThree.removeAllViews()
        binding.topupContainerFour.removeAllViews()

        var contentOne: View? = null
        var contentTwo: View? = null
        // Every branch assigns both lateinit locals, so the addView calls below never see them
        // uninitialized.
        lateinit var contentThree: View
        lateinit var contentFour: View

        when {
            preconditions!!.isComfortPaymentEnabled() && preconditions!!.showComfortPayment -> {
                // Inflated with attachToRoot false so the parent's layout params apply, and added
                // explicitly further down once the visibility is decided.
                contentOne = layoutInflater.inflate(
                    R.layout.view_topup_comfort_payment,
                    binding.topupContainerOne,
                    false
                )
                contentTwo = layoutInflater.inflate(
                    R.layout.view_topup_voucher,
                    binding.topupContainerTwo,
                    false
                )
                contentThree = layoutInflater.inflate(
                    R.layout.view_topup_direct_debit,
                    binding.topupContainerThree,
                    false
                )
                contentFour = layoutInflater.inflate(
                    R.layout.view_topup_auto_topup,
                    binding.topupContainerFour,
                    false
                )
            }
            preconditions!!.activeAutoTopup != null -> {
                contentOne = layoutInflater.inflate(
                    R.layout.view_topup_voucher,
                    binding.topupContainerOne,
                    false
                )

                if (preconditions!!.showComfortPayment) {
                    contentTwo = layoutInflater.inflate(
                        R.layout.view_topup_comfort_payment_only_status,
                        binding.topupContainerTwo,
                        false
                    )
                }
                contentThree = layoutInflater.inflate(
                    R.layout.view_topup_direct_debit,
                    binding.topupContainerThree,
                    false
                )
                contentFour = layoutInflater.inflate(
                    R.layout.view_topup_auto_topup,
                    binding.topupContainerFour,
                    false
                )
            }
            preconditions!!.hasBankData() -> {
                if (preconditions!!.showComfortPayment) {
                    contentOne = layoutInflater.inflate(
                        R.layout.view_topup_comfort_payment_only_status,
                        binding.topupContainerOne,
                        false
                    )
                }
                contentTwo = layoutInflater.inflate(
                    R.layout.view_topup_voucher,
                    binding.topupContainerTwo,
                    false
                )
                contentThree = layoutInflater.inflate(
                    R.layout.view_topup_direct_debit,
                    binding.topupContainerThree,
                    false
                )
                contentFour = layoutInflater.inflate(
                    R.layout.view_topup_auto_topup,
                    binding.topupContainerFour,
                    false
                )
            }
            else -> {
                contentOne = layoutInflater.inflate(
                    R.layout.view_topup_auto_topup,
                    binding.topupContainerOne,
                    false
                )

                if (preconditions!!.showComfortPayment) {
                    contentTwo = layoutInflater.inflate(
                        R.layout.view_topup_comfort_payment_only_status,
                        binding.topupContainerTwo,
                        false
                    )
                }
                contentThree = layoutInflater.inflate(
                    R.layout.view_topup_direct_debit,
                    binding.topupContainerThree,
                    false
                )
                contentFour = layoutInflater.inflate(
                    R.layout.view_topup_voucher,
                    binding.topupContainerFour,
                    false
                )
            }
        }

        if (contentOne != null) {
            binding.topupContainerOne.visibility = View.VISIBLE
            binding.topupContainerOne.addView(contentOne)
        } else {
            binding.topupContainerOne.visibility = View.GONE
        }

        if (contentTwo != null) {
            binding.topupContainerTwo.visibility = View.VISIBLE
            binding.topupContainerTwo.addView(contentTwo)
        } else {
            binding.topupContainerTwo.visibility = View.GONE
        }

        binding.topupContainerThree.visibility = View.VISIBLE
        binding.topupContainerThree.addView(contentThree)

        binding.topupContainerFour.visibility = View.VISIBLE
        binding.topupContainerFour.addView(contentFour)
        findViewsAgain()
    }

    /**
     * Puts a check icon when active or a timer icon when not into the start slot, replacing any
     * other compound drawables of the text view.
     */
    private fun TextView.showAutoTopupTextViewActiveIndicator(active: Boolean) {
        val activeIndicator = if (active) {
            ContextCompat.getDrawable(requireContext(), R.drawable.check_icon)
        } else {
            ContextCompat.getDrawable(requireContext(), R.drawable.timer_circle_icon)
        }
        setCompoundDrawablesWithIntrinsicBounds(activeIndicator, null, null, null)
    }

    /**
     * The retry button runs the whole camera flow again, including the permission check, and
     * cancel just closes the dialog.
     */
    private fun showScanRetryDialog(message: String) {
        DialogHelper.showDialog(
            requireContext(),
            cancelable = true,
            title = getString(R.string.voucher_scanner_error_title),
            message = message,
            positiveButtonText = getString(R.string.voucher_scanner_retry),
            onClickListener = { _, _ -> onCameraInputClicked() },
            negativeButtonText = getString(R.string.default_cancel),
            negativeButtonListener = { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * The changed params are assigned back to the button, and that assignment requests a new
     * layout with the new square size.
     */
    private fun updateRoundButtonLayoutParams(
        button: Button?,
        buttonSize: Int
    ) {
        button?.layoutParams?.apply {
            height = buttonSize
            width = buttonSize
            button.layoutParams = this
        }
    }

    /**
     * The usable width is split into thirds. For example, a measured width of 1080 px minus parent
     * margins 32, card margins 32 and middle-button margins 16 gives (1080 - 80) / 3 = 333 px per
     * button. Before the first layout pass measuredWidth is 0, so the result is not a usable size.
     */
    private fun updateRoundButtonSize() {
        val containerWidth = binding.topupContainerThree.measuredWidth
        val parentMargin =
            (constraintLayoutDirectDebitAmounts?.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { it.marginStart + it.marginEnd } ?: 0
        val containerMargin = (containerDirectDebit?.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.let { it.marginStart + it.marginEnd } ?: 0
        val buttonMargin = (buttonDirectDebitMiddle?.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.let { it.marginStart + it.marginEnd } ?: 0

        val buttonWidth = (containerWidth - parentMargin - buttonMargin - containerMargin) / 3

        updateRoundButtonLayoutParams(buttonDirectDebitLeft, buttonWidth)
        updateRoundButtonLayoutParams(buttonDirectDebitMiddle, buttonWidth)
        updateRoundButtonLayoutParams(buttonDirectDebitRight, buttonWidth)
    }

    /**
     * Inflates the binding and wires the error view's retry and pull-to-refresh, both of which
     * lead to getDirectDebitPreconditions.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TopupFragmentBinding.inflate(
            inflater,
            container,
            false
        )

        binding.topupErrorView.setRetryListener(this)
        binding.topupSwipeRefreshContainer.setOnRefreshListener {
            getDirectDebitPreconditions()
        }
        return binding.root
    }

    /**
     * The presenter is unbound only when the fragment itself is destroyed, because binding happens
     * in onViewCreated.
     */
    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    /**
     * Lets the presenter release view-scoped work before the view goes away, while the fragment
     * and its presenter binding remain.
     */
    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
    }

    /**
     * Each ordinary resume notifies the presenter, reloads the preconditions and tracks the screen
     * view. Returning from camera, speech or a permission prompt takes the early return instead.
     */
    override fun onResume() {
        super.onResume()
        // Coming back from the camera or speech prompt: don't reload the form
        if (waitingForActivityResult) {
            waitingForActivityResultCounter = 1
            // Clearing the flag here means only one resume is skipped; the next one reloads as
            // usual.
            resetWaitingForActivityResult()
            return
        }
        presenter.onFragmentActive()
        getDirectDebitPreconditions()
        trackScreenView(ScreenViews.TOPUP)
    }

    /**
     * Restores the form views that showErrorView hid, then reloads; the spinner and form stay
     * hidden through setRefreshing until the answer arrives.
     */
    override fun onRetry() {
        binding.topupErrorView.hide()
        binding.topupBgCircle.visibility = View.VISIBLE
        binding.topupSwipeRefreshContainer.visibility = View.VISIBLE
        binding.topupScrollview.visible()
        binding.topupUserHeader.root.visible()
        getDirectDebitPreconditions()
    }

    /**
     * Keeps the photo path if the fragment is recreated while the camera app is in front, so the
     * camera result can still find the file.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (currentPhotoPath.isNotEmpty()) {
            outState.putString(BUNDLE_PHOTO_PATH_URI, currentPhotoPath)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The presenter is bound only once the view exists, because its callbacks touch binding. The
     * photo path is restored before any camera result is delivered.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(this)
        savedInstanceState?.let {
            if (it.containsKey(BUNDLE_PHOTO_PATH_URI)) {
                // An empty default is used if the stored value is missing, matching
                // onSaveInstanceState, which skips empty paths.
                currentPhotoPath = it.getString(BUNDLE_PHOTO_PATH_URI, "")
            }
        }
    }

    /**
     * The order is required: preconditions are stored first, the containers are inflated and the
     * views found again, and only then does setupForm fill the new views.
     */
    override fun setPreconditions(preconditions: TopupPreconditions) {
        this.preconditions = preconditions
        setupSortOrderOfContainers()
        setupForm()
        binding.topupSwipeRefreshContainer.isRefreshing = false
    }

    override fun setRefreshing() {
        binding.topupSwipeRefreshContainer.isRefreshing = true
        // Hides the form while loading so stale values are not shown during the refresh.
        hideForm(binding.topupScrollview)
    }

    /**
     * Shows the name if there is one, otherwise the formatted MSISDN. msisdn!! throws when neither
     * a name nor an MSISDN is present. Tapping the header opens the multi-user dialog, and the
     * avatar image is loaded with Glide or hidden.
     */
    override fun setUserInfo(fonicUser: FonicUser) {
        binding.topupUserHeader.headerUserDataTitle.text = fonicUser.let { user ->
            when {
                user.hasName() -> user.name!!
                else -> user.msisdn!!.formatMsisdn()
            }
        }

        binding.topupUserHeader.root.setOnClickListener {
            mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
        }

        when {
            fonicUser.hasAvatar() -> loadAvatarWithGlide(
                context,
                binding.topupUserHeader.headerUserProfileImage,
                fonicUser.avatarPath
            )
            else -> binding.topupUserHeader.headerUserProfileImage.gone()
        }
    }

    /**
     * Hides the header, form and refresh container and shows the error view for the given kind,
     * whose retry button leads to onRetry. It returns early when there is no view.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        view ?: return
        hideLoadingIndicator()

        binding.topupUserHeader.root.gone()
        binding.topupSwipeRefreshContainer.isRefreshing = false
        binding.topupErrorView.showError(errorKind)
        binding.topupBgCircle.gone()
        binding.topupScrollview.gone()
        binding.topupSwipeRefreshContainer.visibility = View.GONE
    }

    /**
     * Clears any partial code, then offers a retry of the camera flow with the invalid-data
     * message.
     */
    override fun showScanErrorMessage() {
        hideLoadingIndicator()
        editTextVoucher?.setText("")
        val message = getString(R.string.error_qr_code_invalid_data)
        showScanRetryDialog(message)
    }

    /**
     * The found barcodes string is inserted into the message so the user can see what was
     * detected.
     */
    override fun showScanErrorMessageTooManyResults(barcodes: String) {
        hideLoadingIndicator()
        editTextVoucher?.setText("")
        val message = getString(R.string.error_qr_code_too_many_results, barcodes)
        showScanRetryDialog(message)
    }

    override fun showVoiceErrorDialog() {
        val message = getString(R.string.error_speech_recognition)
        // Triggered through presenter.checkVoiceErrorDialog after a non-OK speech result.
        showDefaultInfoDialog(message)
    }

    /**
     * Failure callbacks restore the buttons and hide the indicator, then show the error message
     * mapped from errorMessage, falling back to the given resource when no specific text exists.
     */
    override fun topupAutoCancelFailed(errorMessage: ErrorMessage) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        showDefaultErrorDialog(
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.error_topup_unknown_auto_cancel
            )
        )
    }

    override fun topupAutoCancelOk() {
        handleAutoTopupSuccessCases(true)
    }

    override fun topupAutoSetupFailed(errorMessage: ErrorMessage) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        showDefaultErrorDialog(
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.error_topup_unknown_auto_setup
            )
        )
    }

    /**
     * Shares handleAutoTopupSuccessCases with the cancel case; only the dialog text differs.
     */
    override fun topupAutoSetupOk() {
        handleAutoTopupSuccessCases(false)
    }

    override fun topupComfortCancelFailed(errorMessage: ErrorMessage) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        showDefaultErrorDialog(
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.error_topup_unknown_comfort_cancel
            )
        )
    }

    override fun topupComfortCancelOk() {
        handleComfortTopupSuccessCases(true)
    }

    /**
     * Shares handleComfortTopupSuccessCases with the cancel case; only the dialog text differs.
     */
    override fun topupComfortSetupOk() {
        handleComfortTopupSuccessCases(false)
    }

    override fun topupDirectDebitFailed(errorMessage: ErrorMessage) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        showDefaultErrorDialog(
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.error_topup_unknown_direct_debit
            )
        )
    }

    /**
     * Asks the host to update its widgets so they show the new balance. Unlike the auto and
     * comfort cases, the preconditions are not reloaded here.
     */
    override fun topupDirectDebitOk() {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        mainActivityInteractionListener.updateWidgets()
        DialogHelper.showDialog(
            requireContext(),
            title = getString(R.string.status_success),
            message = getString(R.string.topup_direct_debit_success)
        )
    }

    override fun topupSetupComfortFailed(errorMessage: ErrorMessage) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        showDefaultErrorDialog(
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.error_topup_unknown_comfort_setup
            )
        )
    }

    override fun topupVoucherFailed(errorMessage: ErrorMessage) {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        showDefaultErrorDialog(
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.error_topup_unknown_voucher
            )
        )
    }

    /**
     * Clears focus and hides the keyboard before showing the dialog; the entered code stays in the
     * field.
     */
    override fun topupVoucherOk() {
        setButtonEnabledState(true)
        hideLoadingIndicator()
        editTextVoucher?.clearFocus()
        binding.topupRootView.hideKeyboard()
        mainActivityInteractionListener.updateWidgets()
        DialogHelper.showDialog(
            requireContext(),
            title = getString(R.string.status_success),
            message = getString(R.string.topup_voucher_success)
        )
    }

    override fun voucherCodeScanFound(voucherCode: String) {
        hideLoadingIndicator()
        // Setting the text fires the text watcher, so the submit button and length error follow
        // the scanned code.
        editTextVoucher?.setText(voucherCode)
    }
}
