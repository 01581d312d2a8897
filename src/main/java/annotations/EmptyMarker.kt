/*
 * Declares a marker type with no members and a single stateless default instance.
 */
package annotations

interface EmptyMarker {
    object DefaultEmptyMarker : EmptyMarker
}
