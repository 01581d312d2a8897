/*
 * Lets InitializableLazy and Provider back a property declared with by; each read of the property
 * calls invoke() again.
 */
package app.injection

import kotlin.reflect.KProperty

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T> InitializableLazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T> Provider<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()
