/*
 * Renders one credit as a column showing its localized name, expiry date, an optional waiting note
 * and reason, and a radio button for the selection. The row reads chosen.value while composing, so
 * the radio updates whenever the shared selection changes.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.catalogLocalized

private class CreditItemRow(
    private val item: BundlePhraseCredit,
    private val chosen: MutableState<BundlePhraseCredit?>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = catalogLocalized(item.arabic, item.english),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = stringResource(
                    R.string.bundle_owned_until,
                    item.expiresAt.formatBundleDate(),
                ),
            )
            // Only the exact string "pending" shows the note; every other state shows nothing
            // here.
            if (item.state == "pending") {
                Text(stringResource(R.string.bundle_phrase_waiting))
            }
            // Empty or whitespace-only reasons are skipped.
            if (item.reason.isNotBlank()) Text(item.reason)
            // With onClick set to null, the radio only displays the selection and handles no
            // clicks itself.
            RadioButton(
                selected = chosen.value?.id == item.id,
                onClick = null,
            )
        }
    }
}
