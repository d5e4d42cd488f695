/*
 * Shows a visitor's details as a top-left aligned column of two small body-text lines. The first
 * line is the JID and the second is the last-seen text. The RoomVisitorInviteDate wrapper builds
 * this class and renders it straight away.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomVisitor

private class VisitorDetailContent(
    private val visitor: RoomVisitor,
    private val dateTime: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(visitor.jid, style = MaterialTheme.typography.bodySmall)
            // The dateTime string is placed into the resource's format argument as given, with no
            // parsing or formatting here, so callers must pass display-ready text.
            Text(
                stringResource(R.string.room_visitors_last_seen, dateTime),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** The visitor's JID and last visit in the invite list of the room visitors. */
@Composable
internal fun RoomVisitorInviteDate(dateTime: String, visitor: RoomVisitor) = VisitorDetailContent(visitor, dateTime)()
