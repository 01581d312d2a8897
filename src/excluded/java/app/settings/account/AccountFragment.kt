/*
 * Drives the account settings screen: every row opens a web page from a string resource through
 * linkInteractionListener and records a tracking event, while the header shows the current user.
 * onViewCreated attaches the fragment to the presenter, and onResume starts it, so attaching must
 * come first. The presenter calls back into showUser, navigateBack and showRemoveSession. Teardown
 * runs in two steps: onDestroyView calls showLoading to drop the account-change subscription, and
 * onDestroy calls hideLoading to clear the presenter's weak view reference.
 */
package app.settings.account

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentAccountBinding
import app.config.formatGroupedNumber
import app.logout.LogoutDialogFragment
import app.ui.ContentFragment
import app.ui2.ImageLoader
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import de.fonic.lidl.R
import di.dependencyContainer
import imagecache.CachePolicy
import imageoptions.LoadOptions
import multiuser.MultiUserDialogFragment

class AccountFragment : ContentFragment(), AccountView {
    companion object {
        fun newInstance() = AccountFragment()
    }

    /**
     * Resolved from the root scope on first access, with no locking.
     */
    private val presenter: AccountPresenter by lazy(LazyThreadSafetyMode.NONE) { dependencyContainer().registry.rootScope.get<AccountPresenter>() }
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentAccountBinding? = null

    /**
     * Throws a NullPointerException if called outside the onCreateView to onDestroyView window, so
     * any callback that touches views must stop before onDestroyView nulls the field.
     */
    private fun binding(): FragmentAccountBinding = binding!!

    private fun logout() {
        presenter.logout()
    }

    /**
     * Runs from onViewCreated, after onCreateView has set the binding, so each binding() call here
     * has a view to use.
     */
    private fun bindClickListeners() {
        binding().logoutButton.setOnClickListener { logout() }
        binding().changePassword.setOnClickListener { openChangePasswordLink() }
        binding().numberPortability.setOnClickListener { openNumberPortabilityLink() }
        binding().paymentRecord.setOnClickListener { openPaymentRecordLink() }
        binding().personalData.setOnClickListener { openPersonalDataLink() }
        binding().replacementSim.setOnClickListener { openReplacementSimLink() }
        binding().usageData.setOnClickListener { openUsageDataLink() }
        // Unlike the other rows, this one opens the multi-user dialog and records no tracking
        // event.
        binding().logins.setOnClickListener { openProfileEditor() }
        binding().lockSimCard.setOnClickListener { openLockSimLink() }
        binding().lockNumbers.setOnClickListener { openLockNumbersLink() }
        binding().cashOut.setOnClickListener { openCashoutLink() }
        binding().bankData.setOnClickListener { openChangeBankDataLink() }
        binding().pinpuk.setOnClickListener { openPinPukLink() }
        binding().payslips.setOnClickListener { openPayslipLink() }
        binding().manageSessions.setOnClickListener { openManageSessionsLink() }
        binding().changeUser.setOnClickListener { openChangeUserLink() }
        binding().downloadData.setOnClickListener { openDownloadDataLink() }
        binding().dataDeduction.setOnClickListener { openDataDeductionLink() }
        binding().vatReceipts.setOnClickListener { openVatReceiptsLink() }
        binding().phonebookRecord.setOnClickListener { openPhonebookEntryLink() }
        binding().phoneSettings.setOnClickListener { openPhoneSettingsLink() }
    }

    /**
     * Each open*Link method follows the same pattern: read the URL from a string resource, hand it
     * to linkInteractionListener, then record a links screen view with its own constant.
     */
    private fun openChangeBankDataLink() {
        linkInteractionListener.openLink(getString(R.string.settings_change_bank_data_url))
        trackLinksScreen(ScreenViews.Links.BANKDATA)
    }

    private fun openCashoutLink() {
        linkInteractionListener.openLink(getString(R.string.settings_cashout_url))
        trackLinksScreen(ScreenViews.Links.GUTHABENAUSBEZAHLEN)
    }

    private fun openChangePasswordLink() {
        linkInteractionListener.openLink(getString(R.string.settings_change_password_url))
        trackLinksScreen(ScreenViews.Links.KENNTWORTAENDERN)
    }

    private fun openChangeUserLink() {
        linkInteractionListener.openLink(getString(R.string.settings_change_user_url))
        trackLinksScreen(ScreenViews.Links.CHANGEOWNER)
    }

    private fun openDataDeductionLink() {
        linkInteractionListener.openLink(getString(R.string.settings_dataabzug_url))
        trackLinksScreen(ScreenViews.Links.DATAABZUG)
    }

    private fun openDownloadDataLink() {
        linkInteractionListener.openLink(getString(R.string.settings_download_data_url))
        trackLinksScreen(ScreenViews.Links.DOWNLOADDATA)
    }

    private fun openPayslipLink() {
        linkInteractionListener.openLink(getString(R.string.settings_entgeltnachweise))
        trackLinksScreen(ScreenViews.Links.ENTGELTNACHWEISE)
    }

    private fun openLockNumbersLink() {
        linkInteractionListener.openLink(getString(R.string.settings_lock_numbers_url))
        trackLinksScreen(ScreenViews.Links.NUMMERNSPERREN)
    }

