/*
 * Declares how a field and its value descriptor are resolved to a constant, and supplies a
 * resolver that resolves nothing.
 */
package annotations

import constants.ConstantValue
import descriptors.ValueDescriptor
import structure.FieldDescriptor

interface ArgumentResolver {
    fun resolveValue(field: FieldDescriptor, descriptor: ValueDescriptor): ConstantValue<*>?

    object NullArgumentResolver : ArgumentResolver {
        override fun resolveValue(
            field: FieldDescriptor,
            descriptor: ValueDescriptor
        ): ConstantValue<*>? {
            // Every input yields null, so callers must treat null as "no value".
            return null
        }
    }
}
