/*
 * Renders the entry at a given index as a full-width Card holding an AgencyHistoryOperationCell.
 * That cell receives the operation and the shared DateFormat.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.AgencyOperation
import java.text.DateFormat
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.foundation.layout.ColumnScope

class AgencyHistoryItemsDefault8(
	private val items: List<Any?>,
	private val dates: DateFormat
) {
	@Composable
	fun invoke(
		scope: ColumnScope,
		index: Int
	) {
		// Throws ClassCastException unless the entry is an AgencyOperation.
		val item = items[index] as AgencyOperation
		Card(
			modifier = Modifier.fillMaxWidth(),
			content = {
	            AgencyHistoryOperationCell(
	                item = item,
	                dates = dates
	            )
	        }
		)
	}
}
