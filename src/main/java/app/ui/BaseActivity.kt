/*
 * Base activity that applies the stored theme before creation and reaches its token, session, host
 * and preference helpers lazily through Koin. It offers shared navigation: opening activities now
 * or after a minimum delay, and opening URLs in a custom tab with browser or web view fallbacks.
 * It can also toggle a loading overlay and force home screen widgets to refresh. The delayed open
 * keeps its Rx subscription in a field that onDestroy disposes.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.common.DialogHelper
import app.ui2.ThemeMapper
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.ThemeExtensions
import com.lordalin.de.fonic.ui.customtabs.CustomTabsHelper
import com.lordalin.de.fonic.ui.widget.ClassicWidget
import com.lordalin.de.fonic.ui.widget.CounterWidget
import com.lordalin.de.fonic.ui.customtabs.WebViewFallback
import de.fonic.lidl.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.getKoin
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Each helper is fetched from Koin only on first access; NONE mode adds no locking, so these
     * getters belong on the main thread.
     */
    private val authTokenHolderLazy: Lazy<AuthTokenHolder> =
        lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AuthTokenHolder>() }

    private val userSessionManagerLazy: Lazy<UserSessionManager> =
        lazy(LazyThreadSafetyMode.NONE) { getKoin().get<UserSessionManager>() }

    private val hostHelperLazy: Lazy<HostHelper> =
        lazy(LazyThreadSafetyMode.NONE) { getKoin().get<HostHelper>() }

    private val preferencesHelperLazy: Lazy<SharedPreferencesHelper> =
        lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SharedPreferencesHelper>() }

    protected val authTokenHolder: AuthTokenHolder get() = authTokenHolderLazy.value

    protected val preferencesHelper: SharedPreferencesHelper get() = preferencesHelperLazy.value

    protected val userSessionManager: UserSessionManager get() = userSessionManagerLazy.value

    private val hostHelper: HostHelper get() = hostHelperLazy.value

    /**
     * The night mode is set process-wide, so it affects every AppCompat activity, not just this
     * one.
     */
    private fun applyTheme() {
        val selectedTheme = preferencesHelper.selectedTheme
        AppCompatDelegate.setDefaultNightMode(ThemeMapper.themeToNightMode(selectedTheme))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so AppCompat already uses the mode while building this
        // activity.
        applyTheme()
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Minimum time in milliseconds before a delayed open fires, counted from the caller's own
     * start.
     */
    private val minimumDelayMillis = 1000

    private var timerDisposable: Disposable? = null

    /**
     * Cancels a pending delayed open so it cannot start an activity or finish this one after
     * destruction.
     */
    override fun onDestroy() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                timerDisposable?.dispose()
            }
        }
        super.onDestroy()
    }

    /**
     * Returns null only when both inputs are null or empty; otherwise the deep link wins. Example:
     * shortcut "a" with deepLink null stores "a"; shortcut "a" with deepLink "b" stores "b".
     */
    fun getShortcutOrDeepLinkBundle(shortcut: String?, deepLink: String? = null): Bundle? {
        if (shortcut.isNullOrEmpty() && deepLink.isNullOrEmpty()) {
            return null
        }

        val bundle = Bundle()

        bundle.putString(
            "extra_opened_from_shortcut",
            if (deepLink.isNullOrEmpty()) if (shortcut.isNullOrEmpty()) "" else shortcut else deepLink
        )

        return bundle
    }

    /**
     * Fades the overlay to zero alpha over the system short animation time and sets it GONE when
     * the fade ends; it returns silently if the layout has no such view.
     */
    fun hideLoadingIndicator() {
        val shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        val decorView = window.decorView
        val rootView = decorView.rootView ?: return
        val relLayoutLoadingIndicator: RelativeLayout =
            rootView.findViewById(R.id.relativeLayout_loadingIndicator) ?: return

        relLayoutLoadingIndicator
            .animate()
            ?.alpha(0f)
            ?.setDuration(shortAnimationDuration.toLong())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    relLayoutLoadingIndicator.visibility = View.GONE
                }
            })
    }

    protected fun openActivityDelayed(elapsedMillis: Long, activity: BaseActivity, bundle: Bundle?, finish: Boolean) {
        // The caller passes the time that has passed since its start; the rest of the minimum
        // delay is waited. A zero or negative value opens at once, and no timer is stored.
        if (elapsedMillis <= 0) {
            openActivity(activity, bundle, finish)
        } else {
            // Elapsed 300 gives a 700 ms timer; elapsed 1500 gives -500, which RxJava's timer
            // treats as zero. Results arrive on the main thread, and errors are only logged.
            timerDisposable = Observable.timer(minimumDelayMillis - elapsedMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { openActivity(activity, bundle, finish) },
                    { e ->
                        Timber.d(e, "error while delaying opening of activity")
                    })
        }
    }

    /**
     * Only the class of the passed instance builds the explicit Intent; the instance itself is
     * never started. With finish true this activity closes right after the start request.
     */
    protected fun openActivity(activity: BaseActivity, bundle: Bundle?, finish: Boolean) {
        val i = Intent(this, activity.javaClass)

        if (bundle != null) {
            i.putExtras(bundle)
        }

        startActivity(i)

        if (finish) {
            finish()
        }
    }

    /**
     * Shows the missing-browser dialog both when no activity resolves the VIEW intent and when
     * starting still throws ActivityNotFoundException.
     */
    protected fun openUrlInBrowser(url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, url)

        // proceed only if package manager can be resolved
        val packageManager = packageManager ?: return

        // proceed only if there is an activity that is able to process intent
        intent.resolveActivity(packageManager) ?: run {
            DialogHelper.showBrowserMissingDialog(this)
            return
        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DialogHelper.showBrowserMissingDialog(this)
        }
    }

    protected fun openCustomTab(uri: Uri) {
        // Without a browser for custom tabs the page opens in the app's own web view.
        val packageName = CustomTabsHelper.getPackageNameToUse(this) ?: return WebViewFallback().openUri(this, uri)
        customTabIntent().apply { intent.setPackage(packageName) }.launchUrl(this, uri)
    }

    /**
     * Built fresh on each call, so it reflects the login state and selected theme at that moment.
     */
    private fun customTabIntent() = CustomTabsHelper.buildDefaultCustomTabIntent(
        this, userSessionManager.isLoggedIn(),
        ThemeExtensions.getIsDarkModeEnabled(this, preferencesHelper.selectedTheme))

    /**
     * Turns a path or link into the final web URL, then opens it in a custom tab; unlike
     * openCustomTab, it falls back to the external browser, not the in-app web view. An empty url
     * is logged and ignored.
     */
    fun openUrl(url: String, msisdn: String?) {
        if (url.isEmpty()) {
            Timber.w("URL with null value was supplied to function")
            return
        }

        var webUrl = url

        // A url containing a slash goes through hostHelper.getWebUrl, with an empty string when
        // msisdn is null.
        if (url.contains("/")) {
            webUrl = if (msisdn == null) hostHelper.getWebUrl("", webUrl) else
                hostHelper.getWebUrl(msisdn, webUrl)
        } else if (userSessionManager.getCurrentUser() != null &&
            userSessionManager.getCurrentUser()!!.hasMsisdn()
        ) {
            val userMsisdn = userSessionManager.getCurrentUser()!!.msisdn!!
            // Only these settings pages get the user's number attached; any other slash-free url
            // just gets the app mode flag.
            val urlsWithMsisdn = getString(R.string.settings_dataabzug_url) == url ||
                    getString(R.string.settings_download_data_url) == url ||
                    getString(R.string.settings_change_user_url) == url ||
                    getString(R.string.settings_lock_numbers_url) == url ||
                    getString(R.string.settings_number_portability_url) == url ||
                    getString(R.string.settings_change_bank_data_url) == url ||
                    getString(R.string.settings_pinpuk_url) == url ||
                    getString(R.string.settings_replacement_sim_url) == url ||
                    getString(R.string.settings_reset_password_url) == url ||
                    getString(R.string.settings_lock_sim_card_url) == url ||
                    getString(R.string.settings_personal_data_url) == url ||
                    getString(R.string.settings_cashout_url) == url

            webUrl = if (urlsWithMsisdn) hostHelper.appendMsisdnAndAppModeToUrl(
                webUrl,
                userMsisdn
            ) else "$webUrl?appmode=1"
        } else {
            // With no user or no number, "help" becomes "help?appmode=1".
            webUrl = "$webUrl?appmode=1"
        }


        Timber.d("url: %s", webUrl)

        val url = Uri.parse(webUrl)
        val openInCustomTab = CustomTabsHelper
        val builder = customTabIntent()
        // No custom tabs package means the plain browser path, which shows its own dialog if
        // nothing can open the link.
        val customTabsPackage = openInCustomTab.getPackageNameToUse(this) ?: run {
            openUrlInBrowser(url)
            return
        }

        builder.intent.setPackage(customTabsPackage)

        // A package can be found yet fail to launch; the browser is then tried.
        try {
            builder.launchUrl(this, url)
        } catch (e: ActivityNotFoundException) {
            openUrlInBrowser(url)
        }
    }

    /**
     * Shows the overlay at once, with no animation, above its sibling views.
     */
    fun showLoadingIndicator() {
        val decorView = window.decorView
        val rootView = decorView.rootView ?: return
        val relLayoutLoadingIndicator: RelativeLayout =
            rootView.findViewById(R.id.relativeLayout_loadingIndicator) ?: return

        relLayoutLoadingIndicator.visibility = View.VISIBLE
        relLayoutLoadingIndicator.bringToFront()
        // Needed because a previous hide leaves alpha at 0; without it the overlay would be
        // visible but transparent.
        relLayoutLoadingIndicator.alpha = 1f
    }

    /**
     * Sends each widget provider an explicit update broadcast listing all its placed widget ids
     * plus the KEY_FORCE_UPDATE flag; with no placed widgets the id array is empty.
     */
    fun updateWidgets() {
        // update counter
        val counterWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(
            ComponentName(
                this,
                CounterWidget::class.java
            )
        )
        val counterIntent = Intent(this, CounterWidget::class.java)
        counterIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        counterIntent.putExtra("KEY_FORCE_UPDATE", true)
        counterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, counterWidgetIds)

        val classicWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(
            ComponentName(
                this,
                ClassicWidget::class.java
            )
        )
        val classicIntent = Intent(this, ClassicWidget::class.java)
        classicIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        classicIntent.putExtra("KEY_FORCE_UPDATE", true)
        classicIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, classicWidgetIds)

        sendBroadcast(classicIntent)
        sendBroadcast(counterIntent)
    }
}
