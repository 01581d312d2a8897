package app.injection

/**
 * Generic interface for constructing lazy delegates and util data structures.
 */
interface LazyFactory {

    /**
     * The Any bounds keep null out of keys, parameters and produced values.
     */
    fun <K : Any, V : Any> createCache(): ComputeCache<K, V>

    fun <K : Any, V : Any> createParamFactory(
        create: (params: K) -> V,
    ): ParamFactory<K, V>

    fun <K : Any, V : Any> createParamSingleFactory(
        create: (params: K) -> V,
    ): ParamSingleFactory<K, V>

    fun <T : Any> createLazyWithDefault(provider: () -> T, defaultValue: T): InitializableLazy<T>

    /**
     * Creates a [InitializableLazy] instance.
     *
     * @param provider The factory function to create the value.
     */
    fun <T : Any> createLazy(provider: () -> T): InitializableLazy<T>

    fun <T : Any> createInitializableLazy(
        initializer: () -> T,
        isInitialized: (Boolean) -> T,
        release: (T) -> Unit,
    ): InitializableLazy<T>

    fun <T : Any> createProvider(
        provider: () -> T,
    ): Provider<T>

    /**
     * Unlike the other builders, resolve allows a nullable T and returns the value itself rather
     * than a wrapper.
     */
    fun <T : Any?> resolve(
        provider: () -> T,
    ): T
}
