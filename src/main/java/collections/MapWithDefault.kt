package collections

/**
 * A [Map] that can supply a value for a key through [getWithDefault].
 */
internal interface MapWithDefault<K, out V> : Map<K, V> {
    /**
     * getOrImplicitDefault calls this instead of get and its missing-key check.
     */
    public fun getWithDefault(key: K): V
}
