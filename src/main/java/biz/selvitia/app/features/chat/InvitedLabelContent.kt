/*
 * Row content for a visitor's invite button that shows "invited" once that visitor's JID is in the
 * shared invited set, and "invite" otherwise.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomVisitor

private class InvitedLabelContent(
    private val visitor: RoomVisitor,
    private val invited: MutableState<Set<String>>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            stringResource(
                if (invited.value.contains(visitor.jid)) {
                    R.string.room_visitors_invited
                } else {
                    R.string.room_visitors_invite
                },
            ),
        )
    }
}
