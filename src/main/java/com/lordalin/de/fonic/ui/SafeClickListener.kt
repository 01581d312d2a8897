package com.lordalin.de.fonic.ui

import android.os.SystemClock
import android.view.View

/**
 * This extension prevents the click/tap to be handled further in case of multiple taps in a
 * certain time. By default its time set to 500 milliseconds
 * But any time in milliseconds can be passed through this function
 * Example:
 *  simpleBtn!!.setOnClickListener(SafeClickListener {
 *          //handle further
 *  })
 *   or with changing time 1000 milli sec
 *  simpleBtn!!.setOnClickListener(SafeClickListener(defaultInterval = 1000) {
 *           //handle further
 *  })
 * Note : You are not restricted to use with button you can use any view instance
 *
 */

class SafeClickListener(
    private var defaultInterval: Int = 500,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener{
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // Taps within defaultInterval ms of the last accepted tap are dropped. With 500, taps at
        // 1000 and 1300 ms run once, and a tap at 1600 runs again.
        if (SystemClock.elapsedRealtime() - this.lastTimeClicked < this.defaultInterval) {
            return
        }
        // Only accepted taps restart the window, so rapid taps can't extend it.
        this.lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
