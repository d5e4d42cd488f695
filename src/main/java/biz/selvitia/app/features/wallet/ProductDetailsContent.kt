/*
 * Lays out one wallet product as a full-width row. The left column shows the title, the duration,
 * the description and an optional offer notice. The bold coin price sits at the right edge. Title
 * and description switch to Arabic only when the default locale language is "ar".
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.WalletProduct

import java.util.Locale

@Composable
internal fun ProductDetailsContent(product: WalletProduct) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // The weight lets the column take the leftover width, so long text wraps instead of
        // pushing the price out of the row.
        Column(Modifier.weight(1f)) {
            Text(
                text = if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn,
                fontWeight = FontWeight.Bold,
            )
            // The day count fills the resource's format argument.
            Text(stringResource(R.string.subscription_duration_days, product.durationDays))
            Text(
                text = if (Locale.getDefault().language == "ar") product.descriptionAr else product.descriptionEn,
                style = MaterialTheme.typography.labelMedium,
            )
            // The offer notice needs a positive offer price equal to the current price. For
            // example, price 40 with offerPrice 40 shows it, while price 50 with offerPrice 40, or
            // both 0, hides it.
            if (product.offerPrice > 0 && product.price == product.offerPrice) {
                Text(
                    text = stringResource(R.string.commerce_offer_active),
                    color = MaterialTheme.colorScheme.tertiary,
                )
            }
        }
        // The current price is shown as is, whether or not an offer applies.
        Text(
            stringResource(R.string.wallet_coin_price, product.price),
            fontWeight = FontWeight.Bold,
        )
    }
}
