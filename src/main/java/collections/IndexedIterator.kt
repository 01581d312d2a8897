package collections

/**
 * An iterator that iterates through the given iterator [iterator] and yields the values of it
 * together with the indices of them in order they appear: 0 for the first value, 1 for the second and so on.
 */
internal class IndexedIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        // Read, then advanced. After Int.MAX_VALUE the counter wraps to Int.MIN_VALUE, and this
        // throws before the underlying element is consumed.
        val index = this.index++
        // a negative index means the counter overflowed
        if (index < 0) throw ArithmeticException("Index overflow has happened.")
        return IndexedValue(index, iterator.next())
    }
}
