/*
 * Lazily yields only the wrapped sequence's items that pass the predicate, pulling upstream items
 * just as far as needed to find the next match. Each iterator keeps one look-ahead item in state
 * and nextItem, so hasNext and next can be called in any order.
 */
package app.sequence

class FilteringSequence<T>(private val sequence: Sequence<T>, private val predicate: (T) -> Boolean) : Sequence<T> {
	
	override fun iterator(): Iterator<T> = object : Iterator<T> {
		
		val upstream = sequence.iterator()
		
		// -1 - next item not computed yet
		// 0 - no more elements
		// 1 - next item ready
		var state = -1
		
		var nextItem: T? = null
		
		private fun calcNext() {
			while (upstream.hasNext()) {
				val item = upstream.next()
				if (predicate(item)) {
					state = 1
					nextItem = item
					return
				}
			}
			state = 0
		}
		
		override fun hasNext(): Boolean {
			if (state == -1) calcNext()
			return state == 1
		}
		
		override fun next(): T {
			if (state == -1) calcNext()
			if (state == 0) throw NoSuchElementException()
			val current = nextItem
			// Resetting state to -1 makes the following hasNext or next search upstream again
			// rather than return this item twice.
			nextItem = null
			state = -1
			@Suppress("UNCHECKED_CAST")
			return current as T
		}
	}
}
