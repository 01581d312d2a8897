/*
 * Presents the home screen: it fetches home data and pushes it to a weakly held HomeView, and runs
 * one-off actions such as SIM activation, tariff option deactivation and comfort top-up setup,
 * reporting each outcome back to the view. bindView must come first, because every other path
 * reads the lateinit view reference. unbindView clears that reference and drops the home data
 * subscription, while onDestroyView drops the action and account-change subscriptions.
 * onFragmentActive subscribes to account changes, and each change shows the new user and forces a
 * home data reload. Preferences and the session manager back the once-only dialogs and alerts.
 */
package com.lordalin.de.fonic.ui.home

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.data.activation.domain.ActivationUseCase
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.featureflag.FeatureFlagResponse
import com.lordalin.de.fonic.data.featureflag.FeatureFlagUseCase
import com.lordalin.de.fonic.data.footnote.FootnoteRepository
import com.lordalin.de.fonic.data.homeinfo.api.EmailVerificationStatus
import com.lordalin.de.fonic.data.homeinfo.domain.HomeInfoUseCase
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import com.lordalin.de.fonic.data.syvevia.domain.SyveViaUseCase
import com.lordalin.de.fonic.data.topup.domain.TopupUseCase
import com.lordalin.de.fonic.data.user.FonicUser
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.getErrorKind
import com.lordalin.de.fonic.getErrorMessage
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.ui.error.ErrorMessage
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * @see [HomePresenter]
 */

