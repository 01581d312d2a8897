/*
 * Shows the signed-in user's home screen: balance, usage gauges, tariff and tariff-option cards,
 * offers, notices and account prompts, all built from one presenter result. The flow starts when
 * onResume calls loadData, which asks HomePresenter for home info. The presenter answers through
 * HomeView callbacks: homeInfoLoaded runs every card setup method, and showErrorView swaps the
 * content for the error view. Card actions go back to the presenter or out through the activity
 * and link listeners, and several results reload the data. The view binding is valid only between
 * onCreateView and onDestroyView, so callbacks that can arrive late check the view first.
 * scrollToTopAfterReload and forceRefreshAfterResume carry one pending request from one callback
 * to the next load.
 */
package com.lordalin.de.fonic.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import de.fonic.lidl.R
import com.lordalin.de.fonic.addTintedBackground
import com.lordalin.de.fonic.clearTextInputError
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.formatAsCurrency
import com.lordalin.de.fonic.formatMsisdn
import com.lordalin.de.fonic.getAsFormattedDate
import com.lordalin.de.fonic.getErrorMessageForKind
import com.lordalin.de.fonic.getString
import com.lordalin.de.fonic.getFormattedDate
import com.lordalin.de.fonic.getViewsByType
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.hideKeyboard
import com.lordalin.de.fonic.isNotNullOrZero
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.parseAsDate
import com.lordalin.de.fonic.showOrClearError
import com.lordalin.de.fonic.tintBackground
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.data.campaign.CampaignUseCase
import com.lordalin.de.fonic.data.emailverification.EmailVerificationDataHolder
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.homeinfo.api.Counter
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.homeinfo.api.PackCounter
import com.lordalin.de.fonic.data.homeinfo.api.QuotaUpgradeTariffOption
import com.lordalin.de.fonic.data.rating.RatingUseCase
import com.lordalin.de.fonic.data.spinwheel.GameStatusResponse
import com.lordalin.de.fonic.data.tariff.RankedFeature
import com.lordalin.de.fonic.data.tariff.TariffElement
import com.lordalin.de.fonic.data.tariff.toRankedFeatures
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.databinding.FragmentHomeBinding
import app.ui.binding.HomeAdditionalPackItemBinding
import com.lordalin.de.fonic.ui.auth
import com.lordalin.de.fonic.ui.isBiometricAuthSupported
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.account.weakpassword.WeakPasswordFragment
import com.lordalin.de.fonic.ui.alert.Alert
import com.lordalin.de.fonic.ui.alert.AlertType
import com.lordalin.de.fonic.ui.alert.AlertView
import com.lordalin.de.fonic.ui.base.FragmentWithBottomBar
import com.lordalin.de.fonic.ui.emailverification.EmailVerificationFragment
import com.lordalin.de.fonic.ui.error.ErrorKind
import com.lordalin.de.fonic.ui.error.ErrorMessage
import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView
import com.lordalin.de.fonic.ui.helper.BookableContentHelper
import com.lordalin.de.fonic.ui.helper.DialogHelper
import com.lordalin.de.fonic.ui.rating.RatingDialogFragment
import com.lordalin.de.fonic.ui.syvevia.TariffDetailSetupData
import com.lordalin.de.fonic.ui.syvevia.furtherdetails.FurtherSyveViaFragment
import com.lordalin.de.fonic.ui.userdata.UserDataFragment

import campaign.CampaignFragment

import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.koin.android.ext.android.inject

import timber.log.Timber

class HomeFragment : FragmentWithBottomBar(), HomeView, GenericEmptyScreenErrorView.RetryListener {
    val alertId = 2
    private val ratingUseCase: RatingUseCase by inject()
    private val homePresenter: HomePresenter by inject()
    private val campaignUseCase: CampaignUseCase by inject()
    /**
     * Holds the inflated layout from onCreateView until onDestroyView sets it back to null.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read while _binding is null, which is why late presenter callbacks check view or
     * _binding before touching any view.
     */
    private val binding get() = _binding!!
    /**
     * Set by loadData and read once by homeInfoLoaded, so only the load that asked for it scrolls
     * the page to the top.
     */
    private var scrollToTopAfterReload: Boolean = false
    /**
     * Keeps the listener added to the SIM id field so the next setupSimActivationCard call can
     * remove it before adding a new one.
     */
    private var simActivationTextWatcher: TextWatcher? = null

    /**
     * Forces a fresh backend call when the user returns to the fragment,
     * e.g. after opening the spin wheel link.
     */
    private var forceRefreshAfterResume: Boolean = false

