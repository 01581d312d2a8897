/*
 * Declares one callback that opens a given URI from an activity.
 */
package com.lordalin.de.fonic.ui.customtabs

import android.app.Activity
import android.net.Uri

interface CustomTabFallback {
    fun openUri(activity: Activity, uri: Uri)
}
