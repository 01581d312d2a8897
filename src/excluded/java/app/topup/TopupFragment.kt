/*
 * Runs a top-up screen that shows the balance and a user header, then builds three or four cards
 * (comfort, auto top-up, direct debit and voucher) from TopupPreconditions supplied by an injected
 * TopupPresenter. L2, swipe-to-refresh, retry and the success dialogs call reloadPreconditions.
 * The answer arrives in showDirectDebitPreconditions, which runs inflateTopupContainers, findViews
 * and bindPreconditions in that order, so every view field is replaced on each load. A user action
 * disables all actions, shows the activity overlay and calls the presenter; the TopupView result
 * and error callbacks re-enable them and hide the overlay. A voucher code can be typed, spoken or
 * photographed, and while such a request is pending the awaitingResult flag makes the next L2 call
 * skip its reload.
 */
package app.topup

import android.Manifest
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
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import app.common.DialogHelper
import app.config.formatEuro
import app.config.formatEuroAmount
import app.config.formatGroupedNumber
import app.config.getErrorMessage
import app.config.getFileUri
import app.config.getGermanLocale
import app.config.getTintedDrawable
import app.config.getTrimmedText
import app.config.hideKeyboard
import app.config.hideView
import app.config.isValidCardNumber
import app.config.setButtonEnabled
import app.config.setFieldError
import app.config.setOnSafeClickListener
import app.config.showView
import app.config.digitsOnly
import app.error.ErrorMessage
import app.glide.GlideApp
import app.ui.ContentFragment
import app.ui.binding.TopupFragmentBinding
import b.c_2
import b.e_2
import bankdata.BankDataFragment
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import de.fonic.lidl.R
import java.io.IOException
import java.util.Locale
import multiuser.MultiUserDialogFragment
import org.koin.android.ext.android.inject

/**
 * Receives TopupView callbacks and error-view retries. All view fields are nullable because
 * findViews looks them up after each card inflation, and a field stays null when the current set
 * of cards lacks that id.
 */
class TopupFragment : ContentFragment(), TopupView, GenericEmptyScreenErrorView.RetryListener {

    companion object {
        fun newInstance(): TopupFragment = TopupFragment()
    }

    /**
     * Koin's inject() returns a Lazy, so the presenter is resolved on the first presenter.value
     * access and every call site goes through value.
     */
    private val presenter: Lazy<TopupPresenter> = inject()
    private var autoInitContainer: View? = null
    private var autoSetupContainer: View? = null
    private var bankDataSetupButton: Button? = null
    private var autoTopupHeader: TextView? = null
    private var autoTopupSetupButton: Button? = null
    private var autoTopupBackButton: AppCompatImageButton? = null
    private var autoSubmitButton: Button? = null
    private var autoTopupSwitch: SwitchCompat? = null
    /**
     * Backing field for binding, assigned in onCreateView.
     */
    private var _binding: TopupFragmentBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: TopupFragmentBinding
        get() = _binding!!
    /**
     * Registered at construction, as the Activity Result API requires registration before the
     * fragment is created.
     */
    private val speechLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(c_2()) { result ->
            if (result.resultCode == -1) {
                // Reached only for result code -1, which is Activity.RESULT_OK. A missing data
                // Intent or results extra ends the callback with the field unchanged. In that
                // case, as after a recognized result, awaitingResult stays set, so the next L2
                // call clears it instead of reloading.
                val speechIntent = result.data ?: return@registerForActivityResult
                val speechResultList = speechIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return@registerForActivityResult
                // Only the first, highest-ranked recognition alternative is used, and it is
                // reduced to its digits before being entered as the voucher code.
                voucherEditText?.setText(digitsOnly(speechResultList[0].toString()))
                // Success and failure lead to different presenter calls: markVoiceErrorDialogShown
                // here and checkVoiceErrorDialog in the other branch.
                presenter.value.markVoiceErrorDialogShown()
            } else {
                // A cancelled or failed recognition clears the pending flags right away, so the
                // next L2 call reloads the preconditions normally.
                resetPendingState()
                presenter.value.checkVoiceErrorDialog()
            }
        }
    /**
     * The Boolean result is false when no photo was taken, and then only the pending flags are
     * cleared. On true, awaitingResult stays set and text recognition runs on the file at
     * getImagePath() behind the activity overlay. The showVoucherCode, showMultipleCodes and
     * showScanFailed callbacks each remove that overlay again.
     */
    val cameraLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(e_2()) { result ->
        if (!result) {
            resetPendingState()
        } else {
            showActivityOverlay()
            presenter.value.recognizeTextFromPhoto(requireContext(), getImagePath())
        }
    }
    private var directDebitAmountInfo: TextView? = null
    private var directDebitHeader: TextView? = null
    private var balanceCard: MaterialCardView? = null
    private var directDebitLayout: ConstraintLayout? = null
    private var directDebitLeftButton: Button? = null
    private var directDebitMiddleButton: Button? = null
    private var directDebitRightButton: Button? = null
    private var directDebitSetupButton: Button? = null
    private var directDebitSubmitButton: Button? = null
    private var directDebitVerificationInfo: TextView? = null
    /**
     * The last preconditions from the presenter, assigned in showDirectDebitPreconditions.
     * Inflation, binding and the auto top-up state read it with non-null assertions, so those
     * paths must not run before the first load has delivered it.
     */
    private var preconditions: TopupPreconditions? = null
    /**
     * Set before permission checks and external activities are launched, and cleared by
     * resetPendingState when they end without a usable result.
     */
    private var awaitingResult = false
    private var comfortCancelButton: Button? = null
    private var bankDataVerificationContainer: View? = null
    private var comfortCancelContainer: View? = null
    private var noBankDataContainer: View? = null
    private var comfortHeader: TextView? = null
    private var comfortSetupButton: Button? = null
    private var comfortSubmitButton: Button? = null
    private var comfortVerificationInfo: TextView? = null
    private var comfortInfoText: TextView? = null
    private var requestState = 0
    private var voucherEditText: EditText? = null
    private var voucherInputLayout: TextInputLayout? = null
    private var voucherSubmitButton: Button? = null
    /**
     * Created anew in bindClickListeners for each inflated voucher field.
     */
    private lateinit var voucherTextWatcher: TextWatcher
    private var voucherVoiceButton: AppCompatTextView? = null
    private var voucherScanButton: AppCompatImageButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment returns the root view and the framework
        // attaches it.
        _binding = TopupFragmentBinding.inflate(inflater, container, false)
        // The error view reports retries to onRetry on this fragment, and a pull on the swipe
        // container reloads directly; both paths end in reloadPreconditions.
        binding.errorView.setRetryListener(this)
        binding.topupSwipeRefreshContainer.setOnRefreshListener { reloadPreconditions() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before the saved path is restored and before any presenter
        // callbacks can reach this fragment.
        presenter.value.attachView(this)
        if (savedInstanceState != null) {
            // Restores the camera file path so that the camera result callback can still find the
            // photo after the fragment is recreated.
            val containsPath = savedInstanceState.containsKey("photo_path_uri")
            if (containsPath) {
                val image = savedInstanceState.getString("photo_path_uri", "")
                setImagePath(image)
            }
        }
    }

