/*
 * Shows one tariff or tariff option from the setup data in the arguments and lets the user book
 * it, or disable an active option. onResume asks the injected presenter to load the tariff, and
 * the presenter reports back through the TariffDetailView callbacks: tariffLoaded fills the
 * screen, and the other callbacks handle booking, preconditions, the document and errors. A tariff
 * that can still be booked needs a document id and a saved document before the buy button books
 * anything, and the terms switch must be checked first. Each success dialog ends by refreshing
 * widgets and clearing the back stack. tariff, documentSettings and the resume and toolbar flags
 * carry state from one callback to the next.
 */
package com.lordalin.de.fonic.ui.syvevia

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import de.fonic.lidl.R
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.syvevia.api.BookingDeniedReason
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionResponse
import com.lordalin.de.fonic.data.syvevia.api.Status
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.TariffDocument
import app.ui.binding.TariffDetailBinding
import app.ui.binding.TariffDetailFeatureItemBinding
import com.lordalin.de.fonic.ui.account.postbox.PostboxFragment
import com.lordalin.de.fonic.ui.base.FragmentWithToolbar
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.ErrorMessage
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.syvevia.furtherdetails.FurtherSyveViaFragment
import com.lordalin.de.fonic.ui.userdata.UserDataFragment
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.setSafeOnClickListener
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.loadImageWithFallbackCallback
import com.lordalin.de.fonic.getErrorMessageForKind
import com.lordalin.de.fonic.defaultLocale
import com.lordalin.de.fonic.getFormattedDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Locale

