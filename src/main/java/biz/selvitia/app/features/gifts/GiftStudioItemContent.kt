/*
 * Renders one row of the gift studio list. It picks the item by index and hands the card an edit
 * action bound to the shared editor states.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.features.scenes.SceneRepository

@Composable
internal fun LazyItemScope.GiftStudioItemContent(
    index: Int,
    items: List<GiftCatalogItem>,
    scenes: SceneRepository,
    busy: MutableState<Boolean>,
    editing: MutableState<GiftCatalogItem?>,
    loadedSnapshot: MutableState<GiftCatalogItem?>,
    saved: MutableState<Boolean>,
    error: MutableState<GiftCatalogError?>,
) {
    // index must be within items, or this throws.
    val item = items[index]
    // Cards are disabled while a save holds busy.
    val enabled = !busy.value
    // The action is rebuilt only when the item changes, not on every recomposition.
    val onEdit = remember(item) {
        GiftStudioResetAction(item, editing, loadedSnapshot, saved, error)
    }
    GiftStudioCard(item = item, onEdit = onEdit, enabled = enabled, scenes = scenes)
}

/** One gift of the studio list: artwork, title, price and whether it is on sale. */
@Composable
internal fun GiftStudioCard(item: GiftCatalogItem, onEdit: () -> Unit, enabled: Boolean, scenes: SceneRepository) {
    Card(onClick = onEdit, modifier = Modifier.fillMaxWidth(), enabled = enabled) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            GiftMediaArtwork(item.artwork, item.sceneCode, item.sceneRevision, scenes, Modifier.size(56.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(giftLocalized(item.titleAr, item.titleEn), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.wallet_coin_price, item.price))
                Text(stringResource(if (item.active) R.string.commerce_active else R.string.commerce_inactive))
            }
        }
    }
}
