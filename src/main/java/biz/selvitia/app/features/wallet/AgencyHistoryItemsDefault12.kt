/*
 * Renders the entry at a given index as an audit row. AgencyHistoryAuditTitle is the main content,
 * and the detail, dated with the shared DateFormat, is the bottom content.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AgencyAudit
import java.text.DateFormat
import androidx.compose.foundation.layout.ColumnScope
import unnamed.SpacingConstants

class AgencyHistoryItemsDefault12(
	private val items: List<Any?>,
	private val dates: DateFormat
) {
	@Composable
	fun invoke(
		scope: ColumnScope,
		index: Int
	) {
		// The cast throws ClassCastException if this entry is not an AgencyAudit.
		val item = items[index] as AgencyAudit
		SpacingConstants.listItem(
			content = {
	            AgencyHistoryAuditTitle(item = item)
	        },
			bottomContent = {
	            AgencyHistoryAuditDetail(
	                item = item,
	                dates = dates
	            )
	        }
		)
	}
}
