/*
 * Bundles the scope and the parameters used to create one instance.
 */
package app.instance

import app.di2.DependencyHost
import app.vararg.ValueArray
import app.vararg.emptyParametersHolder
import scope.Scope

class InstanceContext(
    koin: DependencyHost,
    val scope: Scope,
    private val parametersProvider: (() -> ValueArray)? = null,
) {

    /**
     * The provider runs once, at construction; without one an empty holder is used.
     */
    val parameters: ValueArray = parametersProvider?.invoke() ?: emptyParametersHolder()
}
