/*
 * Maps a flow of contacts to online flags through ContactOnlineCollector: true or false for
 * subscriptions "both" or "to", null otherwise.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContactOnlineFlow(private val `$this_map`: Flow<Contact?>) : Flow<Boolean?> {

    public suspend override fun collect(collector: FlowCollector<Boolean?>) {
        `$this_map`.collect(ContactOnlineCollector<Any?>(collector))
    }
}
