package biz.selvitia.app.features.gifts

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.offers.BundlePageButtons
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.scenes.SceneRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * The admin gift catalog: page through the gifts, open one in the editor, save it, or change
 * whether it is sold. Back leaves the editor first, then the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftStudioScreen(
    manager: XmppManager,
    onBack: () -> Unit,
) {
    val account by manager.authenticatedUserJid.collectAsState()
    val connectionState by manager.connectionState.collectAsState()
    val service = remember(account, connectionState, manager.connection) { GiftCatalogService.capture(manager, account) }
    val scenes = remember(manager) { SceneRepository { manager.connection } }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val page = remember(service) { mutableStateOf<GiftCatalogPage?>(null) }
    val cursors = remember(service) { mutableStateOf(listOf("")) }
    val busy = remember { mutableStateOf(false) }
    val editing = remember(service) { mutableStateOf<GiftCatalogItem?>(null) }
    val loadedSnapshot = remember(service) { mutableStateOf<GiftCatalogItem?>(null) }
    val saved = remember(service) { mutableStateOf(false) }
    val error = remember(service) { mutableStateOf<GiftCatalogError?>(null) }
    val uncertain = remember(service) { mutableStateOf(false) }
    var reloadCount by remember { mutableIntStateOf(0) }

    LaunchedEffect(service, cursors.value, reloadCount) {
        if (service == null) return@LaunchedEffect
        loadGiftStudioPage(service, cursors, busy, error, page)
    }

    val backAction = if (service != null) {
        GiftStudioBackAction(onBack, busy, editing, saved, uncertain, scope, cursors, error, service, page)
    } else {
        onBack
    }
    BackHandler(enabled = editing.value != null, onBack = backAction)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.gift_studio_title)) },
                navigationIcon = {
                    IconButton(onClick = backAction) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
                    }
                },
                actions = {
                    TextButton(onClick = { reloadCount++ }, enabled = !busy.value && editing.value == null) {
                        Text(stringResource(R.string.bundle_page_refresh))
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (busy.value) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            error.value?.let { code ->
                item { Text(code.name, color = MaterialTheme.colorScheme.error) }
            }
            val draft = editing.value
            if (draft != null && service != null) {
                item {
                    GiftDraftEditor(
                        item = draft,
                        enabled = !busy.value,
                        sceneRepository = scenes,
                        account = service.account,
                        onItemChange = { editing.value = it; saved.value = false },
                    )
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(
                            onClick = {
                                busy.value = true
                                scope.launch {
                                    GiftStudioSaveAndVerify(service, draft, editing, loadedSnapshot, saved, error, uncertain, busy).run()
                                }
                            },
                            enabled = !busy.value && draft != loadedSnapshot.value,
                        ) { Text(stringResource(R.string.save)) }
                        loadedSnapshot.value?.let { snapshot ->
                            TextButton(
                                onClick = GiftStudioResetAction(snapshot, editing, loadedSnapshot, saved, error),
                                enabled = !busy.value && draft != snapshot,
                            ) { Text(stringResource(R.string.cancel)) }
                            val action = if (snapshot.active) "inactive" else "active"
                            TextButton(
                                onClick = {
                                    busy.value = true
                                    scope.launch {
                                        checkGiftAvailability(service, snapshot, action, editing, loadedSnapshot, saved, error, uncertain, busy)
                                    }
                                },
                                enabled = !busy.value && draft == snapshot,
                            ) { Text(stringResource(if (snapshot.active) R.string.commerce_inactive else R.string.commerce_active)) }
                        }
                    }
                }
            } else {
                // A new gift starts from the first artwork's draft under a fresh code; saving it sends revision 0.
                item {
                    TextButton(
                        onClick = {
                            val artwork = GiftCatalog.artworks.first()
                            loadedSnapshot.value = null
                            saved.value = false
                            editing.value = newGiftDraft(context, artwork, GiftCatalog.draftCode(artwork))
                        },
                        enabled = !busy.value && service != null,
                    ) { Text(stringResource(R.string.gift_studio_new)) }
                }
                val gifts = page.value?.items.orEmpty()
                items(gifts.size) { index ->
                    GiftStudioItemContent(index, gifts, scenes, busy, editing, loadedSnapshot, saved, error)
                }
                item {
                    BundlePageButtons(
                        enabled = !busy.value,
                        hasPrevious = cursors.value.size > 1,
                        hasNext = !page.value?.next.isNullOrEmpty(),
                        onPrevious = { cursors.value = cursors.value.dropLast(1) },
                        onNext = { cursors.value = cursors.value + page.value?.next.orEmpty() },
                    )
                }
            }
        }
    }
}

/** Loads the admin catalog page of the last cursor. */
private suspend fun loadGiftStudioPage(
    service: GiftCatalogService,
    cursors: MutableState<List<String>>,
    busy: MutableState<Boolean>,
    error: MutableState<GiftCatalogError?>,
    page: MutableState<GiftCatalogPage?>,
) {
    busy.value = true
    error.value = null
    try {
        page.value = service.catalog(admin = true, after = cursors.value.last())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        error.value = (e as? GiftCatalogFailure)?.error ?: GiftCatalogError.UNCERTAIN
    } finally {
        busy.value = false
    }
}

/**
 * Back of the studio: while a save runs nothing happens; an open editor closes (reloading the page
 * when something was saved or its outcome is unknown); otherwise the screen is left.
 */
internal fun back(
    onBack: () -> Unit,
    busy: MutableState<Boolean>,
    editing: MutableState<GiftCatalogItem?>,
    saved: MutableState<Boolean>,
    uncertain: MutableState<Boolean>,
    scope: CoroutineScope,
    cursors: MutableState<List<String>>,
    error: MutableState<GiftCatalogError?>,
    service: GiftCatalogService,
    page: MutableState<GiftCatalogPage?>,
) {
    if (busy.value) return
    if (editing.value == null) {
        onBack()
        return
    }
    val reload = saved.value || uncertain.value
    editing.value = null
    saved.value = false
    uncertain.value = false
    error.value = null
    if (reload) {
        scope.launch { loadGiftStudioPage(service, cursors, busy, error, page) }
    }
}