class TariffDetailFragment : FragmentWithToolbar(), TariffDetailView,
    GenericEmptyScreenErrorView.RetryListener {

    /**
     * Injected by Koin. The view is bound in onViewCreated, the presenter is told in
     * onDestroyView, and it is unbound only in onDestroy.
     */
    private val presenter: TariffDetailPresenter by inject()

    /**
     * Assigned in onViewCreated from the parcelable under BUNDLE_SETUP_DATA. Its flags for option,
     * active and pending decide which buttons, sections and document steps appear.
     */
    private lateinit var setupData: TariffDetailSetupData
    /**
     * Replaced on each tariffLoaded by getDocumentIdIfNeeded. It is kept only when an earlier
     * instance already records a saved document.
     */
    private lateinit var documentSettings: ViewTariffDocument

    /**
     * Stays null until the first tariffLoaded. onResume uses null to choose a full load over
     * redrawing the cached tariff.
     */
    private var tariff: Tariff? = null

    /**
     * Set to false just before an external link opens, so returning to the screen skips the
     * redraw. onResume sets it back to true every time.
     */
    private var reloadOnResume = true
    /**
     * Set when another fragment is pushed on top. optimizeToolbar reads it the next time the view
     * is created, collapses the app bar and clears it.
     */
    private var comingFromPushedFragment = false
    /**
     * Set when buy is pressed while the terms switch is off. The next time the switch is checked,
     * the text turns the success colour once.
     */
    private var textviewAgbNextColorGreen = false

    private var _binding: TariffDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * State of the document that has to be saved before booking. isDocumentDownloadNeeded is set
     * at construction, documentId comes from documentDataLoaded, and isDocumentDownloaded becomes
     * true only after a successful save.
     */
    data class ViewTariffDocument(
        var isDocumentDownloadNeeded: Boolean,
        var documentId: String? = null,
        var isDocumentDownloaded: Boolean = false
    ) {
        /**
         * Declared in the body, not the constructor, so it is left out of the generated equals,
         * hashCode and copy.
         */
        var pdf: ByteArray? = null

        /**
         * Written out by hand because the generated toString would leave out pdf. pdf is printed
         * as the array reference, not its contents.
         */
        override fun toString(): String {
            return "ViewTariffDocument(isDocumentDownloadNeeded=$isDocumentDownloadNeeded, documentId=" +
                "$documentId, isDocumentDownloaded=$isDocumentDownloaded, pdf=$pdf)"
        }
    }

    companion object {
        const val BUNDLE_SETUP_DATA = "setup_data"

        /**
         * Stores the setup data under BUNDLE_SETUP_DATA, the key that onViewCreated reads back.
         */
        fun newInstance(setupData: TariffDetailSetupData): TariffDetailFragment {
            return TariffDetailFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(BUNDLE_SETUP_DATA, setupData)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = TariffDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds before the early returns below, so the presenter has a view even when the screen
        // then closes.
        presenter.bindView(this)

        // Without arguments there is no tariff to show, so the host activity is finished.
        if (arguments == null) {
            activity?.finish()
            return
        }

        // From API 33 the typed getParcelable is used. Older versions fall back to the untyped
        // call.
        val incomingSetupData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable(
                BUNDLE_SETUP_DATA,
                TariffDetailSetupData::class.java
            ) as TariffDetailSetupData?
        } else {
            requireArguments().getParcelable(BUNDLE_SETUP_DATA)
        }
        // A bundle without setup data clears the back stack instead of showing an empty screen.
        if (incomingSetupData == null) {
            mainActivityInteractionListener.clearStack()
            return
        }

        setupData = incomingSetupData

        optimizeToolbar()
        prepareView()

        // Kept invisible until resetViews, called from tariffLoaded, shows it once data has
        // arrived.
        binding.scrollview.visibility = View.INVISIBLE
    }

    /**
     * On the first resume the tariff is loaded from the presenter. Later resumes redraw the cached
     * tariff unless a link was just opened. For example, onAgbClicked sets reloadOnResume to
     * false, so the next resume skips tariffLoaded and then sets the flag back to true.
     */
    override fun onResume() {
        super.onResume()
        val curTariff = this.tariff
        if (curTariff == null) {
            loadTariff()
        } else if (reloadOnResume) {
            tariffLoaded(curTariff)
        }
        reloadOnResume = true
    }

    override fun onDestroyView() {
        // The presenter is told before super and before the binding is cleared.
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    /**
     * Called by the error view's retry button. It runs the same load as the first resume.
     */
    override fun onRetry() {
        loadTariff()
    }

    override fun tariffLoaded(tariff: Tariff) {
        // Runs first so the error view is hidden and the content, app bar and loading state are
        // reset before the fields are filled.
        resetViews()

        this.tariff = tariff

        setHeaderImage(tariff.appTariffImagePath)

        // Preconditions are checked here only for tariffs, never for options.
        if (!setupData.isTariffOption) {
            presenter.checkPreconditions(setupData.tariffId, setupData.isTariffOption)
        }
        // Decides whether a document has to be fetched and saved before booking.
        getDocumentIdIfNeeded()

        // The server label is used when present, otherwise the default buy text.
        if (!tariff.bookingButtonLabel.isNullOrEmpty()) {
            binding.buttonBuy.text = tariff.bookingButtonLabel
        } else {
            binding.buttonBuy.setText(R.string.tariffdetail_button_buy_text)
        }

        binding.textTitle.text = tariff.title
        binding.collapsingToolbar.title = tariff.title

        if (tariff.subtitle.isNullOrEmpty()) {
            binding.textSubtitle.visibility = View.GONE
        } else {
            binding.textSubtitle.visibility = View.VISIBLE
            binding.textSubtitle.text = tariff.subtitle
        }
        binding.textSubtitle.text = tariff.subtitle

        // The section appears only when footnotes exist. onImportantDetailsClicked relies on this,
        // because it reads the footnotes with !!.
        if (!tariff.footnoteParagraphs.isNullOrEmpty()) {
            binding.llImportantDetails.visible()
            binding.dividerImportantDetails.root.visible()
        } else {
            binding.llImportantDetails.gone()
            binding.dividerImportantDetails.root.gone()
        }

        // The tariff information row appears only when a pip URL exists.
        if (!tariff.pipUrl.isNullOrEmpty()) {
            binding.llTariffInformation.visible()
            binding.dividerTariffInformation.root.visible()
        } else {
            binding.llTariffInformation.gone()
            binding.dividerTariffInformation.root.gone()
        }

        // Runs after resetViews, which already set the buttons for the default case. This call
        // then hides the terms, SMS info and activation line for pending or active tariffs.
        hideViewsForActiveTariff()

        // When features is null the method returns here, so both the feature rows and the tracking
        // call at the end are skipped.
        val features = tariff.features ?: return
        // Cleared first so a redraw on resume does not add the rows a second time.
        binding.llFeatureContainer.removeAllViews()
        // Rows follow the map's iteration order. Only the last one hides its divider; with three
        // features, index 2 equals 3 - 1.
        features.entries.forEachIndexed { index, entry ->
            binding.llFeatureContainer.addView(
                createFeatureView(
                    entry.key,
                    entry.value,
                    index == features.size - 1
                )
            )
        }

        sentryHelper.setCurrentScreenTariff(tariff.id, false, setupData.isTariffOption)
    }

    /**
     * Null hides the activation line. Any other text is shown with its first character upper-cased
     * in the default locale.
     */
    override fun updateCycleDescription(textValue: String?) {
        if (textValue == null) {
            binding.textActivation.gone()
            return
        }

        binding.textActivation.visible()
        binding.textActivation.text = textValue.capitalize(Locale.getDefault())
    }

    override fun hideActivationDate() {
        if (binding.textActivation.isVisible) binding.textActivation.gone()
    }

    /**
     * Turns off the loading indicator and turns the buttons back on, because booking stops here.
     * It then opens the user-data screen with the required flags.
     */
    override fun showInputUserDataDialog(
        sepaMandateRequired: Boolean,
        emailAddressRequired: Boolean
    ) {
        hideLoadingIndicator()
        toggleButtonStates(true)
        mainActivityInteractionListener.openFragment(
            UserDataFragment.newInstance(
                emailAddressRequired,
                sepaMandateRequired,
                1
            )
        )
    }

    /**
     * Falls back to the general error text when the error kind has no specific message.
     */
    override fun errorCheckingPreconditions(errorMessage: ErrorMessage) {
        hideLoadingIndicator()
        toggleButtonStates(true)
        val message =
            getErrorMessageForKind(
                requireContext(),
                errorMessage,
                R.string.alert_message_general_error
            )
        showDefaultErrorDialog(message)
    }

    /**
     * Re-enables the buttons and shows a plain dialog saying the balance is too low.
     */
    override fun tariffNotBookedBalanceInsufficient() {
        hideLoadingIndicator()
        toggleButtonStates(true)
        DialogHelper.showDialog(
            requireContext(), getString(R.string.tariffdetail_dialog_title_buy_error),
            getString(R.string.tariffdetail_dialog_message_buy_error_insufficuient_balance)
        )
    }

    override fun tariffNotBooked(errorMessage: ErrorMessage) {
        hideLoadingIndicator()
        toggleButtonStates(true)
        val message =
            getErrorMessageForKind(requireContext(), errorMessage)
        showDefaultErrorDialog(message)
    }

    /**
     * Two tariff ids, compared without case, get their own confirmation text; every other id gets
     * the default text. Pressing OK refreshes widgets and clears the stack.
     */
    override fun tariffOptionEnabled() {
        hideLoadingIndicator()
        sentryHelper.setCurrentScreenTariff(tariff!!.id, true, setupData.isTariffOption)
        var message = getString(R.string.alert_message_tariffoption_bookingbutton)
        if (tariff!!.id.equals("FONIC_BOOSTER_PACK_DATA", ignoreCase = true)) {
            message = getString(R.string.alert_message_tariffoption_bookingbutton_booster_pack)
        } else if (tariff!!.id.equals("FONIC_SURF_UPGRADE_1000_RECURRING", ignoreCase = true)) {
            message = getString(R.string.alert_message_tariffoption_bookingbutton_booster_pack)
        }
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.nav_menu_tarifeoptions),
            message,
            getString(R.string.alert_button_ok)
        ) { _, _ -> updateHomeAndClearStack() }
    }

    /**
     * When the booking date lies in the future, a second line with that date in dd.MM.yyyy format
     * is added to the message.
     */
    override fun tariffSwitched(bookingDate: DateTime) {
        hideLoadingIndicator()
        sentryHelper.setCurrentScreenTariff(tariff!!.id, true, setupData.isTariffOption)
        var message = getString(R.string.alert_message_tariffoption_bookingbutton)
        if (bookingDate.isAfterNow) message += "\n" + getString(
            R.string.alert_message_tariffoption_bookingbutton_switch_future,
            bookingDate.toString("dd.MM.yyyy")
        )
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.nav_menu_tarifeoptions),
            message,
            getString(R.string.alert_button_ok)
        ) { _, _ -> updateHomeAndClearStack() }
    }

    /**
     * The deactivation date is expected as yyyy-MM-dd. Joda's parser throws
     * IllegalArgumentException for any other format. A parsed date is reformatted with
     * getFormattedDate before it goes into the message.
     */
    override fun tariffOptionDisabled(disableTariffOption: DisableTariffOptionResponse) {
        hideLoadingIndicator()
        sentryHelper.setCurrentScreenTariffOptionCanceled(setupData.tariffId)
        val deactivationDate = disableTariffOption.deactivationDate

        val message = if (deactivationDate != null) {
            String.format(
                defaultLocale,
                getString(R.string.alert_message_tariffoption_cancel_with_date),
                DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(deactivationDate).getFormattedDate()
            )
        } else {
            getString(R.string.alert_message_tariffoption_cancel_without_date)
        }
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.alert_title_tariffoption_cancel_success),
            message,
            getString(R.string.alert_button_ok)
        ) { _, _ -> updateHomeAndClearStack() }
    }

    override fun tariffOptionNotDisabled(errorMessage: ErrorMessage) {
        hideLoadingIndicator()
        toggleButtonStates(true)
        val message =
            getErrorMessageForKind(requireContext(), errorMessage)
        showDefaultErrorDialog(message)
    }

    /**
     * Hides the content, app bar and both buttons, so only the error view with its retry button is
     * left.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        hideLoadingIndicator()
        binding.buttonBuy.gone()
        binding.buttonDisableTariffOption.gone()
        binding.scrollview.gone()
        binding.defaultAppbar.gone()
        binding.errorTariff.showError(errorKind)
    }

    /**
     * The default text is replaced by the server's appMessage only when that message is non-null
     * and non-empty.
     */
    override fun showBookingErrorAlert(bookingDeniedErrorMessage: BookingDeniedReason?) {
        var dialogMsg = getString(R.string.tariffdetail_dialog_message_buy_error)
            bookingDeniedErrorMessage?.appMessage?.let {
                if (it.isNotEmpty()) {
                    dialogMsg = it
                }
            }

        hideLoadingIndicator()
        toggleButtonStates(true)

        // Only an insufficient balance offers a top-up button. It clears the stack before opening
        // the top-up view.
        if (bookingDeniedErrorMessage?.status == Status.BALANCE_INSUFFICIENT) {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.tariffdetail_dialog_title_buy_error),
                dialogMsg,
                getString(R.string.assistant_shortcut_menu_topup),
                { _, _ ->
                    mainActivityInteractionListener.clearStack()
                    mainActivityInteractionListener.gotoTopupView()
                },
                getString(R.string.alert_button_abort)
            )
        } else {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.tariffdetail_dialog_title_buy_error), dialogMsg
            )
        }
    }

    /**
     * Handles three cases. With deactivateLogic no document is needed, so buy can go straight on.
     * An erroneous result shows the error view. Otherwise the id and the PDF bytes are stored, and
     * the save button appears.
     */
    override fun documentDataLoaded(tariffDocument: TariffDocument) {
        if (tariffDocument.deactivateLogic) {
            documentSettings.isDocumentDownloadNeeded = false
            updateViewForDocument(false)
        } else if (tariffDocument.isErroneous) {
            showErrorView(ErrorKind.UNEXPECTED)
        } else {
            documentSettings.documentId = tariffDocument.documentId
            documentSettings.pdf = tariffDocument.pdf?.readBytes()
            documentSettings.isDocumentDownloaded = false // document not downloaded yet
            updateViewForDocument(true)
        }
    }

    /**
     * An empty tariff id leaves the screen. Otherwise both buttons and the app bar stay hidden
     * until the presenter answers through tariffLoaded or showErrorView.
     */
    private fun loadTariff() {
        if (setupData.tariffId.isEmpty()) {
            updateHomeAndClearStack()
            return
        }
        showLoadingIndicator()
        binding.buttonBuy.gone()
        binding.buttonDisableTariffOption.gone()
        binding.defaultAppbar.gone()
        presenter.loadTariff(setupData.tariffId, setupData.isTariffOption)
    }

    /**
     * A document already saved is kept across redraws on resume, so the user does not have to save
     * it again.
     */
    private fun getDocumentIdIfNeeded() {
        if (::documentSettings.isInitialized) {
            if (documentSettings.isDocumentDownloaded) {
                // document already downloaded
                updateViewForDocument(true)
                setDocumentIsDownloaded(true)
                return
            }
        }
        // A document is needed only for a tariff that is not an option, not active and not
        // pending. The presenter answers through documentDataLoaded.
        if (!setupData.isTariffOption && !setupData.isTariffIsActive && !setupData.isTariffBookingIsPending) {
            documentSettings = ViewTariffDocument(true)
            presenter.loadTariffDocumentId(setupData.tariffId)
        } else {
            documentSettings = ViewTariffDocument(false)
            updateViewForDocument(false)
        }
    }

    /**
     * Synchronized on the fragment. It checks in order: the terms switch, then the document state,
     * then the booking itself.
     */
    @Synchronized
    private fun onButtonBuyClicked() {
        Timber.d("DocumentSettings %s", documentSettings)
        if (!binding.switchAgb.isChecked) {
            scrollToView(binding.switchAgb)
            binding.textAgbInfo.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorWarning
                )
            )
            textviewAgbNextColorGreen = true
        } else if (!documentSettings.isDocumentDownloadNeeded || documentSettings.isDocumentDownloaded) {
            toggleButtonStates(false)
            showLoadingIndicator()

            // The comfort-payment choice is offered only for tariffs, never for options.
            if (tariff!!.isComfortPaymentEnabled && !setupData.isTariffOption) {
                showComfortPaymentDialog()
            } else {
                presenter.checkPreconditionsAndBookTariff(
                    setupData.tariffId, setupData.offerId,
                    setupData.isTariffOption, false, documentSettings.documentId
                )
            }
        } else {
            // A required document that is not saved yet scrolls to the document hint and shows it
            // in the warning colour.
            scrollToView(binding.textDocumentInfo)
            setDocumentIsDownloaded(false)
        }
    }

    @Synchronized
    private fun onButtonDisableTariffOptionClicked() {
        // Buttons stay disabled until tariffOptionDisabled or tariffOptionNotDisabled answers.
        toggleButtonStates(false)
        showLoadingIndicator()
        presenter.disableTariffOption(setupData.tariffId)
    }

    private fun onTariffInformationClicked() {
        if (!tariff!!.pipUrl.isNullOrEmpty()) {
            reloadOnResume = false
            mainActivityInteractionListener.openLink(tariff!!.pipUrl!!)
        }
    }

    private fun onAgbClicked() {
        reloadOnResume = false
        mainActivityInteractionListener.openLink(getString(R.string.tariff_detail_terms_link))
    }

    private fun onPerformanceDescriptionClicked() {
        reloadOnResume = false
        mainActivityInteractionListener.openLink(getString(R.string.tariff_detail_performance_description_link))
    }

    private fun onCancellationPolicyClicked() {
        reloadOnResume = false
        mainActivityInteractionListener.openLink(getString(R.string.tarif_detail_right_of_withdrawal_notice_link))
    }

    /**
     * The flag makes the app bar collapse when this view is created again after the pushed screen.
     */
    private fun onImportantDetailsClicked() {
        comingFromPushedFragment = true
        mainActivityInteractionListener.openFragment(
            FurtherSyveViaFragment.newInstance(
                tariff!!.footnoteParagraphs!!
            )
        )
    }

    private fun onPriceListClick() {
        reloadOnResume = false
        mainActivityInteractionListener.openLink(getString(R.string.tariff_detail_price_list_link))
    }

    private fun onRoamingPriceListClick() {
        reloadOnResume = false
        mainActivityInteractionListener.openLink(getString(R.string.tariff_detail_roaming_price_list_link))
    }

    /**
     * Checking the switch after a warning gives the success colour once; any other check gives the
     * normal dark colour. Unchecking gives gray.
     */
    private fun onAgbSwitchCheckedChange(isChecked: Boolean) {
        val agbColor = if (isChecked) {
            if (textviewAgbNextColorGreen) {
                textviewAgbNextColorGreen = false
                ContextCompat.getColor(requireContext(), R.color.colorSuccess)
            } else {
                ContextCompat.getColor(requireContext(), R.color.colorSimpleDarkLight)
            }
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorSimpleGray)
        }
        binding.textAgbInfo.setTextColor(agbColor)
    }

    /**
     * Starts from buy shown and disable hidden. Pending hides both buttons. An active tariff hides
     * buy. An active option keeps buy and also shows disable.
     */
    private fun adjustButtonVisibility() {
        binding.buttonBuy.visible()
        binding.buttonDisableTariffOption.gone()
        if (setupData.isTariffBookingIsPending) {
            binding.buttonBuy.gone()
            binding.buttonDisableTariffOption.gone()
        } else {
            if (setupData.isTariffIsActive && !setupData.isTariffOption) {
                binding.buttonBuy.gone()
            }
            if (setupData.isTariffIsActive && setupData.isTariffOption) {
                binding.buttonDisableTariffOption.visible()
            }
        }
    }

    /**
     * Called from the comfort-payment dialog. true runs the precondition check with the comfort
     * flag set, using tariff.id. false books setupData.tariffId directly without the check.
     */
    private fun buyComfortTariff(isComfortPaymentEnabled: Boolean) {
        this.showLoadingIndicator()
        if (isComfortPaymentEnabled) {
            presenter.checkPreconditionsAndBookTariff(
                tariff!!.id,
                setupData.offerId,
                setupData.isTariffOption,
                true,
                documentSettings.documentId
            )
        } else {
            presenter.bookTariffWithoutPreconditionsCheck(
                setupData.tariffId,
                false,
                documentSettings.documentId
            )
        }
    }

    /**
     * Pending and active tariffs cannot be booked, so the terms, SMS info and activation line are
     * hidden.
     */
    private fun hideViewsForActiveTariff() {
        if (setupData.isTariffBookingIsPending || setupData.isTariffIsActive) {
            binding.llAgbContainer.gone()
            binding.textSmsinfo.gone()
            hideActivationDate()
            adjustButtonVisibility()
        }
    }

    /**
     * true shows the document hint in gray, shows the link to the postbox, and tints the save
     * button gray. false shows the warning colour and colours the save button as enabled.
     */
    private fun setDocumentIsDownloaded(isDownloaded: Boolean) {
        val colorID = if (isDownloaded) R.color.colorSimpleGray else R.color.colorWarning
        binding.textDocumentInfo.setTextColor(ContextCompat.getColor(requireContext(), colorID))
        binding.textDocumentSaved.visibility = if (isDownloaded) View.VISIBLE else View.GONE
        binding.textDocumentSaved.setOnClickListener {
            comingFromPushedFragment = true
            mainActivityInteractionListener.openFragment(PostboxFragment())
        }

        if (isDownloaded) {
            binding.buttonDocumentSave.background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    (Color.LTGRAY), BlendModeCompat.SRC_IN
                )
            binding.buttonDocumentSave.setTextColor(Color.GRAY)
        } else {
            binding.buttonDocumentSave.enableOrDisableWithColorizing(requireContext(), true)
        }
    }

    /**
     * Wires every listener once per view. Tapping the terms text clicks the switch, which in turn
     * fires the checked-change listener.
     */
    private fun prepareView() {
        binding.errorTariff.setRetryListener(this)
        binding.errorTariff.gone()
        binding.switchAgb.setOnCheckedChangeListener { _, isChecked ->
            onAgbSwitchCheckedChange(isChecked)
        }
        binding.textAgbInfo.setOnClickListener {
            binding.switchAgb.performClick()
        }
        binding.buttonBuy.setSafeOnClickListener {
            onButtonBuyClicked()
        }

        binding.buttonDisableTariffOption.setSafeOnClickListener {
            onButtonDisableTariffOptionClicked()
        }

        binding.llTariffInformation.setOnClickListener {
            onTariffInformationClicked()
        }

        binding.llAgb.setOnClickListener {
            onAgbClicked()
        }

        binding.llPerformanceDetails.setOnClickListener {
            onPerformanceDescriptionClicked()
        }

        binding.llCancellationPolicy.setOnClickListener {
            onCancellationPolicyClicked()
        }

        binding.llImportantDetails.setOnClickListener {
        onImportantDetailsClicked()
        }

        binding.llPrices.setOnClickListener {
            onPriceListClick()
        }

        binding.llPricesRoaming.setOnClickListener {
            onRoamingPriceListClick()
        }
    }

    /**
     * Called at the start of tariffLoaded to undo both the loading state and the error state.
     */
    private fun resetViews() {
        binding.errorTariff.hide()
        adjustButtonVisibility()
        binding.scrollview.visible()
        binding.defaultAppbar.visible()
        hideLoadingIndicator()
    }

    private fun setFallbackHeaderImage() {
        binding.headerImage.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.placeholder_tariff_detail)
        binding.imgFonicSim.visible()
    }

    /**
     * A non-empty path is turned into a URL by HostHelper. If the image fails to load, the
     * callback switches to the placeholder and the SIM image.
     */
    private fun setHeaderImage(tariffImagePath: String?) {
        if (!tariffImagePath.isNullOrEmpty()) {
            binding.imgFonicSim.gone()
            val imgUrl = HostHelper.getTariffHeaderImageUrl(tariffImagePath)
            binding.headerImage.loadImageWithFallbackCallback(imgUrl) {
                setFallbackHeaderImage()
            }
        } else {
            setFallbackHeaderImage()
        }
    }

    /**
     * Only an AppCompatActivity host gets the toolbar as its action bar. Without an action bar,
     * the title styling below is skipped.
     */
    private fun optimizeToolbar() {
        val activity = activity

        if (activity != null && activity is AppCompatActivity) {
            activity.setSupportActionBar(binding.toolbar)
            val actionBar = activity.supportActionBar ?: return
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            binding.collapsingToolbar.setExpandedTitleMarginBottom(resources.getDimension(R.dimen.tariff_detail_collapse_toolbar_text_margin_bottom).toInt())
            binding.collapsingToolbar.setExpandedTitleMarginStart(resources.getDimension(R.dimen.tariff_detail_collapse_toolbar_text_margin_start).toInt())
            binding.collapsingToolbar.setExpandedTitleColor(
                ContextCompat.getColor(
                    activity,
                    R.color.colorBaseWhite
                )
            )
            binding.collapsingToolbar.setCollapsedTitleTextColor(
                ContextCompat.getColor(
                    activity, R.color.colorBaseBlack
                )
            )
            if (comingFromPushedFragment) {
                comingFromPushedFragment = false
                binding.defaultAppbar.setExpanded(false)
            }
        }
    }

    /**
     * Hides the indicator while the choice is open. The first button books with comfort payment
     * and the second without; either way buyComfortTariff shows the indicator again.
     */
    private fun showComfortPaymentDialog() {
        hideLoadingIndicator()
        DialogHelper.showDialog(
            requireContext(), false, getString(R.string.comfort_payment_title),
            getString(R.string.comfort_payment_message),
            getString(R.string.comfort_payment_message_1),
            { _, _ -> buyComfortTariff(true) },
            getString(R.string.comfort_payment_message_2),
            { _, _ -> buyComfortTariff(false) }
        )
    }

    /**
     * A system-service inflater is used and no parent is passed. On the last row the divider is
     * made INVISIBLE, so it keeps its space.
     */
    private fun createFeatureView(
        featureName: String,
        featureDescription: String,
        isLastElementInList: Boolean
    ): View {
        val inflater = requireContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        val binding = TariffDetailFeatureItemBinding.inflate(inflater)
        binding.tariffDetailFeatureItemKey.text = featureName
        binding.tariffDetailFeatureItemValue.text = featureDescription
        if (isLastElementInList) {
            binding.tariffDetailFeatureItemDivider.visibility = View.INVISIBLE
        }
        return binding.root
    }

    /**
     * Adds up the top offsets from the target through its parents, for at most 10 levels, until
     * the scroll view is found. For example, a target with top 40 in a container with top 300
     * inside the scroll view gives 340. If the scroll view is not found, the result is 0.
     */
    private fun findDistanceToScroll(target: View?): Int {
        var scrollValue = target!!.top
        var parent = target.parent as View
        var i = 0

        while (i < 10) {
            if (parent.id == R.id.scrollview) {
                return scrollValue
            } else {
                scrollValue += parent.top
                parent = parent.parent as View
            }

            ++i
        }

        Timber.w("scrollview not found")
        return 0
    }

    private fun scrollToView(view: View) {
        // The app bar is collapsed without animation before scrolling, so the offset matches the
        // content's position.
        binding.defaultAppbar.setExpanded(false, false)
        val distance = findDistanceToScroll(view)

        if (distance > 0) {
            binding.scrollview.scrollTo(0, distance)
        }
    }

    /**
     * The document hint, save button and divider are shown or hidden together. A click listener is
     * added only when PDF bytes exist.
     */
    private fun updateViewForDocument(showDocumentInfo: Boolean) {
        binding.textDocumentInfo.visibility = if (showDocumentInfo) View.VISIBLE else View.GONE
        binding.buttonDocumentSave.visibility = if (showDocumentInfo) View.VISIBLE else View.GONE
        binding.dividerDocumentDownload.root.visibility =
            if (showDocumentInfo) View.VISIBLE else View.GONE
        if (showDocumentInfo) {
            documentSettings.pdf?.let { pdf ->
                binding.buttonDocumentSave.setOnClickListener {
                    showLoadingIndicator()
                    try {
                        saveDocumentToDatabase()
                        hideLoadingIndicator()
                    } catch (e: Exception) {
                        showDocumentNotSaved()
                    } finally {
                        hideLoadingIndicator()
                    }

                }
            }
        }
    }

    /**
     * Does nothing unless the tariff, the document id and the PDF are all non-null. The save runs
     * in the view lifecycle scope, so it is cancelled when the view is destroyed.
     */
    private fun saveDocumentToDatabase() {
        tariff?.let { tariff ->
            documentSettings.documentId?.let { documentId ->
                documentSettings.pdf?.let { pdfFile ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        try {
                            presenter.saveDocumentToPersistence(tariff.title, documentId, pdfFile)
                            // Marked as saved only after the presenter call returns without an
                            // exception.
                            setDocumentIsDownloaded(true)
                            documentSettings.isDocumentDownloaded = true
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            showDocumentNotSaved()
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the saved flag, so the buy button again asks for the document.
     */
    private fun showDocumentNotSaved() {
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.coverage_document_not_downloaded_title),
            getString(R.string.coverage_document_not_downloaded_message)
        )
        // allow another try...
        documentSettings.isDocumentDownloaded = false
    }

    private fun toggleButtonStates(enabled: Boolean) {
        binding.buttonBuy.isEnabled = enabled
        binding.buttonDisableTariffOption.isEnabled = enabled
    }

    /**
     * Refreshes the widgets first, then clears the stack. Every success dialog closes this way.
     */
    private fun updateHomeAndClearStack() {
        mainActivityInteractionListener.updateWidgets()
        mainActivityInteractionListener.clearStack()
    }
}
