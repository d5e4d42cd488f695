/*
 * Shows one localized label for an audit event's action.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AgencyAudit

class AgencyAuditAction(private val event: AgencyAudit) {

    @Composable
    fun Content() {
        // Only an exact, case-sensitive "activate" selects the activate text. Any other value,
        // including a blank or unknown action, shows the suspend text.
        Text(
            stringResource(
                if (event.action == "activate") R.string.agency_activate
                else R.string.agency_suspend,
            ),
        )
    }
}
