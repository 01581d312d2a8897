package collections

/**
 * An iterator over a sequence of values of type `Int`.
 */
public abstract class IntIterator : Iterator<Int> {
    /**
     * Final, so subclasses only supply nextInt; this call boxes its result.
     */
    override final fun next() = nextInt()

    /**
     * Returns the next value in the sequence without boxing.
     */
    public abstract fun nextInt(): Int
}
