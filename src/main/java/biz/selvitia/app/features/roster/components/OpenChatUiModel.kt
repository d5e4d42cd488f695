/*
 * Bundles an open chat thread with its optional contact, chat type, display strings, icon and
 * colors, and derives the JID used for room presence.
 */
package biz.selvitia.app.features.roster.components

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.roster.model.Contact

internal data class OpenChatUiModel(
    val chat: OpenChatThread,
    val contact: Contact?,
    val type: OpenChatType,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val accentColor: Color,
    val statusColor: Color?,
    @StringRes val typeLabelRes: Int,
) {
    /** For private rum-chats er det rummets JID uden ressourcedel. */
    val roomPresenceJid: String
        get() = if (type == OpenChatType.RoomPrivate) {
            // Drops the resource part, so room@conf/nick becomes room@conf, and a JID without '/'
            // is returned whole.
            chat.contactJid.substringBefore("/")
        } else {
            chat.contactJid
        }
}
