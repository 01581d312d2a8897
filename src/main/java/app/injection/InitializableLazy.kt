/*
 * A no-argument supplier that also reports whether its value has been initialized.
 */
package app.injection

interface InitializableLazy<out T> : () -> T {
    val isInitialized: Boolean
}
