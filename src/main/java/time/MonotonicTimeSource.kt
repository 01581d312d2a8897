/*
 * Time source whose readings come from System.nanoTime, a monotonic nanosecond counter.
 */
package time

import java.util.concurrent.TimeUnit

public object MonotonicTimeSource : AbstractLongTimeSource(TimeUnit.NANOSECONDS) {
    override fun read(): Long = System.nanoTime()
    override fun toString(): String = "TimeSource(System.nanoTime())"
}
