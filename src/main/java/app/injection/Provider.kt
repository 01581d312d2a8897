package app.injection

/**
 * A provider is effectively 'just' a factory-method that produces a value.
 */
interface Provider<out T> : () -> T
