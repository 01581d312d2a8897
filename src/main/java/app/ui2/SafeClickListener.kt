package app.ui2

import android.os.SystemClock
import android.view.View

// Ignores clicks that follow the previous accepted click within minIntervalMillis
class SafeClickListener(
	private val minIntervalMillis: Int = 500,
	private val onSafeCLick : (View) -> Unit,
) : View.OnClickListener {
	
	private var lastClickTime : Long = 0
	
	override fun onClick(v : View) {
		// lastClickTime starts at 0, so the first click passes unless it comes within
		// minIntervalMillis of boot.
		if (SystemClock.elapsedRealtime() - lastClickTime < minIntervalMillis) {
			return
		}
		// Only accepted clicks restart the window. Ignored clicks do not extend it.
		lastClickTime = SystemClock.elapsedRealtime()
		onSafeCLick(v)
	}
}
