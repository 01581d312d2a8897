/*
 * Settings and help screen fragment that renders state pushed by the injected SettingsPresenter
 * through the SyreRaView callbacks and forwards taps, switch changes and swipe-to-refresh back to
 * it. The opened_from_login argument is read in onCreateView, handed to the presenter on every
 * resume and picks the absolute URL variants for several links. The fingerprint switch starts a
 * biometric prompt through showForFragment, using a CancellationSignal that is cancelled in
 * onPause and replaced in onResume. Chat support reads a JSON config from assets, caches it, and
 * passes it to iAGENT before a chat is presented.
 */
package app.syrera

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.CancellationSignal
import app.config.EnvironmentSettings.SupportConfig
import app.config.formatGroupedNumber
import app.config.getGermanLocale
import app.config.hideView
import app.config.setButtonEnabled
import app.config.showView
import app.logging.AppLog
import multiuser.MultiUserDialogFragment
import app.ui.ContentFragment
import app.ui.binding.FragmentHelpBinding
import app.ui2.GlideApp
import app.ui2.ThemeMapper
import app.ui2.canAuthenticate
import app.ui2.showForFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.torvanor.iagent.iAGENT
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import de.fonic.lidl.R
import org.json.JSONObject
import org.koin.android.ext.android.inject

class SettingsFragment : ContentFragment(), SyreRaView {

    /**
     * Injected through Koin; onViewCreated attaches this fragment to it, so presenter callbacks
     * need the view to exist.
     */
    private val presenter: SettingsPresenter by inject()

    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null binding getter throws if it
     * is read outside that window.
     */
    private var _binding: FragmentHelpBinding? = null
    private var openedFromLogin = false
    private var chatConfig: JSONObject? = null
    /**
     * Passed to the biometric prompt so onPause can abort it; a cancelled signal stays cancelled,
     * so onResume swaps in a fresh one.
     */
    private var pendingRequests = CancellationSignal()