    /**
     * While awaitingResult is set by a permission, camera or voice request, this call only clears
     * the pending flags. It does not reload preconditions or track the screen again.
     */
    override fun L2() {
        super.L2()

        if (awaitingResult) {
            requestState = 1
            resetPendingState()
        } else {
            // Each such call subscribes to account changes again before it requests fresh
            // preconditions and tracks the TOPUP screen view.
            presenter.value.subscribeAccountChanges()
            reloadPreconditions()
            trackScreen(ScreenViews.TOPUP)
        }
    }

    /**
     * Detaches this view from the presenter before delegating to the superclass, which pairs with
     * attachView in onViewCreated.
     */
    override fun v2() {
        presenter.value.detachView()
        super.v2()
    }

    /**
     * Hands disposal to the presenter before the superclass call.
     */
    override fun x2() {
        presenter.value.dispose()
        super.x2()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val path = getImagePath()
        // The key is written only for a non-empty path, which is why restoring checks containsKey
        // first. The key must match the one read in onViewCreated.
        if (path.isNotEmpty()) {
            outState.putString("photo_path_uri", getImagePath())
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Each error handler undoes what its submit path did: it re-enables the actions and removes
     * the activity overlay before the dialog.
     */
    override fun showDirectDebitError(errorMessage: ErrorMessage) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        showErrorDialog(getErrorMessage(requireContext(), errorMessage, R.string.topup_direct_debit_generic_error))
    }

    /**
     * Each error handler passes its own generic message resource to getErrorMessage together with
     * the ErrorMessage it received.
     */
    override fun showAutoTopupCancelError(errorMessage: ErrorMessage) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        showErrorDialog(getErrorMessage(requireContext(), errorMessage, R.string.topup_auto_cancel_generic_error))
    }

    /**
     * Shows a success dialog whose OK button reloads preconditions, so the containers are rebuilt
     * for the new auto top-up state.
     */
    private fun showAutoTopupResult(cancelled: Boolean) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        val resultMessage =
            if (cancelled) getString(R.string.dialog_message_topup_auto_cancel_successful) else getString(R.string.dialog_message_topup_auto_setup_successful)

