/*
 * Composable body of one package option, showing a radio mark, the code, the price and duration,
 * and any credits already held for the selected room. It reads the shared package code, catalog
 * and room states, so a change to any of them redraws the row.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import androidx.compose.foundation.layout.RowScope

internal class RoomInvitePackageRow(
    private val pkg: RoomInvitePackage,
    private val packageCode: MutableState<String>,
    private val catalog: MutableState<RoomInvitesIq?>,
    private val room: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
            // The mark has no click handler of its own and is checked only when the shared package
            // code equals this package's code.
            RadioButton(selected = packageCode.value == pkg.code, onClick = null)
            Text(pkg.code)
            Text(
                stringResource(
                    R.string.room_invites_price_duration,
                    pkg.price,
                    pkg.durationMs / 1_000,
                ),
            )
            // Credits already bought for the selected room and this package
            val entry = catalog.value?.credits?.firstOrNull {
                it.room == room.value && it.packageCode == pkg.code
            }?.takeIf { it.quantity > 0 }
            if (entry != null) {
                Text(stringResource(R.string.room_invites_available_credits, entry.quantity))
            }
        }
    }
}
