/*
 * Declares an abstract time mark and a duration held as a raw long.
 */
package time

abstract class TimeMark

class Duration(val rawValue: Long) {
    companion object {
        val ZERO = Duration(0)
    }
}
