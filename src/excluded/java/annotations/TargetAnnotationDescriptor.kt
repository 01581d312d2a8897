/*
 * Wraps a target annotation so that its first argument becomes one list constant keyed by the
 * target name, whether it was written as an array or as a single enum.
 */
package annotations

import app.injection.getValue
import builtins.StandardNames
import constants.ConstantValue
import names.Name
import structure.AnnotationDescriptor
import structure.ArrayValueDescriptor
import structure.EnumValueDescriptor
import types.annotations.ResolverContext

internal class TargetAnnotationDescriptor(annotation: AnnotationDescriptor, c: ResolverContext) :
    BaseAnnotationDescriptor(c, annotation, StandardNames.FQ_NAMES.target) {
    override val allValueArguments: Map<Name, ConstantValue<*>> by c.storageManager.createLazyValue {
        // An array passes its elements on directly, while a lone enum is wrapped in a one-element
        // list, so both forms give the same list shape; any other kind yields null.
        val constantValue = when (firstArgument) {
            is ArrayValueDescriptor ->
                ConstantValueFactory.createConstantValue(firstArgument.elements)
            is EnumValueDescriptor ->
                ConstantValueFactory.createConstantValue(listOf(firstArgument))
            else -> null
        }

        // A null constant gives an empty map rather than a map with a missing value.
        constantValue?.let { mapOf(AnnotationNames.targetName() to constantValue) } ?: emptyMap()
    }
}
