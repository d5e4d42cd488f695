/*
 * Renders one card for the affiliate at a given list index. Tapping the card passes the
 * affiliate's jid to onParticipantDetails. The card's first line shows the nickname, or the
 * username from the jid when there is no nickname. When canManage is true, an Unban button passes
 * the same jid to onUnban.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.features.chat.model.RoomAffiliate
import biz.selvitia.app.util.toUsername

/** Composable content for one affiliate list item. */
internal
class AffiliateListItemContent(
	private val items: List<RoomAffiliate>,
	private val onParticipantDetails: (String) -> Unit,
	private val canManage: Boolean,
	private val onUnban: (String) -> Unit
) {
	@Composable
	operator fun invoke(itemScope: LazyItemScope, index: Int) {
		// The index must lie within items, or the list lookup throws.
		val affiliate = items[index]

		Card(
			Modifier
				.fillMaxWidth()
				.padding(vertical = 4.dp)
				.clickable {
					onParticipantDetails(affiliate.jid)
				}
		) {
			Column(
				modifier = Modifier.padding(12.dp),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				// A null, empty or whitespace-only nickname falls back to the username, so a
				// nickname of "  " shows jid.toUsername() instead.
				val primaryText = affiliate.nickname.takeIf { !it.isNullOrBlank() }
					?: affiliate.jid.toUsername()
				Text(text = primaryText)
				// Uses the same blank test as the primary text, so the username is never shown
				// twice.
				if (!affiliate.nickname.isNullOrBlank()) {
					Text(
						text = affiliate.jid.toUsername(),
						color = MaterialTheme.colorScheme.onSurfaceVariant,
						style = MaterialTheme.typography.bodySmall
					)
				}
				if (canManage) {
					Row(
						modifier = Modifier.fillMaxWidth(),
						horizontalArrangement = Arrangement.End,
						verticalAlignment = Alignment.Top
					) {
						// Unban reports the same jid that the card click reports.
						TextButton({ onUnban(affiliate.jid) }) {
							Text(text = "Unban")
						}
					}
				}
			}
		}
	}
}
