/*
 * Turns a tap on the custom tab's bottom toolbar into a fresh start of MainActivity. It reads the
 * id of the tapped view that the browser sends and passes the matching section name under
 * "extra_opened_from_shortcut".
 */
package com.lordalin.de.fonic.ui.customtabs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.fonic.lidl.R
import com.lordalin.de.fonic.ui.main.MainActivity

class BottomToolbarBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val mainActivityIntent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed because a receiver's context is not an activity. Together with
        // CLEAR_TASK, it clears the existing task so MainActivity starts as its root.
        mainActivityIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        // The id defaults to -1 when the extra is absent.
        val clickedId = intent.getIntExtra("android.support.customtabs.extra.EXTRA_REMOTEVIEWS_CLICKED_ID", -1)
        // An id that matches no entry, including -1, adds no extra, but the activity is still
        // started.
        when (clickedId) {
            R.id.home -> mainActivityIntent.putExtra("extra_opened_from_shortcut", "home")
            R.id.topup -> mainActivityIntent.putExtra("extra_opened_from_shortcut", "topup")
            R.id.account -> mainActivityIntent.putExtra("extra_opened_from_shortcut", "account")
            R.id.tariffs -> mainActivityIntent.putExtra("extra_opened_from_shortcut", "tariffs")
            R.id.help -> mainActivityIntent.putExtra("extra_opened_from_shortcut", "help")
        }
        context.startActivity(mainActivityIntent)
    }
}
