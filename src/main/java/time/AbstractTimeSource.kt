/*
 * Base for Long-reading time sources; markNow wraps the current reading in a mark with zero
 * offset.
 */
package time

import java.util.concurrent.TimeUnit

abstract class AbstractLongTimeSource(unit: TimeUnit) {

    open fun markNow(): TimeMark = LongTimeMark(read(), this, Duration.ZERO)

    protected abstract fun read(): Long

    private class LongTimeMark(
        reading: Long,
        timeSource: AbstractLongTimeSource,
        offset: Duration
    ) : TimeMark()
}
