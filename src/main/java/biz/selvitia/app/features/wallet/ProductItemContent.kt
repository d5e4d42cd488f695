/*
 * Renders one wallet product as a clickable list row, looked up by its index in items. The row is
 * a full-width button. Clicking it writes that product into the shared editing state. Inside the
 * button, a padded column shows the title, the price and an active or inactive label.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.WalletProduct
import java.util.Locale
import androidx.compose.material3.Text

/**
 * Callers own the editing state. This class only ever assigns a product to it and never clears it.
 */
private class ProductItemContent(
    private val items: List<WalletProduct>,
    private val editing: androidx.compose.runtime.MutableState<WalletProduct?>,
) {
    @Composable
    operator fun invoke(scope: unnamed.ColumnScope2, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val product = items[index]
        // The click lambda captures this row's product, so each row writes its own item.
        unnamed.ActionButton(
            onClick = { editing.value = product },
            modifier = Modifier.fillMaxWidth()
        ) {
            androidx.compose.foundation.layout.Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Arabic locale shows the Arabic title, every other locale the English one
                Text(
                    if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn,
                    fontWeight = FontWeight.Bold,
                )
                // The price is passed as the format argument of the wallet_coin_price string.
                Text(stringResource(R.string.wallet_coin_price, product.price))
                // The active flag picks one of two status strings.
                Text(
                    stringResource(
                        if (product.active) R.string.commerce_active else R.string.commerce_inactive
                    )
                )
            }
        }
    }
}
