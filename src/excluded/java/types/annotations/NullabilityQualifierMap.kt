/*
 * Holds nullability qualifier entries keyed by applicability type. A lookup turns a single entry
 * into TypeQualifiers, and the raw map is also exposed unchanged.
 */
package types.annotations

import java.util.EnumMap
import types.qualifiers.NullabilityQualifierEntry
import types.qualifiers.TypeQualifiers
import types.resolve.QualifierResolver

internal class NullabilityQualifierMap(

    private val nullabilityQualifiers: EnumMap<QualifierResolver.ApplicabilityType, NullabilityQualifierEntry>

) {

    fun getNullabilityQualifier(
        applicabilityType: QualifierResolver.ApplicabilityType
    ): TypeQualifiers? {
        // Inside apply, qualifier and isWarningOnly refer to the found entry, and the return exits
        // the method, so only absent types fall through to the null below.
        nullabilityQualifiers[applicabilityType]?.apply {
            return TypeQualifiers(
                qualifier,
                null,
                false,
                isWarningOnly
            )
        }

        return null
    }

    fun getNullabilityQualifiers(

    ): EnumMap<QualifierResolver.ApplicabilityType, NullabilityQualifierEntry> = nullabilityQualifiers

}
