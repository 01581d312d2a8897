package collections

import java.util.AbstractList

/**
 * Abstract [MutableList] implementation whose size and removal by index are delegated to
 * [computeSize] and [getElement].
 */
internal abstract class RandomAccessList<E> protected constructor() : AbstractList<E>() {
    abstract fun computeSize(): Int

    abstract fun getElement(index: Int): E

    final override fun removeAt(index: Int): E = getElement(index)

    /**
     * Not cached; every read calls computeSize again.
     */
    final override val size: Int get() = computeSize()
}