    private fun openLockSimLink() {
        linkInteractionListener.openLink(getString(R.string.settings_lock_sim_card_url))
        trackLinksScreen(ScreenViews.Links.SIMKARTESPERREN)
    }

    private fun openManageSessionsLink() {
        linkInteractionListener.openLink(getString(R.string.settings_manage_sessions))
        trackLinksScreen(ScreenViews.Links.MANAGESESSIONS)
    }

    private fun openNumberPortabilityLink() {
        linkInteractionListener.openLink(getString(R.string.settings_number_portability_url))
        trackLinksScreen(ScreenViews.Links.RUFNUMMERUEBERNAHME)
    }

    /**
     * Shows the same dialog as a tap on the user header in showUser.
     */
    private fun openProfileEditor() {
        mainActivityInteractionListener.showDialog(MultiUserDialogFragment.newInstance())
    }

    private fun openPaymentRecordLink() {
        linkInteractionListener.openLink(getString(R.string.settings_payment_record_url))
        trackLinksScreen(ScreenViews.Links.ENTGELTNACHWEIS)
    }

    private fun openPersonalDataLink() {
        linkInteractionListener.openLink(getString(R.string.settings_personal_data_url))
        trackLinksScreen(ScreenViews.Links.ACCOUNT_PERSONAL_DATA)
    }

    private fun openPhonebookEntryLink() {
        linkInteractionListener.openLink(getString(R.string.settings_telefonbucheintrag))
        trackLinksScreen(ScreenViews.Links.TELEFONBUCHEINTRAG)
    }

    private fun openPhoneSettingsLink() {
        linkInteractionListener.openLink(getString(R.string.settings_phone_settings))
        trackLinksScreen(ScreenViews.Links.HANDYEINSTELLUNGEN)
    }

    private fun openPinPukLink() {
        linkInteractionListener.openLink(getString(R.string.settings_pinpuk_url))
        trackLinksScreen(ScreenViews.Links.PINPUK)
    }

    private fun openReplacementSimLink() {
        linkInteractionListener.openLink(getString(R.string.settings_replacement_sim_url))
        trackLinksScreen(ScreenViews.Links.ERSATZSIM)
    }

    private fun openVatReceiptsLink() {
        linkInteractionListener.openLink(getString(R.string.settings_umsatzsteuerbelege))
        trackLinksScreen(ScreenViews.Links.UMSATZSTEUERBELEGE)
    }

    private fun openUsageDataLink() {
        linkInteractionListener.openLink(getString(R.string.settings_data_usage_url))
        trackLinksScreen(ScreenViews.Links.NUTZUNGSDATEN)
    }

    /**
     * Runs on every resume, so the header is refreshed, the account-change subscription is
     * replaced and the screen is tracked each time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.start()
        trackScreen(ScreenViews.ACCOUNT)
    }

    /**
     * attachView must run before presenter.start in onResume. start reads the lateinit view
     * reference, and Kotlin throws if that reference was never assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        bindClickListeners()
    }

    override fun showUser(fonicUser: FonicUser) {
        // Shows the name when hasName() is true, and otherwise the grouped form of msisdn. Both
        // branches use !!, so the chosen field must be non-null.
        binding().userHeader.userName.text = if (fonicUser.hasName()) fonicUser.name!! else fonicUser.msisdn!!.formatGroupedNumber()
        // Set again on each showUser call, which replaces the previous listener rather than
        // stacking a new one.
        binding().userHeader.root.setOnClickListener { mainActivityInteractionListener.showDialog(MultiUserDialogFragment.newInstance()) }
        if (fonicUser.hasAvatar()) {
            // If the fragment has no context, the avatar's visibility and image are left as they
            // were.
            context?.let { context ->
                binding().userHeader.avatar.visibility = View.VISIBLE
                // Loads avatarPath as a Uri with the standard cache policy. The account
                // placeholder drawable shows until the image arrives.
                ImageLoader.with(context)
                        .load(Uri.parse(fonicUser.avatarPath))
                        .apply(LoadOptions().cacheWith(CachePolicy.STANDARD))
                        .placeholder(R.drawable.ic_account_with_background)
                        .into(binding().userHeader.avatar)
            }
        } else {
            // GONE rather than INVISIBLE, so the header reserves no space for a missing avatar.
            binding().userHeader.avatar.visibility = View.GONE
        }
    }

    override fun navigateBack() {
        mainActivityInteractionListener.navigateBack()
    }

    /**
     * The presenter calls this when more than one login exists, instead of logging out.
     */
    override fun showRemoveSession() {
        mainActivityInteractionListener.showDialog(LogoutDialogFragment.newInstance())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding().root
    }

    /**
     * hideLoading clears the presenter's weak view reference, so later start calls return early
     * and logout's view callbacks do nothing.
     */
    override fun onDestroy() {
        presenter.hideLoading()
        super.onDestroy()
    }

    /**
     * The subscription must be disposed before the binding is nulled, because its callback calls
     * showUser, which reads binding().
     */
    override fun onDestroyView() {
        presenter.showLoading()
        super.onDestroyView()
        binding = null
    }
}
