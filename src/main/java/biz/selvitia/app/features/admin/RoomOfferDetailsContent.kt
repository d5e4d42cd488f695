/*
 * Renders one room offer as a padded column of text lines: the offer name picked by device
 * language, its room, member and invite terms, its coin price, and whether it is enabled. The
 * holder is built with a fixed offer and drawn by calling it from a composable.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomOffer

import unnamed.AlignmentLayouts
import unnamed.ConfigurationLocales
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text

class RoomOfferDetailsContent(
    private val offer: RoomOffer
) {
    @Composable
    public operator fun invoke(scope: RowScope) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = AlignmentLayouts.columnArrangement,
            horizontalAlignment = Alignment.Start,
        ) {
            // Reading LocalConfiguration here makes the text recompose when the device
            // configuration, such as its locale, changes.
            val locale = ConfigurationLocales.localesOf(LocalConfiguration.current).primary.get()
            // Only a language code of exactly "ar" shows the Arabic text; "en", any other language
            // or a null locale falls back to English.
            Text(if (locale?.language == "ar") offer.arabic else offer.english)
            Text(
                stringResource(
                    R.string.room_offers_details,
                    offer.roomDays,
                    offer.memberDays,
                    offer.inviteCount,
                ),
            )
            Text(stringResource(R.string.wallet_coin_price, offer.price))
            Text(
                stringResource(
                    if (offer.active) R.string.room_offers_enabled
                    else R.string.room_offers_disabled,
                ),
            )
        }
    }
}
