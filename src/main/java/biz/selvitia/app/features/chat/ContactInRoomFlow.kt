/*
 * Maps a flow of full-JID lists to one Boolean per list, true when any JID's text contains the
 * view model's contact JID, via ContactInRoomCollector.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.jxmpp.jid.EntityFullJid

internal class ContactInRoomFlow(
    private val `$this_map`: Flow<List<EntityFullJid>>,
    private val `this$0`: ChatViewModel
) : Flow<Boolean> {

    public suspend override fun collect(collector: FlowCollector<Boolean>) {
        `$this_map`.collect(ContactInRoomCollector<Any?>(collector, this.`this$0`))
    }
}
