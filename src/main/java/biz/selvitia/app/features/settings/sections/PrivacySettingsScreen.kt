/*
 * Shows the privacy settings section as a column of categories, all backed by one
 * SettingsViewModel. The signed-in account and a capture-privacy epoch are collected as
 * lifecycle-aware state. Keyed effects use them to reload the blocked list and the account
 * privacy, and a lifecycle observer also reloads privacy each time the screen resumes. Account
 * privacy, the audio switches and the blocked-account list read and write model members directly.
 * The save action asks the model to save with the profile left out, and call privacy comes from a
 * second view model obtained through Hilt.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.util.platformAccountJid
import biz.selvitia.app.util.platformNameInput
import biz.selvitia.app.util.toUsername

/**
 * onClose is used only as the scaffold's back action; saving does not close the screen because the
 * save callback's onFinished does nothing.
 */
@Composable
internal fun PrivacySettingsScreen(
    model: SettingsViewModel,
    onClose: () -> Unit
) {
    // Nullable account JID; its domain part supplies the default server when a blocked name is
    // entered.
    val currentJid by model.authenticatedUserJid.collectAsStateWithLifecycle()
    // Used only as an effect key, so each new epoch value triggers one more privacy reload.
    val capturePrivacyEpoch by model.capturePrivacyEpoch.collectAsStateWithLifecycle()
    // Held with remember, so typed text survives recomposition but not activity recreation.
    var newBlockedJid by remember { mutableStateOf("") }
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Reload the account privacy settings whenever the screen resumes.
    DisposableEffect(lifecycle) {
        // Adding an observer while the screen is already resumed delivers ON_RESUME at once, so
        // this refresh also fires on entry, alongside the keyed effect below.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.refreshAccountPrivacy()
            }
        }
        lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves composition, or when the lifecycle instance
        // changes, stops reloads for a screen that is no longer shown.
        onDispose { lifecycle.removeObserver(observer) }
    }

    // Runs on first composition and again whenever the account changes; a change cancels any
    // refresh still running from the previous key.
    LaunchedEffect(currentJid) {
        model.refreshBlockedJids()
    }
    // Restarts when either the account or the epoch changes, for example when the epoch moves from
    // 3 to 4 for the same account.
    LaunchedEffect(currentJid, capturePrivacyEpoch) {
        model.refreshAccountPrivacy()
    }

    SettingsSectionScaffold(
        titleRes = R.string.privacy_center_title,
        onBack = onClose,
        isSaving = true,
        isSaveEnabled = !model.isSavingProfile,
        isSaveVisible = model.isSavingProfile,
        onSave = { model.saveAll(includeProfile = false, onFinished = {}) },
        content = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The empty content lambda means this category shows only its title and subtitle.
                SettingsCategory(
                    titleRes = R.string.privacy_center_summary_title,
                    subtitleRes = R.string.privacy_center_summary
                ) {}

                SettingsCategory(
                    titleRes = R.string.privacy_account_category
                ) {
                    // Busy, error and privacy values come straight from the model; both callbacks
                    // are method references, so the controls call the model without extra
                    // wrapping.
                    AccountPrivacyControls(
                        privacy = model.accountPrivacy,
                        saving = model.privacyBusy,
                        titleRes = model.privacyError,
                        onLockProtectedSettings = model::refreshAccountPrivacy,
                        onSetPrivacy = model::updateAccountPrivacy
                    )
                }

                SettingsCategory(
                    titleRes = R.string.calls_privacy
                ) {
                    // hiltViewModel() resolves a view model from the current ViewModelStoreOwner,
                    // separate from the model passed into this screen.
                    CallPrivacyControls(hiltViewModel())
                }

                SettingsCategory(
                    titleRes = R.string.audio_privacy_title
                ) {
                    Text(
                        text = stringResource(R.string.audio_privacy_title),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Card(modifier = Modifier.fillMaxWidth(1f)) {
                        Column {
                            ListItem(
                                headlineContent = { Text(stringResource(R.string.enable_audio_stages_title)) },
                                supportingContent = { Text(stringResource(R.string.enable_audio_stages_subtitle)) },
                                trailingContent = {
                                    Switch(
                                        checked = model.audioStagesEnabled,
                                        onCheckedChange = { model.audioStagesEnabled = it }
                                    )
                                }
                            )
                            HorizontalDivider()
                            ListItem(
                                headlineContent = { Text(stringResource(R.string.incoming_voice_calls_title)) },
                                supportingContent = { Text(stringResource(R.string.incoming_voice_calls_subtitle)) },
                                trailingContent = {
                                    Switch(
                                        checked = model.incomingVoiceCallsEnabled,
                                        onCheckedChange = { model.incomingVoiceCallsEnabled = it }
                                    )
                                }
                            )
                        }
                    }

                }

                SettingsCategory(
                    titleRes = R.string.blocked_accounts_title
                ) {
                    Text(
                        text = stringResource(R.string.blocked_accounts_title),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )

                    TextField(
                        value = newBlockedJid,
                        onValueChange = { newBlockedJid = platformNameInput(it) },
                        modifier = Modifier.fillMaxWidth(1f),
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.blocked_accounts_title)) },
                        trailingIcon = {
                            IconButton(
                                onClick = {
                                    val jid = platformAccountJid(newBlockedJid, currentJid?.substringAfter('@').orEmpty()) ?: return@IconButton
                                    model.blockJid(jid)
                                    newBlockedJid = ""
                                },
                                enabled = newBlockedJid.isNotBlank(),
                                content = { Icon(Icons.Default.Add, null) }
                            )
                        },
                        singleLine = true
                    )

                    // With no blocked accounts, a placeholder line replaces the list.
                    if (model.blockedJids.isEmpty()) {
                        Text(
                            text = stringResource(R.string.blocked_accounts_empty),
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    } else {
                        // sorted() returns a new list in natural string order, so the cards stay
                        // alphabetical by full JID, and blockedJids itself is left unchanged.
                        model.blockedJids.sorted().forEach { jid ->
                            ElevatedCard(modifier = Modifier.fillMaxWidth(1f)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(1f).padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Only the converted username is shown, but unblocking passes
                                    // the full JID from the list.
                                    Text(text = jid.toUsername(), modifier = Modifier.weight(1f))
                                    TextButton(onClick = { model.unblockJid(jid) }, content = { Text(text = stringResource(R.string.unblock_action), modifier = Modifier) })
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
