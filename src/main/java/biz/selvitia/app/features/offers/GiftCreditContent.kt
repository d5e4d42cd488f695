/*
 * Renders one gift credit as a padded card: artwork resolved through the scene repository, a
 * localized title, quantity and value, expiry date, and a switch showing whether this credit is
 * the current selection.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.catalogLocalized
import biz.selvitia.app.features.gifts.GiftMediaArtwork
import biz.selvitia.app.features.scenes.SceneRepository

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Switch
import androidx.compose.material3.Text

private class GiftCreditContent(
    private val item: BundleGiftCredit,
    private val scenes: SceneRepository,
    private val creditState: MutableState<BundleGiftCredit?>,
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            GiftMediaArtwork(item.artwork, item.sceneCode, item.sceneRevision, scenes, Modifier.size(96.dp))
            // The title comes from catalogLocalized called on the Arabic text, with the English
            // text as its argument.
            Text(item.arabic.catalogLocalized(item.english), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.bundle_gift_quantity, item.quantity, item.value))
            Text(stringResource(R.string.bundle_owned_until, formatBundleDate(item.expiresAt)))
            // Checked only when the selected credit has this item's id, so matching is by id
            // rather than by instance; the null change handler leaves selection to code that
            // writes creditState, such as GiftCreditSelectAction.
            Switch(creditState.value?.id == item.id, null)
        }
    }
}
