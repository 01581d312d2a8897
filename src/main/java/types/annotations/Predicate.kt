/*
 * Enable-check contract; NoCheck is a shared object that always reports disabled.
 */
package types.annotations

interface Predicate {
    fun isEnabled(): Boolean

    object NoCheck : Predicate {
        override fun isEnabled(): Boolean = false
    }
}
