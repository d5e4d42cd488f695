/*
 * Marks the node as a polite live region, so announcements don't interrupt current speech, and
 * adds an unlabelled dismiss action built from the owner.
 */
package unnamed

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.liveRegion

class LiveRegionLambda(val owner: MessageState) : (SemanticsPropertyReceiver) -> Unit {
    override operator fun invoke(p1: SemanticsPropertyReceiver) {
        p1.liveRegion = LiveRegionMode.Polite
        p1.dismiss(null, AccessibilityTimeout(owner, 5))
    }
}
