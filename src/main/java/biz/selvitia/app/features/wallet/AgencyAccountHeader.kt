/*
 * Renders an agency account as a padded column with 8dp between rows: the agent first, then one
 * localized report line built from the account's figures.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AgencyAccount

class AgencyAccountHeader(private val account: AgencyAccount) {

    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(account.agent)
            // The four values fill the R.string.agency_report format arguments in this order:
            // balance, funded, charged, chargeCount. Reordering them here changes which figure
            // appears where.
            Text(
                stringResource(
                    R.string.agency_report,
                    account.balance,
                    account.funded,
                    account.charged,
                    account.chargeCount,
                ),
            )
        }
    }
}
