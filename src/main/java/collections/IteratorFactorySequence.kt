package collections

/**
 * An [Iterable] that pairs every element of an iterator created by the factory with its index.
 */
internal class IteratorFactorySequence<T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    /**
     * Each call asks the factory for a new iterator, so indices start again at 0.
     */
    override fun iterator(): Iterator<IndexedValue<T>> = IndexedIterator(iteratorFactory())
}