    /**
     * Cancels a running biometric prompt when the fragment is paused
     */
    private lateinit var biometricAuthCancellationSignal: CancellationSignal

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Called by the presenter with the combined result of a load. It restores the content views,
     * then runs each card setup method, which shows or hides its own card. Next it fills the
     * cycle-days text and recalculates card margins from the visibility the setup methods left
     * behind. It ends by triggering the biometric check, the widget update and the campaign
     * lookup.
     */
    override fun homeInfoLoaded(data: HomeViewData) {
        // Fragment is already destroyed and no longer bound to the Activity
        if (view == null) {
            return
        }

        // The flag is cleared right after use, so a later reload without scrollToTop keeps the
        // user's scroll position.
        if (scrollToTopAfterReload) {
            binding.scrollviewHome.scrollTo(0, 0)
            scrollToTopAfterReload = false
        }

        // Undoes a previous showErrorView, because a successful load can follow a failed one.
        hideErrorView()
        binding.swipeRefreshHome.isRefreshing = false
        binding.scrollviewHome.visible()

        val homeInfo = data.homeInfoResponse
        val spinWheelGameStatus = data.spinWhGameStatusResponse
        val featureFlags = data.featureFlags

        val activeTariffElement = homeInfo.activeTariff
        val activeTariffOptionElement = homeInfo.activeTariffOptionForHome
        val pendingTariffElement = homeInfo.pendingTariff
        // Only the first pending tariff option is used by the pending card below, while the active
        // tariff card gets the whole list.
        val pendingTariffOptionElement = homeInfo.pendingTariffOptions?.firstOrNull()

        setupSpinWheelCard(spinWheelGameStatus)
        setupVolumeCard(homeInfo)
        setupTopupCard(homeInfo.balance)
        // Must run before setupTariffSwitchCard: this call can show cardActiveTariff, and the
        // switch card hides it again when a tariff switch is pending. Reversing the order would
        // show both cards at once.
        setupActiveTariffCard(
            activeTariffElement,
            pendingTariffElement,
            homeInfo.pendingTariffOptions,
        )
        setupActiveTariffOptionCard(activeTariffOptionElement)
        setupTariffSwitchCard(
            pendingTariffElement,
            activeTariffElement,
            homeInfo.showTariffSwitchCustomerCareNotice,
        )
        setupRttcCard(homeInfo.quotaUpgradeTariffOptions)
        // Without feature flags the roaming promotion is treated as switched off.
        setupRoamingCard(featureFlags?.roamingPromo ?: false, homeInfo.activeTariffId)
        // Named arguments are needed here because the method declares showBankDataNotice first, in
        // the opposite order from the call.
        setupComfortPaymentNoticeCard(
            showComfortPaymentNotice = homeInfo.showComfortPaymentNoticeCard(),
            showBankDataNotice = homeInfo.showBankDataNoticeCard(),
        )
        setupPaymentCard()
        setupFriendsCard()
        setupSimActivationCard(homeInfo.hasPendingReplacementSimActivation)
        setupPendingTariffCard(pendingTariffOptionElement)
        setupInclusiveUnitsInfo(homeInfo.countersUpdateMessage)

        val cycleDaysLeft = homeInfo.cycleDaysLeft
        // A negative count hides the text. Any count from zero up is shown with the plural
        // resource, so 1 uses the singular form and 0 and 5 use the forms the resource defines for
        // them.
        if (cycleDaysLeft < 0) {
            binding.textBookingTime.gone()
        } else {
            binding.textBookingTime.visible()
            binding.textBookingTime.text = resources.getQuantityString(
                R.plurals.cycle_days_remaining,
                cycleDaysLeft,
                cycleDaysLeft,
            )
        }

        binding.swipeRefreshHome.visible()

        // Runs after every card has set its visibility, because the margin depends on which card
        // ends up first.
        this.adjustMarginsOfFirstCards()

        // Gives the presenter a chance to offer biometric re-enabling after each successful load.
        // The prompt, if any, arrives through askForBiometricAuthReEnable.
        this.homePresenter.checkBiometricAuthReEnable()

        mainActivityInteractionListener.updateWidgets()
        // Runs after every successful load, so an available campaign can be opened again on each
        // reload.
        checkForCampaign()
    }

