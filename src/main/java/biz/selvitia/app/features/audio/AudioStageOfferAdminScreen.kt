/*
 * Lets the stage owner account view and edit a paid audio stage offer: its price, its duration in
 * days and whether it is open. The offer is loaded through AudioCommerceIq whenever the
 * authenticated JID changes and copied into editable state. Save validates the edits and opens a
 * confirmation dialog, and confirming sends a "configure" request carrying the revisions of the
 * loaded offer. Coroutine results are applied only while the binding or account they started under
 * is still current, and after a save the offer is cleared and reloaded.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.rememberAdminCoroutineScope
import biz.selvitia.app.R

@Composable
fun AudioStageOfferAdminScreen(
    manager: XmppManager,
    onBack: () -> Unit,
) {
    // Every piece of state below is remembered with this JID as key, so signing in as another
    // account starts from fresh defaults.
    val jid by manager.authenticatedUserJid.collectAsState()
    val adminScope = rememberAdminCoroutineScope()
    var offer by remember(jid) { mutableStateOf<AudioStageOffer?>(null) }
    var price by remember(jid) { mutableStateOf("") }
    // Default before any load; it matches one of the fixed day chips, so a chip is selected at
    // once.
    var days by remember(jid) { mutableStateOf("30") }
    var published by remember(jid) { mutableStateOf(false) }
    // A validated change waiting for confirmation; while it is non-null the dialog below is shown.
    var changeToConfirm by remember(jid) { mutableStateOf<StageOfferChange?>(null) }
    var busy by remember(jid) { mutableStateOf(false) }
    var failed by remember(jid) { mutableStateOf(false) }

    fun load() {
        // The busy flag keeps loads and saves from overlapping, including repeated taps on Reload.
        if (busy) return
        // Without a binding nothing is fetched, so offer stays null and every edit control stays
        // disabled.
        val loadedBinding = AudioCommerceIq.binding(manager) ?: return
        // Only the stage owner account manages the offer.
        if (loadedBinding.account != "owner@${loadedBinding.host}") return
        // Set before launching so the controls disable on the next recomposition, not only once
        // the coroutine starts.
        busy = true
        failed = false
        adminScope.launch {
            try {
                val loaded = AudioCommerceIq.offer(manager)
                // Results are dropped when the binding changed while loading.
                if (AudioCommerceIq.binding(manager) == loadedBinding) {
                    offer = loaded
                    price = loaded.price.toString()
                    days = loaded.days.toString()
                    published = loaded.published
                }
            } catch (failure: CancellationException) {
                // Cancellation is rethrown so that a cancelled scope is not shown as a load
                // failure.
                throw failure
            } catch (_: Exception) {
                if (AudioCommerceIq.binding(manager) == loadedBinding) failed = true
            } finally {
                // Busy is cleared only while the account that started the load is still signed in.
                if (manager.authenticatedUserJid.value == loadedBinding.account) busy = false
            }
        }
    }
    // Runs on first composition and again each time the authenticated JID changes.
    LaunchedEffect(jid) { load() }
    changeToConfirm?.let { pending ->
        AlertDialog(
            onDismissRequest = { changeToConfirm = null },
            confirmButton = {
                TextButton(onClick = {
                    changeToConfirm = null
                    if (busy || AudioCommerceIq.binding(manager) != pending.loaded.binding) {
                        // The change is abandoned if work is in progress or the binding moved
                        // since the offer was loaded; clearing offer disables the form until the
                        // next load.
                        offer = null
                        failed = true
                        return@TextButton
                    }
                    adminScope.launch {
                        busy = true
                        failed = false
                        try {
                            // New values and both loaded revisions are sent as strings, together
                            // with the binding the offer was loaded under.
                            AudioCommerceIq.request(
                                manager = manager,
                                action = "configure",
                                values = mapOf(
                                    "price" to pending.price.toString(),
                                    "days" to pending.days.toString(),
                                    "published" to pending.published.toString(),
                                    "control-revision" to
                                        pending.loaded.controlRevision.toString(),
                                    "offer-revision" to pending.loaded.revision.toString(),
                                ),
                                binding = pending.loaded.binding,
                            )
                            // On success the old offer is dropped, so the form stays disabled
                            // until the reload below fills it again.
                            if (AudioCommerceIq.binding(manager) == pending.loaded.binding) offer = null
                        } catch (failure: CancellationException) {
                            throw failure
                        } catch (_: Exception) {
                            // A failure is shown only if the same account is still signed in.
                            if (manager.authenticatedUserJid.value == pending.loaded.binding.account) {
                                offer = null
                                failed = true
                            }
                        } finally {
                            if (manager.authenticatedUserJid.value == pending.loaded.binding.account) {
                                busy = false
                            }
                        }
                        // Runs after the finally block has cleared busy, so the busy guard in load
                        // lets the reload through, whether or not the save succeeded.
                        if (AudioCommerceIq.binding(manager) == pending.loaded.binding) load()
                    }
                }) {
                    Text(stringResource(R.string.confirm))
                }
            },
            dismissButton = { TextButton(onClick = { changeToConfirm = null }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.stage_offer_save)) },
            text = {
                Text(stringResource(R.string.stage_offer_confirm, pending.price, pending.days, if (pending.published)
                    stringResource(R.string.stage_offer_open)
                else
                    stringResource(R.string.stage_offer_closed)
                ))
            },
        )
    }

    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.stage_offer_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.stage_offer_help))
            OutlinedTextField(
                price,
                { price = it },
                Modifier.fillMaxWidth(),
                enabled = !busy && offer != null,
                label = { Text(stringResource(R.string.stage_offer_price)) },
                singleLine = true,
            )
            Text(stringResource(R.string.stage_offer_days))
            // The fixed choices plus the loaded duration, without duplicates and in ascending
            // order. A loaded 45 gives 7, 30, 45, 90, 180, 365, while a loaded 30 adds nothing.
            listOf(7, 30, 90, 180, 365).plus(listOfNotNull(offer?.days)).distinct().sorted().forEach { choice ->
                FilterChip(days == choice.toString(), {
                    days = choice.toString()
                }, enabled = !busy && offer != null, label = { Text(stringResource(R.string.stage_admin_days, choice)) })
            }
            Row {
                // Edits only local state; nothing is sent until a save is confirmed.
                Switch(published, { published = it }, enabled = !busy && offer != null)
                Text(stringResource(R.string.stage_offer_open))
            }
            Button(onClick = {
                offer?.let {
                    val parsedPrice = price.toLongOrNull()
                    val parsedDays = days.toIntOrNull()
                    // Price must parse as a Long in 1..100,000,000 and days as an Int in 1..366.
                    // For example, a price of "0" or "12.5" fails here. A loaded duration of 400
                    // shown as a chip would also fail.
                    if (parsedPrice != null && parsedPrice in 1..100_000_000 && parsedDays != null && parsedDays in 1..366) {
                        // The loaded offer travels with the change so the dialog can check its
                        // binding and send its revisions.
                        changeToConfirm = StageOfferChange(it, parsedPrice, parsedDays, published)
                    } else {
                        // Invalid input only raises the error text and never opens the dialog.
                        failed = true
                    }
                }
            }, enabled = !busy && offer != null) {
                Text(stringResource(R.string.stage_offer_save))
            }
            // Reload stays available when no offer is loaded, so a failed or skipped load can be
            // retried.
            OutlinedButton(onClick = { load() }, enabled = !busy) { Text(stringResource(R.string.reload)) }
            if (busy) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The same flag reports load failures, save failures, abandoned confirmations and
            // invalid input.
            if (failed) Text(stringResource(R.string.audio_admin_failed), color = MaterialTheme.colorScheme.error)
        }
    }
}