    private val binding: FragmentHelpBinding
        get() = this._binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireArguments throws when no arguments exist, so the fragment should be built through
        // createFragment, which always stores this flag.
        openedFromLogin = requireArguments().getBoolean("opened_from_login", false)
        _binding = FragmentHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches this view before listeners are bound, so the presenter can push state to it.
        presenter.setPresenter(this)
        bindListeners()
    }

    override fun showLoginScreen() {
        // Setting the flag here makes later FAQ, privacy and imprint taps open the absolute URLs
        // and is passed to the presenter on the next onResume.
        openedFromLogin = true
        binding.helpUserHeader.root.visibility = View.GONE
        binding.fingerprintContainer.visibility = View.GONE
        (binding.rootFrame.layoutParams as FrameLayout.LayoutParams).setMargins(0,0,0,0)
        // The layout params are changed in place: the root loses all margins and only the card's
        // top margin is replaced, keeping its start, end and bottom values.
        val topMargin = requireContext().resources.getDimension(R.dimen.card_view_content_default_margin_top).toInt()
        (binding.helpCard.layoutParams as ConstraintLayout.LayoutParams).let { params ->
            params.setMargins(params.marginStart, topMargin, params.marginEnd, params.bottomMargin)
        }
    }

    private fun bindListeners() {
        // The fingerprint row is shown only when the device can authenticate; tapping the row
        // clicks the switch, which routes through the switch's checked-change listener.
        if(!requireContext().canAuthenticate()) binding.fingerprintContainer.visibility = View.GONE else {
            binding.fingerprintContainer.setOnClickListener { openAccountMenu() }
            binding.fingerprintContainer.visibility = View.VISIBLE
        }
        binding.callButton.setOnClickListener { callCustomerService() }

        binding.agbContainer.setOnClickListener { openAgb() }
        binding.faqContainer.setOnClickListener { openFaq() }
        binding.dataSecurityContainer.setOnClickListener { openPrivacy() }
        binding.licencesContainer.setOnClickListener { openLicenses() }
        binding.cancellationPolicyContainer.setOnClickListener { openCancellationPolicy() }
        binding.imprintContainer.setOnClickListener { openImprint() }
        binding.roamingContainer.setOnClickListener {
            openRoamingCalculator()
        }

        // Tapping the row clicks the switch, so row taps and direct switch taps both end in
        // onSwitchChanged.
        binding.dntContainer.setOnClickListener { toggleChatSwitch() }
        binding.dntSwitch.setOnCheckedChangeListener { _,checked -> onSwitchChanged(checked) }

        // On API 21 and above both the theme button and its row call presenter.openFeedback; below
        // that the row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.themeContainer.visibility = View.VISIBLE
            binding.themeButton.setOnClickListener { presenter.openFeedback() }
            binding.themeContainer.setOnClickListener { presenter.openFeedback() }
        } else {
            binding.themeContainer.visibility = View.GONE
        }


        // The refresh spinner is cleared only by showChatState when a non-Loading state arrives.
        binding.helpSwipeRefresh.setOnRefreshListener {
            presenter.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the presenter also learns of a flag set later by
        // showLoginScreen.
        presenter.setOpenedFromLogin(openedFromLogin)
        if (pendingRequests.isCanceled) {
            pendingRequests = CancellationSignal()
        }
        trackScreen(ScreenViews.HELP)
    }

    override fun showBiometricState(enabled: Boolean) {
        // The checked state is set before the new listener is attached, so only a listener from an
        // earlier call sees this change; in showError that earlier listener turns the switch off
        // and calls toggleChat(false).
        binding.fingerprintSwitch.isChecked = enabled
        binding.fingerprintSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            toggleChat(isChecked)
        }
    }

    override fun onDestroy() {
        presenter.hideLoading()
        super.onDestroy()
    }

    override fun showChatState(state: ChatState, chatConfig: String?) {
        // Loading shows only the indicator; Inactive hides the whole chat block; Unavailable shows
        // it with the button disabled; Available enables the button and binds it to the config
        // string received with this state.
        if (state == ChatState.Loading) {
            binding.textChatInfo.hideView()
            binding.buttonChat.hideView()
            binding.chatLoadingIndicator.root.showView()
        } else {
            binding.chatLoadingIndicator.root.hideView()
            binding.helpSwipeRefresh.isRefreshing = false
            if (state == ChatState.Inactive) {
                binding.chatContainer.hideView()
            } else {
                binding.textChatInfo.showView()
                binding.buttonChat.showView()
                binding.chatContainer.showView()
                if (state == ChatState.Unavailable) {
                    binding.textChatInfo.text = getText(R.string.chat_info_unavailable)
                    binding.buttonChat.setButtonEnabled(requireContext(), false)
                }
                if (state == ChatState.Available) {
                    binding.textChatInfo.text = getText(R.string.chat_info_available)
                    binding.buttonChat.setButtonEnabled( requireContext(), true)
                    binding.buttonChat.setOnClickListener {
                        startChat(chatConfig!!)
                    }
                }
            }
        }
    }

    /**
     * Prefers the parsed asset JSON; if reading or parsing failed it falls back to passing the
     * config file name itself.
     */
    private fun initChatConfig() {
        val json = loadChatConfig()
        if (json == null) {
            iAGENT.sharedInstance.initConfiguration(requireContext(), SupportConfig.configFileName, SupportConfig.configuration)
        } else {
            iAGENT.sharedInstance.initConfiguration(requireContext(), json, SupportConfig.configuration)
        }
    }

    private fun openAgb() {
        linkInteractionListener.openLink(
            getString(R.string.settings_agb_url))
        trackLinksScreen(ScreenViews.Links.AGB)
    }

    private fun openFaq() {
        // The absolute URL string is used when the screen was opened from login, the regular one
        // otherwise; openPrivacy and openImprint choose the same way.
        if(openedFromLogin) linkInteractionListener.openLink(getString(R.string.settings_faq_absoluteurl)) else linkInteractionListener.openLink(getString(R.string.settings_faq_url))
        trackLinksScreen(ScreenViews.Links.FAQ)
    }

    private fun openRoamingCalculator() {
        linkInteractionListener.openLink(getString(R.string.settings_roaming_calculator))
        trackLinksScreen(ScreenViews.Links.ROAMING)
    }

    private fun toggleChatSwitch() {
        binding.dntSwitch.performClick()
    }

    private fun openPrivacy() {
        if(openedFromLogin) linkInteractionListener.openLink(getString(R.string.settings_datasecurity_absoluteurl)) else linkInteractionListener.openLink(getString(R.string.settings_datasecurity_url))
        trackLinksScreen(ScreenViews.Links.DATENSCHUTZ)
    }


    override fun hideProgress() {
        // Shows the header as "v" plus the fixed string, formatted with the German locale, e.g.
        // "v3.5.8".
        val version = String.format(getGermanLocale(), "v%s", "3.5.8")
        binding.csHeaderText.text = version
    }

    private fun openImprint() {
        if(openedFromLogin) linkInteractionListener.openLink(getString(R.string.settings_impressum_absoluteurl)) else linkInteractionListener.openLink(getString(R.string.settings_impressum_url))
        trackLinksScreen(ScreenViews.Links.IMPRESSUM)
    }

    private fun openCancellationPolicy() {
        linkInteractionListener.openLink(getString(R.string.settings_cancellation_policy_url))
        trackLinksScreen(ScreenViews.Links.WIDERRUFSBELEHRUNG)
    }

    override fun applyThemeMode(themeMode: Int) {
        // themeMode is used as a string resource id, inserted into the theme_current_selected
        // format.
        binding.csCallInfoText.text = String.format(getString(R.string.theme_current_selected), getString(themeMode))
    }

    override fun showTrackingState(checked: Boolean) {
        // Changing the checked state fires the listener from bindListeners, so this also reaches
        // presenter.setSwitchState.
        binding.dntSwitch.setChecked(checked)
    }

    override fun showTheme(currentNightMode: Int) {
        val themeArray = resources.getStringArray(R.array.themes_list)
        // index of the current mode in the themes list, unknown modes select entry 1
        val selectedTheme = when (currentNightMode) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 1
        }
        // Holds the radio choice until OK; cancelling leaves the theme unchanged. Example: mode 2
        // preselects index 2; tapping item 0 then OK calls setTheme(0).
        var selectedThemeTmp = selectedTheme

        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialogStyle)
        dialogBuilder.setTitle(getString(R.string.theme_select_title))
        dialogBuilder.setSingleChoiceItems(themeArray, selectedTheme) { _, item ->
            selectedThemeTmp = item
        }
        dialogBuilder.setPositiveButton(R.string.ok) {dialog, _ ->
            presenter.setTheme(selectedThemeTmp)
            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(R.string.cancel) {dialog, _ ->
            dialog.dismiss()
        }
        dialogBuilder.create()
        dialogBuilder.show()
    }

    private fun openLicenses() {
        linkInteractionListener.openLink("file:///android_asset/licenses.html")
        trackLinksScreen(ScreenViews.Links.OPENSOURCELIZENZEN)
    }

    private fun toggleChat(fingerprintEnabled: Boolean) {
        // Turning the switch on needs a successful biometric prompt before chat is enabled;
        // turning it off disables chat with no prompt.
        if (fingerprintEnabled) {
            showForFragment(
                    this@SettingsFragment,
                    { this@SettingsFragment.enableChatAfterError() },
                    { errorCode, errorString -> this@SettingsFragment.showError(errorCode, errorString) },
                    pendingRequests)
        } else {
            presenter.setChatEnabled(false)
        }
    }

    private fun enableChatAfterError() {
        presenter.setChatEnabled(true)
    }

    override fun onPause() {
        // Aborts any open biometric prompt when the screen leaves the foreground.
        if (!pendingRequests.isCanceled) {
            pendingRequests.cancel()
        }
        super.onPause()
    }

    private fun loadChatConfig(): JSONObject? {
        // Returns the cached JSON after the first successful read; a failed read leaves the cache
        // null, so the next call reads the asset again.
        if (chatConfig != null) return chatConfig

        val fileName = SupportConfig.configFileName

        return try {
            val chatConfig = JSONObject(requireActivity().assets.open(fileName).bufferedReader().use {
                it.readText()
            })
            // The local val shadows the field, so the qualifier is needed to store the parsed
            // object in the cache.
            this@SettingsFragment.chatConfig = chatConfig
            chatConfig
        } catch (ex: Exception) {
            appConfig.logError(ex, "Cant read chat config from json")
            AppLog.error(ex, "Cant read config from json")
            this@SettingsFragment.chatConfig = null
            null
        }
    }

    private fun startChat(chatConfig: String) {
        // The iAGENT configuration is initialised before presentIchat and refreshed each time a
        // chat starts.
        initChatConfig()
        trackEvent(Events.CHAT_START)
        iAGENT.presentIchat(requireContext(), chatConfig,
            SupportConfig.supportContact)
    }

    private fun showError(errorCode: Int, errorString: String) {
        // Resets the switch to off before any message is shown.
        showBiometricState(false)
        // no snackbar for error codes 10 and 13
        if(errorCode != 10 && errorCode != 13) {
            activity
                    ?.let { Snackbar.make(it.findViewById<View>(android.R.id.content), errorString, Snackbar.LENGTH_LONG).show() }
        }

    }

    override fun onDestroyView() {
        presenter.showLoading()
        super.onDestroyView()
        // Cleared after super so the view is no longer reachable through binding once destroyed.
        _binding = null
    }

    override fun showUser(user: FonicUser) {
        // Shows the name when the user has one, otherwise the msisdn formatted by
        // formatGroupedNumber.
        binding.helpUserHeader.name.text = if (user.hasName()) user.name!! else formatGroupedNumber(user.msisdn!!)
        binding.helpUserHeader.root.setOnClickListener {  mainActivityInteractionListener.showFragment(MultiUserDialogFragment.newInstance()) }
        if (user.hasAvatar()) {
            // The avatar is loaded only while a context is attached, with a placeholder shown
            // until Glide finishes.
            context?.let {
                binding.helpUserHeader.avatar.visibility = View.VISIBLE
                GlideApp.with(it)
                    .load(Uri.parse(user.avatarPath))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .placeholder(R.drawable.ic_account_with_background)
                    .into(binding.helpUserHeader.avatar)
            }
        } else {
            binding.helpUserHeader.avatar.visibility = View.GONE
        }
    }

    override fun highlightTheme(currentNightMode: Int) {
        // The chosen mode is mapped to an AppCompat night mode and the activity is recreated so
        // every screen picks it up.
        AppCompatDelegate.setDefaultNightMode(ThemeMapper.themeToNightMode(currentNightMode))
        mainActivityInteractionListener.recreateActivity()
    }

    private fun callCustomerService() {
        // Spaces are removed before building the tel: URI, so "12 34" becomes "tel:1234".
        val formattedNumber = getString(R.string.help_customer_service_number).replace(" ", "")
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$formattedNumber")
        // Without an app that handles ACTION_DIAL a toast is shown instead of starting the intent.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(context, "Keine Telefonfunktion verfügbar", Toast.LENGTH_LONG).show()
        }
    }


    private fun openAccountMenu() {
        binding.fingerprintSwitch.performClick()
    }

    private fun onSwitchChanged(checked: Boolean) {
        presenter.setSwitchState(checked)
    }


    companion object Factory {
        /**
         * Stores openedFromLogin under the key that onCreateView reads back.
         */
        fun createFragment(openedFromLogin: Boolean): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putBoolean("opened_from_login", openedFromLogin)

            fragment.arguments = args
            return fragment
        }
    }
}
