/*
 * Shows a settings card for choosing who may call the user, and saves the choice through
 * callbacks. CallPrivacyControls collects the view model's state and contacts flows and hands
 * them, with reload and save actions, to the stateless CallPrivacySettings. Choosing any audience
 * except Selected saves at once with an empty peer set. Choosing Selected opens a dialog where
 * peers are checked in local state, and nothing is sent until the user confirms.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.features.audio.CallAudience
import biz.selvitia.app.features.audio.CallPrivacyPolicy
import biz.selvitia.app.features.audio.CallPrivacyViewModel

@Composable
fun CallPrivacyControls(model: CallPrivacyViewModel = hiltViewModel()) {
    val state by model.state.collectAsState()
    val contacts by model.contacts.collectAsState()
    // Contacts are reduced to their jidString values, so the settings UI compares and sorts plain
    // strings.
    CallPrivacySettings(
        state = state,
        contacts = contacts.map { it.jidString },
        onReload = model::reload,
        onSave = model::save,
    )
}

@Composable
fun CallPrivacySettings(
    state: CallPrivacyViewModel.State,
    contacts: List<String>,
    onReload: () -> Unit,
    onSave: (String?, CallPrivacyPolicy) -> Unit,
) {
    // Keying on owner and policy means a policy replaced by a save or reload resets both the
    // dialog flag and the local selection.
    var picker by remember(state.owner, state.policy) { mutableStateOf(false) }
    // The local selection starts from the saved peers, or is empty while no policy has loaded.
    var selected by remember(state.owner, state.policy) { mutableStateOf(state.policy?.peers.orEmpty()) }
    val policy = state.policy
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(R.string.call_privacy_audience),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = stringResource(R.string.call_privacy_scope),
                style = MaterialTheme.typography.bodySmall,
            )
            // While busy, a progress bar shows and the audience buttons are disabled.
            if (state.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            if (policy != null) {
                CallAudience.entries.forEach { audience ->
                    TextButton(
                        onClick = {
                            if (audience == CallAudience.Selected) {
                                // Reopening the picker reloads the saved peers, so checks from a
                                // dismissed dialog are not carried over.
                                selected = policy.peers
                                picker = true
                            } else {
                                // Everyone, Contacts and Nobody are saved with no peers, so a peer
                                // list survives only under Selected.
                                onSave(state.owner, policy.copy(audience = audience, peers = emptySet()))
                            }
                        },
                        enabled = !state.busy,
                    ) {
                        // A null onClick makes the radio button display-only; the surrounding
                        // TextButton handles the tap.
                        RadioButton(selected = policy.audience == audience, onClick = null)
                        Text(
                            text = stringResource(
                                when (audience) {
                                    CallAudience.Everyone -> R.string.call_privacy_everyone
                                    CallAudience.Contacts -> R.string.call_privacy_contacts
                                    CallAudience.Selected -> R.string.call_privacy_selected
                                    CallAudience.Nobody -> R.string.call_privacy_nobody
                                },
                            ),
                        )
                    }
                }
            }
            if (state.error) {
                Text(
                    text = stringResource(R.string.call_privacy_failed),
                    color = MaterialTheme.colorScheme.error,
                )
            }
            // Only offered when no policy is present and no request is running, e.g. after a
            // failed load.
            if (policy == null && !state.busy) {
                TextButton(onClick = onReload) { Text(stringResource(R.string.checkbox_to_select_all)) }
            }
        }
    }
    // The dialog hides while busy, so it cannot confirm again during a save.
    if (picker && policy != null && !state.busy) {
        // Confirming saves Selected with the current checks. Dismissing or tapping No only closes
        // the dialog, and the checks are then reset the next time the picker opens.
        AlertDialog(
            onDismissRequest = { picker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        picker = false
                        onSave(state.owner, policy.copy(audience = CallAudience.Selected, peers = selected))
                    },
                ) { Text(stringResource(R.string.yes)) }
            },
            dismissButton = {
                TextButton(onClick = { picker = false }) {
                    Text(stringResource(R.string.no))
                }
            },
            title = { Text(stringResource(R.string.call_privacy_selected)) },
            text = {
                Column(
                    modifier = Modifier
                        .heightIn(max = 360.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(text = stringResource(R.string.call_privacy_selected_help))
                    val peers = (contacts + policy.peers).distinct()
                        .filter { it != state.owner && it.substringAfter('@', "") == state.owner?.substringAfter('@') }
                        .sorted()
                    peers.forEach { peer ->
                        val checked = peer in selected
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Selection is capped at 100 peers; already checked ones can always be unchecked.
                            Checkbox(
                                checked = checked,
                                onCheckedChange = { on ->
                                    selected = if (on) {
                                        if (selected.size < 100) selected + peer else selected
                                    } else {
                                        selected - peer
                                    }
                                },
                                enabled = checked || selected.size < 100,
                            )
                            // Only the part before '@' is shown, since every listed peer shares
                            // the owner's domain.
                            Text(
                                text = peer.substringBefore('@'),
                                modifier = Modifier.padding(top = 12.dp),
                            )
                        }
                    }
                    // The empty message also covers a null owner, because that case filters out
                    // every candidate.
                    if (peers.isEmpty()) Text(text = stringResource(R.string.call_privacy_no_contacts))
                }
            },
        )
    }
}
