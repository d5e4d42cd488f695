/*
 * Holds a selection's start and end offsets and whether the handles are crossed, compared by
 * value.
 */
package unnamed

internal data class Selection(
    val start: SelectionOffset,
    val end: SelectionOffset,
    val handlesCrossed: Boolean,
)
