/*
 * Exposes one shared instance, created when the companion first loads, whose init passes true to
 * g; getFallbackInstance always returns that instance.
 */
package app.builtins

/**
 * Built-ins backed by their own storage manager.
 */
internal class FallbackBuiltIns private constructor() : w9.g_2(mb.b_2("FallbackBuiltIns")) {
    override fun O(): ba.c_2.a_2 = ba.c_2.a_2.a

    init {
        g(true)
    }

    companion object {
        private val instance = FallbackBuiltIns()

        fun getFallbackInstance(): w9.g_2 = instance
    }
}
