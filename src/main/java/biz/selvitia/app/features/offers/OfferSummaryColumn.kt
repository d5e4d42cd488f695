/*
 * Shows an offer draft summary as a full-width column padded by 16dp, with 8dp between its three
 * texts: the title, the price and a fixed details caption.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.catalogLocalized
import unnamed.db6

@Composable
private fun OfferSummaryColumn(offer: OfferDraftSummary) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title comes from catalogLocalized, given both titleAr and titleEn, and is styled
        // with db6.a.current.h.
        Text(text = catalogLocalized(offer.titleAr, offer.titleEn), style = db6.a.current.h)
        // offer.price is the format argument of the bundle_price string resource, so how it shows
        // depends on that resource's placeholder.
        Text(text = stringResource(R.string.bundle_price, offer.price))
        Text(text = stringResource(R.string.catalog_item_details))
    }
}
