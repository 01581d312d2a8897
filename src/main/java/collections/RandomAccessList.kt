package collections

import java.util.AbstractList

/**
 * Abstract [MutableList] implementation whose size and removal by index are delegated to
 * [computeSize] and [removeElement].
 */
internal abstract class RandomAccessList<E> protected constructor() : AbstractList<E>() {
    abstract fun computeSize(): Int

    /** Removes the element at [index] from the list and returns it. */
    abstract fun removeElement(index: Int): E

    final override fun removeAt(index: Int): E = removeElement(index)

    /**
     * Not cached; every read calls computeSize again.
     */
    final override val size: Int get() = computeSize()
}
