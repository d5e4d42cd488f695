/*
 * Attaches a semantics property under OffsetConverter.handleInfoKey holding a Cursor-type
 * HandleInfo built from the color, 2 and true.
 */
package unnamed

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import kotlin.jvm.internal.Lambda

class CursorSemantics(
    val color: Long
): Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {

    override operator fun invoke(it: SemanticsPropertyReceiver) =
        it.set(OffsetConverter.handleInfoKey, HandleInfo(CursorHandleType.Cursor, color, 2, true))
}
