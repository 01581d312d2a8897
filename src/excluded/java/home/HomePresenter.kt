/*
 * Drives the home screen: it loads home info, then runs the attractify identification, then loads
 * campaigns, and pushes each result to a HomeView held through a WeakReference. Data moves
 * loadHomeInfo → onHomeInfoLoaded → identifyAttractify → onAttractifyIdentified → loadCampaigns →
 * onCampaignsLoaded, and the home info stored on the way decides which campaign is shown. Each
 * stream has its own subscription field, and the previous one goes to disposeQuietly before a new
 * one replaces it. setPresenter must run first, since most other methods read the lateinit view
 * reference.
 */
package home

import com.lordalin.de.fonic.data.activation.domain.ActivationUseCase
import com.lordalin.de.fonic.data.attractify.api.Action
import com.lordalin.de.fonic.data.attractify.domain.AttractifyUseCase
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.homeinfo.api.HomeInfoResponse
import com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager

import java.lang.ref.WeakReference

import app.config.clearReference
import app.config.disposeQuietly
import app.config.getErrorKind
import app.config.isReferenceAlive

import app.error.ErrorMessage

import k8.b_2

import m8.d_2

import zc.a_2

class HomePresenter(
    private var homeInfoUseCase: HomeInfoUseCase,
    private var userSessionManager: UserSessionManager,
    private val authUseCase: AuthUseCase,
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val authTokenHolder: AuthTokenHolder,
    private var attractifyUseCase: AttractifyUseCase,
    private val activationUseCase: ActivationUseCase
) : HomeContract {
    /**
     * Assigned only by setPresenter; reading it before then throws, which is why hideLoading
     * checks isInitialized.
     */
    private lateinit var homeView: WeakReference<HomeView>
    private var homeInfoSubscription: b_2? = null
    private var accountSubscription: b_2? = null
    private var campaignSubscription: b_2? = null
    private var identifySubscription: b_2? = null
    private var activationSubscription: b_2? = null
    /**
     * Stays null until the first successful home info result; while null, a campaign list
     * containing a 3g_sunset entry shows nothing.
     */
    private var homeInfo: HomeInfoResponse? = null

    // ────────── LOAD HOME INFO ──────────

    private fun onHomeInfoLoaded(homeViewData: HomeViewData) {
        // Runs before the liveness check, so the brand code is updated even when the view is
        // already gone.
        authTokenHolder.activeBrandCode = homeViewData.homeInfo.activeBrandCode
        a_2.a.a("Authproblem: homeInfoLoadedConsumer is called")
        if (!homeView.isReferenceAlive()) {
            return
        }
        homeView.get()!!.showHomeInfo(homeViewData)
        // Stored before identifyAttractify because the campaign result that identification
        // eventually triggers branches on this value.
        homeInfo = homeViewData.homeInfo
        identifyAttractify()
        // Both calls use the same weak-password check, so after a home info result either the
        // dialog is requested or campaigns are loaded.
        checkWeakPassword()
    }

    private fun onCampaignsLoaded(campaignList: List<Action>) {
        if (!homeView.isReferenceAlive()) {
            return
        }
        // Without a 3G sunset campaign the first campaign is shown as is
        if (!campaignList.any { it.type == "3g_sunset" } ) {
            homeView.get()?.showCampaign(campaignList.firstOrNull())
            return
        }
        homeInfo?.let { homeInfo ->
            val hasLTECard = homeInfo.isLteCapable
            val hasLTEError = homeInfo.hasLteSimCardProductionError
            a_2.a.a("Campaign User HasLteCard %s, hasLteErrorCard %s", hasLTECard, hasLTEError)

            // Branch order matters: with isLteCapable false and the production error true, the
            // customer_care campaign wins over 3g_sim_order. With isLteCapable null and the error
            // not true, no branch matches and nothing is shown. Each pick may be null, and that
            // null is passed on to showCampaign.
            when {
                hasLTECard == true && hasLTEError == false -> {
                    val campaign = campaignList.firstOrNull { it.type != "3g_sunset" }
                    homeView.get()?.showCampaign(campaign)
                }
                hasLTEError == true -> {
                    val campaign = campaignList.firstOrNull { "customer_care" in it.tags }
                    a_2.a.a("campaign 3g: show customer care")
                    homeView.get()?.showCampaign(campaign)
                }
                hasLTECard == false -> {
                    val campaign = campaignList.firstOrNull { "3g_sim_order" in it.tags }
                    a_2.a.a("campaign 3g: show self service")
                    homeView.get()?.showCampaign(campaign)
                }
            }
        }

    }

    private fun loadCampaigns() {
        disposeQuietly(campaignSubscription)
        campaignSubscription =
            attractifyUseCase.actions(listOf("selfcare"))
                .subscribe(
                    createCampaignConsumer(),
                    { e -> logCampaignError(e) })
    }

    private fun logCampaignError(e: Throwable) {
        a_2.a.e(e, "Error getting campaigns")
    }

    override fun setPresenter(view: HomeView) {
        homeView = WeakReference(view);
    }

    override fun promptBiometricAuth() {
        // The flag is cleared even when the view is gone, so the prompt is offered at most once
        // each time the flag is set.
        if (sharedPreferencesHelper.askForBiometricAuthAfterLogin) {
            homeView.get()?.showBiometricPrompt()
            sharedPreferencesHelper.askForBiometricAuthAfterLogin = false
        }
    }

    fun checkWeakPassword() {
        if (shouldShowWeakPasswordDialog()) {
            homeView.get()?.showWeakPasswordDialog()
        }
    }

    fun identifyAttractify() {
        // While the weak password dialog is due, identification is skipped, and with it the
        // campaign load that its success triggers.
        if (shouldShowWeakPasswordDialog()) return

        disposeQuietly(identifySubscription)
        identifySubscription =
            attractifyUseCase.identify()
                .subscribeOn(z8.a_2.b())
                .observeOn(j8.a_2.a())
                .subscribe({ onAttractifyIdentified() }, { e -> logIdentifyError(e) })
    }

    override fun submitActivationCode(activationCode: String) {
        val user = userSessionManager.currentUser
        // Without a user or MSISDN nothing happens: no loading state is set and no error reaches
        // the view.
        if (user == null || !user.hasMsisdn()) {
            return
        }
        val msisdn = userSessionManager.currentUser!!.msisdn!!
        // Loading is switched off again by onSimActivationComplete or handleActivationError.
        homeView.get()?.setLoading(true)
        disposeQuietly(activationSubscription)
        activationSubscription =
            activationUseCase.submitSimActivation(msisdn, activationCode)
                .subscribe({ onSimActivationComplete() }, createActivationErrorConsumer())
    }

    // ────────── CALLBACKS ──────────

    private fun onAttractifyIdentified() {
        loadCampaigns()
    }

    private fun logIdentifyError(e: Throwable) {
        a_2.a.e(e, "Error identifying attractify")
    }

    private fun onAccountChanged(user: FonicUser) {
        notifyUserLoaded(user)
    }

    private fun logAccountError(e: Throwable) {
        a_2.a.d(e)
    }

    private fun notifyUserLoaded(user: FonicUser) {
        homeView.get()?.showUser(user)
        homeView.get()?.showHome()
        // Every account change forces a refreshed home info load, which in turn re-runs
        // identification and the campaign load.
        loadHomeInfo(true)
    }

    override fun loadHomeInfo(refresh: Boolean) {
        disposeQuietly(homeInfoSubscription)
        homeInfoSubscription =
            homeInfoUseCase.getHomeInfoAndPendingTariffs(refresh)
                .subscribe(createHomeInfoConsumer(), createHomeInfoErrorConsumer())
    }

    override fun observeAccountChanges() {
        if (!homeView.isReferenceAlive()) {
            return
        }
        // The current user is shown at once; later users arrive only through the account change
        // notifier.
        userSessionManager.currentUser?.let {
            homeView.get()?.showUser(it)
        }
        disposeQuietly(accountSubscription)
        accountSubscription =
            authUseCase.accountChangedNotifier.subscribe(
                { user -> onAccountChanged(user) },
                { e -> logAccountError(e) }
            )
    }

    override fun showLoading() {
        // Stops account change updates until observeAccountChanges subscribes again.
        disposeQuietly(accountSubscription)
    }

    override fun hideLoading() {
        // Guards against a call before setPresenter, when reading the lateinit field would throw.
        if (::homeView.isInitialized) {
            homeView.clearReference()
        }
        // Only the home info stream is disposed here; identify, campaign and activation
        // subscriptions keep running.
        disposeQuietly(homeInfoSubscription)
    }

    /**
     * @return true if the user is logged in with weak password and the weak password dialog
     * has not yet been shown for this user.
     */
    private fun shouldShowWeakPasswordDialog(): Boolean {

        if (userSessionManager.getWeakPasswordDialogShownStateForUser()) {
            return false
        }
        // A null hasWeakPassword counts as not weak.
        if (authTokenHolder.hasWeakPassword != true) {
            return false
        }
        return true
    }

    private fun onSimActivationComplete() {
        homeView.get()?.setLoading(false)
        homeView.get()?.showSimActivationSuccess()
    }

    private fun handleActivationError(e: Throwable) {
        if (!homeView.isReferenceAlive()) {
            return
        }
        homeView.get()?.setLoading(false)
        val errorMessage = ErrorMessage.fromThrowable(e)
        homeView.get()?.showActivationError(errorMessage)
    }

    override fun enableBiometricAuth() {
        sharedPreferencesHelper.setBiometricAuthEnabled(true)
    }

    // ────────── HELPERS ──────────

    private fun handleHomeInfoError(e: Throwable) {
        // When the view is gone, the error is dropped without being logged.
        if (!homeView.isReferenceAlive()) {
            return
        }
        a_2.a.e(e, "Authproblem: homeInfoLoadErrorConsumer is called")
        homeView.get()!!.showError(getErrorKind(e))
    }

    private fun createActivationErrorConsumer(): d_2<Throwable> {
        return d_2 { e -> handleActivationError(e) }
    }

    private fun createHomeInfoErrorConsumer(): d_2<Throwable> {
        return d_2 { e -> handleHomeInfoError(e) }
    }

    private fun createHomeInfoConsumer(): d_2<HomeViewData> {
        return d_2 { homeViewData -> onHomeInfoLoaded(homeViewData) }
    }

    private fun createCampaignConsumer(): d_2<List<Action>> {
        return d_2 { campaignList -> onCampaignsLoaded(campaignList) }
    }
}
