/*
 * Wraps a retention annotation so that its first argument is exposed as a single enum constant
 * keyed by the retention name.
 */
package annotations

import app.injection.getValue
import builtins.StandardNames
import constants.ConstantValue
import names.Name
import structure.AnnotationDescriptor
import types.annotations.ResolverContext

internal class RetentionAnnotationDescriptor(annotation: AnnotationDescriptor, c: ResolverContext) :
    BaseAnnotationDescriptor(c, annotation, StandardNames.FQ_NAMES.retention) {
    /**
     * The map is built through the context's storage manager rather than in the constructor.
     */
    override val allValueArguments: Map<Name, ConstantValue<*>> by c.storageManager.createLazyValue {
        val constantValue = ConstantValueFactory
            .createEnumValue(firstArgument)
        // If the first argument cannot be made an enum value, the result is an empty map instead
        // of a null entry.
        constantValue?.let { mapOf(AnnotationNames.retentionName() to constantValue) } ?: emptyMap()
    }
}
