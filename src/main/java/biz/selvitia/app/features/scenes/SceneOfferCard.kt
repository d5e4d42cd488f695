/*
 * Renders a card where a scene's sale offer is edited and acted on. The price, sale-open and
 * active values are copied from the manifest into local state, edited through a digit-only field
 * and two switches, and passed to onSave only once the price parses into 1..100,000,000. All
 * controls are enabled only in ownerMode, and buy also needs the saved manifest to be active.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

@Composable
fun SceneOfferCard(
    manifest: SceneManifest,
    revision: Long,
    ownerMode: Boolean,
    onSave: (priceBaseUnits: Long, saleOpen: Boolean, active: Boolean) -> Unit,
    onBuy: () -> Unit,
    onGift: () -> Unit,
) {
    // Keyed on manifest.code and revision, so a new scene or a new revision throws away unsaved
    // edits and re-reads the manifest. The price is held as text so the field can be empty while
    // typing.
    var price by remember(manifest.code, revision) { mutableStateOf(manifest.price.toString()) }
    // البيع مفتوح عندما لا يقتصر المشهد على المالك.
    var saleOpen by remember(manifest.code, revision) { mutableStateOf(!manifest.ownerOnly) }
    var active by remember(manifest.code, revision) { mutableStateOf(manifest.active) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Reads the saved manifest.ownerOnly, not the local saleOpen, so the heading shows the
            // stored state until a save produces a new revision.
            Text(
                text = stringResource(
                    if (!manifest.ownerOnly) R.string.scene_sale_open else R.string.scene_sale_closed,
                ),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = stringResource(R.string.scene_offer_hint),
                style = MaterialTheme.typography.bodySmall,
            )
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.scene_for_sale),
                    modifier = Modifier.weight(1f),
                )
                Switch(
                    checked = saleOpen,
                    onCheckedChange = { saleOpen = it },
                    enabled = ownerMode,
                )
            }
            OutlinedTextField(
                value = price,
                onValueChange = { raw -> price = raw.filter { it.isDigit() }.take(9) },
                enabled = ownerMode,
                label = { Text(stringResource(R.string.scene_price_label)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.scene_active),
                    modifier = Modifier.weight(1f),
                )
                Switch(
                    checked = active,
                    onCheckedChange = { active = it },
                    enabled = ownerMode,
                )
            }
            // An empty or unparsable field counts as 0 and is invalid. "0" is also invalid and
            // "100000001" is too large, while "007" parses to 7 and passes.
            val priceValid = (price.toLongOrNull() ?: 0L) in 1L..100_000_000L
            Button(
                onClick = { onSave(requireNotNull(price.toLongOrNull()), saleOpen, active) },
                enabled = ownerMode && priceValid,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.scene_save_offer))
            }
            OutlinedButton(
                onClick = onBuy,
                enabled = ownerMode && manifest.active,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.scene_buy_claim))
            }
            TextButton(
                onClick = onGift,
                enabled = ownerMode,
            ) {
                Text(stringResource(R.string.scene_gift_action))
            }
        }
    }
}
