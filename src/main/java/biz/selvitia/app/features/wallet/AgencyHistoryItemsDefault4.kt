/*
 * Renders the entry at a given index as a full-width Card holding an AgencyHistoryAccountCell for
 * that account.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.AgencyAccount
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.foundation.layout.ColumnScope

class AgencyHistoryItemsDefault4(
	private val items: List<Any?>
) {
	@Composable
	fun invoke(
		scope: ColumnScope,
		index: Int
	) {
		// Throws ClassCastException when the entry is not an AgencyAccount, so the items list must
		// line up with this renderer.
		val item = items[index] as AgencyAccount
		Card(
			modifier = Modifier.fillMaxWidth(),
			content = {
	            AgencyHistoryAccountCell(item = item)
	        }
		)
	}
}
