/*
 * Renders one open-chat row for a Compose list. invoke looks up the OpenChatUiModel at index and
 * hands it to OpenChatListItem with three flags: membership from the joined-rooms State, pinning
 * from pinnedJids and muting from the controls State map. The view model and both click callbacks
 * pass through unchanged.
 */
package biz.selvitia.app.features.roster.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import biz.selvitia.app.features.chat.model.ConversationControl
import biz.selvitia.app.features.roster.RosterViewModel
import kotlin.text.StringsKt
import unnamed.ColumnScope2

// Content of one row in the open chats list.
class OpenChatListItemContent(
    private val items: List<OpenChatUiModel>,
    private val pinnedJids: Set<String>,
    private val viewModel: RosterViewModel,
    private val onChatClick: (chatJid: String, accountJid: String, threadId: String?) -> Unit,
    private val onContactDetails: (contactJid: String) -> Unit,
    private val joinedRoomsDelegate: State<List<String>>,
    private val controlsDelegate: State<Map<String, ConversationControl>>,
) : Function4<ColumnScope2, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        itemScope: ColumnScope2,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // index must lie within items or the lookup throws. The pin and mute lookups key on the
        // lowercased contact JID. A missing control entry or a null muteNotifications counts as
        // not muted.
        OpenChatListItem(
            item = items[index] as OpenChatUiModel,
            isMemberOfRoom = run {
                val list = joinedRoomsDelegate.value
                // True when StringsKt.x holds for any joined room paired with roomPresenceJid; an
                // empty joined-rooms list gives false.
                list.any { StringsKt.x(it, (items[index] as OpenChatUiModel).roomPresenceJid) }
            },
            isPinned = pinnedJids.contains((items[index] as OpenChatUiModel).chat.contactJid.lowercase()),
            isMuted = controlsDelegate
                .value[(items[index] as OpenChatUiModel).chat.contactJid.lowercase()]?.muteNotifications == true,
            viewModel = viewModel,
            onChatClick = onChatClick,
            onContactDetails = onContactDetails,
        )
    }
}
