package app.dsl

import app.module.ModuleBuilder

/**
 * Builds the module with both flags set, runs the declaration once on it, and returns that same
 * builder.
 */
fun moduleDsl(firstFlag: Boolean = false, secondFlag: Boolean = false, moduleDeclaration: (ModuleBuilder).() -> (Unit)): ModuleBuilder {
    val m = ModuleBuilder(firstFlag, secondFlag)
    moduleDeclaration(m)
    return m
}
