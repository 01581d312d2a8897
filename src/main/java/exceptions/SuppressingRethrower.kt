/*
 * Adds one throwable to another's suppressed list through reflection. Throwable.addSuppressed is
 * looked up once, in a holder object whose initialiser runs on first use. If no such method is
 * found, the call does nothing.
 */
package exceptions

import java.lang.reflect.Method

internal open class SuppressingRethrower {

	private object AddSuppressedMethodHolder {

		@JvmField
		val addSuppressedMethod: Method?

		init {
			val throwableMethods = Throwable::class.java.methods
			// single() runs only for methods already named addSuppressed, and throws if such a
			// method does not have exactly one parameter.
			addSuppressedMethod = throwableMethods.firstOrNull {
				it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
			}

			@Suppress("UNUSED_VARIABLE")
			val getSuppressedMethod = throwableMethods.firstOrNull {
				it.name == "getSuppressed"
			}
		}

	}

	internal open fun addSuppressedException(cause: Throwable, exception: Throwable): Unit {
		AddSuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
	}

}
