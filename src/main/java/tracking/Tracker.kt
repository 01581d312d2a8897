package tracking

/**
 * Called by MainActivity when it stops. Nothing else in the tree calls it or says what it reports,
 * so it does nothing.
 */
object Tracker {
    fun onStop() {}
}
