/*
 * Draws one announcement row by index, choosing a card from the announcement's type, wiring
 * dismiss and join callbacks to that item, then appending caller-supplied content.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement

class AnnouncementItemContent(
    private val items: List<ServerAnnouncement>,
    private val onDismiss: (ServerAnnouncement) -> Unit,
    private val onJoinRoom: (String, ServerAnnouncement) -> Unit,
    private val actionContent: @Composable (ServerAnnouncement) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexes directly, so an index outside items throws.
        val item = items[index]
        when {
            // Only NORMAL gets the message card, and every other type falls through to the premium
            // card.
            item.type == AnnouncementType.NORMAL -> {
                MessageAnnouncementCard(
                    announcement = item,
                    onDismiss = { onDismiss(item) }
                )
            }
            else -> {
                // The premium card reports a jid, which is passed on together with the item.
                PremiumCardItem(item,
                    onDismiss = { onDismiss(item) },
                    onJoinRoom = {
                            jid -> onJoinRoom(jid, item)
                    }
                )
            }
        }
        // Runs for every item, after its card, whatever the type.
        actionContent(item)
    }
}
