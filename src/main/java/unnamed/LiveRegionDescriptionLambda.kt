/*
 * Marks a semantics node as a polite live region carrying the given content description, so
 * accessibility services announce its changes without interrupting current speech.
 */
package unnamed

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion

import kotlin.Unit

class LiveRegionDescriptionLambda(
    val description: String,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.liveRegion = LiveRegionMode.Polite
        receiver.contentDescription = description
    }
}