class HomePresenterImpl constructor(private var homeInfoUseCase: HomeInfoUseCase,
                                    private var userSessionManager: UserSessionManager,
                                    private val authUseCase: AuthUseCase,
                                    private val sharedPreferencesHelper: SharedPreferencesHelper,
                                    private val authTokenHolder: AuthTokenHolder,
                                    private val activationUseCase: ActivationUseCase,
                                    private val syveViaUseCase: SyveViaUseCase,
                                    private val topupUseCase: TopupUseCase,
                                    private val footnoteRepository: FootnoteRepository,
                                    private val featureFlagUseCase: FeatureFlagUseCase) : HomePresenter {

    /**
     * Each of these holds the latest subscription for one request so it can be replaced or
     * released; homeSubscription is released in unbindView, the rest in onDestroyView.
     */
    private var homeSubscription: Disposable? = null
    private var activationDisposable: Disposable? = null
    private var deactivateTariffOptionDisposable: Disposable? = null
    private var accountChangedDisposable: Disposable? = null
    private var enableComfortPaymentDisposable: Disposable? = null

    private var tempHomeInfoResponse: HomeViewData? = null
    /**
     * Held weakly so the presenter does not keep the view from being garbage collected; callbacks
     * check or null-guard it because the view may be gone when a result arrives.
     */
    private lateinit var homeView: WeakReference<HomeView>

    /**
     * Hides the activation spinner before showing the mapped error, so a failed submission leaves
     * no loading state behind; nothing happens if the view is gone.
     */
    private fun getActivationErrorConsumer(): Consumer<Throwable> = Consumer { e ->
        if (homeView.hasViewReference()) {
            homeView.get()?.showOrHideSimActivationLoadingIndicator(false)
            val message = ErrorMessage.fromThrowable(e)
            homeView.get()?.showActivationError(message)
        }
    }

    private fun getHomeInfoLoadErrorConsumer(): Consumer<in Throwable> {
        return Consumer { e ->
            if (homeView.hasViewReference()) {
                Timber.d(e, "Authproblem: homeInfoLoadErrorConsumer is called")
                homeView.get()!!.showErrorView(e.getErrorKind())
            }
        }
    }


    private fun getHomeInfoLoadedConsumer(): Consumer<HomeViewData> {

        return Consumer {
            Timber.d("Authproblem: homeInfoLoadedConsumer is called")

            if (homeView.hasViewReference()) {
                // The view gets a copy whose featureFlags carry the current roaming promo state,
                // while the unmodified data is kept in tempHomeInfoResponse.
                val homeViewData = it.copy(
                    featureFlags = FeatureFlagResponse(featureFlagUseCase.shouldShowRoamingPromoState)
                )
                homeView.get()!!.homeInfoLoaded(homeViewData)
                tempHomeInfoResponse = it
                // Checked after each successful load, so the weak password dialog can appear once
                // data is shown.
                checkShowWeakPasswordDialog()

                val emailVerificationStatus = it.homeInfoResponse.emailVerificationStatus
                // Any status other than VERIFIED triggers the verification info, passing that
                // status along.
                if (emailVerificationStatus != EmailVerificationStatus.VERIFIED) {
                    homeView.get()?.showEmailVerificationInfo(emailVerificationStatus)
                }
            }
        }

    }

    private fun refreshHomeAfterAccountChange(currentUser: FonicUser) {

        homeView.get()?.setUserInfo(currentUser)

        homeView.get()?.setRefreshing()
        // Reloads with forceRefresh true, replacing any home data request still running for the
        // previous account.
        getHomeInfo(true)
    }

    private fun shouldShowWeakPasswordDialog(): Boolean {

        // Shown only when it has not yet been shown for this user and the token holder reports a
        // weak password; hasWeakPassword is compared with true, so null counts as not weak.
        if (userSessionManager.getWeakPasswordDialogShownStateForUser() ||
                authTokenHolder.hasWeakPassword != true) {
            return false
        }

        return true
    }

    /*****Interface methods********/

    override fun alertViewClosed(alertId: Int) {
        sharedPreferencesHelper.setAlertShownStatus(alertId)
    }

    override fun checkBiometricAuthReEnable() {
        if (sharedPreferencesHelper.askForBiometricAuthAfterLogin) {
            homeView.get()?.askForBiometricAuthReEnable()

            // The flag is cleared after asking, so the prompt appears once each time the flag is
            // set.
            sharedPreferencesHelper.askForBiometricAuthAfterLogin = false
        }
    }

    override fun checkShowWeakPasswordDialog() {
        if (shouldShowWeakPasswordDialog()) {
            homeView.get()?.showWeakPasswordDialog()
        }
    }

    override fun deactivateTariffOption(tariffOptionId: String) {
        val disableTariffOption = syveViaUseCase.disableTariffOption(tariffOptionId)

        // The response value is not used; success only notifies the view.
        deactivateTariffOptionDisposable = disableTariffOption.subscribe({ disableTariffOptionResponse: DisableTariffOptionRequest ->
            homeView.get()?.tariffOptionDeactivated()
        }, { error ->
            val errorMessage = error.getErrorMessage()
            homeView.get()?.showTariffOptionDeactivatedError(errorMessage)
        })
    }

    override fun enableComfortPayment() {
        enableComfortPaymentDisposable = topupUseCase.setupComfortTopup().subscribe({
            homeView.get()?.onComfortPaymentEnabled()
        },
                { error ->
                    val errorMessage = error.getErrorMessage()
                    homeView.get()?.showEnableComfortPaymentError(errorMessage)
                }
        )
    }

    override fun getAlertWasShownAlready(alertId: Int): Boolean {
        return sharedPreferencesHelper.getAlertWasShownAlready(alertId)
    }

    override fun getFootnote(footnoteId: Int?) {
        // We only want to show footnotes with an explicit id. If there's none, we won't do anything.
        footnoteId?.let {
            footnoteRepository.getFootnote(it).subscribe { footnotes: List<String> ->
                if (footnotes.isNotEmpty()) {
                    // Only the first footnote is shown
                    homeView.get()?.showFootNoteDialog(footnotes.first())
                }
            }
        }
    }

    override fun getHomeInfo(forceRefresh: Boolean) {
        // Dropping the earlier subscription first keeps an older response from reaching the view
        // after a newer request was started.
        homeSubscription.disposeIfNecessary()
        homeSubscription = homeInfoUseCase
                .getHomeInfo(forceRefresh)
                .subscribe(getHomeInfoLoadedConsumer(), getHomeInfoLoadErrorConsumer())
    }

    override fun onDestroyView() {
        accountChangedDisposable.disposeIfNecessary()
        enableComfortPaymentDisposable.disposeIfNecessary()
        activationDisposable.disposeIfNecessary()
        deactivateTariffOptionDisposable.disposeIfNecessary()
    }

    override fun onFragmentActive() {
        // Check if there is still somebody watching
        if (!homeView.hasViewReference()) {
            return
        }

        // The current user, if any, is shown right away; later account switches arrive through the
        // notifier below.
        val fonicUser = userSessionManager.currentUser
        fonicUser?.let { homeView.get()?.setUserInfo(it) }

        // Register for account change, dropping any previous registration first.
        accountChangedDisposable.disposeIfNecessary()
        accountChangedDisposable = authUseCase.accountChangedNotifier.subscribe({
            refreshHomeAfterAccountChange(it)
        }, {
            Timber.e(it)
        })
    }

    override fun roamingCardClosed() {
        featureFlagUseCase.setShouldHideRoamingPromoState(true)
    }

    override fun setBiometricAuthEnabled() {
        sharedPreferencesHelper.biometricAuthEnabled = true
    }

    override fun submitSimCardActivation(activationCode: String) {
        val currentUser = userSessionManager.currentUser
        // Without a current user holding an MSISDN the call does nothing, not even showing the
        // loading indicator.
        if (currentUser != null && currentUser.hasMsisdn()) {
            val msisdn = userSessionManager.currentUser!!.msisdn!!
            homeView.get()?.showOrHideSimActivationLoadingIndicator(true)
            // A repeated submission replaces the earlier subscription, so only the latest
            // request's result updates the spinner.
            activationDisposable.disposeIfNecessary()
            activationDisposable = activationUseCase.submitSimActivation(msisdn, activationCode).subscribe({
                homeView.get()?.showOrHideSimActivationLoadingIndicator(false)
                homeView.get()?.showActivationSuccess()
            }, getActivationErrorConsumer())
        }
    }

    override fun unbindView() {
        // The isInitialized check lets unbindView run without throwing even if bindView was never
        // called.
        if (::homeView.isInitialized) {
            homeView.clearViewReference()
        }
        homeSubscription.disposeIfNecessary()
    }

    override fun bindView(view: HomeView) {
        homeView = WeakReference(view)
    }

}
