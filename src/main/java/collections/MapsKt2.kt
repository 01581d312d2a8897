package collections

/**
 * Returns the value for the given [key].
 * If the current map is a [MapWithDefault], its `getWithDefault` method is used instead.
 *
 * @throws NoSuchElementException when the map doesn't contain the specified key.
 */
internal fun <K, V> Map<K, V>.getOrImplicitDefault(key: K): V {
    // A MapWithDefault skips the missing-key check entirely.
    if (this is MapWithDefault) return this.getWithDefault(key)
    val value = get(key)
    // A null from get may be a stored null; containsKey separates it from a missing key.
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
}
