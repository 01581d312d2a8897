/*
 * Shows the account overview screen as a list of rows: most rows open a web link taken from a
 * string resource and log a tracking screen view, while a few open dialogs or another fragment. An
 * injected AccountPresenter drives the screen through the AccountView callbacks implemented here
 * (user header, logout dialog, switch to login). The presenter is bound in onViewCreated, told
 * about activity in onResume, told about view teardown in onDestroyView, and unbound only in
 * onDestroy. All view access goes through a binding that exists only between onCreateView and
 * onDestroyView.
 */
package com.lordalin.de.fonic.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.fonic.lidl.R
import com.lordalin.de.fonic.data.tracking.ScreenViews
import com.lordalin.de.fonic.data.user.FonicUser
import app.ui.binding.FragmentAccountBinding
import com.lordalin.de.fonic.formatMsisdn
import com.lordalin.de.fonic.loadAvatarWithGlide
import com.lordalin.de.fonic.ui.account.multiuser.MultiUserFragment
import com.lordalin.de.fonic.ui.account.multiuser.logoutdialog.LogoutDialogFragment
import com.lordalin.de.fonic.ui.account.postbox.PostboxFragment
import com.lordalin.de.fonic.ui.base.FragmentWithBottomBar
import com.lordalin.de.fonic.ui.error.ErrorKind
import org.koin.android.ext.android.inject

/**
 * Displays the account overview screen.
 */
class AccountFragment : FragmentWithBottomBar(), AccountView {

    // Presentation logic-specific properties
    private val presenter by inject<AccountPresenter>()

    // Property for data binding
    private var _binding: FragmentAccountBinding? = null
    /**
     * Non-null accessor over _binding; it throws a NullPointerException if read before
     * onCreateView or after onDestroyView has cleared it, so callbacks that touch views must only
     * run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Plain factory with no arguments, so nothing is put into the fragment's arguments bundle.
     */
    companion object {
        /**
         * Get a new instance of the [AccountFragment].
         *
         * @return A new instance of the [AccountFragment].
         */
        fun newInstance() = AccountFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The presenter is bound before prepareView, so click listeners are attached only after the
     * presenter already holds this view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create the communication channel between the View and the Presenter
        presenter.bindView(this)

        // Prepares the view and hooks up the actions
        prepareView()
    }

