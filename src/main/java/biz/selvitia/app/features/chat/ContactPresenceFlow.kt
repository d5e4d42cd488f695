/*
 * Maps a flow of contacts to presence types by handing each collection a ContactPresenceCollector,
 * so unsubscribed contacts and unknown presence come through as null.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.jivesoftware.smack.packet.Presence

internal class ContactPresenceFlow(private val `$this_map`: Flow<Contact?>) : Flow<Presence.Type?> {

    public suspend override fun collect(collector: FlowCollector<Presence.Type?>) {
        `$this_map`.collect(ContactPresenceCollector<Any?>(collector))
    }
}
