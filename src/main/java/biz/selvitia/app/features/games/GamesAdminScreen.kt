/*
 * Provides an admin screen that reads and changes a server-side games visibility policy over XMPP.
 * The content keeps the last fetched policy, the switch's desired value, and busy and failed flags
 * as remembered state. Every load or save goes through one local request function. It calls
 * GamesPolicyIq.request on the authenticated connection and, on success, stores the returned
 * policy, resyncs the switch and passes the policy to GamesFeature.apply. One load runs when the
 * screen first composes, and the buttons trigger later loads and saves.
 */
package biz.selvitia.app.features.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

@Composable
fun GamesAdminScreen(
    manager: XmppManager,
    onBack: () -> Unit
) {
    // The screen's content is composed inside AccountBoundAdminContent, with the same manager
    // passed to both.
    AccountBoundAdminContent(manager) {
        GamesAdminScreenContent(manager, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GamesAdminScreenContent(
    manager: XmppManager,
    onBack: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Null until a load succeeds and reset to null on failure, so the switch and Save stay
    // disabled until the server has answered.
    var current by remember { mutableStateOf<GamesPolicy?>(null) }
    // The switch's value, which may differ from current.enabled; Save is enabled only while they
    // differ.
    var desired by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }

    // Loads the policy, or saves the desired state when [save] is set and a policy is known.
    fun request(save: Boolean) {
        // Ignores taps while a request is in flight.
        if (busy) return
        val connection = manager.connection?.takeIf { it.isAuthenticated } ?: return
        // Only the server's owner account may manage the games policy.
        if (connection.user?.asBareJid()?.toString() != "owner@${connection.xmppServiceDomain}") return
        scope.launch {
            busy = true
            failed = false
            try {
                // With save=false, or when no policy is known yet, null is sent, so the call acts
                // as a load. For example, if current.enabled is false and desired is true, a copy
                // with enabled=true is sent.
                val requested = if (save) current?.copy(enabled = desired) else null
                val policy = GamesPolicyIq.request(connection, requested)
                // Drops the reply if the manager switched connections or the connection lost
                // authentication while waiting; the finally block still clears busy.
                if (manager.connection !== connection || !connection.isAuthenticated) return@launch
                current = policy
                // Resyncs the switch to the server's answer, so after a successful save desired
                // equals current.enabled and Save disables again.
                desired = policy.enabled
                GamesFeature.apply(policy)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, for example when the screen leaves composition
                // and its scope is cancelled, still propagates instead of being shown as a
                // failure.
                throw e
            } catch (_: Exception) {
                failed = true
                // Clearing the policy forces a fresh load before another save can be attempted.
                current = null
            } finally {
                busy = false
            }
        }
    }

    // Keyed on Unit, so the initial load runs once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        request(false)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.games_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(stringResource(R.string.games_admin_hint))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(
                    stringResource(R.string.games_visible),
                    modifier = Modifier.weight(1f)
                )
                Switch(
                    checked = desired,
                    onCheckedChange = { desired = it },
                    enabled = current != null && !busy
                )
            }
            if (busy) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            if (failed) {
                Text(stringResource(R.string.games_admin_failed), color = MaterialTheme.colorScheme.error)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Reloading is allowed even after a failure, which is how current becomes non-null
                // again.
                OutlinedButton(onClick = { request(false) }, enabled = !busy) {
                    Text(stringResource(R.string.load_capabilities))
                }
                Button(
                    onClick = { request(true) },
                    enabled = !busy && current != null && desired != current?.enabled
                ) {
                    Text(stringResource(R.string.save))
                }
            }
        }
    }
}
