/*
 * Runs the admin screen for stable releases, once the account wrapper has rendered it. It loads a
 * release snapshot over the authenticated XMPP connection, lets the user edit the update mode and
 * the maintenance and security-lock switches, and sends saves, promotions and restores. It also
 * previews locally what the edited settings would decide for a typed version code. Every load and
 * write goes through the local request function, which the busy flag keeps to one at a time.
 * Actions that can block clients first set pendingAction, which opens a dialog; confirming it
 * calls request again with confirmed set to true.
 */
package biz.selvitia.app.features.releases

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

/** Privileged stable-release controls. */
@Composable
fun ReleaseAdminScreen(
    manager: XmppManager,
    onBack: () -> Unit
) {
    AccountBoundAdminContent(manager) {
        ReleaseAdminScreenContent(manager, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReleaseAdminScreenContent(
    manager: XmppManager,
    onBack: () -> Unit
) {
    // Null until the first accepted response, and set back to null on any failure. Null hides the
    // whole settings section, so only Refresh stays usable.
    var state by remember { mutableStateOf<ReleaseSnapshot?>(null) }
    // Goes back to "keep" after every accepted response, so the next save sends "keep" unless the
    // user picks a mode again.
    var mode by remember { mutableStateOf("keep") }
    // This and locked copy the snapshot's flags after each accepted response; switch edits stay
    // local until a save sends them.
    var maintenance by remember { mutableStateOf(false) }
    var locked by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // Holds the action waiting for confirmation ("save", "promote" or "restore"); any non-null
    // value shows the dialog at the end.
    var pendingAction by remember { mutableStateOf<String?>(null) }
    // Holds digits only, at most nine, because the field's change handler filters them.
    var simulateCode by remember { mutableStateOf("116") }
    val scope = rememberCoroutineScope()

    // Without an action this only loads the current snapshot; with one it writes the selected settings.
    fun request(action: String? = null, confirmed: Boolean = false) {
        // Drops a new call while a request is in flight; busy is set inside the coroutine and
        // cleared in its finally block.
        if (busy) return
        // Returns without any feedback when there is no authenticated connection; failed is not
        // set.
        val conn = manager.connection?.takeIf { it.isAuthenticated } ?: return
        // Writes send the loaded snapshot's revision, so they need a snapshot; plain loads do not.
        if (action != null && state == null) return
        scope.launch {
            busy = true
            failed = false
            try {
                // An empty parameter map asks only for the current snapshot.
                val params = if (action == null) {
                    emptyMap()
                } else {
                    // All values go as strings; booleans become "true" or "false". A direct save
                    // sends confirm "false", and the dialog path sends "true".
                    mapOf(
                        "action" to action,
                        "revision" to state!!.revision.toString(),
                        "mode" to mode,
                        "maintenance" to maintenance.toString(),
                        "security-lock" to locked.toString(),
                        "confirm" to confirmed.toString()
                    )
                }
                // The same call serves loads and writes; both return a full snapshot that replaces
                // the shown one.
                val result = ReleaseAdminIq.request(conn, params)
                // Ignore results that arrive after the account or session changed.
                if (manager.connection === conn && conn.isAuthenticated) {
                    // An accepted result also overwrites the user's unsaved edits with the
                    // server's values.
                    state = result
                    maintenance = result.maintenance
                    locked = result.securityLock
                    mode = "keep"
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine, such as when the scope leaves
                // composition, is not reported as a failure.
                throw e
            } catch (e: Exception) {
                // Any other error clears the snapshot, so the user must press Refresh to get the
                // controls back.
                failed = true
                state = null
            } finally {
                // Runs on success, failure and cancellation alike, so the controls are enabled
                // again.
                busy = false
            }
        }
    }

    // The Unit key makes the first load run once, when the screen enters composition.
    LaunchedEffect(Unit) { request() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.release_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            if (busy) LinearProgressIndicator(Modifier.fillMaxWidth())
            if (failed) {
                Text(
                    stringResource(R.string.release_admin_failed),
                    color = MaterialTheme.colorScheme.error
                )
            }
            // Calls request with no action, which works even when state is null, so this is how
            // the screen recovers after a failure.
            OutlinedButton(onClick = { request() }, enabled = !busy) {
                Text(stringResource(R.string.release_refresh))
            }
            state?.let { snapshot ->
                Text(
                    stringResource(R.string.release_stable, snapshot.stableName, snapshot.stableCode),
                    style = MaterialTheme.typography.titleLarge
                )
                Text(stringResource(R.string.release_floors, snapshot.hardCode, snapshot.recommendedCode))
                Text(
                    stringResource(R.string.release_choose_behavior),
                    style = MaterialTheme.typography.titleMedium
                )
                // The first value of each pair is the exact mode string that a save sends.
                for ((candidate, label) in listOf(
                    "keep" to R.string.release_keep,
                    "silent" to R.string.release_silent,
                    "recommend" to R.string.release_recommend,
                    "require" to R.string.release_require
                )) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(
                            selected = mode == candidate,
                            onClick = { mode = candidate },
                            enabled = !busy
                        )
                        Text(stringResource(label))
                    }
                }
                Text(
                    stringResource(R.string.release_floor_hint),
                    style = MaterialTheme.typography.bodySmall
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.release_maintenance), Modifier.weight(1f))
                    Switch(checked = maintenance, onCheckedChange = { maintenance = it }, enabled = !busy)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.release_lock), Modifier.weight(1f))
                    Switch(checked = locked, onCheckedChange = { locked = it }, enabled = !busy)
                }
                Button(
                    onClick = {
                        // Settings that can block clients need an explicit confirmation first.
                        if (mode != "require" && !maintenance && !locked) {
                            request("save")
                        } else {
                            pendingAction = "save"
                        }
                    },
                    enabled = !busy
                ) {
                    Text(stringResource(R.string.release_save))
                }
                HorizontalDivider()
                Text(stringResource(R.string.release_beta), style = MaterialTheme.typography.titleLarge)
                // A beta code of zero or less counts as no beta.
                Text(
                    if (snapshot.betaCode > 0) "${snapshot.betaName} (${snapshot.betaCode})"
                    else stringResource(R.string.release_no_beta)
                )
                Text(stringResource(R.string.release_beta_hint))
                // Enabled only for a verified beta whose code is higher than the stable one. It
                // never sends directly; it always opens the dialog.
                Button(
                    onClick = { pendingAction = "promote" },
                    enabled = !busy && snapshot.verified && snapshot.betaCode > snapshot.stableCode
                ) {
                    Text(stringResource(R.string.release_promote))
                }
                // Enabled only when the snapshot reports a restore is possible; like promote, it
                // always asks for confirmation first.
                OutlinedButton(
                    onClick = { pendingAction = "restore" },
                    enabled = !busy && snapshot.canRestore
                ) {
                    Text(stringResource(R.string.release_restore))
                }
                HorizontalDivider()
                Text(stringResource(R.string.release_simulate), style = MaterialTheme.typography.titleMedium)
                // Nine digits top out at 999,999,999, below Int.MAX_VALUE, so any non-empty input
                // parses. An empty field parses to null and hides the preview.
                OutlinedTextField(
                    value = simulateCode,
                    onValueChange = { input -> simulateCode = input.filter { it.isDigit() }.take(9) },
                    label = { Text(stringResource(R.string.release_simulate_code)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                simulateCode.toIntOrNull()?.let { code ->
                    // Preview the decision the selected, not yet saved, settings would give for this code.
                    val floor = if (mode == "require") snapshot.stableCode else snapshot.hardCode
                    val recommended = when (mode) {
                        "silent" -> snapshot.hardCode
                        "recommend", "require" -> snapshot.stableCode
                        else -> snapshot.recommendedCode
                    }
                    // Runs the snapshot's own decision on a copy that holds the unsaved floor,
                    // recommendation and switches, so the loaded state stays unchanged.
                    val decision = snapshot.copy(
                        hardCode = floor,
                        recommendedCode = recommended,
                        maintenance = maintenance,
                        securityLock = locked
                    ).decision(code)
                    // Any decision string other than the four listed shows the allowed text.
                    Text(
                        stringResource(
                            when (decision) {
                                "security-lock" -> R.string.release_result_locked
                                "required" -> R.string.release_result_required
                                "maintenance" -> R.string.release_result_maintenance
                                "recommended" -> R.string.release_result_recommended
                                else -> R.string.release_result_allowed
                            }
                        )
                    )
                }
                Text(
                    stringResource(R.string.release_simulate_hint),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    // Drawn outside the Scaffold and shown whenever an action is pending. Confirming clears
    // pendingAction before calling request, so the dialog closes even if request returns early.
    pendingAction?.let { action ->
        AlertDialog(
            onDismissRequest = { pendingAction = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingAction = null
                    request(action, true)
                }) {
                    Text(stringResource(R.string.release_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingAction = null }) {
                    Text(stringResource(R.string.release_cancel))
                }
            },
            title = { Text(stringResource(R.string.release_confirm_title)) },
            text = {
                Text(
                    stringResource(
                        if (action == "promote") R.string.release_promote_warning
                        else R.string.release_change_warning
                    )
                )
            }
        )
    }
}
