package app.logging

import timber.log.Timber

/**
 * The widgets' log line: a debug message through Timber.
 */
object AppLogger {
    fun log(message: String) {
        Timber.d(message)
    }
}
