/*
 * Shows a jid's username in small body text, used as the secondary line of an invite dialog row.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.util.toUsername

/** Subtitle content for invite dialog rows. */
internal
class InviteToRoomDialogJidSubtitle(private val jid: String) {
	@Composable
	operator fun invoke() {
		Text(
			text = jid.toUsername(),
			style = MaterialTheme.typography.bodySmall
		)
	}
}
