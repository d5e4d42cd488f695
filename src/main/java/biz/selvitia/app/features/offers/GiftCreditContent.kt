package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.catalogLocalized
import biz.selvitia.app.features.gifts.GiftMediaArtwork
import biz.selvitia.app.features.scenes.SceneRepository

import unnamed.ColumnScope3
import unnamed.LocalTypography
import unnamed.Switch
import unnamed.Text

private class GiftCreditContent(
    private val item: BundleGiftCredit,
    private val scenes: SceneRepository,
    private val creditState: MutableState<BundleGiftCredit?>,
) {
    @Composable
    fun invoke(scope: ColumnScope3) {
        Column(modifier = a.n(d.e(Modifier, 1f), 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            GiftMediaArtwork(item.artwork, item.sceneCode, item.sceneRevision, scenes, d.o(Modifier, 96.dp))
            Text(item.arabic.catalogLocalized(item.english), style = LocalTypography.current.h)
            // The argument order, quantity then value, must match the placeholders in the string
            // resource.
            Text(stringResource(R.string.bundle_gift_quantity, item.quantity, item.value))
            Text(stringResource(R.string.bundle_owned_until, item.expiresAt.formatBundleDate()))
            // Matches by id, so a reloaded copy of the same credit still shows as on. When nothing
            // is selected, every switch shows off.
            Switch(creditState.value?.id == item.id, null)
        }
    }
}
