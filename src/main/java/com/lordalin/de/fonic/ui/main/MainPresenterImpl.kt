/*
 * Routes shortcut paths to MainView navigation by their first segment, decides from elapsed
 * seconds whether fingerprint auth is needed, and relays account-switch and token-invalid
 * notifications from authUseCase to the view. The view is held in a WeakReference that bindView
 * sets. bindView must run before handleShortcutPath or checkIsFingerprintAuthRequired, because
 * mainView is lateinit and reading it earlier throws. onResume subscribes to both notifiers and
 * onPause disposes them, so notifications reach the view only while it is resumed.
 */
package com.lordalin.de.fonic.ui.main

import com.lordalin.de.fonic.clearViewReference
import com.lordalin.de.fonic.data.auth.domain.AuthUseCase
import com.lordalin.de.fonic.data.helper.ScanHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.tracking.Events
import com.lordalin.de.fonic.data.tracking.SentryHelper
import com.lordalin.de.fonic.disposeIfNecessary
import com.lordalin.de.fonic.hasViewReference
import com.lordalin.de.fonic.ui.AdditionalTargets
import com.lordalin.de.fonic.ui.DeeplinkDataHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.lang.ref.WeakReference
import timber.log.Timber

class MainPresenterImpl(sharedPreferencesHelper: SharedPreferencesHelper,
                        trackingHelper: SentryHelper, authUseCase: AuthUseCase) : MainPresenter {
    internal var authUseCase: AuthUseCase
    internal var sharedPreferencesHelper = sharedPreferencesHelper
    /**
     * A WeakReference does not keep the view from being garbage collected, so get() may return
     * null after the view is gone.
     */
    private lateinit var mainView: WeakReference<MainView>
    private var mainSubscription: Disposable? = null
    private val trackingHelper = trackingHelper

    private var accountChangedDisposable: Disposable? = null
    private var tokenInvalidDisposable: Disposable? = null

    init {
        this.authUseCase = authUseCase
    }

    override fun handleShortcutPath(shortcutPath: String?) {
        if (!mainView.hasViewReference()) {
            return
        }

        // A null or empty path does nothing, and nothing is logged for it.
        if (!shortcutPath.isNullOrEmpty()) {
            // For example, "tarife/5g" splits into ["tarife", "5g"], so segmentOne is "tarife".
            // split always returns at least one element, so first() cannot throw.
            val pathSegments = shortcutPath.split("/")
            val segmentOne = pathSegments.first()

            // We track where we came from via this deep link in sentry
            trackingHelper.logEvent(Events.SHORTCUT_USED, shortcutPath)


            // These checks are separate ifs that accept an English or German keyword in any case.
            // A first segment that matches none of them is only logged.
            if (segmentOne.equals("tariffs", ignoreCase = true) || segmentOne.equals("tarife", ignoreCase = true)) {
                handleTariffsDeeplink(pathSegments)
            }

            if (segmentOne.equals("help", ignoreCase = true) || segmentOne.equals("hilfe", ignoreCase = true)) {
                mainView.get()?.gotoHelpView()
            }

            if (segmentOne.equals("topup", ignoreCase = true) || segmentOne.equals("aufladen", ignoreCase = true)) {
                mainView.get()?.gotoTopupView()
            }

            if (segmentOne.equals("account", ignoreCase = true) || segmentOne.equals("konto", ignoreCase = true)) {
                mainView.get()?.gotoAccountView()
            }

            if (segmentOne.equals("home", ignoreCase = true) || segmentOne.equals("main", ignoreCase = true) || segmentOne.equals("status", ignoreCase = true)) {
                mainView.get()!!.gotoHomeView()
            }
        }
    }

    private fun handleTariffsDeeplink(pathSegments: List<String>) {
        // Sample deeplink path for 5G tariffs: "tarife/5g"
        if (pathSegments.contains("5g")) {
            DeeplinkDataHolder.set(AdditionalTargets.BOOKABLE_CONTENT_5G)
        }
        mainView.get()?.gotoBookableContentView()
    }

    override fun checkIsFingerprintAuthRequired(seconds: Int) {

        // When biometric auth is turned off, no prompt is ever requested, whatever the elapsed
        // time.
        if (!sharedPreferencesHelper.biometricAuthEnabled) {
            return
        }

        // The boundary is inclusive: 59 seconds asks for nothing, 60 or more asks the view for
        // fingerprint auth.
        if (seconds >= 60) {
            mainView.get()!!.fingerprintAuthIsRequired()
        }

    }

    override fun deleteBarcodeScanImages(directory: File) {
        ScanHelper.deleteScanImages(directory)
    }

    override fun unbindView() {
        // Clears the view reference, so later guarded calls return early or skip the view.
        mainView.clearViewReference()
        mainSubscription.disposeIfNecessary()
    }

    override fun bindView(view: MainView) {
        mainView = WeakReference(view)
    }

    override fun onDestroyView() {}

    override fun onResume() {
        // Disposing before subscribing keeps a second onResume without an onPause from leaving a
        // duplicate subscription.
        accountChangedDisposable.disposeIfNecessary()
        accountChangedDisposable = authUseCase.accountChangedNotifier.subscribe(
                { result -> onAccountSwitch() }, { error -> Timber.e(error) })

        tokenInvalidDisposable.disposeIfNecessary()
        tokenInvalidDisposable = authUseCase.tokenInvalidNotifier
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    result?.msisdn?.let { msisdn ->
                        if (result.tokenInvalid) {
                            Timber.d("Authproblem: tokeninvalid true")
                            mainView.get()?.openConfirmAccountDialog(msisdn)
                        } else {
                            Timber.d("Authproblem: tokeninvalid false")
                            mainView.get()?.closeConfirmAccountDialog()
                        }
                    }
                }, { error -> Timber.e(error) })
    }

    private fun onAccountSwitch() {
        mainView.get()?.onAccountSwitch()
    }

    override fun onPause() {
        // Stops both notifications until the next onResume subscribes again.
        accountChangedDisposable.disposeIfNecessary()
        tokenInvalidDisposable.disposeIfNecessary()
    }
}
