/*
 * Builds the CustomTabsIntent the app uses, with the primary toolbar colour, a custom close icon
 * and, for logged-in users, a bottom toolbar whose taps are broadcast to
 * BottomToolbarBroadcastReceiver. It also picks which installed Chrome package to use and caches
 * that choice in this object for the life of the process.
 */
package com.lordalin.de.fonic.ui.customtabs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import de.fonic.lidl.R
import com.lordalin.de.fonic.isPackageInstalled

/**
 * A helper class for custom tab
 */
object CustomTabsHelper {
    private const val STABLE_PACKAGE = "com.android.chrome"
    private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
    private const val BETA_PACKAGE = "com.chrome.beta"
    private const val DEV_PACKAGE = "com.chrome.dev"

    /**
     * Null means either not yet looked up or no package found, so a failed lookup is repeated on
     * every call.
     */
    private var sPackageNameToUse: String? = null

    /**
     * Checks stable, local, beta, then dev, and returns the first one installed.
     */
    private fun isChromeCustomTabsSupported(context: Context): String? = when {
        context.packageManager.isPackageInstalled(STABLE_PACKAGE) -> STABLE_PACKAGE
        context.packageManager.isPackageInstalled(LOCAL_PACKAGE) -> LOCAL_PACKAGE
        context.packageManager.isPackageInstalled(BETA_PACKAGE) -> BETA_PACKAGE
        context.packageManager.isPackageInstalled(DEV_PACKAGE) -> DEV_PACKAGE
        else -> null
    }

    fun buildDefaultCustomTabIntent(context: Context, isLoggedIn: Boolean, isDarkMode: Boolean): CustomTabsIntent {
        val broadcastIntent = Intent(context.applicationContext, BottomToolbarBroadcastReceiver::class.java)
        // FLAG_MUTABLE lets the browser add the clicked view id that the receiver reads. Request
        // code 0 with the same intent yields the same PendingIntent on every build.
        val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, 0, broadcastIntent, PendingIntent.FLAG_MUTABLE)

        val remoteView =
            if (isDarkMode) RemoteViews(context.packageName, R.layout.view_custom_tabs_dark_toolbar)
            else RemoteViews(context.packageName, R.layout.view_custom_tabs_light_toolbar)

        // These ids are reported when tapped and must match the ids the receiver handles.
        val clickableIDs = intArrayOf(
            R.id.home,
            R.id.topup,
            R.id.tariffs,
            R.id.account,
            R.id.help
        )

        val colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary)

        val colorScheme = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(colorPrimary)

        // A null session means the tab is not tied to a bound browser session.
        val builder = CustomTabsIntent.Builder(null)
        builder.setDefaultColorSchemeParams(colorScheme.build())
        builder.setShowTitle(true)
        builder.setUrlBarHidingEnabled(true)
        val closeButtonIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_close_custom_tab_24dp)
        builder.setCloseButtonIcon(closeButtonIcon)

        // When not logged in, the remote views and pending intent are built but not attached, so
        // no bottom toolbar appears.
        if (isLoggedIn) {
            builder.setSecondaryToolbarViews(remoteView, clickableIDs, pendingIntent)
        }

        return builder.build()
    }

    fun getPackageNameToUse(context: Context): String? {
        // The first non-null result is kept and never refreshed, even if that browser is later
        // uninstalled.
        if (sPackageNameToUse != null) return sPackageNameToUse
        sPackageNameToUse = isChromeCustomTabsSupported(context)
        return sPackageNameToUse
    }
}
