/*
 * Shows a jid's username as plain text, used as the title line of an invite dialog row.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.util.toUsername

/** Title content for invite dialog rows. */
internal
class InviteToRoomDialogJidTitle(private val jid: String) {
	@Composable
	operator fun invoke() {
		Text(text = jid.toUsername())
	}
}
