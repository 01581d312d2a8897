/*
 * Runs the launch screen: each onResume reads the deep-link path and the shortcut and widget
 * extras from the launching intent, then asks the StartupPresenter to start biometric or normal
 * login. The presenter answers through the StartupView callbacks below. These either show confirm
 * dialogs whose buttons call the presenter again, or open MainActivity or LoginActivity with a
 * bundle built from the saved shortcut source and deep link. The fields deepLinkUrl,
 * shortcutSource and startTimeMillis are written in onResume before the login starts, and the
 * navigation callbacks read them afterwards.
 */
package com.lordalin.de.fonic.ui.startup

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import app.common.DialogHelper
import app.config.getDeepLinkPath
import app.startup.StartupPresenter
import app.startup.StartupView
import app.ui.BaseActivity
import app.ui.binding.ActivityStartupBinding
import app.ui2.showForActivity
import androidx.core.os.CancellationSignal
import androidx.lifecycle.lifecycleScope
import com.lordalin.de.fonic.data.featureflag.FeatureFlagUseCase
import com.lordalin.de.fonic.ui.login.LoginActivity
import com.lordalin.de.fonic.ui.main.MainActivity
import de.fonic.lidl.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

/**
 * Shown on startup.
 * Calls login if necessary.
 */
class StartupActivity : BaseActivity(), StartupView {

    private lateinit var binding: ActivityStartupBinding
    /**
     * Resolved from Koin on first access, with no locking around that first resolution.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<StartupPresenter>()
    }
    private var deepLinkUrl: String? = null
    private var startTimeMillis = 0L

    private var shortcutSource: String? = null

    private var cancellationSignal: CancellationSignal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityStartupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registers this activity as the view so that presenter callbacks reach it; this must
        // happen before onResume calls startBiometricOrLogin.
        viewModel.setPresenter(this)
        // The flags (roaming promo on the home tab) are cached for the process.
        lifecycleScope.launch { getKoin().get<FeatureFlagUseCase>().getFeatureFlags() }
    }

    override fun onDestroy() {
        // The loading state is cleared through the presenter before the activity is torn down.
        viewModel.hideLoading()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume; showHome and showErrorMessage measure from here, so a resume at
        // 1000 ms followed by showHome at 1350 ms passes a waitTime of 350.
        startTimeMillis = System.currentTimeMillis()

        intent?.also { intent ->
            if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
                viewModel.markWeakPasswordDialogShown()
                deepLinkUrl = intent.getDeepLinkPath()
            }
        }

        // This is null when the intent has no extras, and empty when extras exist without this
        // key. Read before the login starts: without a saved login it goes on to Login at once.
        shortcutSource = intent?.extras?.getString(EXTRA_OPENED_FROM_SHORTCUT, "")
        // Removed after reading, so a later resume with the same intent finds no shortcut key.
        intent?.removeExtra(EXTRA_OPENED_FROM_SHORTCUT)

        viewModel.startBiometricOrLogin()
        // This is null when the intent has no extras and false when the key is absent; the extra
        // is then removed like the shortcut one.
        viewModel.trackWidgetOpen(intent?.extras?.getBoolean(EXTRA_OPENED_FROM_WIDGET, false))
        intent?.removeExtra(EXTRA_OPENED_FROM_WIDGET)
    }

    override fun showBiometricPrompt() {
        // Created once and kept in a field so that showFingerprintError can cancel the same
        // prompt.
        if (cancellationSignal == null) {
            cancellationSignal = CancellationSignal()
        }
        // Successful authentication retries the login, and errors are passed with their code and
        // text to the presenter.
        showForActivity(
            { viewModel.retryLogin() },
            { errorCode, errString -> viewModel.onFingerprintError(errorCode, errString) },
            cancellationSignal!!)
    }

    override fun showFingerprintError() {
        // Cancels any pending prompt and closes the screen without navigating anywhere.
        cancellationSignal?.cancel()
        finish()
    }

    override fun showLogin() {
        // Shows the maintenance text; its retry button starts the login again through the
        // presenter.
        DialogHelper.showConfirmDialog(
            this,
            getString(R.string.maintenance_header),
            getString(R.string.maintenance_text),
            getString(R.string.view_empty_screen_error_retry),
            DialogInterface.OnClickListener { _, _ -> viewModel.login() }
        )
    }

    override fun showServerError() {
        DialogHelper.showConfirmDialog(this,
            getString(R.string.dialog_title_error),
            getString(R.string.check_network_connection),
            getString(R.string.view_empty_screen_error_retry),
            DialogInterface.OnClickListener { _, _ -> viewModel.login() })
    }

    override fun showHome() {
        val waitTime = System.currentTimeMillis() - startTimeMillis
        // The bundle may be null when there is neither a shortcut source nor a deep link.
        openActivityDelayed(waitTime, MainActivity.newInstance(), getShortcutOrDeepLinkBundle(shortcutSource, deepLinkUrl), true)
    }

    override fun showErrorMessage(error: String?) {
        val waitTime = System.currentTimeMillis() - startTimeMillis
        // Falls back to an empty Bundle so the error can be added; a null or empty error adds no
        // ERROR_MESSAGE key.
        val bundle = getShortcutOrDeepLinkBundle(shortcutSource, deepLinkUrl) ?: Bundle()
        if (!error.isNullOrEmpty()) {
            bundle.putString(EXTRA_ERROR_MESSAGE, error)
        }
        openActivityDelayed(waitTime, LoginActivity.newInstance(), bundle, true)
    }

    override fun onUserCleared() {
        DialogHelper.showConfirmDialog(
            this,
            getString(R.string.dialog_title_error),
            getString(R.string.fingerprint_auth_disabled),
            getString(R.string.ok),
            DialogInterface.OnClickListener { _, _ -> showErrorMessage(null) })
    }

    companion object {
        private const val EXTRA_OPENED_FROM_WIDGET = "extra_opened_from_widget"
        private const val EXTRA_OPENED_FROM_SHORTCUT = "extra_opened_from_shortcut"
        private const val EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE"
    }

}
