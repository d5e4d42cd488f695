/*
 * Derives a presence-mode flow from a contact flow: collecting it collects the upstream contacts
 * through the mode-mapping collector, one value each.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

class ChatViewModelSpecialMap9Flow(private val unsafeTransformInlined: Flow<Contact?>) : Flow<Presence.Mode?> {
    override suspend fun collect(collector: FlowCollector<Presence.Mode?>) {
        unsafeTransformInlined.collect(ChatViewModelSpecialMap9Collector<Contact?>(collector))
    }
}
