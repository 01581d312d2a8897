/*
 * Creates a Koin module with two flags, applies the declaration block, returns it.
 */
package app.dsl

import org.koin.core.module.Module as ModuleBuilder

fun moduleDsl(firstFlag: Boolean = false, secondFlag: Boolean = false, moduleDeclaration: (ModuleBuilder).() -> (Unit)): ModuleBuilder {
    val m = ModuleBuilder(firstFlag, secondFlag)
    moduleDeclaration(m)
    return m
}
