/*
 * Draws a two-line package summary, with a formatted price and duration line above the package
 * code, both aligned to the start of the column.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import androidx.compose.material3.Text

internal class PackageDetailsRow(
    private val packageItem: RoomInvitePackage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(horizontalAlignment = Alignment.Start) {
            // Duration is shown in whole seconds by integer division, so 90500 ms becomes 90; the
            // price is passed to the format string unchanged.
            Text(
                text = stringResource(
                    R.string.room_invites_price_duration,
                    packageItem.price,
                    packageItem.durationMs / 1000,
                ),
            )
            Text(text = packageItem.code, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
