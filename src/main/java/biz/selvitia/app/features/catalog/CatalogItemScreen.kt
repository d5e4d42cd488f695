/*
 * Shows one catalog item, looked up by a kind wire string and an item code, with a preview, an
 * Open button and a Retry button. A catalog service is taken from the XMPP manager and taken again
 * when the signed-in JID, the connection state or the connection changes. A keyed block resets the
 * screen's local state whenever that service, the kind or the code changes. A LaunchedEffect loads
 * the item and reruns each time Retry bumps a counter. Open maps the item's kind to a route
 * through catalogServiceRoute.
 */
package biz.selvitia.app.features.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.coroutines.cancellation.CancellationException

/**
 * MEMBERSHIP and ROOM share one route, and every kind not listed here falls through to
 * "distinction".
 */
fun catalogServiceRoute(kind: ServiceCatalogKind): String = when (kind) {
    ServiceCatalogKind.MEMBERSHIP, ServiceCatalogKind.ROOM -> "service-plans"
    ServiceCatalogKind.GIFT -> "room-support-trend"
    ServiceCatalogKind.INVITATION -> "room-invites"
    ServiceCatalogKind.AUDIO_STAGE -> "audio-stage-service"
    ServiceCatalogKind.ROOM_GAME -> "games"
    ServiceCatalogKind.PHRASE -> "distinction-phrase"
    else -> "distinction"
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalogItemScreen(
    manager: XmppManager,
    kind: String,
    code: String,
    onBack: () -> Unit,
    onItemNav: (String) -> Unit,
) {
    val jid by manager.authenticatedUserJid.collectAsState()
    val state by manager.connectionState.collectAsState()
    // The result may be null; the load and the Open button both check for this before using it.
    val service = remember(jid, state, manager.connection) {
        ServiceCatalogService.capture(manager, true)
    }
    // All screen state is reset whenever the service, kind or code changes.
    key(service, kind, code) {
        var item by remember { mutableStateOf<ServiceCatalogItem?>(null) }
        // Starts true so the progress bar shows before the effect's first run begins.
        var isLoading by remember { mutableStateOf(true) }
        var failed by remember { mutableStateOf(false) }
        var refreshToken by remember { mutableIntStateOf(0) }

        // Keyed only on refreshToken. A change of service, kind or code restarts this effect
        // through the enclosing key instead, which cancels any load still running.
        LaunchedEffect(refreshToken) {
            isLoading = true
            failed = false
            try {
                // Throws if no entry, or more than one, has this wire value; the generic catch
                // below turns that into the failed state.
                val catalogKind = ServiceCatalogKind.entries.single { it.wire == kind }
                require(ServiceCatalog.validCode(code))
                check(service != null && service.isCurrent())
                // single() needs exactly one item, so a page with zero or several items counts as
                // a failure.
                val loaded = service.page(catalogKind, "", code).items.single()
                // Checked again after the suspending call, so a result from a service that stopped
                // being current is dropped.
                check(service.isCurrent())
                item = loaded
            } catch (cancelled: CancellationException) {
                // Rethrown so a cancelled load, for example after a key change, is not shown as a
                // failure.
                throw cancelled
            } catch (_: Exception) {
                // Clears any earlier item so a failed retry shows only the error, not stale
                // content.
                item = null
                failed = true
            } finally {
                // Runs on success, failure and cancellation alike, so the Retry and Open buttons
                // are enabled again.
                isLoading = false
            }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.catalog)) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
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
                // The fixed-height box keeps the content below it from shifting when the indicator
                // appears or disappears.
                Box(Modifier.fillMaxWidth().height(4.dp)) {
                    if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                item?.let { selected ->
                    ServiceCatalogPreview(selected, scenes = manager.scenes)
                    Text(stringResource(R.string.catalog_selection_explanation))
                    Button(
                        onClick = { service?.takeIf { it.isCurrent() }?.let { onItemNav(catalogServiceRoute(selected.kind)) } },
                        enabled = !isLoading,
                    ) { Text(stringResource(R.string.open)) }
                }
                if (failed) {
                    Text(
                        stringResource(R.string.bundle_item_unavailable),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Incrementing the counter relaunches the load effect. The button is disabled
                // while a load is running.
                OutlinedButton(onClick = { refreshToken += 1 }, enabled = !isLoading) {
                    Text(stringResource(R.string.retry))
                }
            }
        }
    }
}
