package biz.selvitia.app.features.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.RoomVisitor

private class VisitorNicknameContent(
    private val visitor: RoomVisitor,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When the JID has no '@', substringBefore returns the whole JID.
        val nickname = visitor.nickname
        // Fall back to the local part of the JID when no nickname is set
        Text(nickname.ifBlank { visitor.jid.substringBefore('@') })
    }
}

/** The visitor's name in the invite list of the room visitors. */
@Composable
internal fun RoomVisitorInviteName(visitor: RoomVisitor) = VisitorNicknameContent(visitor)()