    private fun checkForCampaign() {
        // Uses the view lifecycle scope, so the lookup is cancelled if the view is destroyed
        // before getCampaign returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val campaign = campaignUseCase.getCampaign()
            Timber.d("campaign $campaign")
            // When getCampaign returns null, nothing is opened and the home screen stays as it is.
            if (campaign != null) {
                mainActivityInteractionListener.openFragment(
                    CampaignFragment.newInstance(
                        campaign,
                    ),
                )
            }
        }
    }

    /**
     * Gives the first visible card a larger top margin than the rest, taken from the space_40dp
     * and space_16dp dimension resources. Hidden cards are skipped, so the margin moves to
     * whichever card is now first.
     */
    private fun adjustMarginsOfFirstCards() {
        val marginTopFirstCard = requireContext().resources.getDimension(R.dimen.space_40dp).toInt()
        val marginTopOtherCards = requireContext().resources.getDimension(R.dimen.space_16dp).toInt()
        // Any failure is only logged, and cards keep the margins they already had.
        try {
            // The order is the order getViewsByType returns. Filtering on isVisible means gone
            // cards do not take the first slot.
            val cardsOfHome = binding.homeConstraintlayout.getViewsByType(MaterialCardView::class.java).filter {
                it.isVisible
            }
            cardsOfHome.forEachIndexed { index, view ->
                val marginTop = if (index == 0) {
                    marginTopFirstCard
                } else {
                    marginTopOtherCards
                }
                // Only the top margin changes. The left, right and bottom margins are written back
                // unchanged.
                view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    setMargins(leftMargin, marginTop, rightMargin, bottomMargin)
                }
            }
        } catch (t: Throwable) {
            Timber.d(t, "Error while adjusting margings")
        }
    }

    /**
     * One-time wiring after the view is created. The content starts hidden until the first
     * homeInfoLoaded or showErrorView call.
     */
    private fun prepareView() {
        binding.errorViewHome.setRetryListener(this)

        // isInvisible keeps the views in the layout without drawing them. homeInfoLoaded makes
        // them visible again.
        binding.swipeRefreshHome.isInvisible = true
        binding.scrollviewHome.isInvisible = true
        // A pull-to-refresh always asks for a forced backend load, unlike the load in onResume.
        binding.swipeRefreshHome.setOnRefreshListener {
            loadData(true)
        }
        binding.buttonTopup.setOnClickListener { onTopupClicked() }
        binding.buttonInclusiveUnitsInfo.addTintedBackground(
            R.drawable.ic_info_outline_tertiary,
            R.color.white,
        )
    }

    /**
     * The presenter is bound before any load starts. The first load comes from onResume, which
     * runs after this.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.homePresenter.bindView(this)

        prepareView()
    }

    /**
     * The Float balance is widened to Double so formatAsCurrency can format it.
     */
    private fun setupTopupCard(balance: Float) {
        binding.textBalance.text = balance.toDouble().formatAsCurrency()
        binding.buttonTopup.visible()
    }

    /**
     * Sets a liquidGauge as displaying both VolumeCounters (Data and SmsMin)
     */
    private fun setupVolumeCard(data: HomeInfoResponse) {
        // Either counter can be null. Each gauge is shown only for a counter that exists.
        val dataCounter = data.getDataCounter()
        val smsminCounter = data.getInclusiveVolumeCounter()

        //reset viewsize
        resetGaugeViews()

        // With no counters at all the whole gauge area is hidden, and the method returns before
        // the data-usage prediction section is touched.
        if (dataCounter == null && smsminCounter == null) {
            binding.gaugeOuterContainer.gone()
            return
        } else {
            // At most one of these flags can end up true, because the case where both counters are
            // missing has already returned.
            var containerHiddenData = false
            var containerHiddenSmsMin = false
            if (dataCounter != null) {
                binding.gaugeDataContainer.visible()
                binding.gaugeData.setValues(dataCounter)
                // Additional packs are listed only under the data gauge. With no data counter, the
                // pack list is neither rebuilt nor hidden here.
                setupAdditionalPacks(dataCounter)
            } else {
                binding.gaugeDataContainer.gone()
                containerHiddenData = true
            }

            if (smsminCounter != null) {
                binding.gaugeSmsminContainer.visible()
                binding.gaugeSmsmin.setValues(smsminCounter)
            } else {
                binding.gaugeSmsminContainer.gone()
                containerHiddenSmsMin = true
            }

            // Exactly one gauge is hidden at this point, and the remaining one is given full width
            // instead of the 0.5 weight set by resetGaugeViews.
            if (containerHiddenData || containerHiddenSmsMin) {

                // If data is hidden, the first branch picks the sms/min container. If sms/min is
                // hidden, the let block replaces the null with the data container. Because exactly
                // one flag is true, the result is never null.
                val container = if (containerHiddenData) {
                    binding.gaugeSmsminContainer
                } else {
                    null
                }.let {
                    if (containerHiddenSmsMin) {
                        binding.gaugeDataContainer
                    } else {
                        it
                    }
                }

                // A height of 0 means the container has not been measured yet. In that case the
                // last positive height stored in visibleContainerHeight is reused, or 0 if none
                // was stored yet.
                if (container!!.height > 0) {
                    visibleContainerHeight = container.height

                }
                // Fixed height, full width and no weight, replacing the params set by
                // resetGaugeViews.
                container.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, visibleContainerHeight,)
            }
        }

        val showDataUsagePrediction = data.showDataUsagePrediction
        // Both null and false hide the prediction section. Only an explicit true shows it.
        if (showDataUsagePrediction != true) {
            binding.gaugeRemainingDataContainer.gone()
            return
        }

        // -- set up remaining data info card

        binding.gaugeRemainingDataInfoIcon.addTintedBackground(
            R.drawable.ic_info_outline_tertiary,
            R.color.white,
        )
        // The click listener is set again on every load that shows the prediction. Each call
        // replaces the previous listener.
        binding.gaugeRemainingDataInfoIcon.setOnClickListener {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.info),
                getString(R.string.home_card_remaining_data_info_text),
                true,
            )
        }

        val hasSufficientDataUsageLeftForCycle = data.hasSufficientDataUsageLeftForCycle
        // Null is handled like false, so the low-data alert icon and text are shown whenever the
        // flag is not exactly true.
        if (hasSufficientDataUsageLeftForCycle == true) {
            binding.gaugeRemainingDataIcon.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_check_ringed,
            )
            binding.gaugeRemainingDataIcon.tintBackground(R.color.green_corine)
            binding.gaugeRemainingDataInfo.text = getString(R.string.home_card_remaining_data_ok_info)
            binding.gaugeRemainingDataInfoRemainingDays.gone()
        } else {
            binding.gaugeRemainingDataIcon.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_alert_ringed,
            )
            binding.gaugeRemainingDataIcon.tintBackground(R.color.red_corine)
            binding.gaugeRemainingDataInfo.text = getString(R.string.home_card_remaining_data_low_info)
            // The day count is shown only when it is non-null and not zero. Otherwise the extra
            // line is hidden.
            if (data.daysWithReducedBandwidth.isNotNullOrZero()) {
                binding.gaugeRemainingDataInfoRemainingDays.text = getString(
                    R.string.home_card_remaining_data_low_infodays,
                    data.daysWithReducedBandwidth.toString(),
                )
                binding.gaugeRemainingDataInfoRemainingDays.visible()
            } else {
                binding.gaugeRemainingDataInfoRemainingDays.gone()
            }
        }

        binding.gaugeRemainingDataContainer.visible()
    }

    /**
     * Layout Weight of both gauge cards is reset to default (0.5)
     */
    private fun resetGaugeViews() {
        // Makes the outer gauge area visible again, since a previous load may have hidden it.
        binding.gaugeOuterContainer.visible()


        // Both gauges get WRAP_CONTENT params with weight 0.5 so they share the row equally before
        // setupVolumeCard adjusts a single remaining gauge.
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.weight = 0.5f

        binding.gaugeSmsminContainer.layoutParams = params
        binding.gaugeDataContainer.layoutParams = params
    }

    /**
     * Adds views representing all of the users additional Packs to the gauge.
     * Hides the packs container if there are no additional packs.
     */
    private fun setupAdditionalPacks(dataCounter: Counter) {
        // Old pack views are removed first so that reloads do not add the packs again. With no
        // additional packs the container is then hidden and nothing is added.
        binding.gaugeDataPacksContainer.removeAllViews()

        // check that any data packs exist
        if (!dataCounter.hasAdditionalPacks()) {
            binding.gaugeDataPacksContainer.gone()
            return
        }
        binding.gaugeDataPacksContainer.visible()
        //sort packs
        val additionalPacks: List<PackCounter> =
            dataCounter.packs.sortedBy { it.getDaysFromCycleEndDate() }

        //create packviews
        for (count in additionalPacks.indices) {
            // additionalPacks is sorted by getDaysFromCycleEndDate. sortedBy puts null values
            // first, so days 5, null and 2 become null, 2 and 5.
            val additionalPack: PackCounter = additionalPacks[count]
            // With three packs the indices are 0 to 2, and only index 2 counts as the last item.
            val isLastItem = count == additionalPacks.size - 1

            // Inflated without a parent. The view is attached to the pack container at the end of
            // each loop pass.
            val view = HomeAdditionalPackItemBinding.inflate(layoutInflater)
            view.packTitle.text = additionalPack.packTitle
            view.packUnitsleft.text = additionalPack.humanReadableUnitsLeft

            val daysUntilPackExpires = additionalPack.getDaysFromCycleEndDate()
            // A pack with no expiry day count hides both expiry texts.
            if (daysUntilPackExpires == null) {
                view.packCycleendDesc.gone()
                view.packCycleend.gone()

                //chain packlabel top/bottom to container
                val set = ConstraintSet()
                // Connecting the title's top and bottom to the item layout centers it vertically
                // once the expiry texts are gone.
                set.clone(view.homeAdditionalPackConstraintlayout)
                set.connect(
                    R.id.pack_title,
                    ConstraintSet.TOP,
                    R.id.home_additional_pack_constraintlayout,
                    ConstraintSet.TOP,
                    0,
                )
                set.connect(
                    R.id.pack_title,
                    ConstraintSet.BOTTOM,
                    R.id.home_additional_pack_constraintlayout,
                    ConstraintSet.BOTTOM,
                    0,
                )
                set.applyTo(view.homeAdditionalPackConstraintlayout)
            } else {
                view.packCycleend.visible()
                view.packCycleendDesc.visible()
                // Plural resource chosen by the day count, for example 1 versus 7 days.
                view.packCycleend.text = resources.getQuantityString(
                    R.plurals.pack_days_till_expiration,
                    daysUntilPackExpires,
                    daysUntilPackExpires,
                )
            }

            //add divider under item if not last
            if (isLastItem) {
                // The divider separates packs, so the last one has none below it.
                view.packDivider.root.gone()
            } else {
                view.packDivider.root.visible()
            }

            binding.gaugeDataPacksContainer.addView(view.root)
        }
    }

    /**
     * The comfort-payment offer wins when both flags are true. The bank-data notice is shown only
     * when comfort payment is not offered, and the card is hidden when neither applies. The same
     * title, text and button are reused for both variants.
     */
    private fun setupComfortPaymentNoticeCard(showBankDataNotice: Boolean, showComfortPaymentNotice: Boolean) {
        if (showComfortPaymentNotice) {
            binding.textComfortPaymentTitle.text = getString(R.string.home_card_comfort_payment_enable_header)
            binding.textComfortPaymentInfo.text = getString(R.string.home_card_comfort_payment_enable_description)
            binding.buttonComfortPayment.apply {
                text = getString(R.string.home_card_comfort_payment_enable_button)
                setOnClickListener {
                    // The loading indicator is hidden again by onComfortPaymentEnabled or
                    // showEnableComfortPaymentError.
                    showLoadingIndicator()
                    this@HomeFragment.homePresenter.enableComfortPayment()
                }
            }
            binding.cardComfortPayment.isVisible = true
        } else if (showBankDataNotice) {
            // Bank-data variant: the button opens the user data screen instead of calling the
            // presenter.
            binding.textComfortPaymentTitle.text = getString(R.string.home_card_comfort_payment_header)
            binding.textComfortPaymentInfo.text = getString(R.string.home_card_comfort_payment_description)
            binding.buttonComfortPayment.apply {
                text = getString(R.string.home_card_comfort_payment_button)
                setOnClickListener {
                    val userdataFragment = UserDataFragment.newInstance(false, true, 2)
                    mainActivityInteractionListener.openFragment(userdataFragment)
                }
            }
            binding.cardComfortPayment.isVisible = true
        } else {
            // Hidden when neither notice applies.
            binding.cardComfortPayment.isVisible = false
        }
    }

    /**
     * The card is shown only when the status exists and eligibility is exactly true. A null
     * response or null eligibility hides it.
     */
    private fun setupSpinWheelCard(gameStatusResponse: GameStatusResponse?) {
        if (gameStatusResponse?.eligibility == true) {

            binding.spinwheelContainer.root.visible()

            // The values 3, 6 and 12 each pick their own background. Any other value falls back to
            // the 3gb background.
            val bgDrawable = when (gameStatusResponse.tariffData) {
                3 -> R.drawable.home_spinwheel_bg_3gb
                6 -> R.drawable.home_spinwheel_bg_6gb
                12 -> R.drawable.home_spinwheel_bg_12gb
                else -> R.drawable.home_spinwheel_bg_3gb
            }
            binding.spinwheelContainer.homeSpinwheelImage.background = ContextCompat.getDrawable(
                requireContext(),
                bgDrawable,
            )

            binding.spinwheelContainer.homeSpinwheelButton.setOnClickListener {
                // Makes the next onResume force a backend reload, so the result of the spin wheel
                // opened in the link is fetched.
                this.forceRefreshAfterResume = true
                linkInteractionListener.openLink(getString(R.string.spinwheel_url))
            }
        } else {
            binding.spinwheelContainer.root.gone()
        }
    }

    private fun setupRoamingCard(showCard: Boolean, activeTariffId: String?) {
        // Needs both the promotion flag and a non-empty tariff id, because the link is built from
        // that id.
        if (showCard && !activeTariffId.isNullOrEmpty()) {
            binding.buttonRoamingClose.addTintedBackground(
                R.drawable.ic_close,
                R.color.white,
            )
            binding.cardRoaming.visible()
            val roamingLink = HostHelper.getRoamingLink(activeTariffId)
            binding.buttonRoaming.setOnClickListener {
                linkInteractionListener.openLink(roamingLink)
            }
            // The card is hidden right away and the presenter is told it was closed. Whether it
            // comes back on later loads depends on the flag passed in.
            binding.buttonRoamingClose.setOnClickListener {
                this.homePresenter.roamingCardClosed()
                binding.cardRoaming.gone()
            }
        } else {
            binding.cardRoaming.gone()
        }
    }

    private fun setupFriendsCard() {
        binding.buttonFriends.setOnClickListener {
            linkInteractionListener.openLink(getString(R.string.friends_url))
        }
    }

    private fun setupPaymentCard() {
        binding.buttonPayments.setOnClickListener {
            linkInteractionListener.openLink(getString(R.string.payment_url))
        }
    }

    /**
     * Reads the SIM id and either marks the field or sends the id to the presenter. It is used by
     * the submit button, the keyboard send action and the retry button of the error dialog. A
     * retry reads the field again rather than reusing an earlier value.
     */
    private fun submitSimActivation() {
        binding.cardSimActivationContainer.simActivationTil.clearTextInputError()
        val simcardId = binding.cardSimActivationContainer.simActivationEdittext.getString()

        // An empty id never reaches the presenter. The field gets the same message the
        // backend-error case uses.
        if (simcardId.isEmpty()) {
            binding.cardSimActivationContainer.simActivationTil.showOrClearError(
                false,
                getString(R.string.activate_sim_incomplete_id_error_text),
            )
        } else {
            this.homePresenter.submitSimCardActivation(simcardId)
        }
    }

    /**
     * Shown only while a replacement SIM is waiting for activation. Each showing resets the field,
     * so text typed before a reload is cleared.
     */
    private fun setupSimActivationCard(hasPendingReplacementSimActivation: Boolean) {
        if (!hasPendingReplacementSimActivation) {
            binding.cardSimActivationContainer.root.visibility = View.GONE
            return
        }

        val simActivationContainer = binding.cardSimActivationContainer
        simActivationContainer.apply {

            // The field is emptied and unfocused so the card starts fresh on each load.
            simActivationEdittext.text.clear()
            simActivationEdittext.clearFocus()

            // activation button disabled when id is empty
            simActivationSubmit.enableOrDisableWithColorizing(context, false)
            // The old watcher is removed first. Otherwise every reload would add one more listener
            // to the same field.
            simActivationTextWatcher?.let { simActivationEdittext.removeTextChangedListener(it) }
            simActivationTextWatcher = simActivationEdittext.doAfterTextChanged { text ->
                simActivationSubmit.enableOrDisableWithColorizing(context, !text.isNullOrEmpty())
            }

            // Only the keyboard send action submits. Returning false for other actions lets the
            // system handle them.
            simActivationEdittext.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitSimActivation()
                    true
                } else {
                    false
                }
            }

            root.visibility = View.VISIBLE
        }

        // The submit button stays disabled until the watcher sees non-empty text.
        simActivationContainer.simActivationSubmit.setOnClickListener {
            submitSimActivation()
        }
    }

    /**
     * Shown only when a pending tariff exists. It lists the pending tariff as new and the active
     * one as current, with an optional date line and customer-care notice.
     */
    private fun setupTariffSwitchCard(
        pendingTariff: TariffElement?,
        activeTariff: TariffElement?,
        showTariffSwitchCustomerCareNotice: Boolean,
    ) {
        // hide the card if there is no pending active tariff
        if (pendingTariff == null) {
            binding.cardTariffSwitch.gone()
            return
        }

        binding.apply {
            // Every part is reset to its default visibility first, because the previous load may
            // have hidden some of them.
            textTariffSwitchNew.visible()
            textTariffSwitchNewInfo.visible()
            textTariffSwitchCurrent.visible()
            textTariffSwitchCurrentInfo.visible()

            dividerPendingTariff.gone()
            imgTariffPendingSwitchDateIcon.gone()
            textTariffPendingSwitchDate.gone()

            // pending tariff is the "new" one
            textTariffSwitchNew.text = pendingTariff.tariff.title
            // With no active tariff, the current-tariff lines stay hidden and only the new tariff
            // is listed.
            if (activeTariff == null) {
                textTariffSwitchCurrent.gone()
                textTariffSwitchCurrentInfo.gone()
            } else {
                textTariffSwitchCurrent.text = activeTariff.tariff.title
            }

            // The date comes from the active tariff's cycle end. A missing active tariff, a
            // missing date or a null parse result leaves dateString empty.
            val date: DateTime? = activeTariff?.cycleEndDate?.parseAsDate()
            val dateString = date?.getFormattedDate() ?: ""

            // The date row, its divider and its icon stay hidden unless a date string was
            // produced.
            if (dateString.isNotEmpty()) {
                textTariffPendingSwitchDate.visible()
                dividerPendingTariff.visible()
                imgTariffPendingSwitchDateIcon.visible()
                // fill the date of the deactivation of the current active tariff
                textTariffPendingSwitchDate.text = getString(R.string.tariff_active_since, dateString)
            }

            // The notice is shown or hidden on each load, and tapping it switches to the help tab.
            textTariffPendingSwitchVorzeitig.isVisible = showTariffSwitchCustomerCareNotice
            textTariffPendingSwitchVorzeitig.setOnClickListener {
                mainActivityInteractionListener.switchToHelpTab()
            }

            cardTariffSwitch.visible()
            // While a switch is pending, this card replaces the active tariff card that
            // setupActiveTariffCard may have just shown.
            cardActiveTariff.gone()

            // A null active tariff id is passed through, and onTariffPendingContainerClicked then
            // ignores the click.
            textTariffSwitchCurrent.setOnClickListener { view ->
                onTariffPendingContainerClicked(view, activeTariff?.tariff?.id)
            }
            textTariffSwitchNew.setOnClickListener { view ->
                onTariffPendingContainerClicked(view, pendingTariff.tariff.id)
            }
        }
    }

    /**
     * Shows the first pending tariff option, or hides the card when there is none.
     */
    private fun setupPendingTariffCard(pendingActiveTariffOption: TariffElement?) {
        if (pendingActiveTariffOption == null) {
            binding.pendingTariffContainer.root.gone()
            return
        }

        binding.pendingTariffContainer.apply {
            tariffoptionPendingNew.text = pendingActiveTariffOption.tariff.title

            // An empty or missing activation date uses the text without a date.
            tariffoptionPendingActivationInfo.text =
                if (pendingActiveTariffOption.activationDate.isNullOrEmpty()) {
                    getString(R.string.bookable_content_activation_info_no_date)
                } else {
                    getString(
                        R.string.bookable_content_activation_info,
                        pendingActiveTariffOption.activationDate.getAsFormattedDate(),
                    )
                }

            root.visible()
        }
    }

    /**
     * Opens the tariff detail for either tariff of the switch card. Without an id nothing happens.
     */
    private fun onTariffPendingContainerClicked(v: View, tariffId: String?) {
        if (tariffId == null) return

        // The pending flag comes from the clicked view's id: only the new tariff text is
        // marked as pending.
        mainActivityInteractionListener.gotoTariffDetail(
            TariffDetailSetupData(
                tariffId = tariffId,
                isTariffIsActive = false,
                isTariffOption = false,
                isTariffBookingIsPending = v.id == binding.textTariffSwitchNew.id,
            ),
        )
    }

    /**
     * Shows the active tariff, or, when something is pending, the date it becomes active.
     */
    private fun setupActiveTariffCard(
        activeTariff: TariffElement?,
        pendingTariff: TariffElement?,
        pendingTariffOptions: List<TariffElement>?,
    ) {
        // hide the card if there is neither an active nor a pending tariff
        if (activeTariff == null && pendingTariff == null && pendingTariffOptions.isNullOrEmpty()) {
            // The card is hidden only when there is no active tariff, no pending tariff and no
            // pending tariff option.
            binding.cardActiveTariff.gone()
            return
        }

        // A pending tariff takes priority over the first pending option as the source of the
        // activation date.
        val tariffToShow = pendingTariff ?: pendingTariffOptions?.firstOrNull()

        binding.apply {
            cardActiveTariff.visible()
            // Without an active tariff the title is an empty string.
            textActiveTariff.text = activeTariff?.tariff?.title.orEmpty()

            // A pending activation date takes priority: the header shows when that tariff becomes
            // active, and the feature list, price and button are not set up in this branch. When
            // there is no date and no active tariff, the header keeps the text and visibility it
            // had before.
            if (!tariffToShow?.activationDate.isNullOrEmpty()) {
                val text = getString(
                    R.string.tariff_active_since,
                    tariffToShow?.activationDate?.getAsFormattedDate(),
                )
                headerActiveTariffRenew.visible()
                headerActiveTariffRenew.text = text
            } else if (activeTariff != null) {
                headerActiveTariffRenew.visible()
                // Renewal date first, then cycle end, then the no-end-date text. For example, an
                // empty renewal date with a set cycle end shows the cycle-end text.
                val text = if (!activeTariff.renewalDate.isNullOrEmpty()) {
                    getString(
                        R.string.renew_renewal_date,
                        activeTariff.renewalDate.getAsFormattedDate(),
                    )
                } else if (!activeTariff.cycleEndDate.isNullOrEmpty()) {
                    getString(
                        R.string.renew_cycle_end,
                        activeTariff.cycleEndDate.getAsFormattedDate(),
                    )
                } else {
                    getString(R.string.tariff_without_end_date)
                }

                headerActiveTariffRenew.text = text

                // Features, price and the click listener are filled only in this branch, using the
                // active tariff.
                BookableContentHelper.generateFeatureViewForBookableContentTariff(
                    requireContext(),
                    activeTariff.tariff.rankedFeatures,
                    llActiveTariffFeatureContainer,
                )

                // tariff price section
                BookableContentHelper.preparePriceViewForHomeTariff(
                    activeTariff.tariff,
                    textActiveTariffPrice,
                    textActiveTariffPricePeriod,
                    false,
                )

                buttonActiveTariff.setOnClickListener {
                    onActiveTariffClicked()
                }
            }
        }
    }

    /**
     * Shows the active tariff option with its end or renewal date, features, price, footnote
     * button and deactivation button. It is hidden when there is no option.
     */
    private fun setupActiveTariffOptionCard(activeTariffOption: TariffElement?) {
        if (activeTariffOption == null) {
            binding.cardActiveTariffOption.gone()
            return
        }
        binding.cardActiveTariffOption.visible()

        binding.textActiveTo.text = activeTariffOption.tariff.title
        binding.headerActiveToRenew.visible()
        // Same priority as the tariff card, except that the option uses endDate where the tariff
        // uses cycleEndDate.
        val text = if (!activeTariffOption.renewalDate.isNullOrEmpty()) {
            getString(
                R.string.renew_renewal_date,
                activeTariffOption.renewalDate.getAsFormattedDate(),
            )
        } else if (!activeTariffOption.endDate.isNullOrEmpty()) {
            getString(R.string.renew_cycle_end, activeTariffOption.endDate.getAsFormattedDate())
        } else {
            getString(R.string.tariff_without_end_date)
        }

        binding.headerActiveToRenew.text = text


        // prepare featuretext with backward compatibility for old properties if new rankedFeatures are null
        val rankedFeaturesForDisplay = activeTariffOption.tariff.rankedFeatures
            ?: activeTariffOption.tariff.features.toRankedFeatures()
        BookableContentHelper.generateFeatureViewForBookableContentTariff(
            requireContext(),
            rankedFeaturesForDisplay,
            binding.llActiveToFeatureContainer,
        )

        // tariff price section
        BookableContentHelper.preparePriceViewForHomeTariff(
            activeTariffOption.tariff,
            binding.textActiveToPrice,
            binding.textActiveToPricePeriod,
        )

        binding.buttonActiveToPriceInfo.tintBackground()

        // The footnote id is sent to the presenter. The text comes back through
        // showFootNoteDialog.
        binding.buttonActiveToPriceInfo.setOnClickListener {
            Timber.d("get footnote")
            this.homePresenter.getFootnote(activeTariffOption.tariff.footnoteId)
        }

        // Deactivation happens only after the user confirms in onDeactivateTariffOptionClicked.
        binding.buttonDeactivateTo.setOnClickListener {
            onDeactivateTariffOptionClicked(activeTariffOption)
        }
    }

    private fun onActiveTariffClicked() {
        mainActivityInteractionListener.gotoBookableContentView()
    }

    /**
     * Confirmation dialog. Only the confirm button calls the presenter, and its result comes back
     * through tariffOptionDeactivated or showTariffOptionDeactivatedError, both of which reload
     * with force.
     */
    private fun onDeactivateTariffOptionClicked(tariffElement: TariffElement) {
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.bookable_content_deactivate_tariff_confirm_title),
            getString(R.string.bookable_content_deactivate_tariff_confirm_text),
            getString(R.string.bookable_content_deactivate_tariff_confirm_button),
            { _, _ ->
                this@HomeFragment.homePresenter.deactivateTariffOption(tariffElement.tariff.id)
            },
            getString(R.string.cancel),
        )
    }

    /**
     * Shows quota upgrade offers. A single offer gets the detailed layout with features, and two
     * or more get the button layout. Both layouts are hidden first so only one can be visible.
     */
    private fun setupRttcCard(quotaUpgradeTariffOptions: List<QuotaUpgradeTariffOption>?) {
        if (quotaUpgradeTariffOptions.isNullOrEmpty()) {
            binding.containerRttcOffer.gone()
            return
        }
        binding.containerRttcOffer.visible()

        binding.containerOneRttc.root.gone()
        binding.containerMultipleRttc.root.gone()

        // The feature container is emptied before refilling so reloads do not stack feature views.
        if (quotaUpgradeTariffOptions.size == 1) {
            val option = quotaUpgradeTariffOptions[0]
            binding.containerOneRttc.rttcFeatureContainer.removeAllViews()

            binding.containerOneRttc.root.visible()
            // Every feature gets rank 0, so none is placed ahead of another.
            val rankedFeatures = option.features.map { RankedFeature(it, 0) }

            BookableContentHelper.generateFeatureViewForBookableContentTariff(
                requireContext(),
                rankedFeatures,
                binding.containerOneRttc.rttcFeatureContainer,
            )

            binding.containerOneRttc.buttonRttcTariff.setOnClickListener {
                onRttcBookingClick(option.id)
            }
        } else {
            // Only the first three offers get a button. getOrNull returns null past the end, which
            // hides that button, so two offers show two buttons and a fourth offer is not shown.
            val optionOne = quotaUpgradeTariffOptions.getOrNull(0)
            val optionTwo = quotaUpgradeTariffOptions.getOrNull(1)
            val optionThree = quotaUpgradeTariffOptions.getOrNull(2)

            setupRttcButton(binding.containerMultipleRttc.buttonTwoRttcTariffFirst, optionOne)
            setupRttcButton(binding.containerMultipleRttc.buttonTwoRttcTariffSecond, optionTwo)
            setupRttcButton(binding.containerMultipleRttc.buttonTwoRttcTariffThird, optionThree)

            if (optionOne != null || optionTwo != null || optionThree != null) {
                binding.containerMultipleRttc.root.visible()
            }
        }
    }

    /**
     * A null offer hides the button. A non-null offer sets its title and a listener bound to its
     * id.
     */
    private fun setupRttcButton(buttonView: MaterialButton, rttcPack: QuotaUpgradeTariffOption?) {
        if (rttcPack != null) {
            buttonView.text = rttcPack.title
            buttonView.setOnClickListener {
                onRttcBookingClick(rttcPack.id)
            }
        }

        buttonView.isVisible = rttcPack != null
    }

    /**
     * Offers open as a tariff option that is neither active nor pending.
     */
    private fun onRttcBookingClick(quotaUpgradeTariffOptionId: String) {
        mainActivityInteractionListener.gotoTariffDetail(
            TariffDetailSetupData(
                tariffId = quotaUpgradeTariffOptionId,
                isTariffIsActive = false,
                isTariffOption = true,
                isTariffBookingIsPending = false,
            ),
        )
    }

    /**
     * Shows the counter update message in a dialog. A null or empty message does nothing.
     */
    private fun onInclusiveUnitsLeftInfoClick(countersUpdateMessage: String?) {
        val unitsInfo = countersUpdateMessage

        if (!unitsInfo.isNullOrEmpty()) {
            DialogHelper.showDialog(
                requireContext(),
                true,
                getString(R.string.info),
                unitsInfo,
                null,
                null,
            )
        }
    }

    /**
     * The text and the info button share the handler. The message captured here is the one from
     * the latest load.
     */
    private fun setupInclusiveUnitsInfo(countersUpdateMessage: String?) {
        binding.textInclusiveUnitsLeft.setOnClickListener {
            onInclusiveUnitsLeftInfoClick(countersUpdateMessage)
        }
        binding.buttonInclusiveUnitsInfo.setOnClickListener {
            onInclusiveUnitsLeftInfoClick(countersUpdateMessage)
        }
    }


    /**
     * Called after the presenter activated the SIM: it hides the keyboard, confirms, removes the
     * card and recalculates margins, since the first visible card may have changed.
     */
    override fun showActivationSuccess() {
        view?.hideKeyboard()
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.success),
            getString(R.string.activate_sim_success_text),
        )

        binding.cardSimActivationContainer.root.visibility = View.GONE

        this.adjustMarginsOfFirstCards()
    }

    /**
     * HTTP errors are shown on the input field with the incomplete-id message. Other kinds open a
     * dialog whose retry button calls submitSimActivation again.
     */
    override fun showActivationError(errorMessage: ErrorMessage) {
        if (errorMessage.kind == ErrorKind.HTTP) {
            // backend error, e.g. invalid simcard id
            binding.cardSimActivationContainer.simActivationTil.showOrClearError(
                false,
                getString(R.string.activate_sim_incomplete_id_error_text),
            )
        } else {
            // display a generic error dialog
            DialogHelper.showDialog(
                requireContext(),
                true,
                getString(R.string.error_title_generic),
                getString(R.string.activate_sim_activation_error_text),
                getString(
                    R.string.activate_sim_retry,
                ),
                { _, _ -> submitSimActivation() },
                getString(R.string.cancel),
            )
        }
    }

    /**
     * The backend's userMessage is used when present. Otherwise the local deactivation error text
     * is shown.
     */
    @SuppressLint("DefaultLocale")
    override fun showTariffOptionDeactivatedError(errorMessage: ErrorMessage) {
        // user-friendly error message from the backend, if there is one
        var message = errorMessage.userMessage
        if (message == null) {
            message = getString(R.string.bookable_content_deactivate_tariff_error_text)
        }

        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.error_title_generic),
            message,
            true,
        )
        // Reloads with force after the error, so the cards match the backend's current state.
        loadData(true)
    }

    /**
     * Forced reload so the deactivated option disappears from the card.
     */
    override fun tariffOptionDeactivated() {
        loadData(true)
    }

    /**
     * Reverse of showErrorView: shows the header, background and refresh container again and hides
     * the error view.
     */
    private fun hideErrorView() {
        // Fragment is already destroyed and no longer bound to the Activity
        if (view == null) {
            return
        }

        binding.userHeaderHome.root.visible()
        binding.bgHome.visible()
        binding.swipeRefreshHome.visible()
        binding.swipeRefreshHome.isRefreshing = false
        binding.errorViewHome.hide()
    }

    /**
     * Starts a load. The scroll request is stored for homeInfoLoaded, and the spinner shows until
     * the presenter answers. forceRefreshHomeInfo is passed on so the presenter can force a
     * backend call.
     */
    private fun loadData(forceRefreshHomeInfo: Boolean, scrollToTop: Boolean = false) {
        scrollToTopAfterReload = scrollToTop
        binding.userHeaderHome.root.visible()
        setRefreshing()
        this.homePresenter.getHomeInfo(forceRefreshHomeInfo)
    }

    /**
     * Makes the refresh container visible in case an error view had hidden it, then starts its
     * spinner.
     */
    override fun setRefreshing() {
        binding.swipeRefreshHome.visible()
        binding.swipeRefreshHome.isRefreshing = true
    }

    /**
     * The header shows the user's name when hasName is true, and otherwise the formatted msisdn.
     * Tapping the header opens the multi-user dialog.
     */
    @SuppressLint("DefaultLocale")
    override fun setUserInfo(fonicUser: FonicUser) {
        binding.userHeaderHome.headerUserDataTitle.text =
            if (fonicUser.hasName()) fonicUser.name!! else fonicUser.msisdn!!.formatMsisdn()

        binding.userHeaderHome.root.setOnClickListener {
            mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
        }

        // Without an avatar the image view is hidden.
        if (fonicUser.hasAvatar()) {
            loadAvatarWithGlide(
                this.context,
                binding.userHeaderHome.headerUserProfileImage,
                fonicUser.avatarPath,
            )
        } else {
            binding.userHeaderHome.headerUserProfileImage.gone()
        }
    }

    private fun onTopupClicked() {
        mainActivityInteractionListener.gotoTopupView()
    }

    /**
     * Decides which email verification prompt to show for the status from the presenter.
     */
    override fun showEmailVerificationInfo(state: EmailVerificationStatus) {
        when (state) {
            // NONE and UNVERIFIED open the verification screen only while
            // EmailVerificationDataHolder says it has not been shown. The flag is set before
            // opening, so later loads skip it.
            EmailVerificationStatus.NONE, EmailVerificationStatus.UNVERIFIED ->
                if (!EmailVerificationDataHolder.verificationDialogWasShown) {
                    // prevent the dialog from opening every time
                    EmailVerificationDataHolder.verificationDialogWasShown = true
                    mainActivityInteractionListener.openFragment(
                        EmailVerificationFragment.newInstance(
                            state,
                        ),
                    )
                }

            // PENDING shows the inline alert on every call. VERIFIED shows nothing.
            EmailVerificationStatus.PENDING -> showEmailVerificationAlertView()
            EmailVerificationStatus.VERIFIED -> Unit
        }
    }

    /**
     * Shows the pending-verification alert above the cards. Margins are recalculated both now and
     * when the alert is closed, because the alert changes the space above the first card.
     */
    private fun showEmailVerificationAlertView() {
        val alert =
            Alert(
                AlertType.NEUTRAL,
                getString(R.string.email_verification_pending_alert_title),
                getString(R.string.email_verification_pending_alert_text),
            )
        binding.alertViewHome.apply {
            setCloseListener(
                object : AlertView.AlertViewCloseListener {
                    override fun onAlertCloseButtonClicked() {
                        // adjust the views' margins once the alert got closed
                        this@HomeFragment.adjustMarginsOfFirstCards()
                    }
                },
            )
            show(alert)
        }

        this.adjustMarginsOfFirstCards()
    }

    /**
     * Called by the error view's retry action. It clears the error state and reloads with force.
     */
    override fun onRetry() {
        binding.errorViewHome.hide()
        binding.bgHome.isInvisible = false
        loadData(true)
    }

    /**
     * Swaps the content for the error view. The view check stops a late callback from reading a
     * released binding.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        // Fragment is already destroyed and no longer bound to the Activity
        if (view == null) {
            return
        }

        binding.userHeaderHome.root.gone()
        binding.bgHome.gone()
        binding.swipeRefreshHome.gone()
        binding.swipeRefreshHome.isRefreshing = false
        binding.errorViewHome.showError(errorKind)
    }

    /**
     * The presenter is unbound only here, so it stays bound across view recreation and is released
     * with the fragment.
     */
    override fun onDestroy() {
        this.homePresenter.unbindView()
        super.onDestroy()
    }

    /**
     * Last positive height measured for the single visible gauge container. It is kept across
     * loads for as long as this fragment instance exists.
     */
    private var visibleContainerHeight = 0

    /**
     * Called from the biometric success callback. The presenter records that biometric login is
     * enabled again.
     */
    private fun onFingerprintSuccess() {
        this.homePresenter.setBiometricAuthEnabled()
    }

    /**
     * Starts the biometric prompt. A failure is only logged and changes nothing.
     */
    private fun askForBiometricAuth() {
        // A new signal is created for each prompt, because a cancelled CancellationSignal stays
        // cancelled. The field lets onPause cancel the current prompt.
        this.biometricAuthCancellationSignal = CancellationSignal()
        auth(
            {
                onFingerprintSuccess()
            },
            { errCode, errString ->
                Timber.d("Fingerprint Reenable failed: %s %s", errCode, errString)
            },
            this.biometricAuthCancellationSignal,
        )
    }

    /**
     * Called by the presenter. Without biometric support nothing is shown. Otherwise a confirm
     * dialog leads to askForBiometricAuth, and cancel leaves things as they are.
     */
    override fun askForBiometricAuthReEnable() {
        if (!isBiometricAuthSupported(requireContext())) {
            return
        }

        DialogHelper.showDialog(
            requireContext(),
            true,
            getString(R.string.login_fp_reenable_dialog_title),
            getString(R.string.login_fp_reenable_dialog_text),
            getString(R.string.confirm_text),
            { _, _ -> this@HomeFragment.askForBiometricAuth() },
            getString(R.string.cancel),
            null,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Creates the binding that every other method reads through binding.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is told before the binding is released, so it can stop work aimed at this
        // view.
        this.homePresenter.onDestroyView()
        super.onDestroyView()
        // From here until the next onCreateView, the binding getter throws.
        _binding = null
    }

    override fun onPause() {
        // The lateinit check is needed because no prompt may have started yet. Only a running
        // prompt is cancelled.
        if (this::biometricAuthCancellationSignal.isInitialized && !this.biometricAuthCancellationSignal.isCanceled) {
            this.biometricAuthCancellationSignal.cancel()
        }
        // Stops the spinner and hides any error view, so the screen does not come back with a
        // stale spinner or error.
        binding.swipeRefreshHome.isRefreshing = false
        binding.errorViewHome.hide()
        super.onPause()
    }

    /**
     * Each resume reloads the home data, tracks the screen view and may show the rating dialog.
     */
    override fun onResume() {
        super.onResume()

        this.homePresenter.onFragmentActive()

        // Forces a backend call only if the spin wheel link set the flag. The flag is then
        // cleared, so only one resume is forced.
        this.loadData(forceRefreshAfterResume)
        this.forceRefreshAfterResume = false

        this.trackScreenView(ScreenViews.HOME)

        // The views-opened counter is reset after the dialog is opened, so it does not open again
        // on the next resume.
        if (ratingUseCase.shouldShowRatingDialog()) {
            Timber.d("Show rating Dialog")

            this.trackEvent(Events.RATING_DIALOG_OPENED)

            mainActivityInteractionListener.openDialogFragment(RatingDialogFragment.newInstance())
            ratingUseCase.resetViewsOpenedCounter()
        }
    }

    /**
     * Hides the loader shown when the comfort payment button was pressed. The reload starts only
     * when the dialog button is tapped.
     */
    override fun onComfortPaymentEnabled() {
        hideLoadingIndicator()
        DialogHelper.showDialog(
            requireContext(),
            getString(R.string.comfort_payment_enabled_dialog_title),
            getString(R.string.comfort_payment_enabled_dialog_text),
            getString(R.string.okay),
            { _, _ ->
                // Load updated home data, scroll to top, and force refresh to also pull details updates from the backend
                loadData(forceRefreshHomeInfo = true, scrollToTop = true)
            },
        )
    }

    /**
     * Hides the loader and shows the message that getErrorMessageForKind picks, with
     * comfort_payment_enable_failed as its default text.
     */
    override fun showEnableComfortPaymentError(errorMessage: ErrorMessage) {
        hideLoadingIndicator()
        this.showDefaultErrorDialog(getErrorMessageForKind(requireContext(), errorMessage, R.string.comfort_payment_enable_failed))
    }

    /**
     * The single footnote is wrapped in a one-item list for the details screen.
     */
    override fun showFootNoteDialog(footnote: String) {
        val detailsFragment =
            FurtherSyveViaFragment.newInstance(
                listOf(footnote),
                R.string.info,
            )
        mainActivityInteractionListener.openFragment(detailsFragment)
    }

    /**
     * The dialog's callback reloads without force, but only while this view still exists.
     */
    override fun showWeakPasswordDialog() {
        val dialog =
            WeakPasswordFragment.newInstance(
                // A screen pushed over home (the email prompt) has taken its view; onResume loads then.
                { if (_binding != null) this.loadData(forceRefreshHomeInfo = false) },
            )
        mainActivityInteractionListener.openDialogFragment(dialog)
    }

    /**
     * The submit button is disabled while the request runs, so the same id cannot be sent twice.
     */
    override fun showOrHideSimActivationLoadingIndicator(show: Boolean) {
        binding.cardSimActivationContainer.simActivationSubmit.isEnabled = !show
        binding.cardSimActivationContainer.simActivationLoadingIndicator.root.visibility = if (show) View.VISIBLE else View.GONE
    }
}
