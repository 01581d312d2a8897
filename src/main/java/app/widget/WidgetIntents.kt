/*
 * Classifies incoming widget broadcasts by their extras and action; a null intent yields false.
 */
package app.widget

import android.content.Intent

object WidgetIntents {

    private fun hasRefreshCommand(intent: Intent?): Boolean {
        return intent?.getBooleanExtra("KEY_REFRESH_COMMAND", false) ?: false
    }

    /**
     * The update counts as forced when either extra is true.
     */
    fun isForceUpdate(intent: Intent?): Boolean {
        return intent?.getBooleanExtra("KEY_FORCE_UPDATE", false) == true || hasRefreshCommand(intent)
    }

    fun isPackageReplaced(intent: Intent?): Boolean {
        return intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED
    }
}