        // The dialog has only a positive button. Its listener ignores the dialog and index
        // arguments and starts a reload, which also turns the refresh indicator on through
        // hideLoading.
        DialogHelper.buildAndShowDialog(
                message = resultMessage,
                title = getString(R.string.dialog_title_succesful),
                context = requireContext(),
                firstPositiveButtonText = getString(R.string.ok),
                firstPositiveButtonClickListener = { _, _ -> reloadPreconditions() }
        )
    }

    /**
     * Same as the auto top-up result, but for comfort top-up: OK reloads preconditions to rebuild
     * the containers.
     */
    private fun showComfortResult(cancelled: Boolean) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        val resultMessage =
            if (cancelled) getString(R.string.dialog_message_topup_comfort_cancel_successful) else getString(R.string.dialog_message_topup_comfort_setup_successful)

        DialogHelper.buildAndShowDialog(
                message = resultMessage,
                title = getString(R.string.dialog_title_succesful),
                context = requireContext(),
                firstPositiveButtonText = getString(R.string.ok),
                firstPositiveButtonClickListener = { _, _ -> reloadPreconditions() }
        )
    }

    /**
     * The TopupView callbacks without arguments pick the private overload with the matching
     * cancelled flag; showAutoTopupCancelled passes true.
     */
    override fun showAutoTopupResult() {
        showAutoTopupResult(cancelled = false)
    }

    override fun showAutoTopupCancelled() {
        showAutoTopupResult(cancelled = true)
    }

    override fun showAutoTopupSetupError(errorMessage: ErrorMessage) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        showErrorDialog(getErrorMessage(requireContext(), errorMessage, R.string.topup_auto_setup_generic_error))
    }

    /**
     * Comfort cancel and setup results share showComfortResult in the same way and differ only in
     * the cancelled flag.
     */
    override fun showComfortTopupCancelled() {
        showComfortResult(cancelled = true)
    }

    override fun showComfortTopupResult() {
        showComfortResult(cancelled = false)
    }

    override fun showComfortTopupCancelError(errorMessage: ErrorMessage) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        showErrorDialog(getErrorMessage(requireContext(), errorMessage, R.string.topup_comfort_cancel_generic_error))
    }

    override fun showComfortTopupSetupError(errorMessage: ErrorMessage) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        showErrorDialog(getErrorMessage(requireContext(), errorMessage, R.string.topup_comfort_setup_generic_error))
    }

    /**
     * A direct debit changes the balance, so user data is reloaded rather than the preconditions.
     */
    override fun showDirectDebitResult() {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        getMainActivityInteractionListener().reloadUserData()
        DialogHelper.showMessageDialog(
                requireContext(),
                getString(R.string.dialog_title_topup_ok),
                getString(R.string.dialog_message_topup_direct_debit_successful)
        )
    }

    /**
     * Swaps the content for the error view: the overlay, user header, background circle, scroll
     * view and refresh container are hidden and the refresh indicator is stopped. onRetry and
     * showContent undo these steps. When T1() returns null, nothing changes.
     */
    override fun showError(errorKind: ErrorKind) {
        if (T1() == null) {
            return
        }
        hideActivityOverlay()
        hideView(binding.topupUserHeader.root)
        val errorView = binding.errorView
        binding.topupSwipeRefreshContainer.isRefreshing = false
        binding.errorView.showError(errorKind)
        hideView(binding.topupBgCircle)
        hideView(binding.topupScrollview)
        binding.topupSwipeRefreshContainer.visibility = View.GONE
    }

    /**
     * Tapping the header opens the multi-user dialog through the main activity listener; the name
     * and click listener are set again on every call.
     */
    override fun showUser(fonicUser: FonicUser) {
        // Falls back to the grouped phone number when there is no name. Both values are asserted
        // non-null here.
        val userName = if (fonicUser.hasName()) fonicUser.name!! else formatGroupedNumber(fonicUser.msisdn!!)
        binding.topupUserHeader.headerUserName.text = userName
        binding.topupUserHeader.root.setOnClickListener {
            getMainActivityInteractionListener().showDialogFragment(MultiUserDialogFragment.newInstance())
        }
        // The avatar path is parsed as a Uri and loaded with Glide into the header image only when
        // n1() is non-null. Without an avatar the image view is hidden, and with a null n1() its
        // visibility is left as it was.
        if (fonicUser.hasAvatar()) {
            val context = n1()
            if (context != null) {
                showView(binding.topupUserHeader.headerUserProfileImage)
                GlideApp.with(context).F(Uri.parse(fonicUser.avatarPath)).a(u1.f_2().f(f1.a_2.a))
                    .h(R.drawable.ic_account_with_background).x0(binding.topupUserHeader.headerUserProfileImage)
            }
        } else {
            hideView(binding.topupUserHeader.headerUserProfileImage)
        }
    }

    /**
     * Turns the swipe refresh indicator on and hides the scroll content through hideContentView.
     * showDirectDebitPreconditions, showContent and showError set isRefreshing back to false.
     */
    override fun hideLoading() {
        binding.topupSwipeRefreshContainer.isRefreshing = true
        hideContentView(binding.topupScrollview)
    }

    /**
     * The field is emptied, and the dialog's retry button restarts the camera permission flow. The
     * barcodes string is inserted into the message unchanged.
     */
    override fun showMultipleCodes(barcodes: String) {
        hideActivityOverlay()
        voucherEditText?.setText("")
        val message = getString(R.string.topup_scan_multiple_barcodes_found, barcodes)
        showScanResultDialog(message)
    }

    /**
     * Works like showMultipleCodes but with the no-barcode message; retry again runs
     * requestCameraPermission.
     */
    override fun showScanFailed() {
        hideActivityOverlay()
        voucherEditText?.setText("")
        val message = getString(R.string.topup_scan_no_barcode_found)
        showScanResultDialog(message)
    }

    override fun showVoiceErrorDialog() {
        val message = getString(R.string.voice_prompt_error)
        showInfoDialog(message)
    }

    /**
     * Reverses showError: the error view is hidden, the header, background circle, refresh
     * container and scroll view are shown again, and then the preconditions are reloaded.
     */
    override fun onRetry() {
        binding.errorView.hide()
        binding.topupBgCircle.visibility = View.VISIBLE
        binding.topupSwipeRefreshContainer.visibility = View.VISIBLE
        showView(binding.topupScrollview)
        showView(binding.topupUserHeader.root)
        reloadPreconditions()
    }

    override fun showVoucherCode(voucherCode: String) {
        hideActivityOverlay()
        // Setting the text fires the voucher watcher, so validation and the submit button state
        // follow the recognized code.
        voucherEditText?.setText(voucherCode)
    }

    /**
     * The field loses focus and the keyboard is hidden before user data is reloaded; the entered
     * code stays in the field.
     */
    override fun showVoucherSuccess() {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        voucherEditText?.clearFocus()
        hideKeyboard(binding.topupRootView)
        getMainActivityInteractionListener().reloadUserData()
        DialogHelper.showMessageDialog(
                requireContext(),
                getString(R.string.dialog_title_topup_ok),
                getString(R.string.dialog_message_topup_voucher_successful)
        )
    }

    override fun showVoucherError(errorMessage: ErrorMessage) {
        setActionsEnabled(enabled = true)
        hideActivityOverlay()
        showErrorDialog(getErrorMessage(requireContext(), errorMessage, R.string.topup_voucher_generic_error))
    }

    override fun showDirectDebitPreconditions(
        preconditions: TopupPreconditions
    ) {
        // The preconditions are stored before inflation and binding, because both read them
        // through non-null assertions.
        this.preconditions = preconditions
        // Inflation must run first because it replaces the cards and refreshes the view fields
        // that bindPreconditions then fills.
        inflateTopupContainers()
        bindPreconditions()
        binding.topupSwipeRefreshContainer.isRefreshing = false
    }

    /**
     * selected is a view id, not an index; selectAmount passes it through from the clicked button.
     */
    private fun updateAmountSelection(selected: Int) {
        // Choosing an amount is what enables direct debit submission; bindPreconditions leaves it
        // disabled until then.
        setButtonEnabled(directDebitSubmitButton, n1(), true)
        // Unselected buttons get default_text_color_85. For example, clicking the middle button
        // marks only that button selected, turns its text azure and resets left and right, and
        // selectedAmount later turns this into allowedAmounts[1].
        listOf(directDebitLeftButton, directDebitMiddleButton, directDebitRightButton)
            .forEach {
                // Buttons are matched by view id, so exactly the clicked one is marked selected
                // and coloured azure.
                it?.isSelected = it?.id == selected
                if (it?.isSelected == true) it.setTextColor(ContextCompat.getColor(requireContext(), R.color.azure))
                else it?.setTextColor(ContextCompat.getColor(requireContext(), R.color.default_text_color_85))
            }
    }

    /**
     * Disables every action button while a request runs, so only one submission is in flight at a
     * time.
     */
    private fun setActionsEnabled(enabled: Boolean) {
        autoTopupSetupButton?.isEnabled = enabled
        voucherSubmitButton?.isEnabled = enabled
        directDebitSubmitButton?.isEnabled = enabled
        directDebitSetupButton?.isEnabled = enabled
        bankDataSetupButton?.isEnabled = enabled
        comfortSetupButton?.isEnabled = enabled
        comfortSubmitButton?.isEnabled = enabled
        voucherVoiceButton?.isEnabled = enabled
    }

    /**
     * Buttons that start a presenter request are wired with setOnSafeClickListener and the rest
     * with plain listeners. Every listener is set on the views from the latest findViews, so this
     * must run again after each inflation.
     */
    private fun bindClickListeners() {
        voucherScanButton?.setOnClickListener { requestCameraPermission() }
        voucherVoiceButton?.setOnClickListener { requestRecordAudioPermission() }
        // By the handlers' bodies, the comfort submit button leads to presenter.setupComfortTopup
        // and the comfort cancel button to presenter.cancelComfortTopup.
        comfortSubmitButton?.setOnSafeClickListener { onComfortCancelRequested() }
        comfortCancelButton?.setOnSafeClickListener { onComfortSetupRequested() }
        comfortHeader?.setOnClickListener { showComfortInfoDialog() }
        // Both headers open the bank data dialog, which returns early unless bank data exists.
        directDebitHeader?.setOnClickListener { showBankDataDialog() }
        autoTopupHeader?.setOnClickListener { showBankDataDialog() }
        // The back button in the auto top-up setup view returns to the init view through
        // showVoucherInput.
        autoTopupBackButton?.setOnClickListener { showVoucherInput() }
        // The switch is read at click time: checked sets up a balance-driven top-up and unchecked
        // cancels the active one.
        autoSubmitButton?.setOnSafeClickListener { onSwitchChanged() }
        // All three setup buttons open the same BankDataFragment.
        directDebitSetupButton?.setOnClickListener { openSupportPage() }
        comfortSetupButton?.setOnClickListener { openSupportPage() }
        bankDataSetupButton?.setOnClickListener { openSupportPage() }
        voucherSubmitButton?.setOnSafeClickListener { onVoucherSubmitRequested() }
        directDebitSubmitButton?.setOnSafeClickListener { onDirectDebitTopupRequested() }
        // Each amount button passes its own view id, which updateAmountSelection compares against
        // all three buttons.
        directDebitLeftButton?.setOnClickListener {
            selectAmount(it.id)
        }
        directDebitMiddleButton?.setOnClickListener {
            selectAmount(it.id)
        }
        directDebitRightButton?.setOnClickListener {
            selectAmount(it.id)
        }
        // When the field loses focus, the keyboard is hidden.
        voucherEditText?.setOnFocusChangeListener { _, hasFocus -> onVoucherFocusChanged(hasFocus) }

        voucherTextWatcher =
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                    // Revalidates on every edit, so the submit button state and length error
                    // follow the typed text.
                    validateVoucherInput()
                }
            }

        voucherEditText?.removeTextChangedListener(voucherTextWatcher)
        // The new watcher is attached to the voucher field of the current inflation.
        voucherEditText?.addTextChangedListener(voucherTextWatcher)
    }

    private fun bindPreconditions() {
        // When T1() returns null the whole binding is skipped, including the listener setup at the
        // end.
        if (T1() == null) {
            return
        }
        // Restores the content state in case an earlier error replaced it.
        showContent()
        showContentView(binding.topupScrollview)
        // Amounts are labelled and sized before the visibility rules below, and those rules can
        // override the balance card visibility set there.
        showDirectDebitAmounts()

        // The balance is written before updateAutoTopupState, which also depends on these
        // preconditions.
        binding.topupBalance.text = formatEuro(preconditions!!.balance)
        updateAutoTopupState()

        val pre = preconditions!!

        // With bank data, the headers get an info icon because tapping them opens the bank data
        // dialog. Without it, the icons are removed.
        if (pre.hasBankData()) {
            // One tinted info drawable is shared by all three headers and placed at the end side,
            // with the padding taken from a dimension and truncated to Int.
            val icon = getTintedDrawable(requireContext(), R.drawable.icon_info, R.color.default_text_color_85)
            val drawablePadding = I1().getDimension(R.dimen.textview_drawable_end_padding).toInt()

            directDebitHeader?.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            directDebitHeader?.compoundDrawablePadding = drawablePadding

            autoTopupHeader?.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            autoTopupHeader?.compoundDrawablePadding = drawablePadding

            comfortHeader?.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            comfortHeader?.compoundDrawablePadding = drawablePadding
        } else {
            directDebitHeader?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            autoTopupHeader?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // The three branches are checked in order, and the handled flag makes only the first match
        // apply: no errors, then SEPA mandate required, then mandate in verification. When errors
        // exist but neither mandate flag is set, these views keep the visibility from their
        // inflated layouts.
        var handled = false
        when {
            !pre.hasErrors() -> {
                handled = true
                directDebitAmountInfo?.visibility = View.VISIBLE
                balanceCard?.visibility = View.VISIBLE
                directDebitVerificationInfo?.visibility = View.GONE
                directDebitSetupButton?.visibility = View.GONE
                directDebitSubmitButton?.visibility = View.VISIBLE
                comfortSetupButton?.visibility = View.GONE
                comfortSubmitButton?.visibility = View.VISIBLE
                comfortVerificationInfo?.visibility = View.GONE
                comfortInfoText?.visibility = View.VISIBLE
            }
        }
        // Runs only when errors exist. The setup buttons replace the submit buttons for both
        // direct debit and comfort, and the balance card, amount info and comfort texts are
        // hidden.
        if (preconditions!!.isCalmeRixRequired && !handled) {
            directDebitAmountInfo?.visibility = View.GONE
            handled = true
            balanceCard?.visibility = View.GONE
            directDebitVerificationInfo?.visibility = View.GONE
            directDebitSetupButton?.visibility = View.VISIBLE
            directDebitSubmitButton?.visibility = View.GONE
            comfortSetupButton?.visibility = View.VISIBLE
            comfortSubmitButton?.visibility = View.GONE
            comfortVerificationInfo?.visibility = View.GONE
            comfortInfoText?.visibility = View.GONE
        }
        // Runs only when errors exist and the first flag is unset. The verification texts are
        // shown and both direct debit buttons are hidden, while the comfort buttons keep their
        // inflated visibility.
        if (preconditions!!.isCalmeRixInVerification && !handled) {
            directDebitVerificationInfo?.visibility = View.VISIBLE

            balanceCard?.visibility = View.GONE
            directDebitAmountInfo?.visibility = View.GONE
            directDebitSetupButton?.visibility = View.GONE
            directDebitSubmitButton?.visibility = View.GONE

            directDebitSetupButton?.visibility = View.GONE
            directDebitSubmitButton?.visibility = View.GONE

            comfortVerificationInfo?.visibility = View.VISIBLE
            comfortInfoText?.visibility = View.GONE
        }
        // Listeners are bound after each inflation because the buttons are new view instances each
        // time.
        bindClickListeners()
        // Order matters: setActionsEnabled(true) also enables the direct debit submit button, and
        // the next lines narrow that again, the voucher button by its input and direct debit until
        // an amount is picked.
        setActionsEnabled(true)
        validateVoucherInput()
        setButtonEnabled(directDebitSubmitButton, n1(), false)
    }

    /**
     * The early return inside forEachIndexed leaves the whole function with the amount at the
     * selected button's index. If no button is selected, the trailing let yields null.
     */
    private fun selectedAmount(): Int? {
        // For example, with allowedAmounts [10, 20, 50] and the right button selected, the loop
        // returns 50.
        return listOf(directDebitLeftButton, directDebitMiddleButton, directDebitRightButton)
            .forEachIndexed { index, button ->
                if (button?.isSelected == true) return preconditions?.allowedAmounts!![index]
            }.let { null }
    }

    private fun setStatusIcon(textView: TextView, stateActive: Boolean) {
        // The active or inactive state drawable goes on the left side, and any other compound
        // drawables on the view are removed.
        if (stateActive) textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.state_active), null,
                null, null
        )
        else textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), R.drawable.state_inactive), null,
                null, null
        )
    }

    private fun onVoucherFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) hideKeyboard(binding.topupRootView)
    }

    private fun openSupportPage() {
        getMainActivityInteractionListener().openFragment(BankDataFragment.newInstance(false, true, 2))
    }

    /**
     * A checked switch sets up the balance-driven top-up and an unchecked one cancels it. A null
     * switch matches neither branch and does nothing.
     */
    private fun onSwitchChanged() {
        if (autoTopupSwitch?.isChecked == true) {
            // By its body, onDirectDebitCancelled sets up the balance-driven top-up through the
            // presenter.
            onDirectDebitCancelled()
        } else if (autoTopupSwitch?.isChecked == false) {
            onAutoTopupCancelRequested()
        }
    }

    /**
     * Follows the request pattern of every submit handler. Actions stay disabled and the overlay
     * stays visible until a callback such as showAutoTopupResult or showAutoTopupSetupError calls
     * setActionsEnabled(true).
     */
    private fun onDirectDebitCancelled() {
        setActionsEnabled(false)
        showActivityOverlay()
        presenter.value.setupBalanceDrivenTopup()
    }

    /**
     * Puts the refresh indicator on before asking the presenter for fresh preconditions.
     */
    private fun reloadPreconditions() {
        hideLoading()
        presenter.value.loadDirectDebitPreconditions()
    }

    private fun requestCameraPermission() {
        // awaitingResult is set before the permission check, so an L2 call while the request is
        // pending only clears the flags. onDenied does nothing and leaves the flags set for that
        // next L2 call to clear.
        awaitingResult = true
        requestState = 0

        Permissions.disableLog()

        Permissions.check(
                requireContext(), arrayOf(Manifest.permission.CAMERA), getString(R.string.permission_use_camera),
                Permissions.Options()
                        .setRationaleDialogTitle(getString(R.string.permission_dialog_title))
                        .setSettingsDialogTitle(getString(R.string.permission_dialog_title))
                        .setSettingsDialogMessage(getString(R.string.permission_use_camera_settings))
                        .setSettingsText(getString(R.string.settings)),

                object : PermissionHandler() {
                    override fun onDenied(context: Context, permissionZ: ArrayList<String>) {}
                    // Once permission is granted the camera starts, and startCameraScan sets the
                    // flags again itself.
                    override fun onGranted() = startCameraScan()
                })
    }

    private fun onAutoTopupCancelRequested() {
        setActionsEnabled(false)
        showActivityOverlay()
        // Actions stay disabled until showAutoTopupCancelled or showAutoTopupCancelError
        // re-enables them.
        presenter.value.cancelAutoTopup()
    }

    /**
     * All five auto top-up containers are hidden first, and at most one is faded in below. A
     * monthly top-up takes precedence and shows only the cancel container.
     */
    private fun updateAutoTopupState() {
        bankDataVerificationContainer?.visibility = View.GONE
        noBankDataContainer?.visibility = View.GONE
        comfortCancelContainer?.visibility = View.GONE
        autoInitContainer?.visibility = View.GONE
        autoSetupContainer?.visibility = View.GONE
        // For example, an active "monthly" top-up with TimeOfMonth.BEGIN shows the cancel
        // container with the begin-of-month phrase and the amount as formatted by formatEuro. Any
        // other TimeOfMonth value gives the middle-of-month phrase.
        if (preconditions!!.activeAutoTopup != null && preconditions?.activeAutoTopup?.type == "monthly") {
            fadeView(comfortCancelContainer, false)
            val autoTopup = preconditions!!.activeAutoTopup!!
            // The info TextView is looked up inside the cancel container, so its text stays unset
            // when that container is missing.
            val comformTopupUmbuchung = comfortCancelContainer?.findViewById<TextView>(R.id.topup_auto_cancel_info)

            val monthInfo =
                if (autoTopup.timeOfMonth == AutoTopup.TimeOfMonth.BEGIN) getString(R.string.topup_auto_existing_balance_begin_month)
                else getString(R.string.topup_auto_existing_balance_middle_month)

            val amount = formatEuro(autoTopup.amount)
            val message = getString(R.string.topup_auto_existing_balance_monthly)
            // The message takes two arguments in this order: the month phrase (begin or middle)
            // and the already formatted euro amount.
            comformTopupUmbuchung?.text = String.format(getGermanLocale(), message, monthInfo, amount)
            return
        }

        // If an active top-up has a type other than "monthly" or "balance" and neither mandate
        // flag is set, no container is shown.
        if (preconditions!!.activeAutoTopup != null && preconditions?.activeAutoTopup?.type == "balance") {
            // The checks run in order: an active balance top-up wins over both mandate flags, and
            // the required flag wins over the verification flag.
            showAutoTopupStatus("balance")
        } else if (preconditions!!.isCalmeRixRequired) {
            fadeView(noBankDataContainer, false)
            return
        } else if (preconditions!!.isCalmeRixInVerification) {
            fadeView(bankDataVerificationContainer, false)
            return
        } else if (preconditions!!.activeAutoTopup == null) {
            // The init container shows the inactive status only when there is no active top-up and
            // neither flag is set.
            showAutoTopupStatus(null)
        }
    }

    /**
     * Fades in the init container and wires its setup button to open the setup view. Only null and
     * "balance" set the status text, icon and button label; any other value leaves them as
     * inflated.
     */
    private fun showAutoTopupStatus(status: String?) {
        val autoTopupStatusTextView: TextView? = autoInitContainer?.findViewById(R.id.auto_topup_setup_balance_status)
        fadeView(autoInitContainer, false)
        autoTopupSetupButton?.setOnClickListener { showAutoTopupSetup() }
        if (status == null) {
            autoTopupStatusTextView?.text = getString(R.string.inactive)
            autoTopupStatusTextView?.let { setStatusIcon(it, stateActive = false) }
            autoTopupSetupButton?.text = getString(R.string.auto_topup_setup)
        }
        if (status == "balance") {
            autoTopupStatusTextView?.text = getString(R.string.active)
            autoTopupStatusTextView?.let { setStatusIcon(it, stateActive = true) }
            autoTopupSetupButton?.text = getString(R.string.auto_topup_setup_existing)
        }
    }

    private fun onComfortSetupRequested() {
        setActionsEnabled(false)
        showActivityOverlay()
        // By its body, this handler sends cancelComfortTopup to the presenter; it is wired to the
        // comfort cancel button.
        presenter.value.cancelComfortTopup()
    }

    private fun showComfortInfoDialog() {
        DialogHelper.showDialog(
                requireContext(), true, getString(R.string.topup_topup_comfort),
                getString(R.string.topup_comfort_dialog_info), null, null
        )
    }

    private fun inflateTopupContainers() {
        if (T1() == null || n1() == null) {
            return
        }

        // Every branch below assigns contentThree and contentFour, so the later addView calls
        // never see an uninitialized lateinit.
        lateinit var contentFour: View

        // comfort holds whatever card goes into container one and autoTopup whatever goes into
        // container two, so these names describe slots rather than card types.
        var comfort: View? = null
        var autoTopup: View? = null
        lateinit var contentThree: View
        var handled = false
        // The containers are cleared first so that repeated refreshes replace the cards instead of
        // stacking duplicates.
        binding.containerOne.removeAllViews()
        binding.containerTwo.removeAllViews()
        binding.containerThree.removeAllViews()
        binding.containerFour.removeAllViews()

        val pre = preconditions!!

        // The first match wins through handled. When comfort payment is both enabled and shown,
        // container one gets the comfort cancel card, followed by auto top-up, direct debit and
        // voucher.
        if (pre.isComfortPaymentEnabled && pre.showComfortPayment) {
            comfort = layoutInflater.inflate(
                            R.layout.container_comfort_topup_cancel, binding.containerOne, false
                    )
            autoTopup = layoutInflater
                    .inflate(R.layout.container_topup_auto, binding.containerTwo, false)

            contentThree = layoutInflater
                    .inflate(R.layout.container_topup_direct_debit, binding.containerThree, false)

            contentFour = layoutInflater
                    .inflate(R.layout.container_topup_voucher, binding.containerFour, false)
            handled = true
        }
        // With an active auto top-up, its card moves to container one, and the comfort card, if
        // shown, goes to container two.
        if (!handled && preconditions!!.activeAutoTopup != null) {
            comfort = layoutInflater.inflate(R.layout.container_topup_auto, binding.containerOne, false)
            if (preconditions!!.showComfortPayment) {
                autoTopup = layoutInflater.inflate(R.layout.container_topup_comfort, binding.containerTwo, false)
            }
            contentThree = layoutInflater
                    .inflate(R.layout.container_topup_direct_debit, binding.containerThree, false)

            contentFour = layoutInflater
                    .inflate(R.layout.container_topup_voucher, binding.containerFour, false)
            handled = true
        }
        // With bank data only, the comfort card leads if shown, followed by auto top-up, direct
        // debit and voucher.
        if (!handled && preconditions!!.hasBankData()) {
            handled = true
            if (preconditions!!.showComfortPayment) {
                comfort = layoutInflater.inflate(R.layout.container_topup_comfort, binding.containerOne, false)
            }

            autoTopup = layoutInflater.inflate(R.layout.container_topup_auto, binding.containerTwo, false)

            contentThree = layoutInflater
                    .inflate(R.layout.container_topup_direct_debit, binding.containerThree, false)

            contentFour = layoutInflater
                    .inflate(R.layout.container_topup_voucher, binding.containerFour, false)
        }
        // Without bank data the voucher card moves to the top and the auto top-up card to
        // container four, while direct debit stays in container three as in every branch.
        if (!handled) {
            comfort = layoutInflater.inflate(R.layout.container_topup_voucher, binding.containerOne, false)
            if (preconditions!!.showComfortPayment) {
                autoTopup = layoutInflater.inflate(R.layout.container_topup_comfort, binding.containerTwo, false)
            }
            contentThree = layoutInflater
                    .inflate(R.layout.container_topup_direct_debit, binding.containerThree, false)

            contentFour = layoutInflater
                    .inflate(R.layout.container_topup_auto, binding.containerFour, false)
        }
        // An empty slot hides its container, so a missing comfort card takes no space.
        if (comfort != null) {
            binding.containerOne.visibility = View.VISIBLE
            binding.containerOne.addView(comfort)
        } else {
            binding.containerOne.visibility = View.GONE
        }
        if (autoTopup != null) {
            binding.containerTwo.visibility = View.VISIBLE
            binding.containerTwo.addView(autoTopup)
        } else {
            binding.containerTwo.visibility = View.GONE
        }

        // Containers three and four are always filled. Across the four branches, the voucher,
        // direct debit and auto top-up layouts are each inflated exactly once, and only the
        // comfort cards can be missing.
        binding.containerThree.visibility = View.VISIBLE
        binding.containerThree.addView(contentThree)

        binding.containerFour.visibility = View.VISIBLE
        binding.containerFour.addView(contentFour)

        // The old references point at views just removed from the containers, so every lookup must
        // run again after re-inflation. Lookups search the whole fragment view, so they find each
        // id whichever container holds it.
        findViews()
    }

    private fun selectAmount(id: Int) {
        updateAmountSelection(id)
    }

    private fun setSquareSize(
        targetButton: Button?,
        sideLength: Int
    ) {
        // Width and height get the same value, which makes the button square; a button without
        // layout params is left unchanged.
        targetButton?.layoutParams?.takeIf { null != it }?.let {
            it.height = sideLength
            it.width = sideLength
            // Assigning layoutParams back triggers a new layout pass, so the changed size takes
            // effect.
            targetButton.layoutParams = it
        }
    }

    private fun findViews() {
        // requireView throws when the fragment has no view.
        val topupView = requireView()
        bankDataVerificationContainer = topupView.findViewById(R.id.topup_auto_container_bankdata_verification)
        noBankDataContainer = topupView.findViewById(R.id.topup_auto_container_no_bankdata)
        comfortCancelContainer = topupView.findViewById(R.id.topup_auto_container_cancel)
        autoInitContainer = topupView.findViewById(R.id.topup_auto_container_init)
        autoSetupContainer = topupView.findViewById(R.id.topup_auto_container_setup)

        bankDataSetupButton = topupView.findViewById(R.id.topup_button_auto_setup_bankdata_setup)
        autoSubmitButton = topupView.findViewById(R.id.topup_button_auto_submit)
        autoTopupSwitch = topupView.findViewById(R.id.auto_topup_balance_switch_state)
        autoTopupHeader = topupView.findViewById(R.id.topup_auto_header)
        autoTopupBackButton = topupView.findViewById(R.id.auto_topup_setup_back_button)
        autoTopupSetupButton = topupView.findViewById(R.id.button_auto_topup_setup)

        // These voucher ids resolve after every inflation because each branch includes the voucher
        // layout, and validateVoucherInput relies on this with its non-null assertion on the
        // field.
        voucherEditText = topupView.findViewById(R.id.topup_edittext_voucher)
        voucherSubmitButton = topupView.findViewById(R.id.topup_button_voucher_submit)
        voucherInputLayout = topupView.findViewById(R.id.topup_til_voucher)
        voucherVoiceButton = topupView.findViewById(R.id.topup_voucher_button_voice)
        voucherScanButton = topupView.findViewById(R.id.topup_button_voucher_scan)

        val balance = topupView.findViewById<TextView>(R.id.topup_balance)
        directDebitAmountInfo = topupView.findViewById(R.id.topup_direct_debit_textview_amountinfo)
        directDebitVerificationInfo = topupView.findViewById(R.id.topup_direct_debit_textview_verification_info)
        directDebitSetupButton = topupView.findViewById(R.id.topup_button_direct_debit_setup)
        directDebitSubmitButton = topupView.findViewById(R.id.topup_button_direct_debit_submit)
        directDebitHeader = topupView.findViewById(R.id.topup_direct_debit_header)
        balanceCard = topupView.findViewById(R.id.container_topup_balance_card)

        directDebitLayout = topupView.findViewById(R.id.topup_constraintLayout_direct_debit)
        directDebitLeftButton = topupView.findViewById(R.id.topup_button_direct_debit_left)
        directDebitMiddleButton = topupView.findViewById(R.id.topup_button_direct_debit_middle)
        directDebitRightButton = topupView.findViewById(R.id.topup_button_direct_debit_right)

        comfortCancelButton = topupView.findViewById(R.id.topup_button_comfort_setup_cancel)
        comfortHeader = topupView.findViewById(R.id.topup_comfort_header)
        comfortSetupButton = topupView.findViewById(R.id.topup_button_comfort_setup)
        comfortSubmitButton = topupView.findViewById(R.id.topup_button_comfort_submit)
        comfortVerificationInfo = topupView.findViewById(R.id.topup_comfort_textview_verification_info)
        comfortInfoText = topupView.findViewById(R.id.topup_comfort_textview_info)
    }

    private fun showDirectDebitAmounts() {
        // The submit button is disabled first, so it stays disabled on both early returns and
        // until an amount is picked.
        setButtonEnabled(directDebitSubmitButton, n1(), false)

        val allowedAmounts = preconditions?.allowedAmounts ?: return

        // With no allowed amounts, the balance card is hidden and sizing and labelling are
        // skipped. A null amounts list returns even earlier, with only the submit button disabled.
        when {
            (allowedAmounts.isEmpty()) -> {
                balanceCard!!.visibility = View.GONE
                return
            }
        }

        // The chain style is set on the head of the chain, the left button, and is copied onto the
        // layout through a cloned ConstraintSet.
        ConstraintSet().run {
            clone(directDebitLayout)
            // Fewer than three amounts are packed together, otherwise spread inside the chain
            val chainStyle = when {
                (allowedAmounts.size < 3) -> 2
                else -> 1
            }
            setHorizontalChainStyle(R.id.topup_button_direct_debit_left, chainStyle)
            applyTo(directDebitLayout)
        }

        sizeAmountButtons()

        // At most three amounts are shown, one per button by index; further amounts are ignored.
        // For example, [15, 30] shows left 15 and middle 30 and hides the right button.
        listOf(directDebitLeftButton, directDebitMiddleButton, directDebitRightButton)
            .forEachIndexed { index, button ->
                val buttonAmount = preconditions?.allowedAmounts?.getOrNull(index)
                if (null != buttonAmount) {
                    button?.visibility = View.VISIBLE
                    button?.text = formatEuroAmount(buttonAmount)
                } else {
                    button?.visibility = View.GONE
                }
            }
    }

    private fun requestRecordAudioPermission() {
        // Mirrors requestCameraPermission: the flags are set before the check, and a denial does
        // nothing.
        awaitingResult = true
        requestState = 0

        Permissions.disableLog()

        Permissions.check(
                requireContext(), arrayOf(Manifest.permission.RECORD_AUDIO),
                getString(R.string.permission_record_audio),
                Permissions.Options()
                        .setRationaleDialogTitle(getString(R.string.permission_dialog_title))
                        .setSettingsDialogTitle(getString(R.string.permission_dialog_title))
                        .setSettingsDialogMessage(getString(R.string.permission_record_audio_settings))
                        .setSettingsText(getString(R.string.settings)),

                object : PermissionHandler() {
                    override fun onDenied(context: Context, permissionZ: ArrayList<String>) {}
                    // Once permission is granted, speech input starts, and startVoiceInput sets
                    // the flags again itself.
                    override fun onGranted() = startVoiceInput()
                })
    }

    /**
     * The retry button runs the whole camera permission flow again, and cancel only dismisses the
     * dialog.
     */
    private fun showScanResultDialog(message: String) {
        DialogHelper.buildAndShowDialog(
                requireContext(), true, getString(R.string.dialog_title_info), message,
                getString(R.string.view_empty_screen_error_retry),
                { _, _ -> requestCameraPermission() },
                getString(R.string.cancel), { dialogInterface, _ -> dialogInterface.dismiss() },
        )
    }

    private fun startCameraScan() {
        // When T() returns null, the method ends before tracking the event or setting any flag.
        if (T() == null) return
        // The event is tracked before the capture intent is checked, so it is recorded even when
        // no camera app resolves.
        trackEvent(Events.VOUCHER_CAMERA_SCAN_INPUT)
        awaitingResult = true
        requestState = 0
        try {
            with(Intent(MediaStore.ACTION_IMAGE_CAPTURE)) {
                // When no activity resolves the capture intent, nothing is launched and no message
                // is shown.
                if (resolveActivity(s3().packageManager) != null) {
                    // A failure to create the image file is logged and leaves the camera
                    // unlaunched.
                    val file = try {
                        createImageFile()
                    } catch (exception: IOException) {
                        zc.a_2.a.b(exception, "Error taking image")
                        null
                    }
                    // The file is handed to the camera as a Uri from getFileUri, and the
                    // launcher's callback then reads the photo through getImagePath().
                    file?.let { cameraLauncher.launch(getFileUri(requireContext(), it)) }
                }
            }
        } catch (noCameraSupportException: ActivityNotFoundException) {
            // An ActivityNotFoundException while launching clears the flags and shows a short
            // camera_not_supported toast.
            resetPendingState()
            Toast.makeText(requireContext(), getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show()
        }
    }

    private fun startVoiceInput() {
        trackEvent(Events.VOUCHER_VOICE_INPUT)
        awaitingResult = true
        requestState = 0
        with(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)) {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The language is the device's default locale as a BCP 47 tag, used with the free-form
            // model and a voucher prompt; the results come back in speechLauncher.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.topup_voucher_voice_prompt))
        }.let {
            try {
                speechLauncher.launch(it)
            } catch (noSpeechSupportException: ActivityNotFoundException) {
                // If no speech recognizer activity exists, the flags are cleared and a short toast
                // reports that speech is not supported.
                resetPendingState()
                Toast.makeText(requireContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onVoucherSubmitRequested() {
        setActionsEnabled(false)
        showActivityOverlay()
        // The trimmed field text is sent as the voucher code.
        presenter.value.topupVoucher(getTrimmedText(voucherEditText!!))
    }

    private fun onComfortCancelRequested() {
        setActionsEnabled(false)
        showActivityOverlay()
        // By its body, this handler sends setupComfortTopup to the presenter; it is wired to the
        // comfort submit button.
        presenter.value.setupComfortTopup()
    }

    private fun onDirectDebitTopupRequested() {
        // Without a selected amount the handler returns before disabling anything, so the screen
        // stays interactive.
        val amount = selectedAmount() ?: return
        setActionsEnabled(false)
        showActivityOverlay()
        presenter.value.topupDirectDebit(amount)
    }

    /**
     * Clears both pending markers. It is called whenever a camera or speech request ends without a
     * usable result or cannot start, and from L2 while a request is pending.
     */
    private fun resetPendingState() {
        requestState = 0
        awaitingResult = false
    }

    /**
     * Three equal square buttons share the container width minus the horizontal margins of the
     * layout, the balance card and the middle button. For example, a width of 1080 with margins
     * 48+48, 16+16 and 8+8 gives (1080 - 144) / 3 = 312. Integer division drops any remainder.
     */
    private fun sizeAmountButtons() {
        // measuredWidth comes from the container's last measure pass. Each missing view or layout
        // params without margins contributes 0 to the sum below.
        val parentWidth = binding.containerThree.measuredWidth

        val constMargin =
            (directDebitLayout?.layoutParams?.let {
                if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0
            }
                ?: 0) +
                    ((directDebitLayout?.layoutParams?.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0 }
                        ?: 0)) +
                    (balanceCard?.layoutParams?.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0 }
                        ?: 0) +
                    (balanceCard?.layoutParams?.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0 }
                        ?: 0) +
                    (directDebitMiddleButton?.layoutParams?.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0 }
                        ?: 0) +
                    (directDebitMiddleButton?.layoutParams?.let {
                        if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0
                    }
                        ?: 0)

        val availableWidth = parentWidth - constMargin

        val sideLength = availableWidth / 3

        setSquareSize(directDebitLeftButton, sideLength)
        setSquareSize(directDebitMiddleButton, sideLength)
        setSquareSize(directDebitRightButton, sideLength)
    }

    /**
     * Undoes showError and stops the refresh indicator; when T1() returns null, nothing changes.
     */
    private fun showContent() {
        if (T1() == null) {
            return
        }
        hideActivityOverlay()
        showView(binding.topupUserHeader.root)
        binding.topupSwipeRefreshContainer.isRefreshing = false
        binding.errorView.hide()

        showView(binding.topupBgCircle)
        showView(binding.topupScrollview)
        showView(binding.topupSwipeRefreshContainer)
    }

    private fun validateVoucherInput() {
        // For example, a 17-character input shows the length error and a 16-character one clears
        // it, while the submit button follows isValidCardNumber in both cases.
        val input = voucherEditText!!.text

        val inputValid = input.isValidCardNumber()

        setButtonEnabled(voucherSubmitButton, n1(), inputValid)

        // The length error appears only above 16 characters. Enabling the submit button depends on
        // the separate card-number validity check.
        if (voucherEditText!!.text.length > 16) {
            voucherInputLayout?.let { setFieldError(it, false, getString(R.string.topup_voucher_length_invalid)) }
        } else {
            voucherInputLayout?.let { setFieldError(it, true, null) }
        }
    }

    private fun showVoucherInput() {
        // This back-button handler swaps the fadeView flags of showAutoTopupSetup, which returns
        // from the setup container to the init container.
        fadeView(autoSetupContainer, true)
        fadeView(autoInitContainer, false)
    }

    private fun showAutoTopupSetup() {
        // The switch is reset first so that it is checked only when the active top-up is balance
        // driven.
        autoTopupSwitch?.isChecked = false
        if (preconditions?.activeAutoTopup?.type == "balance") autoTopupSwitch?.isChecked = true
        fadeView(autoInitContainer, true)
        fadeView(autoSetupContainer, false)
    }

    private fun showBankDataDialog() {
        // Only customers with bank data get this dialog. The format takes the account id first,
        // then the bank name.
        val pre = preconditions ?: return
        if (!pre.hasBankData()) return

        val message = with(getString(R.string.dialog_message_bankdata)) {
            String.format(getGermanLocale(), this, preconditions!!.bankData!!.accountId, preconditions!!.bankData!!.bankName)
        }

        DialogHelper.showDialog(
                requireContext(), true, getString(R.string.dialog_title_bankdata),
                message, getString(R.string.button_change_bankdata), { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    // The change button dismisses the dialog and opens the URL from
                    // settings_change_bank_data_url through the main activity listener.
                    getMainActivityInteractionListener().open(getString(R.string.settings_change_bank_data_url))
                }
        )
    }
}
