/*
 * Composable body for one room-offer entry, drawn in its own padded column. It reads the shared
 * selected-offer code to show whether this offer is chosen. It looks up the offer's invite package
 * in the loaded catalog to label the announcement type, then shows the price.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomOffer
import java.util.Locale

private class RoomOfferRow(
    private val item: RoomOffer,
    private val offerCode: androidx.compose.runtime.MutableState<String?>,
    private val catalog: androidx.compose.runtime.MutableState<RoomInvitesIq?>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
            // The switch only displays state: its checked value comes from offerCode, which
            // OfferSelectAction sets, so tapping the switch itself changes nothing.
            Switch(checked = offerCode.value == item.code, onCheckedChange = null)
            // The Arabic name is used only when the device's default language is "ar". Every other
            // language gets the English name.
            Text(
                text = if (Locale.getDefault().language == "ar") item.arabic else item.english,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Fills the details string with the room days, member days and invite count, in that
            // order.
            Text(
                text = stringResource(
                    R.string.room_offers_details,
                    item.roomDays,
                    item.memberDays,
                    item.inviteCount,
                ),
            )
            // If the catalog is not loaded yet, has no package whose code matches, or the match
            // has no kind, no label is drawn. "vip" and "gold" get their own labels, and any other
            // kind falls back to the banner label.
            catalog.value?.packages?.firstOrNull { summary -> summary.code == item.invitePackage }?.kind?.let { kind ->
                Text(
                    text = stringResource(
                        when (kind) {
                            "vip" -> R.string.ann_type_vip
                            "gold" -> R.string.ann_type_gold
                            else -> R.string.ann_type_banner
                        },
                    ),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The price is formatted through the wallet coin price string.
            Text(text = stringResource(R.string.wallet_coin_price, item.price))
        }
    }
}
