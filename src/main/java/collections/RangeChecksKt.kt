package collections

/**
 * Checks that [toIndex] is not greater than [size].
 *
 * @throws IndexOutOfBoundsException when [toIndex] is greater than [size].
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun checkToIndex(toIndex: Int, size: Int) {
    // toIndex equal to size passes; negative values are not checked here.
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
