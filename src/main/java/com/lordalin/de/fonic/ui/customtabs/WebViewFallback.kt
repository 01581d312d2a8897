package com.lordalin.de.fonic.ui.customtabs

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens the page in the app's own web view when no browser for custom tabs is installed.
 */
class WebViewFallback : CustomTabFallback {
    override fun openUri(activity: Activity, uri: Uri) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(WebViewActivity.EXTRA_URL, uri.toString())
        activity.startActivity(intent)
    }
}
