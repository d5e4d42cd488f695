/*
 * Draws one invitation credit as a padded, full-width column with a radio button, its kind, its
 * quantity, a price-and-duration line and an owned-until date. Whether it shows as selected is
 * read from the shared MutableState, so the row follows whichever credit was last stored there.
 */
package biz.selvitia.app.features.offers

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

@Composable
private fun InvitationCreditItem(
    item: BundleInvitationCredit,
    selectedCredit: MutableState<BundleInvitationCredit?>,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(12.dp),
    ) {
        // Checked when the stored credit has this item's id, even if it is a different object;
        // with onClick null, the button takes no clicks itself.
        RadioButton(
            selected = selectedCredit.value?.id == item.id,
            onClick = null,
        )
        // Any kind other than these three falls back to the banner label.
        Text(stringResource(when (item.kind) {
            "gold" -> R.string.ann_type_gold
            "silver" -> R.string.ann_type_silver
            "vip" -> R.string.ann_type_vip
            else -> R.string.ann_type_banner
        }))
        Text(
            stringResource(
                R.string.room_invites_available_credits,
                item.quantity,
            ),
        )
        // The first format argument is a fixed 0L; the second is durationMs in whole seconds, so
        // 90_500 ms gives 90.
        Text(
            stringResource(
                R.string.room_invites_price_duration,
                0L,
                item.durationMs / 1_000,
            ),
        )
        Text(stringResource(R.string.bundle_owned_until, formatBundleDate(item.expiresAt)))
    }
}
