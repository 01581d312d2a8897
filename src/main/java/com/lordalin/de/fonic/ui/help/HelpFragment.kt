/*
 * Shows the help screen: a user header, link rows that open web pages, biometric and tracking
 * switches, a theme picker and a chat-availability panel. A presenter injected by Koin is bound in
 * onViewCreated and unbound in onDestroy; it drives the screen through the HelpView callbacks, and
 * the click handlers report back to it. The opened-from-login flag, read from arguments or set by
 * the presenter, hides account rows and selects between URL variants. Every non-error chat state
 * schedules a delayed reload, so availability keeps refreshing while the view is resumed.
 */
package com.lordalin.de.fonic.ui.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.snackbar.Snackbar
import de.fonic.lidl.R
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import app.ui.binding.FragmentHelpBinding
import com.lordalin.de.fonic.enableOrDisableWithColorizing
import com.lordalin.de.fonic.formatMsisdn
import com.lordalin.de.fonic.defaultLocale
import com.lordalin.de.fonic.gone
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.visible
import com.lordalin.de.fonic.ui.auth
import com.lordalin.de.fonic.ui.isBiometricAuthSupported
import com.lordalin.de.fonic.ui.ThemeExtensions.fromThemeToNightMode
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.base.FragmentWithBottomBar
import com.lordalin.de.fonic.ui.base.LinkInteractionListener
import com.lordalin.de.fonic.ui.error.ErrorKind

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class HelpFragment : FragmentWithBottomBar(), HelpView {

  /**
   * Resolved lazily, so the first access in onViewCreated creates or looks up the instance.
   */
  private val presenter: HelpPresenter by inject()

  private var _binding: FragmentHelpBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; any access outside that window fails in
   * checkNotNull with IllegalStateException.
   */
  private val binding get() = checkNotNull(_binding)
  
  /**
   * Chooses the FAQ, data-security and imprint URLs and suppresses activity recreation in
   * themeHasChanged; isOpenedFromLoginScreen can switch it to true after creation.
   */
  private var isOpenedFromLogin = false

  /**
   * Passed to every auth call started from the switch; it is cancelled in onPause and replaced in
   * onResume because a cancelled signal stays cancelled.
   */
  private var biometricAuthCancellationSignal: CancellationSignal = CancellationSignal()

  /**
   * The pending delayed chat reload; it is replaced on each non-error chat state and cancelled in
   * onPause.
   */
  private var chatPollJob: Job? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // requireArguments throws when the fragment has no arguments, so instances must come from
    // newInstance or carry a bundle.
    val argument = requireArguments()
    isOpenedFromLogin = argument.getBoolean(BUNDLE_OPENED_FROM_LOGIN, false)
    _binding = FragmentHelpBinding.inflate(inflater, container, false)
    return binding.rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Bound before prepareView so that listeners wired there call a presenter that already holds
    // this view.
    presenter.bindView(this)
    prepareView()
  }

  private fun prepareView() {
    val context = requireContext()

    // Prepare biometric authentication switch
    if (!isBiometricAuthSupported(context)) {
      binding.fingerprintContainer.visibility = View.GONE
    } else {
      binding.fingerprintContainer.setOnClickListener { onFingerprintInfoClick() }
      binding.fingerprintContainer.visibility = View.VISIBLE
    }

    // Prepare Links
    binding.callButton.setOnClickListener { onCustomerServiceCallClick() }
    binding.faqContainer.setOnClickListener { onFaqClick() }
    binding.agbContainer.setOnClickListener { onAgbClick() }
    binding.dataSecurityContainer.setOnClickListener { onDataSecurityClick() }
    binding.licencesContainer.setOnClickListener { onLicencesClick() }
    binding.cancellationPolicyContainer.setOnClickListener { onCancellationPolicyClick() }
    binding.imprintContainer.setOnClickListener { onImpressumClick() }
    binding.roamingContainer.setOnClickListener { presenter.onRoamingClick() }
    binding.llCancelContract.setOnClickListener { onCancelContractClick() }

    // Prepare DNT switch
    binding.dntContainer.setOnClickListener { onDntInfoClicked() }
    // This listener is attached before any value arrives, so when setDntStatus changes isChecked
    // programmatically, the new value is also sent to presenter.setUserDntStatus.
    binding.dntSwitch.setOnCheckedChangeListener { _, checked -> onDntSwitchClicked(checked) }

    // Prepare theme data
    binding.themeContainer.visibility = View.VISIBLE
    binding.themeButton.setOnClickListener { presenter.themeSelectionDialogShouldBeOpened() }
    binding.themeContainer.setOnClickListener { presenter.themeSelectionDialogShouldBeOpened() }

    // forward swipe-to-refresh action to presenter
    binding.helpSwipeRefresh.setOnRefreshListener {
      // Passing false lets the presenter emit Loading first; setChatState stops the refresh
      // spinner on the next non-loading state.
      presenter.loadChatAvailability(skipEmitLoadingState = false)
    }
  }

  // region HelpView methods

  override fun setUserInfo(fonicUser: FonicUser) {
    with(binding.helpUserHeader) {
      // Uses the name when hasName is true, otherwise the formatted msisdn; either branch throws
      // if its asserted value is null.
      headerUserDataTitle.text = if (fonicUser.hasName()) {
        fonicUser.name!!
      } else {
        fonicUser.msisdn!!.formatMsisdn()
      }
      root.setOnClickListener { mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance()) }
      if (fonicUser.hasAvatar()) {
        // Without an avatar the image view is hidden rather than left blank.
        loadAvatarWithGlide(context, headerUserProfileImage, fonicUser.avatarPath)
      } else {
        headerUserProfileImage.visibility = View.GONE
      }
    }
  }

  override fun setBiometricAuthStatus(isEnabled: Boolean) {
    binding.fingerprintSwitch.isChecked = isEnabled

    // Set the listener after setting the value so that setting it doesn't trigger the listener
    binding.fingerprintSwitch.setOnCheckedChangeListener { _, checked -> onBiometricAuthSwitchClicked(checked) }
  }

  override fun setDntStatus(userTrackingEnabled: Boolean) {
    binding.dntSwitch.isChecked = userTrackingEnabled
  }

  /**
   * Hides the header and biometric row, drops the root frame margins and gives the card a default
   * top margin; it also sets the flag, so link choices follow the login variants.
   */
  override fun isOpenedFromLoginScreen() {
    isOpenedFromLogin = true
    binding.helpUserHeader.root.visibility = View.GONE
    binding.fingerprintContainer.visibility = View.GONE
    (binding.rootFrame.layoutParams as FrameLayout.LayoutParams).setMargins(0, 0, 0, 0)
    val helpCardViewTopMargin =
      requireContext().resources.getDimension(R.dimen.margin_default_pixel).toInt()
    // The existing params are edited in place; only the top margin changes, and start, end and
    // bottom are kept.
    val cardParams = binding.helpCard.layoutParams as ConstraintLayout.LayoutParams
    cardParams.setMargins(
      cardParams.marginStart,
      helpCardViewTopMargin,
      cardParams.marginEnd,
      cardParams.bottomMargin
    )
  }

  override fun showErrorView(errorKind: ErrorKind) {
  }

  override fun setVersionInfo() {
    val text = String.format(defaultLocale, "v%s", "3.25.0")
    binding.versionText.text = text
  }

  override fun setChatState(state: ChatViewState) {
    // The view may already be destroyed when the chat availability arrives
    if (_binding == null) {
      return
    }

    // Loading only swaps the text and button for the spinner and returns early, leaving the
    // refresh indicator and the poll job untouched.
    if (state == ChatViewState.Loading) {
      binding.chatInfoText.gone()
      binding.chatButton.gone()
      binding.chatLoadingIndicator.root.visible()
      return
    }

    binding.chatLoadingIndicator.root.gone()
    binding.helpSwipeRefresh.isRefreshing = false
    binding.chatInfoText.visible()
    binding.chatButton.visible()
    binding.chatContainer.visible()

    // Unavailable and Error share the same message and disabled button.
    if (state == ChatViewState.Unavailable || state == ChatViewState.Error) {
      binding.chatInfoText.text = getText(R.string.chat_not_available)
      binding.chatButton.enableOrDisableWithColorizing(
        requireContext(),
        enable = false
      )
    }
    if (state == ChatViewState.Available) {
      binding.chatInfoText.text = getText(R.string.help_chat_available)
      binding.chatButton.enableOrDisableWithColorizing(
        requireContext(),
        enable = true
      )
      binding.chatButton.setOnClickListener { startChat() }
    }

    // Error ends polling. Available and Unavailable cancel the old job and start a new one that
    // waits 2000 ms. It then calls loadChatAvailability each time the view reaches RESUMED,
    // immediately if it already is, with skipEmitLoadingState true so no spinner shows. The
    // resulting state restarts this cycle.
    if (state != ChatViewState.Error) {
      chatPollJob?.cancel()
      // reload the chat availability after a delay, each time the view is resumed
      chatPollJob = viewLifecycleOwner.lifecycleScope.launch {
        if (isActive) {
          delay(2000)
          viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            presenter.loadChatAvailability(skipEmitLoadingState = true)
          }
        }
      }
    }
  }

  override fun openSelectThemeDialog(selectedTheme: Int) {
    val arrayOfStrings = resources.getStringArray(R.array.theme_values)
    // Maps 0, 1 and 2 to themselves and any other value to 1, so the preselected radio index stays
    // within range; for example, 5 preselects item 1.
    var themeSetById: Int = when (selectedTheme) {
      0 -> 0
      1 -> 1
      2 -> 2
      else -> 1
    }
    // Updated on each radio tap but sent to the presenter only on confirm; cancel discards it.
    var newSelectedItem = themeSetById

    val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
    builder.setTitle(getString(R.string.help_chosen_theme))
    builder.setSingleChoiceItems(arrayOfStrings, themeSetById) { _, which -> newSelectedItem = which }
      .setPositiveButton(R.string.confirm) { dialog, _ ->
        presenter.setTheme(newSelectedItem)
        dialog.dismiss()
      }
      .setNegativeButton(R.string.dialog_button_cancel) { dialog, _ -> dialog.dismiss() }

    builder.create()
    builder.show()
  }

  override fun setSelectedTheme(selectedTheme: Int) {
    // selectedTheme is a string resource id whose text is inserted into the current_base_theme
    // format string.
    val currentTheme = getString(R.string.current_base_theme)
    val themeValue = getString(selectedTheme)
    val actualTheme = String.format(currentTheme, themeValue)
    binding.themeInfoText.text = actualTheme
  }

  override fun themeHasChanged(theme: Int) {
    // The night mode applies app-wide; outside the login flow the activity is also recreated so
    // the new theme takes effect.
    AppCompatDelegate.setDefaultNightMode(theme.fromThemeToNightMode())
    if(!isOpenedFromLogin) {
      mainActivityInteractionListener.recreateAfterThemeChange()
    }
  }

  override fun onRoamingCalculatorClicked(urlWithTariffId: String?) {
    trackScreenView(ScreenViews.Links.ROAMING)
    // A null URL falls back to the generic roaming page resource.
    if (urlWithTariffId != null) {
      linkInteractionListener.openLink(urlWithTariffId)
    } else {
      linkInteractionListener.openLink(getString(R.string.help_url_roaming))
    }
  }

  // endregion

  // region user control callback handlers

  private fun onCustomerServiceCallClick() {
    // Spaces are stripped so the tel: URI holds only the number, for example "0800 12 34" becomes
    // "080012 34" without spaces, i.e. "08001234".
    val helpCallText = getString(R.string.help_call_phone_number).replace(" ", "")
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$helpCallText")
    // resolveActivity returns null when no installed app handles ACTION_DIAL, which would
    // otherwise make startActivity throw.
    if (intent.resolveActivity(requireActivity().packageManager) != null) {
      startActivity(intent)
    } else {
      //the device has no telephony functionality
      Toast.makeText(context, "Keine Telefonfunktion verfügbar", Toast.LENGTH_LONG).show()
    }
  }

  private fun onFaqClick() {
    // When opened from the login screen the first URL is used, otherwise the second; the screen
    // view is tracked in both cases.
    if(isOpenedFromLogin){
      linkInteractionListener.openLink(getString(R.string.faq_url_logout))
    }else{
      linkInteractionListener.openLink(getString(R.string.faq_url_login))
    }
    trackScreenView(ScreenViews.Links.FAQ)
  }

  private fun onAgbClick() {
    linkInteractionListener.openLink(getString(R.string.agb_url))
    trackScreenView(ScreenViews.Links.AGB)
  }

  private fun onCancelContractClick() {
    linkInteractionListener.openLink(getString(R.string.cancel_contract_url))
    trackScreenView(ScreenViews.Links.CANCEL_CONTRACT)
  }

  private fun onDataSecurityClick() {
    if(isOpenedFromLogin){
      linkInteractionListener.openLink(getString(R.string.data_security_login_url))
    }else{
      linkInteractionListener.openLink(getString(R.string.data_security_logout_url))
    }
    trackScreenView(ScreenViews.Links.DATENSCHUTZ)
  }

  private fun onCancellationPolicyClick() {
    linkInteractionListener.openLink(getString(R.string.cancellation_policy_url))
    trackScreenView(ScreenViews.Links.WIDERRUFSBELEHRUNG)
  }

  private fun onLicencesClick() {
    // The license page is a bundled asset, not a remote page.
    linkInteractionListener.openLink("file:///android_asset/licenses.html")
    trackScreenView(ScreenViews.Links.OPENSOURCELIZENZEN)
  }

  private fun onImpressumClick() {
    if(isOpenedFromLogin){
      linkInteractionListener.openLink(getString(R.string.imprint_url_login))
    }else{
      linkInteractionListener.openLink(getString(R.string.imprint_url_logout))
    }

    trackScreenView(ScreenViews.Links.IMPRESSUM)
  }

  private fun startChat() {
    trackEvent(Events.CHAT_START)
    linkInteractionListener.openLink(getString(R.string.help_chat_url_tawk_to))
  }

  private fun onFingerprintFailure(errorCode: Int, errorString: String) {
    // Setting the switch to false while the listener from an earlier setBiometricAuthStatus call
    // is attached fires onBiometricAuthSwitchClicked(false), which reports false to the presenter
    // before the listener is reattached.
    setBiometricAuthStatus(false)
    when (errorCode) {
      // Cancelled by the user (10) or via the negative button (13): no message
      10,
      13 -> {
      }
      else -> {
        // All other cases: display error info instead, no other consequences:
        activity?.let {
          // The snackbar anchors to the activity's content view and is skipped when the fragment
          // has no activity.
          Snackbar.make(it.findViewById(android.R.id.content), errorString, Snackbar.LENGTH_LONG).show()
        }
      }
    }
  }

  private fun onBiometricAuthSwitchClicked(checked: Boolean) {
    // Turning the switch on only starts authentication; the presenter receives true later from
    // onFingerprintSuccess. Turning it off is reported at once.
    if (checked) {
      auth(
        successCallback = ::onFingerprintSuccess,
        errorCallback = ::onFingerprintFailure,
        cancelSignal = biometricAuthCancellationSignal
      )
    } else {
      presenter.setBiometricAuthState(checked)
    }
  }

  private fun onFingerprintSuccess() {
    presenter.setBiometricAuthState(true)
  }

  private fun onFingerprintInfoClick() {
    // performClick toggles the switch and fires its listener, so tapping the row behaves like
    // tapping the switch.
    binding.fingerprintSwitch.performClick()
  }

  private fun onDntInfoClicked() {
    binding.dntSwitch.performClick()
  }

  private fun onDntSwitchClicked(checked: Boolean) {
    presenter.setUserDntStatus(checked)
  }

  // endregion user control callback handlers

  override fun onResume() {
    super.onResume()
    // A signal cancelled in onPause cannot be reused, so a fresh one is created.
    if (biometricAuthCancellationSignal.isCanceled) {
      biometricAuthCancellationSignal = CancellationSignal()
    }

    // Runs on every resume, so the presenter can reload state and the screen view is tracked each
    // time the screen returns.
    presenter.onFragmentActive(isOpenedFromLogin)
    trackScreenView(ScreenViews.HELP)
  }

  override fun onPause() {
    // Cancels any biometric prompt still running when the screen leaves the foreground.
    if (!biometricAuthCancellationSignal.isCanceled) {
      biometricAuthCancellationSignal.cancel()
    }
    super.onPause()
    // Polling stops here and resumes only when a new non-error chat state arrives.
    chatPollJob?.cancel()
  }

  override fun onDestroyView() {
    // The presenter is told before the binding is cleared; results that arrive later are caught by
    // the null check in setChatState.
    presenter.onDestroyView()
    super.onDestroyView()
    _binding = null
  }

  override fun onDestroy() {
    // Unbinding happens in onDestroy, not onDestroyView, so the presenter keeps this view across
    // view recreation, and onViewCreated binds it again.
    presenter.unbindView()
    super.onDestroy()
  }

  companion object {
    private const val BUNDLE_OPENED_FROM_LOGIN = "opened_from_login"

    /**
     * Stores the flag in the arguments bundle so that it survives fragment recreation and is read
     * back in onCreateView.
     */
    fun newInstance(isOpenedFromLogin: Boolean = false): HelpFragment {
      val fragment = HelpFragment()
      val bundle = Bundle()
      bundle.putBoolean(BUNDLE_OPENED_FROM_LOGIN, isOpenedFromLogin)
      fragment.arguments = bundle
      return fragment
    }
  }
}
