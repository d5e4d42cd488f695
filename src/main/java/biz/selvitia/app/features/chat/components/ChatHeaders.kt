/*
 * Renders a bold, padded text label from the unread-messages-below string resource, taking its
 * colour and text style from the composition-local theme values.
 */
package biz.selvitia.app.features.chat.components

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.core.ui.components.RichContentText
import biz.selvitia.app.data.xmpp.XmppManager
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material3.MaterialTheme

@Composable
internal fun unreadMessagesBelowLabel() {
    // Padding is 16dp horizontally and 6dp vertically, and the explicit bold weight overrides any
    // weight set by the labelMedium style.
    Text(
        text = stringResource(id = R.string.unread_messages_below),
        color = MaterialTheme.colorScheme.onTertiaryContainer,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
    )
}

/**
 * Centered day label above the first message of a day: "Today" / "Yesterday" for the last two
 * days, else the weekday and date in the device's format.
 */
@Composable
fun DateHeader(timestamp: Long) {
    val context = LocalContext.current
    val label = remember(timestamp) {
        val now = System.currentTimeMillis()
        if (DateUtils.isToday(timestamp) || DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.DAY_IN_MILLIS).toString()
        } else {
            DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY)
        }
    }
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center) {
        Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            )
        }
    }
}

/** Marker above the first unread message. */
@Composable
fun UnreadMessagesHeader() {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.Center) {
        Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.tertiaryContainer) {
            unreadMessagesBelowLabel()
        }
    }
}

/**
 * The room's description at the top of its profile, rendered as rich text; a room link in it
 * opens through [onRoomLink] (address, no password).
 */
@Composable
fun RoomSubjectHeader(
    subject: String,
    onRoomLink: (String, String?) -> Unit,
    xmppManager: XmppManager,
) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        RichContentText(
            text = subject,
            xmpp = xmppManager,
            onJoinRoom = { link -> onRoomLink(link, null) },
            modifier = Modifier.padding(12.dp),
            isBubble = false,
        )
    }
}
