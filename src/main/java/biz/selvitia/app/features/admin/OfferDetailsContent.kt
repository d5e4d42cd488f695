/*
 * Shows one room offer as a padded column of four text lines: its name, its day and invite counts,
 * its coin price and whether it is enabled.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomOffer
import java.util.Locale
import androidx.compose.material3.Text

internal class OfferDetailsContent(
    private val offer: RoomOffer,
) {
    @Composable
    fun Content() {
        Column(Modifier.padding(12.dp), Arrangement.Top, Alignment.Start) {
            // Only the default locale's language is compared, so any Arabic locale such as ar-EG
            // shows the Arabic name and every other language shows English.
            Text(if (Locale.getDefault().language == "ar") offer.arabic else offer.english)
            Text(stringResource(R.string.room_offers_details, offer.roomDays, offer.memberDays, offer.inviteCount))
            Text(stringResource(R.string.wallet_coin_price, offer.price))
            Text(stringResource(if (offer.active) R.string.room_offers_enabled else R.string.room_offers_disabled))
        }
    }
}
