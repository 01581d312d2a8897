/*
 * Resolves an owner's annotations by wrapping it, with this ResolverContext, in
 * ResolvedAnnotations.
 */
package types.annotations

import types.descriptors.Annotations
import types.structure.AnnotationsOwner

internal fun ResolverContext.resolveAnnotations(
    annotationsOwner: AnnotationsOwner
): Annotations = ResolvedAnnotations(
    this,
    annotationsOwner
)
