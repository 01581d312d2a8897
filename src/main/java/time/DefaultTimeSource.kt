/*
 * Forwards mark creation and its string form to MonotonicTimeSource.
 */
package time

object DefaultTimeSource {
    private val delegate = MonotonicTimeSource

    override fun toString(): String = MonotonicTimeSource.toString()

    fun markNow(): TimeMark = delegate.markNow()
}
