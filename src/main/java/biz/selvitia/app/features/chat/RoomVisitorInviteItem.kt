/*
 * Adds one lazy-list row per visitor, made of a name, a formatted last-visit time and an invite
 * button. Every row gets the same inviting, inviteFailed and invited states, so an invite started
 * in one row disables the buttons of the others until it finishes.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import biz.selvitia.app.core.util.xmpp.RoomVisitor
import biz.selvitia.app.data.xmpp.XmppManager

import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope

import unnamed.ScaffoldLayout

internal fun LazyListScope.RoomVisitorInviteItem(
    items: List<RoomVisitor>,
    inviting: MutableState<String?>,
    inviteFailed: MutableState<Boolean>,
    scope: CoroutineScope,
    xmppManager: XmppManager,
    roomJid: String,
    invited: MutableState<Set<String>>,
) = items(
    items = items,
) { visitor ->
    val formattedTime = remember(visitor.lastVisitMillis) {
        // Remembered per timestamp, so formatting reruns only when lastVisitMillis changes; it
        // uses a medium date and a short time in the default locale and time zone.
        DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT,
        ).format(Date(visitor.lastVisitMillis))
    }
    ScaffoldLayout(
        title = { RoomVisitorInviteName(visitor = visitor) },
        subtitle = { RoomVisitorInviteDate(formattedTime, visitor) },
        action = { RoomVisitorInviteAction(visitor, inviting, inviteFailed, scope, xmppManager, roomJid, invited) },
    )
}