    /**
     * Unbinding happens here and not in onDestroyView, so the presenter keeps its reference to
     * this fragment while the fragment survives without a view; in that window only non-view
     * callbacks are usable.
     */
    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    /**
     * The presenter is notified before the binding is cleared, so any view cleanup it triggers can
     * still reach the views.
     */
    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
        _binding = null // Reset binding
    }

    /**
     * Runs on every resume, not only the first one, so both the presenter notification and the
     * ACCOUNT screen view are repeated, for example when returning from an opened link or dialog.
     */
    override fun onResume() {
        super.onResume()
        presenter.onFragmentActive()
        trackScreenView(ScreenViews.ACCOUNT)
    }

    /**
     * Deliberately empty; an ErrorKind passed in from the presenter is dropped and the screen
     * stays as it is.
     */
    override fun showErrorView(errorKind: ErrorKind) {
        // Errors are not displayed on this screen
    }

    // region Presentation logic implementation

    /**
     * Prepares the view after the initial creation.
     */
    private fun prepareView() {

        // Account actions
        binding.logoutButton.setOnClickListener { logoutClicked() }
        // Each row is wired to one private handler below; the row ids do not always match the
        // handler names (llLogins goes to onOtherLoginsClick, llChangeuser goes to the
        // change-owner link).
        binding.llChangePassword.setOnClickListener { onChangePasswordClick() }
        binding.llNumberPortability.setOnClickListener { onNumberPortabilityClick() }
        binding.llPaymentRecord.setOnClickListener { onPaymentRecordClick() }
        binding.llPersonalData.setOnClickListener { onPersonalDataClick() }
        binding.llReplacementSim.setOnClickListener { onReplacementSimClick() }
        binding.llUsageData.setOnClickListener { onUsageDataClick() }
        binding.llLogins.setOnClickListener { onOtherLoginsClick() }
        binding.llLockSimCard.setOnClickListener { onLockSimCardClick() }
        binding.llLockNumbers.setOnClickListener { onLockNumbersClick() }
        binding.llCashout.setOnClickListener { onCashoutClick() }
        binding.llBankdata.setOnClickListener { onBankdataClick() }
        binding.llPinpuk.setOnClickListener { onPinPukClick() }
        binding.llEntgeltnachweise.setOnClickListener { onEntgeltnachweiseClick() }
        binding.llPostbox.setOnClickListener { onPostboxClick() }
        binding.llManageSessions.setOnClickListener { onManageSessionsClick() }
        binding.llChangeuser.setOnClickListener { onChangeUserClick() }
        binding.llDownloaddata.setOnClickListener { onDownloadDataClick() }
        binding.llUmsatzsteuerbelege.setOnClickListener { onUmsatzSteuerBelegeClick() }
        binding.llPhonebookRecord.setOnClickListener { onPhoneBookRecordClick() }
        binding.llHandyShop.setOnClickListener { onHandyShopClick() }
        binding.llDatenverbrauch.setOnClickListener { onDatenverbrauchClick() }
        binding.llPhoneSettings.setOnClickListener { onPhoneSettingsClick() }
    }

    /**
     * Fills the shared user header, which needs a live binding, so it must be called between
     * onCreateView and onDestroyView.
     */
    override fun setUserInfo(fonicUser: FonicUser) {

        // User name
        binding.userHeaderAccount.headerUserDataTitle.text = if (fonicUser.hasName()) {
            // Safe to force-unwrap only on the assumption that hasName() returns true exactly when
            // name is non-null.
            fonicUser.name!!
        } else {
            // When there is no name, msisdn must be non-null or this throws; the number is shown
            // in the formatted form produced by formatMsisdn.
            fonicUser.msisdn!!.formatMsisdn()
        }

        // User header action
        binding.userHeaderAccount.root.setOnClickListener {
            // Tapping the header opens the same MultiUserFragment dialog as the llLogins row.
            mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
        }

        // User profile image
        if (fonicUser.hasAvatar()) {
            // Uses the fragment's nullable context, so the loader receives null if the fragment is
            // detached at this point.
            loadAvatarWithGlide(
                context,
                binding.userHeaderAccount.headerUserProfileImage,
                fonicUser.avatarPath
            )
        } else {
            // Hidden here; loadAvatarWithGlide above shows it again for an avatar.
            binding.userHeaderAccount.headerUserProfileImage.visibility = View.GONE
        }
    }

    /**
     * AccountView callback; it only opens the dialog, and the logout itself is not performed here.
     */
    override fun showLogoutDialog() {
        mainActivityInteractionListener.openDialogFragment(LogoutDialogFragment.newInstance())
    }

    /**
     * AccountView callback that hands navigation to the hosting activity through
     * mainActivityInteractionListener.
     */
    override fun gotoLoginActivity() {
        mainActivityInteractionListener.gotoLoginActivity()
    }

    /**
     * Only forwards to the presenter; whether a dialog appears or the user goes straight to login
     * is decided there through showLogoutDialog or gotoLoginActivity.
     */
    private fun logoutClicked() {
        presenter.logout()
    }
    /**
     * The link handlers below all follow this pattern: resolve the URL from a string resource,
     * open it through linkInteractionListener, then log a screen view under ScreenViews.Links.
     * Adding a new row means adding a string resource, a tracking constant and a listener in
     * prepareView.
     */
    private fun onChangePasswordClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_kenntwortaendern)
        )
        trackScreenView(ScreenViews.Links.KENNTWORTAENDERN)
    }
    private fun onNumberPortabilityClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_rufnummeruebernahme)
        )
        trackScreenView(ScreenViews.Links.RUFNUMMERUEBERNAHME)
    }
    private fun onPaymentRecordClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_entgeltnachweis)
        )
        trackScreenView(ScreenViews.Links.ENTGELTNACHWEIS)
    }
    private fun onPersonalDataClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_personaldata)
        )
        trackScreenView(ScreenViews.Links.ACCOUNT_PERSONAL_DATA)
    }
    private fun onReplacementSimClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_ersatzsim)
        )
        trackScreenView(ScreenViews.Links.ERSATZSIM)
    }
    private fun onUsageDataClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_nutzungsdaten)
        )
        trackScreenView(ScreenViews.Links.NUTZUNGSDATEN)
    }
    private fun onLockSimCardClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_simkartesperren)
        )
        trackScreenView(ScreenViews.Links.SIMKARTESPERREN)
    }
    private fun onLockNumbersClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_nummernsperren)
        )
        trackScreenView(ScreenViews.Links.NUMMERNSPERREN)
    }
    private fun onCashoutClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_guthabenauszahlen)
        )
        trackScreenView(ScreenViews.Links.GUTHABENAUSBEZAHLEN)
    }
    /**
     * Unlike the link rows, this one opens an in-app dialog and logs no screen view.
     */
    private fun onOtherLoginsClick() {
        mainActivityInteractionListener.openDialogFragment(MultiUserFragment.newInstance())
    }
    private fun onBankdataClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_bankdaten)
        )
        trackScreenView(ScreenViews.Links.BANKDATA)
    }
    private fun onPinPukClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_pinpuk)
        )
        trackScreenView(ScreenViews.Links.PINPUK)
    }
    private fun onEntgeltnachweiseClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_entgeltnachweise)
        )
        trackScreenView(ScreenViews.Links.ENTGELTNACHWEISE)
    }
    /**
     * Opens the postbox as a full fragment rather than a dialog, and also logs no screen view
     * here.
     */
    private fun onPostboxClick() {
        mainActivityInteractionListener.openFragment(PostboxFragment.newInstance())
    }
    private fun onManageSessionsClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_managesessions)
        )
        trackScreenView(ScreenViews.Links.MANAGESESSIONS)
    }
    /**
     * Bound to the llChangeuser row but opens the change-owner link, not the in-app user switcher.
     */
    private fun onChangeUserClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_changeowner)
        )
        trackScreenView(ScreenViews.Links.CHANGEOWNER)
    }
    private fun onDownloadDataClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_downloaddata)
        )
        trackScreenView(ScreenViews.Links.DOWNLOADDATA)
    }
    private fun onUmsatzSteuerBelegeClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_umsatzsteuerbelege)
        )
        trackScreenView(ScreenViews.Links.UMSATZSTEUERBELEGE)
    }
    private fun onPhoneBookRecordClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_telefonbucheintrag)
        )
        trackScreenView(ScreenViews.Links.TELEFONBUCHEINTRAG)
    }
    private fun onHandyShopClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_handyshop)
        )
        trackScreenView(ScreenViews.Links.HANDY_SHOP)
    }
    private fun onDatenverbrauchClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_datenverbrauch)
        )
        trackScreenView(ScreenViews.Links.DATENVERBRAUCH)
    }
    /**
     * Last row handler; its tracking constant follows the link name, and every entry in
     * prepareView must have a matching handler like this one.
     */
    private fun onPhoneSettingsClick() {
        linkInteractionListener.openLink(
            getString(R.string.account_link_url_handyeinstellungen)
        )
        trackScreenView(ScreenViews.Links.HANDYEINSTELLUNGEN)
    }
    // endregion
}
