/*
 * Renders one agency operation as a padded column of kind, amount, target, actor, time, id and an
 * optional note. Account identifiers are cut before the first '@', and times use the supplied
 * DateFormat.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AgencyOperation
import java.text.DateFormat
import java.util.Date

class AgencyOperationItem(
    private val operation: AgencyOperation,
    private val dates: DateFormat,
) {

    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Only the kind "agency_funding" shows the funding label. Every other kind, including
            // a blank one, is labelled as a customer recharge.
            Text(
                stringResource(
                    if (operation.kind == "agency_funding") R.string.recharge_kind_funding
                    else R.string.recharge_kind_customer,
                ),
            )
            // The amount is forced left-to-right so its digits and signs keep their order even in
            // right-to-left locales.
            Text(
                stringResource(R.string.wallet_balance_value, operation.amount),
                style = MaterialTheme.typography.bodyLarge.copy(textDirection = TextDirection.Ltr),
            )
            // A blank customer, for example "" or "  ", falls back to the agent as the target
            // shown below.
            val customer = operation.customer.ifBlank { operation.agent }
            Text(
                stringResource(
                    R.string.admin_history_target,
                    customer.substringBefore('@'),
                ),
            )
            Text(
                stringResource(
                    R.string.admin_history_actor,
                    operation.actor.substringBefore('@'),
                ),
            )
            // createdAtSeconds is scaled by 1_000 to the milliseconds Date expects, so 60 becomes
            // 60_000.
            Text(dates.format(Date(operation.createdAtSeconds * 1_000)))
            Text(
                operation.id,
                style = MaterialTheme.typography.labelSmall,
            )
            // A blank note adds no line at all.
            if (operation.note.isNotBlank()) {
                Text(operation.note)
            }
        }
    }
}
