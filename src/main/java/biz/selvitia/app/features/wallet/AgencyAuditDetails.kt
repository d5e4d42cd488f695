/*
 * Shows an audit event's actor, cut before the first '@', and its time in the supplied DateFormat.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AgencyAudit
import java.text.DateFormat
import java.util.Date

class AgencyAuditDetails(private val event: AgencyAudit, private val dates: DateFormat) {
    @Composable
    fun Content() {
        Column {
            Text(event.actor.substringBefore('@'))
            // createdAt counts seconds, and multiplying by 1_000 gives the milliseconds Date
            // expects, so 90 becomes 90_000.
            Text(dates.format(Date(event.createdAt * 1_000)))
        }
    }
}
