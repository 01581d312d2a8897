/*
 * Base activity that applies the saved theme before creation, opens other activities (at once or
 * after a timer), opens links in a custom tab, the default browser or a web view fallback, and
 * shows or hides a shared loading overlay. showChromeCustomTab first builds the final URL with
 * getUrlForCustomTab, then tries the custom tab and falls back to openUrlInDefaultBrowser, which
 * shows a dialog when no browser handles the link. The one pending timer is kept in
 * timerSubscription so onDestroy can dispose it.
 */
package com.lordalin.de.fonic.ui.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.lordalin.de.fonic.R
import com.lordalin.de.fonic.data.auth.api.AuthTokenHolder
import com.lordalin.de.fonic.data.helper.HostHelper
import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper
import com.lordalin.de.fonic.data.user.UserSessionManager
import com.lordalin.de.fonic.ui.ThemeExtensions.fromThemeToNightMode
import com.lordalin.de.fonic.ui.ThemeExtensions.getIsDarkModeEnabled
import com.lordalin.de.fonic.ui.customtabs.CustomTabsHelper
import com.lordalin.de.fonic.ui.customtabs.WebViewFallback
import com.lordalin.de.fonic.ui.helper.DialogHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    protected val userSessionManager: UserSessionManager by inject()
    protected val sharedPreferencesHelper: SharedPreferencesHelper by inject()
    /**
     * Holds the pending timer from openActivityWithDelay; only the latest one is kept, and
     * onDestroy disposes it.
     */
    private var timerSubscription: Disposable? = null

    protected val authTokenHolder: AuthTokenHolder by inject()

    /**
     * Target total in milliseconds that openActivityWithDelay subtracts the given delay from.
     */
    private val minVisibleTimeMs = 1000

    private fun applyNightMode() {
        val selectedTheme = sharedPreferencesHelper.selectedTheme
        AppCompatDelegate.setDefaultNightMode(selectedTheme.fromThemeToNightMode())
    }

    /**
     * Builds the extras for the extra_opened_from_shortcut key, which tell the app which path to open on start.
     * A deep link path takes precedence over a shortcut path.
     *
     * @param shortcutPath the shortcut path that we want to be launched. null if none is present
     * @param deepLinkPath the deep link path that we want to be launched. null if none is present
     * @return the bundle that contains the extras for the extra_opened_from_shortcut key, null if no path is given
     */
    fun getShortcutOrDeepLinkBundle(
        shortcutPath: String?,
        deepLinkPath: String? = null
    ): Bundle? {
        // Returns null only when both paths are null or empty; for example shortcut "a" with no
        // deep link yields "a", while shortcut "a" with deep link "b" yields "b".
        if (!shortcutPath.isNullOrEmpty() || !deepLinkPath.isNullOrEmpty()) {
            val extras = Bundle()
            val shortcutString = shortcutPath.orEmpty()
            val finalString = deepLinkPath.orEmpty().ifEmpty { shortcutString }
            extras.putString("extra_opened_from_shortcut", finalString)
            return extras
        }
        return null
    }

    private fun getUrlForCustomTab(input: String, webAccessToken: String?): String {
        val urlForCustomTab = when {
            // A value with no "/" that is not the base website URL is handled as a path key;
            // anything else goes to HostHelper.getWebUrl.
            !input.contains("/") && input != getString(R.string.link_website_base_url) -> {
                // Paths get the MSISDN appended only when a user is signed in and has one;
                // otherwise just the appmode query is added.
                if (userSessionManager.currentUser != null &&
                    userSessionManager.currentUser!!.hasMsisdn()
                ) {
                    val msisdn = userSessionManager.currentUser!!.msisdn!!
                    when (input) {
                        // Only these path keys get the MSISDN through HostHelper; any other path
                        // key gets "?appmode=1" added directly.
                        getString(R.string.link_website_mandatory_path_esim),
                        getString(R.string.link_website_mandatory_path_absence),
                        getString(R.string.link_website_mandatory_path_callsInCountry),
                        getString(R.string.link_website_mandatory_path_dataConsumption),
                        getString(R.string.link_website_mandatory_path_esimOrderStatus),
                        getString(R.string.link_website_cancellation_path),
                        getString(R.string.link_website_mandatory_path_orderFFONICSim),
                        getString(R.string.link_website_mandatory_path_prepaidTopUp),
                        getString(R.string.link_website_mandatory_path_notSubscribed),
                        getString(R.string.link_rate_plan_online_ordering_url),
                        getString(R.string.link_roaming_info_url),
                        getString(R.string.link_website_cancellation_landing_page_path) -> {
                            HostHelper.appendMsisdnAndAppModeToUrl(input, msisdn)
                        }
                        else -> {
                            "$input?appmode=1"
                        }
                    }
                } else {
                    "$input?appmode=1"
                }
            }
            else -> {
                // With no web token, an empty string is passed in its place.
                if (webAccessToken == null) {
                    HostHelper.getWebUrl("", input)
                } else {
                    HostHelper.getWebUrl(webAccessToken, input)
                }
            }
        }
        return urlForCustomTab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The default night mode is set before super.onCreate so the activity is created with the
        // user's chosen theme.
        applyNightMode()
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        // Disposing here stops a pending timer from starting another activity after this one is
        // destroyed.
        timerSubscription?.let {
            if (!it.isDisposed) {
                timerSubscription?.dispose()
            }
        }
        super.onDestroy()
    }

    protected fun openActivityWithDelay(delay: Long, activity: BaseActivity, extras: Bundle?) {
        if (delay <= 0) {
            openAnotherActivity(activity, extras, true)
        } else {
            // The timer runs for minVisibleTimeMs minus delay, so a delay of 300 gives a 700 ms
            // wait; the next activity is then opened on the main thread and this one is finished.
            timerSubscription = Observable.timer(
                minVisibleTimeMs - delay,
                TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        openAnotherActivity(activity, extras, true)
                    },
                    { e ->
                        Timber.d(e, "error while delaying opening of activity")
                    }
                )
        }
    }

    protected fun openAnotherActivity(activity: BaseActivity, extras: Bundle?, isFinish: Boolean) {
        val intent = Intent(
            this, activity.javaClass
        )
        if (extras != null) {
            intent.putExtras(extras)
        }
        startActivity(intent)
        if (isFinish) {
            finish()
        }
    }

    protected fun openUrlInDefaultBrowser(url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, url)
        // With no package manager the link is dropped without any message.
        val packageManager = packageManager ?: return
        // Checking resolveActivity first, and also catching ActivityNotFoundException, means a
        // missing browser always ends in the same dialog instead of a crash.
        if (intent.resolveActivity(packageManager) == null) {
            DialogHelper.openNoBrowserFoundDialog(this)
        } else {
            try {
                this.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                DialogHelper.openNoBrowserFoundDialog(this)
            }
        }
    }

    protected fun openUrlInWebView(uri: Uri) {
        WebViewFallback().openUri(this, uri)
    }

    fun showChromeCustomTab(url: String, webAccessToken: String?) {
        when {
            // An empty URL is logged and nothing is opened.
            url.isEmpty() -> Timber.w("URL with null value was supplied to function")
            else -> {
                val urlForCustomTab = getUrlForCustomTab(url, webAccessToken)
                Timber.d("url: %s", urlForCustomTab)
                val uri = Uri.parse(urlForCustomTab)
                val customTabsHelper = CustomTabsHelper
                // The tab is styled from the login state and from whether the saved theme is dark.
                val customTabIntent = customTabsHelper
                    .buildDefaultCustomTabIntent(
                        this,
                        userSessionManager.isLoggedIn(),
                        this.getIsDarkModeEnabled(sharedPreferencesHelper.selectedTheme)
                    )
                val packageName = customTabsHelper.getPackageNameToUse(this)
                when {
                    // With no package to use for custom tabs, the plain browser path is taken
                    // instead.
                    packageName == null -> {
                        openUrlInDefaultBrowser(uri)
                    }
                    else -> {
                        customTabIntent.intent.setPackage(packageName)
                        try {
                            customTabIntent.launchUrl(this, uri)
                        } catch (e: ActivityNotFoundException) {
                            openUrlInDefaultBrowser(uri)
                        }
                    }
                }
            }
        }
    }

    fun showLoadingIndicator() {
        // Does nothing if the current layout has no rl_loading view.
        window.decorView.rootView?.findViewById<RelativeLayout>(R.id.rl_loading)?.apply {
            // Clearing the listener before cancelling keeps an unfinished fade-out from reaching
            // onAnimationEnd and setting the overlay to GONE right after it is shown; alpha is
            // reset because a hide leaves it at 0.
            animate()?.setListener(null)?.cancel()
            visibility = View.VISIBLE
            bringToFront()
            alpha = 1f
        }
    }

    fun hideLoadingIndicator() {
        // The fade lasts the platform's short animation time.
        val animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        window.decorView.rootView?.findViewById<RelativeLayout>(R.id.rl_loading)?.apply {
            animate()
                ?.alpha(0f)
                ?.setDuration(animationDuration.toLong())
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        // The overlay is only made GONE once the fade ends, so it stays visible
                        // (though faded) while animating.
                        visibility = View.GONE
                    }
                })
        }
    }
}
