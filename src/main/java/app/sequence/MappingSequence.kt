/*
 * Lazily applies the transformer to each upstream item as it is read, and flatMap chains the
 * iterators returned for each mapped item into one flat sequence.
 */
package app.sequence

class MappingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
	
	fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> =
		kotlin.sequences.sequence { for (r in this@MappingSequence) yieldAll(iterator(r)) }
	
	override fun iterator(): Iterator<R> {
		return object : Iterator<R> {
			val upstream = sequence.iterator()
			override fun hasNext() = upstream.hasNext()
			override fun next() = transformer(upstream.next())
		}
	}
}
