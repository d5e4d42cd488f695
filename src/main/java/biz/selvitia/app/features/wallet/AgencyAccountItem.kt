/*
 * Renders one agency account as a card showing the agent name in bold, an active or suspended
 * label, the balance and a wrapping row of buttons. The card never changes the account itself. Its
 * buttons only write into two MutableState holders owned by the caller or call onHistory. The
 * caller must watch accountState to start a payment and pendingState to confirm a status change.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AgencyAccount

/**
 * accountState receives an agent name to pay. pendingState receives a pair of agent name and the
 * requested new enabled flag.
 */
internal class AgencyAccountItem(
    private val agency: AgencyAccount,
    private val onHistory: (String, String) -> Unit,
    private val accountState: MutableState<String>,
    private val pendingState: MutableState<Pair<String, Boolean>?>,
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = agency.agent,
                fontWeight = FontWeight.Bold,
            )

            Text(
                text = stringResource(
                    if (agency.enabled) R.string.agency_active else R.string.agency_suspended,
                ),
            )

            Text(
                text = stringResource(R.string.wallet_balance_value, agency.balance),
            )

            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (agency.enabled) {
                    // Paying is offered only for enabled agencies. The click just stores the agent
                    // name for the caller to act on.
                    Button(onClick = { accountState.value = agency.agent }) { Text(stringResource(R.string.wallet_pay_agency)) }
                }
                // The three history buttons share onHistory and differ only in the second
                // argument, which names the kind of history requested.
                Button(onClick = { onHistory(agency.agent, "operations") }) { Text(stringResource(R.string.agency_operations)) }
                Button(onClick = { onHistory(agency.agent, "summary") }) { Text(stringResource(R.string.agency_summary)) }
                Button(onClick = { onHistory(agency.agent, "audit") }) { Text(stringResource(R.string.agency_audit)) }

                // The agent named "owner" gets no suspend or activate button, so its status cannot
                // be toggled from this card.
                if (agency.agent != "owner") {
                    // The pair holds the opposite of the current flag. For example, an enabled
                    // agency yields (agent, false), which asks the caller to suspend it.
                    Button(
                        onClick = {
                            pendingState.value = agency.agent to !agency.enabled
                        },
                    ) {
                        Text(
                            stringResource(
                                if (agency.enabled) {
                                    R.string.agency_suspend
                                } else {
                                    R.string.agency_activate
                                },
                            ),
                        )
                    }
                }
            }
        }
    }
}
