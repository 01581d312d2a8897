/*
 * Shows one tariff or tariff option described by a TariffSelection and lets the user book it or
 * cancel an active option. The fragment is the view side of a SyveViaContract presenter: it asks
 * the presenter to load, check preconditions, switch or disable, and the presenter answers through
 * the overridden show* callbacks, which fill the layout, open dialogs or swap in the error view.
 * The selection arrives in the argument bundle built by newInstance and is read in onViewCreated,
 * which most later methods depend on. Action buttons are disabled while a request runs and
 * re-enabled by each failure callback, while success dialogs refresh the caller and pop this
 * screen.
 */
package app.syvevia.presentation

import app.footnote.FootnoteDialog
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.common.DialogHelper
import app.config.formatDate
import app.config.getErrorMessage
import app.config.getGermanLocale
import app.config.hideView
import app.config.setOnSafeClickListener
import app.config.showView
import app.error.ErrorMessage
import app.ui.SecondaryFragment
import app.ui.binding.TariffDetailBinding
import app.ui.binding.TariffDetailFeatureItemBinding
import bankdata.BankDataFragment
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import de.fonic.lidl.R
import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin
import java.util.Locale

/**
 *     Tariff Detail Screen
 */
class TariffDetailFragment : SecondaryFragment(), SyveViaView,
        GenericEmptyScreenErrorView.RetryListener {

    //region attributes
    private lateinit var setupData: TariffSelection
    /**
     * Null until the first showTariff call; onResume uses the null state to decide whether a load
     * is needed.
     */
    private var tariff: Tariff? = null
    /**
     * Resolved from Koin on first access without synchronization, so it must only be touched from
     * the main thread; the first access is attachView in onViewCreated.
     */
    private val presenter: SyveViaContract by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SyveViaContract>()
    }
    /**
     * Mirrors the AGB switch; bookTariff refuses to proceed while it is false.
     */
    private var agbChecked: Boolean = false
    //endregion attributes

    private var binding: TariffDetailBinding? = null

    /**
     * Set to false by the link-opening handlers so that the next onResume leaves the current
     * content alone instead of calling showTariff again; onResume resets it to true.
     */
    private var skipRefresh = true

    /**
     * Set when a booking attempt is blocked by the unchecked AGB switch, so the next check turns
     * the text green once instead of the normal colour.
     */
    private var agbHighlightPending = false

    // region lifecycle methods
    override fun onResume() {
        super.onResume()
        // With a cached tariff and skipRefresh true the content is rendered again from memory;
        // without a tariff a load is started; after a link was opened nothing is redrawn.
        tariff?.let { tariff ->
            if (skipRefresh) {
                showTariff(tariff)
            }
        } ?: loadTariffOrFinish()
        skipRefresh = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = TariffDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the argument checks, so the presenter is attached even when the screen
        // finishes or pops right away.
        presenter.attachView(this)

        // A fragment built without newInstance has no arguments at all and ends the whole
        // activity, while a bundle lacking the selection only pops this screen.
        if (arguments == null) {
            activity?.finish()
            return
        }

        val setupData = arguments?.getParcelable<TariffSelection>(SETUP_DATA)
        if (setupData == null) {
            mainActivityInteractionListener.popBackStack()
            return
        }

        this.setupData = setupData
        setupToolbar()
        bindListeners()

        // Stays invisible until showContent runs after a tariff has loaded; onResume starts that
        // load.
        binding!!.scrollview.visibility = View.INVISIBLE
    }

    override fun onDestroy() {
        // Detaching happens in onDestroy, after onDestroyView has already called destroy on the
        // presenter.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        presenter.destroy()
        super.onDestroyView()
        // Cleared after super so no view references outlive the view hierarchy; any later
        // binding!! access would throw.
        binding = null
    }// endregion lifecycle methods

    //region listener
    private fun bindListeners() {
        binding!!.errorTariff.setRetryListener(this)
        hideView(binding!!.errorTariff)

        binding!!.switchAgb.setOnCheckedChangeListener { _, isChecked ->
            setAgbChecked(isChecked)
        }

        binding!!.textAgbInfo.setOnClickListener {
            // Tapping the label toggles the switch, which then runs setAgbChecked through the
            // listener above.
            binding!!.switchAgb.performClick()
        }

        binding!!.buttonBuy.setOnSafeClickListener {
            bookTariff()
        }

        binding!!.buttonDisableTariffOption.setOnSafeClickListener {
            cancelTariffOption()
        }

        binding!!.llTariffInformation.setOnClickListener {
            openPipUrl()
        }

        binding!!.llAgb.setOnClickListener {
            openAgbUrl()
        }

        binding!!.llLinkContainer.setOnClickListener {
            openPerformanceDescription()
        }

        binding!!.llCancellationPolicy.setOnClickListener {
            openCancellationPolicy()
        }

        binding!!.llImportantDetails.setOnClickListener {
            showFootnotes()
        }

        binding!!.llPerformanceDetails.setOnClickListener {
            openPriceList()
        }

        binding!!.llPrices.setOnClickListener {
            openRoamingPriceList()
        }
    }

    /**
     * Refresh is requested before popping so the previous screen reflects the booking or
     * cancellation.
     */
    private fun navigateBack() {
        mainActivityInteractionListener.refresh()
        mainActivityInteractionListener.popBackStack()
    }

    /**
     * Used to block duplicate taps while a request is in flight; each failure callback re-enables
     * both buttons.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        binding!!.buttonBuy.isEnabled = enabled
        binding!!.buttonDisableTariffOption.isEnabled = enabled
    }

    // endregion listener

    private fun updateButtonVisibility() {
        // Resets to the default (buy shown, disable hidden) before applying rules: email required
        // hides both; an option that is not immediate hides buy; an immediate option shows both
        // buy and disable; a plain tariff shows only buy.
        showView(binding!!.buttonBuy)
        hideView(binding!!.buttonDisableTariffOption)
        if (setupData.isEmailRequired) {
            hideView(binding!!.buttonBuy)
            hideView(binding!!.buttonDisableTariffOption)
            return
        }

        if (setupData.isTariffOption && !setupData.isImmediate) {
            hideView(binding!!.buttonBuy)
        }

        if (setupData.isTariffOption && setupData.isImmediate) {
            showView(binding!!.buttonDisableTariffOption)
        }
    }

    override fun showTariff(tariff: Tariff) {
        showContent()

        this.tariff = tariff

        // Precondition loading is requested only for selections that are not immediate.
        if (!setupData.isImmediate) {
            presenter.loadSwitchPreconditions(setupData.tariffId, setupData.isImmediate)
        }

        // A missing or empty booking label from the tariff falls back to the default buy text.
        if (tariff.bookingButtonLabel.isNullOrEmpty()) {
            binding!!.buttonBuy.setText(R.string.tariff_details_buy)
        } else {
            binding!!.buttonBuy.text = tariff.bookingButtonLabel
        }

        binding!!.textTitle.text = tariff.title
        // The collapsing toolbar gets the title too, but setupToolbar makes its expanded title
        // transparent, so it only shows once collapsed.
        binding!!.collapsingToolbar.title = tariff.title

        if (tariff.subtitle.isEmpty()) {
            binding!!.textSubtitle.visibility = View.GONE
        } else {
            binding!!.textSubtitle.visibility = View.VISIBLE
            binding!!.textSubtitle.text = tariff.subtitle
        }
        binding!!.textSubtitle.text = tariff.subtitle

        // The important-details row and its divider appear only when there are footnotes, which
        // showFootnotes relies on for its non-null access.
        if (tariff.footnoteParagraphs.isNullOrEmpty()) {
            hideView(binding!!.llImportantDetails)
            hideView(binding!!.dividerImportantDetails.root)
        } else {
            showView(binding!!.llImportantDetails)
            showView(binding!!.dividerImportantDetails.root)
        }

        val pipUrl = tariff.pipUrl
        if (pipUrl.isNullOrEmpty()) {
            hideView(binding!!.llTariffInformation)
            hideView(binding!!.dividerTariffInformation.root)
        } else {
            showView(binding!!.llTariffInformation)
            showView(binding!!.dividerTariffInformation.root)
        }

        showAgbSection()

        // Rows are rebuilt from scratch so repeated showTariff calls do not stack duplicates; a
        // null feature map returns here before the tracking call below.
        binding!!.llFeatureContainer.removeAllViews()
        val features = tariff.features ?: return
        // The index marks the final entry: with three features only index 2 equals size - 1 and
        // gets its divider hidden.
        features.entries.withIndex().forEach {
            binding!!.llFeatureContainer.addView(
                    createFeatureView(it.value.key, it.value.value, it.index == features.size - 1))
        }

        trackingHelper.setCurrentScreenTariff(tariff.id, false, setupData.isImmediate)
    }

    /**
     * Called by the error view's retry button; it repeats the same load as onResume.
     */
    override fun onRetry() {
        loadTariffOrFinish()
    }

    /**
     * A null text hides the activation line; any other text is shown after passing through the
     * conversion call with the default locale.
     */
    override fun showCycleDescription(text: String?) {
        if (text != null) {
            showView(binding!!.textActivation)
            binding!!.textActivation.text = zb.j_2.m(text, Locale.getDefault())
        } else {
            hideView(binding!!.textActivation)
        }
    }

    override fun showFurtherActionRequired(lw: Boolean,
                                           openForUpgrade: Boolean) {
        // The trailing 1 is passed unchanged to BankDataFragment.newInstance; the bank-data screen
        // replaces this one through the activity listener.
        val fragment: BankDataFragment = BankDataFragment.newInstance(openForUpgrade, lw, 1)
        mainActivityInteractionListener.showFragment(fragment)
    }

    /**
     * Shows the confirmation that the tariff option was disabled.
     */
    override fun showDisableOptionRequest(disableTariffOption: DisableTariffOptionRequest) {
        // Success path of disableTariffOption: the overlay goes away but the buttons stay disabled
        // because the dialog navigates back.
        hideActivityOverlay()

        trackingHelper.setCurrentScreenTariffOptionCanceled(setupData.tariffId)

        // With a deactivation date, the format string is filled in the German locale with the date
        // after formatDate; without one a fixed no-date message is used.
        val message: String = if ((disableTariffOption.deactivationDate != null)) {
            val format = getString(R.string.tariff_detail_tariff_option_disabled)
            val deactivationDate = org.joda.time.format.a_2.b("yyyy-MM-dd")
                    .d(disableTariffOption.deactivationDate)
            String.format(getGermanLocale(), format, formatDate(deactivationDate))
        } else {
            getString(R.string.tariff_detail_tariff_option_disabled_no_date)
        }

        DialogHelper.showConfirmDialog(
                requireContext(), getString(R.string.dialog_title_tariff_option_disabled),
                message, getString(R.string.ok)) { _, _ -> navigateBack() }
    }

    /**
     * Handles click on cancel button.
     */
    @Synchronized
    private fun cancelTariffOption() {
        // Disables both buttons first so a second tap cannot fire another request;
        // showDisableError re-enables them.
        setButtonsEnabled(false)
        showActivityOverlay()
        presenter.disableTariffOption(setupData.tariffId)
    }

    /**
     * Handles click on buy button.
     */
    @Synchronized
    private fun bookTariff() {
        // Without AGB consent nothing is sent: the page scrolls to the switch, the label turns
        // red, and the pending flag makes the next check show green.
        if (!agbChecked) {
            scrollToAgb()
            val color = ContextCompat.getColor(requireContext(), R.color.agb_switch_red)
            binding!!.textAgbInfo.setTextColor(color)
            agbHighlightPending = true
            return
        }
        setButtonsEnabled(false)
        showActivityOverlay()
        // Comfort payment is offered only for tariffs that enable it and selections that are not
        // immediate; everything else goes straight to the precondition check without co-payment.
        if (tariff!!.isComfortPaymentEnabled && !setupData.isImmediate) {
            showComfortPaymentDialog()
        } else {
            presenter.checkSwitchPreconditions(
                    setupData.tariffId, setupData.note, setupData.isImmediate, false)
        }
    }

    /**
     * The app bar collapses instantly, without animation, first so the offset computed below is
     * not hidden behind the expanded bar.
     */
    private fun scrollToAgb() {
        // Collapse the app bar before scrolling to the AGB switch.
        binding!!.defaultAppbar.setExpanded(false, false)

        val agbSwitch: View = binding!!.switchAgb
        val scrollY = computeScrollOffset(agbSwitch)

        // A zero result, also returned when the scroll view is not found, leaves the scroll
        // position unchanged.
        if (scrollY > 0) {
            binding!!.scrollview.scrollTo(0, scrollY)
        }
    }

    /**
     * Sums the view's top with each ancestor's top until the scroll view is reached, giving the
     * view's offset inside it; e.g. switch top 40 inside a container at top 300 inside the scroll
     * view yields 340. At most ten ancestors are checked before giving up with 0.
     */
    private fun computeScrollOffset(view: View): Int {
        var result = view.top
        var parent: ViewParent? = view.parent
        var index = 0
        do {
            index++
            val parentView = parent as View
            if (parentView.id == R.id.scrollview) return result
            result += parentView.top
            parent = parent.parent
        } while (index <= 9)
        zc.a_2.a.f("scrollview not found")
        return 0
    }

    private fun setAgbChecked(checked: Boolean) {
        agbChecked = checked
        // Unchecked uses the 85 text colour; the first check after a blocked booking uses green
        // and clears the pending flag; any later check uses the 60 colour.
        val color = when {
            checked.not() -> ContextCompat.getColor(requireContext(),
                    R.color.default_text_color_85)
            agbHighlightPending -> getGreen()
            else -> ContextCompat.getColor(requireContext(),
                    R.color.default_text_color_60)
        }
        binding!!.textAgbInfo.setTextColor(color)
    }

    /**
     * Has a side effect: reading the green colour also clears agbHighlightPending, so the green
     * highlight appears only once.
     */
    private fun getGreen(): Int {
        agbHighlightPending = false
        return ContextCompat.getColor(requireContext(),
                R.color.agb_text_green)
    }

    /**
     * Opens AGB web page.
     */
    private fun openAgbUrl() {
        // Prevents onResume from redrawing the tariff when the user returns from the link; the
        // same applies to the other link handlers below.
        skipRefresh = false
        val url: String = getString(R.string.settings_agb_url)
        mainActivityInteractionListener.openLink(url)
    }

    /**
     * Opens cancellation policy web page.
     */
    private fun openCancellationPolicy() {
        skipRefresh = false
        val url: String = getString(R.string.settings_cancellation_policy_url)
        mainActivityInteractionListener.openLink(url)
    }

    /**
     * Opens performance description web page.
     */
    private fun openPerformanceDescription() {
        skipRefresh = false
        val url: String = getString(R.string.settings_performance_description_url)
        mainActivityInteractionListener.openLink(url)
    }

    /**
     * Opens price list web page.
     */
    private fun openPriceList() {
        skipRefresh = false
        val url: String = getString(R.string.tariff_detail_price_list)
        mainActivityInteractionListener.openLink(url)
    }

    /**
     * Opens roaming price list web page.
     */
    private fun openRoamingPriceList() {
        skipRefresh = false
        val url: String = getString(R.string.tariff_detail_price_list_roaming)
        mainActivityInteractionListener.openLink(url)
    }


    /**
     * Opens price info page.
     */
    private fun openPipUrl() {
        // The row is hidden for an empty pipUrl, but the check is repeated so a stray click
        // neither opens anything nor changes skipRefresh.
        val pipUrl = tariff!!.pipUrl
        if (pipUrl.isNullOrEmpty()) {
            return
        }

        skipRefresh = false
        mainActivityInteractionListener.openLink(pipUrl)
    }

    /**
     * An empty tariff id cannot be loaded, so the screen refreshes its caller and closes;
     * otherwise the buttons and app bar are hidden until showTariff or showError answers.
     */
    private fun loadTariffOrFinish() {
        if (setupData.tariffId.isEmpty()) {
            navigateBack()
            return
        }
        showActivityOverlay()
        hideView(binding!!.buttonBuy)
        hideView(binding!!.buttonDisableTariffOption)
        hideView(binding!!.defaultAppbar)

        presenter.loadSyveVia(setupData.tariffId, setupData.isImmediate)
    }

    override fun showCycleError() {
        // Hides the activation text only if it is currently visible; a hidden or gone line is left
        // as it is.
        if (binding!!.textActivation.visibility == View.VISIBLE) {
            hideView(binding!!.textActivation)
        }
    }

    /**
     * Success path of a dated booking; the tracking call passes true for the completed booking,
     * unlike the one in showTariff.
     */
    override fun showBookingDate(bookingDate: DateTime) {
        hideActivityOverlay()

        trackingHelper.setCurrentScreenTariff(tariff!!.id, true, setupData.isImmediate)
        var message: String = getString(R.string.tariff_detail_tariff_booked)
        // Only when this check on bookingDate passes is a second line from
        // tariff_detail_switch_activated_at appended after a newline.
        if (bookingDate.l()) {
            val additional = getString(R.string.tariff_detail_switch_activated_at,
                    bookingDate.q("dd.MM.yyyy"))
            message = "$message\n$additional"
        }
        DialogHelper.showConfirmDialog(
                requireContext(), getString(R.string.dialog_title_tariff_booked),
                message, getString(R.string.ok)) { _, _ -> navigateBack() }
    }

    override fun showSwitchSuccess() {
        hideActivityOverlay()

        trackingHelper.setCurrentScreenTariff(tariff!!.id, true, setupData.isImmediate)

        var message: String = getString(R.string.tariff_detail_tariff_booked)
        // For the two tariff ids below the booster-pack text replaces the generic booked message;
        // all other ids keep the generic one.
        if (zb.j_2.q(tariff!!.id, "FONIC_BOOSTER_PACK_DATA", true)) {
            message = getString(R.string.tariff_detail_tariff_booked_FONIC_BOOSTER_PACK_DATA)
        } else if (zb.j_2.q(tariff!!.id, "FONIC_SURF_UPGRADE_1000_RECURRING", true)) {
            message = getString(R.string.tariff_detail_tariff_booked_FONIC_BOOSTER_PACK_DATA)
        }
        DialogHelper.showConfirmDialog(
                requireContext(), getString(R.string.dialog_title_tariff_booked),
                message, getString(R.string.ok)) { _, _ -> navigateBack() }
    }

    /**
     * Failure callbacks drop the overlay and re-enable the buttons so the user can try again,
     * while the screen stays open.
     */
    override fun showBookingDenied(bookingDeniedErrorMessage: String) {
        hideActivityOverlay()
        setButtonsEnabled(true)
        DialogHelper.showInfoDialog(requireContext(),
                getString(R.string.dialog_title_info),
                bookingDeniedErrorMessage)
    }

    override fun showInsufficientBalance() {
        hideActivityOverlay()
        setButtonsEnabled(true)
        DialogHelper.showInfoDialog(requireContext(),
                getString(R.string.dialog_title_error),
                getString(R.string.dialog_message_tariff_not_booked_balance))
    }

    /**
     * A load failure replaces the whole content with the error view, whose retry button calls
     * onRetry.
     */
    override fun showError(errorKind: ErrorKind) {
        hideActivityOverlay()

        hideView(binding!!.buttonBuy)
        hideView(binding!!.buttonDisableTariffOption)
        hideView(binding!!.scrollview)
        hideView(binding!!.defaultAppbar)
        binding!!.errorTariff.showError(errorKind)
    }

    override fun showDisableError(errorMessage: ErrorMessage) {
        hideActivityOverlay()
        setButtonsEnabled(true)

        showErrorDialog(getErrorMessage(requireContext(), errorMessage))
    }

    override fun showSwitchPreconditionsError(errorMessage: ErrorMessage) {
        hideActivityOverlay()
        setButtonsEnabled(true)

        // Passes a fallback string resource for precondition checks in addition to the error
        // itself.
        showErrorDialog(getErrorMessage(requireContext(),
                        errorMessage,
                        R.string.error_checking_tariff_booking_preconditions))
    }

    override fun showSwitchError(errorMessage: ErrorMessage) {
        hideActivityOverlay()
        setButtonsEnabled(true)

        showErrorDialog(getErrorMessage(requireContext(), errorMessage))
    }

    //region dialogs
    private fun confirmComfortPayment(copayProvided: Boolean) {
        // The positive choice re-runs the precondition check with co-payment using the loaded
        // tariff's id; the negative choice switches at once with the selection's id and no
        // co-payment.
        showActivityOverlay()

        if (copayProvided) {
            presenter.checkSwitchPreconditions(tariff!!.id, setupData.note, setupData.isImmediate,
                    copayProvided)
        } else {
            presenter.switchTariff(setupData.tariffId, copayProvided)
        }
    }
    //endregion

    //region handle view
    private fun showContent() {
        // Called at the start of showTariff; it reverses the hiding done by loadTariffOrFinish and
        // showError.
        binding!!.errorTariff.hide()
        updateButtonVisibility()
        showView(binding!!.scrollview)
        showView(binding!!.defaultAppbar)
        hideActivityOverlay()
    }

    private fun setupToolbar() {
        val activity: Activity? = activity
        // Only an AppCompatActivity can host the support toolbar; any other host leaves the
        // default toolbar untouched.
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(binding!!.toolbar)
            val actionBar = activity.supportActionBar ?: return
            actionBar.n(true)
            actionBar.o(true)

            binding!!.collapsingToolbar.setExpandedTitleMarginBottom(
                    resources.getDimension(R.dimen.toolbar_expanded_title_margin_bottom).toInt())
            binding!!.collapsingToolbar.setExpandedTitleMarginStart(
                    resources.getDimension(R.dimen.toolbar_expanded_title_margin_start).toInt()
            )
            // A transparent expanded title hides the toolbar title while expanded, so only
            // textTitle shows the name until the bar collapses.
            binding!!.collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(activity,
                    R.color.colorTransparent))
            binding!!.collapsingToolbar.setCollapsedTitleTextColor(
                    ContextCompat.getColor(activity, R.color.background_color))

        }
    }

    private fun showFootnotes() {
        // Non-null access is kept by the UI: the row that opens this is hidden when the footnotes
        // are null or empty.
        val footnoteParagraphs = tariff!!.footnoteParagraphs

        val footnoteDialog: FootnoteDialog = FootnoteDialog.newInstance(footnoteParagraphs!!)
        mainActivityInteractionListener.showFragment(footnoteDialog)
    }

    private fun showComfortPaymentDialog() {
        // The overlay shown by bookTariff is removed so the dialog is usable, and
        // confirmComfortPayment shows it again for either choice.
        hideActivityOverlay()
        DialogHelper.buildAndShowDialog(requireContext(),
                false,
                getString(R.string.dialog_comfort_payment_title),
                getString(R.string.dialog_comfort_payment_message),
                getString(R.string.dialog_comfort_payment_positive_button_text),
                { _, _ -> confirmComfortPayment(true) },
                getString(R.string.dialog_comfort_payment_negative_button_text),
                { _, _ -> confirmComfortPayment(false) })
    }

    /**
     * Inflated without a parent, so the caller adds the row to the feature container itself.
     */
    private fun createFeatureView(key: String, value: String, isLast: Boolean): View {
        val layoutInflater = requireContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = TariffDetailFeatureItemBinding.inflate(layoutInflater)
        binding.key.text = key
        binding.value.text = value

        if (isLast) {
            // INVISIBLE rather than GONE keeps the last row the same height as the others.
            binding.divider.visibility = View.INVISIBLE
        }

        return binding.root
    }

    private fun showAgbSection() {
        // Email-required and tariff-option selections hide the AGB and SMS sections and the
        // activation text, then recompute the buttons; other selections keep the layout as
        // inflated.
        if (setupData.isEmailRequired || setupData.isTariffOption) {
            hideView(binding!!.llAgbContainer)
            hideView(binding!!.textSmsinfo)
            showCycleError()
            updateButtonVisibility()
            return
        }
    }
    // endregion handle view

    companion object {
        private const val SETUP_DATA = "setup_data"

        /**
         * The selection is stored under SETUP_DATA and read back in onViewCreated; building the
         * fragment another way leaves no arguments and finishes the activity.
         */
        fun newInstance(setupData: TariffSelection): TariffDetailFragment {
            val fragment = TariffDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(SETUP_DATA, setupData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
