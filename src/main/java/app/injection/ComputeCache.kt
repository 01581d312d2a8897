package app.injection

/**
 * A keyed cache: getOrPut returns the value for a key, computing it with defaultValue when none is
 * stored.
 */
interface ComputeCache<K : Any, V : Any> {
    fun getOrPut(key: K, defaultValue: () -> V): V
}
