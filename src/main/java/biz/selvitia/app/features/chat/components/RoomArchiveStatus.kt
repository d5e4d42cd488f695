/*
 * Shows a full-width status bar with a message and a bold Rejoin button. The message is the
 * not-joined text when isNotJoined is true and the offline text otherwise. The button passes
 * clicks to onClick only while the user is not joined and the room is not archived.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

@Composable
fun RoomArchiveStatus(
    isNotJoined: Boolean,
    isArchived: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        tonalElevation = 2.dp,
    ) {
        // isNotJoined decides the message alone, so isNotJoined=false with isArchived=true still
        // shows the offline text.
        val textStatus = when {
            isNotJoined -> stringResource(
                R.string.room_archive_not_joined,
            )
            else -> stringResource(R.string.room_archive_offline)
        }

        // Top alignment keeps the button level with the first line when the message wraps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp, horizontal = 12.dp),
            horizontalArrangement = spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text the width left after the button, so long messages wrap
            // instead of pushing the button out.
            Text(
                modifier = Modifier.weight(1f),
                text = textStatus,
                style = MaterialTheme.typography.bodyMedium,
            )

            // The button is always shown but only enabled in one case. For example,
            // isNotJoined=true with isArchived=true leaves it disabled.
            TextButton(
                onClick = onClick,
                enabled = isNotJoined && !isArchived,
            ) {
                Text(
                    text = "Rejoin",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
