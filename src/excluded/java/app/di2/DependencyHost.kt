/*
 * Wraps one rc.d_2 built from this host and records loaded modules under a lock before passing
 * them on. Initializers run in source order, so rc.c_2(this) runs while loadedModules and registry
 * are still unset.
 */
package app.di2

import java.util.HashSet

class DependencyHost {
    private val koinInstance = rc.d_2(this)

    val koin: rc.d_2
        get() = koinInstance

    init {
        rc.c_2(this)
    }

    private val loadedModules: HashSet<oc.a_2> = HashSet()
    var registry: nc.c_2 = nc.a_2()
        private set

    fun ensureInitialized() {
        if (koinInstance.m() == null) {
            koinInstance.a()
        }
    }

    fun start() {
        ensureInitialized()
        koinInstance.j().e()
    }

    fun initialize() {
        koinInstance.a()
    }

    fun loadModules(modules: List<oc.a_2>) {
        synchronized(this) {
            loadedModules.addAll(modules)
            koinInstance.o(modules)
        }
    }
}
