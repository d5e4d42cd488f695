/*
 * Renders a wallet screen where the signed-in account browses a catalog of cosmetic products, buys
 * them from its balance, turns owned items on or off, and resumes pending requests.
 * DistinctionScreen watches the account and connection and rebuilds DistinctionContent whenever
 * either changes. DistinctionContent keeps all catalog, inventory and dialog state, and it sends
 * every server call through its local request function, which refuses to run once the account or
 * connection no longer matches. A store tab filters the catalog into two-column rows and opens a
 * purchase dialog. An inventory tab loads owned entitlements page by page. Each purchase carries a
 * random key that is renewed whenever its terms change or it succeeds, and it is kept when a
 * purchase fails so that a retry sends the same key.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.scenes.SceneManifest
import biz.selvitia.app.features.scenes.SceneRepository
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt

@Composable
fun DistinctionScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
    phraseOnly: Boolean = false,
) {
    // The signed-in JID is collected as state, so a sign-in, sign-out or account switch recomposes
    // this function.
    val owner by xmppManager.authenticatedUserJid.collectAsState()
    val connectionState by xmppManager.connectionState.collectAsState()
    // The connection counts only while authenticated. In any other state binding is null, so every
    // request from the content fails its check, and the catalog load ends with the error row
    // shown.
    val binding = if (connectionState is XmppManager.ConnectionState.Authenticated) xmppManager.connection else null
    // All screen state is rebuilt whenever the signed-in account or its connection changes.
    key(owner, binding) {
        // Passes owner and binding as they stood at this composition, so request can later compare
        // them with the live values.
        DistinctionContent(xmppManager, onBack, phraseOnly, owner, binding)
    }
}

/**
 * Holds the screen state and wires every action to the server. The rememberSaveable values are the
 * tab, filter, selected product, months, phrase and purchase key, and they survive recreation.
 * Catalog and inventory data are plain remembered values and are always fetched again. The key
 * block in DistinctionScreen discards both kinds.
 */
@OptIn(ExperimentalMaterial3Api::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun DistinctionContent(
    xmppManager: XmppManager,
    onBack: () -> Unit,
    phraseOnly: Boolean,
    owner: String?,
    binding: AbstractXMPPConnection?,
) {
    val scope = rememberCoroutineScope()
    // The last catalog reply. It stays null until the first success, and the whole store and
    // inventory UI is hidden until then.
    var data by remember { mutableStateOf<DistinctionIq?>(null) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf(false) }
    // purchaseError and notice hold string resource ids, and 0 means nothing to show.
    var purchaseError by remember { mutableIntStateOf(0) }
    var notice by remember { mutableIntStateOf(0) }
    // The purchase dialog opens whenever this code matches a product in the current catalog.
    var selectedCode by rememberSaveable { mutableStateOf<String?>(null) }
    // The store and inventory tabs share this filter, but "scene" only has meaning in the store.
    var selectedKind by rememberSaveable { mutableStateOf("all") }
    var inventoryTab by rememberSaveable { mutableStateOf(false) }
    var inventory by remember { mutableStateOf(emptyList<DistinctionEntitlement>()) }
    // Paging cursor for the inventory. An empty value asks for the first page.
    var inventoryAfter by remember { mutableStateOf("") }
    var inventoryMore by remember { mutableStateOf(false) }
    var inventoryReady by remember { mutableStateOf(false) }
    var inventoryBusy by remember { mutableStateOf(false) }
    var inventoryFailed by remember { mutableStateOf(false) }
    // Set when a selection request fails, because the server may or may not have applied the
    // change.
    var selectionUnconfirmed by remember { mutableStateOf(false) }
    // The entitlement waiting for the disable confirmation dialog. null means no dialog.
    var pendingDisable by remember { mutableStateOf<DistinctionEntitlement?>(null) }

    // Only sends when the request still belongs to the account and connection this screen was built for.
    suspend fun request(iq: DistinctionIq, wait: Boolean = false): DistinctionIq {
        check(owner != null && binding != null && xmppManager.connection === binding && xmppManager.authenticatedUserJid.value == owner)
        // The wait flag is true for buy, selection and resume requests and false for catalog and
        // inventory reads.
        return xmppManager.distinctionRequest(iq, wait, owner, binding)
    }

    // Wraps one catalog fetch in busy. On failure it keeps the previous data and only raises
    // error. Because the purchase flow shares busy, the buy button stays disabled during a
    // refresh.
    suspend fun refreshData() {
        busy = true
        runCatching { request(DistinctionIq.catalog()) }
            .onSuccess {
                data = it
                error = false
            }
            .onFailure { error = true }
        busy = false
    }

    // A non-suspending form for click handlers and effects.
    fun refresh() {
        scope.launch { refreshData() }
    }

    // Returns at once while any inventory operation, load or selection, is still running.
    suspend fun loadInventory(append: Boolean = false) {
        if (inventoryBusy) return
        inventoryBusy = true
        inventoryFailed = false
        try {
            // In phrase-only mode the filter is always "phrase". Appending sends the stored
            // cursor, and a fresh load sends an empty one.
            val result = request(DistinctionIq.inventory(if (phraseOnly) "phrase" else selectedKind, if (append) inventoryAfter else ""))
            // A further page that repeats the same cursor would never end.
            check(!(append && result.inventoryAfter == inventoryAfter && result.inventoryMore))
            // Appending concatenates and a fresh load replaces. For example, 20 items plus a
            // 20-item page gives 40.
            inventory = (if (append) inventory else emptyList()) + result.entitlements
            inventoryAfter = result.inventoryAfter
            inventoryMore = result.inventoryMore
            inventoryReady = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failure keeps the old list visible but clears ready, which hides the empty notice
            // and disables the owned-card buttons.
            inventoryFailed = true
            inventoryReady = false
        } finally {
            inventoryBusy = false
        }
    }

    // Ignores the action while an operation runs, before the first load succeeds, or when the item
    // is no longer in the current list.
    fun applySelection(item: DistinctionEntitlement, enabled: Boolean) {
        if (inventoryBusy || !inventoryReady || item !in inventory) return
        scope.launch {
            // Marks the inventory busy itself, so loads and other selections wait until it
            // finishes.
            inventoryBusy = true
            inventoryFailed = false
            selectionUnconfirmed = false
            try {
                request(DistinctionIq.selection(item, enabled), true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The outcome is unknown, so the list is treated as stale until the reload below.
                selectionUnconfirmed = true
                inventoryReady = false
            } finally {
                // busy has to be cleared before loadInventory runs, or its guard would make it
                // return without reloading.
                inventoryBusy = false
            }
            // Reloads after both success and failure so the list shows the server's actual state.
            loadInventory()
        }
    }

    // Changing tab or filter cancels the previous effect and starts a new one. Each time the
    // inventory tab opens, it loads from the first page.
    LaunchedEffect(inventoryTab, selectedKind) {
        if (inventoryTab) loadInventory()
    }
    var months by rememberSaveable { mutableIntStateOf(1) }
    var phrase by rememberSaveable { mutableStateOf("") }
    // The key is kept across failed attempts with unchanged terms and renewed by every change of
    // product, months or phrase and by each success.
    var purchaseKey by rememberSaveable { mutableStateOf(UUID.randomUUID().toString()) }
    // Runs once for each rebuild triggered by the account or connection key.
    LaunchedEffect(Unit) { refresh() }

    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(if (phraseOnly) R.string.distinction_kind_phrase else R.string.distinction_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Shows a progress bar during a catalog refresh or a purchase.
            if (busy) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            if (error) item {
                Column {
                    Text(stringResource(R.string.distinction_error), color = MaterialTheme.colorScheme.error)
                    // Retry is disabled while a refresh or purchase is running.
                    TextButton(onClick = { refresh() }, enabled = !busy) { Text(stringResource(R.string.retry)) }
                }
            }
            // notice holds a resource id, so it is resolved here only when it is nonzero.
            if (notice != 0) item { Text(stringResource(notice), color = MaterialTheme.colorScheme.primary) }
            val current = data
            if (current != null) {
                // Available equals balance minus reserved. For example, balance 500 and reserved
                // 120 shows 380 available and 120 reserved.
                item { Text(stringResource(R.string.distinction_available, current.balance - current.reserved, current.reserved)) }
                item {
                    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                        // Switching back to the store leaves the filter unchanged.
                        SegmentedButton(
                            selected = !inventoryTab,
                            onClick = { inventoryTab = false },
                            shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                            label = { Text(stringResource(R.string.distinction_store)) },
                        )
                        // Clearing selectedCode also closes any open purchase dialog.
                        SegmentedButton(
                            selected = inventoryTab,
                            onClick = {
                                selectedCode = null
                                // Scenes are not an inventory filter.
                                if (selectedKind == "scene") selectedKind = "all"
                                inventoryTab = true
                            },
                            shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                            label = { Text(stringResource(R.string.distinction_inventory)) },
                        )
                    }
                }
                if (inventoryTab) {
                    // Changing the filter here restarts the inventory effect, which loads again
                    // from the first page.
                    item { DistinctionKindFilters(selectedKind, { selectedKind = it }, phraseOnly) }
                    item { Text(stringResource(R.string.distinction_inventory_hint), style = MaterialTheme.typography.bodySmall) }
                    // This bar tracks inventory work only, separate from the catalog bar above.
                    if (inventoryBusy) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                    if (selectionUnconfirmed) item {
                        Text(stringResource(R.string.distinction_selection_unconfirmed), color = MaterialTheme.colorScheme.error)
                    }
                    if (inventoryFailed) item {
                        TextButton(onClick = { scope.launch { loadInventory() } }) { Text(stringResource(R.string.retry)) }
                    }
                    // The empty notice needs a successful load, so it is not shown after a
                    // failure.
                    if (inventoryReady && inventory.isEmpty()) item {
                        Text(stringResource(R.string.distinction_inventory_empty))
                    }
                    // Rows are keyed by the product code of each entitlement.
                    items(inventory, key = { "owned:${it.product}" }) { item ->
                        DistinctionOwnedCard(
                            entitlement = item,
                            repository = xmppManager.scenes,
                            busy = !(inventoryReady && !inventoryBusy),
                            onUse = { applySelection(item, true) },
                            onDisable = { pendingDisable = item },
                        )
                    }
                    // Shown while the server reports more pages. It appends using the stored
                    // cursor.
                    if (inventoryMore) item {
                        TextButton(onClick = { scope.launch { loadInventory(append = true) } }, enabled = !inventoryBusy) {
                            Text(stringResource(R.string.distinction_load_more))
                        }
                    }
                } else {
                    item { Text(stringResource(R.string.distinction_hint), style = MaterialTheme.typography.bodySmall) }
                    // Inactive products are never shown, and phrase-only mode keeps only phrase
                    // products.
                    val visible = current.products.filter { it.active && (!phraseOnly || it.kind == "phrase") }
                    // Phrase-only mode has no filter chips, because its kind is fixed.
                    if (!phraseOnly) item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A fixed list of filter keys. Each key is also accepted by
                            // distinctionKindTitle.
                            items(listOf("all", "style", "badge", "frame", "font", "scene", "entrance", "phrase")) { kind ->
                                FilterChip(
                                    selected = selectedKind == kind,
                                    onClick = { selectedKind = kind },
                                    label = { Text(stringResource(distinctionKindTitle(kind))) },
                                )
                            }
                        }
                    }
                    // Describes the active filter, or always the phrase kind in phrase-only mode.
                    item {
                        Text(
                            stringResource(distinctionKindDescription(if (phraseOnly) "phrase" else selectedKind)),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Scene products are only listed under the scene filter, never under their own kind.
                    val rows = visible.filter { product ->
                        phraseOnly || selectedKind == "all" ||
                            (selectedKind == "scene" && SceneManifest.isScene(product.style)) ||
                            (product.kind == selectedKind && !SceneManifest.isScene(product.style))
                    }.chunked(2)
                    // Rows come from chunked(2), so five products give rows of 2, 2 and 1. Each
                    // row is keyed by its joined codes, for example "a|b".
                    items(rows, key = { row -> row.joinToString("|") { it.code } }) { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            row.forEach { product ->
                                DistinctionProductCard(product, Modifier.weight(1f), xmppManager.scenes) {
                                    selectedCode = product.code
                                    months = 1
                                    phrase = ""
                                    purchaseKey = UUID.randomUUID().toString()
                                    purchaseError = 0
                                    notice = 0
                                }
                            }
                            // Pads a lone last card so it keeps half the row width.
                            if (row.size == 1) Spacer(Modifier.weight(1f))
                        }
                    }
                    // Pending requests from the catalog reply, each with a resume action.
                    if (current.requests.isNotEmpty()) {
                        item { Text(stringResource(R.string.distinction_requests), style = MaterialTheme.typography.titleSmall) }
                        items(current.requests) { pending ->
                            // A failed resume shows the error row; the catalog is reloaded either way.
                            DistinctionRequestCard(pending, current.products, enabled = !busy, onResume = {
                                scope.launch {
                                    // Resume waits for the server's reply before the catalog is
                                    // reloaded.
                                    val failed = runCatching { request(DistinctionIq.resume(pending.id), true) }.isFailure
                                    // refreshData clears error on success, so the resume failure
                                    // has to be set after it to stay visible.
                                    refreshData()
                                    if (failed) error = true
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    // Clears the dialog before sending, so a second tap cannot send the request twice.
    pendingDisable?.let { item ->
        AlertDialog(
            onDismissRequest = { pendingDisable = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingDisable = null
                    applySelection(item, false)
                }) { Text(stringResource(R.string.distinction_disable)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingDisable = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.distinction_disable_title)) },
            text = { Text(stringResource(R.string.distinction_disable_message)) },
        )
    }

    // The dialog exists only while the selected code is present in the current catalog. If a
    // refresh drops the product, the dialog closes.
    val product = data?.products?.firstOrNull { it.code == selectedCode }
    if (product != null) {
        // The monthly price shown on the card times the chosen months. For example, 30 for 3
        // months gives 90.
        val total = product.currentPrice() * months
        // A new requester for each product, so the focus scroll targets the current phrase field.
        val bringIntoView = remember(product.code) { BringIntoViewRequester() }
        // Buy is enabled only when nothing is running, the total is positive, a phrase product has
        // a non-blank phrase, and the total fits the available balance. For example, with 80
        // available and a total of 90 it stays disabled, and the balance warning below is shown.
        AlertDialog(
            onDismissRequest = { selectedCode = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // Uses the shared busy flag, so a refresh and a purchase never overlap
                            // through the UI.
                            busy = true
                            purchaseError = 0
                            try {
                                // Sends the purchase key, code, months, computed total and phrase,
                                // then waits for the server's answer.
                                request(DistinctionIq.buy(purchaseKey, product.code, months, total, phrase), true)
                                // On success the dialog closes and the key is renewed, so the next
                                // purchase gets its own key.
                                selectedCode = null
                                purchaseKey = UUID.randomUUID().toString()
                                notice = R.string.distinction_purchase_done
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                // On failure the dialog stays open with the same key, and a mapped
                                // message appears at the bottom.
                                purchaseError = distinctionPurchaseError(e)
                            } finally {
                                busy = false
                            }
                            // Refreshes after both outcomes so the balance and reserved amounts
                            // stay current.
                            refreshData()
                        }
                    },
                    enabled = !busy && total > 0 && (product.kind != "phrase" || phrase.isNotBlank()) &&
                        total <= (data?.balance ?: 0L) - (data?.reserved ?: 0L),
                ) { Text(stringResource(R.string.distinction_buy)) }
            },
            modifier = Modifier.imePadding(),
            dismissButton = {
                TextButton(onClick = { selectedCode = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn) },
            text = {
                Column(
                    modifier = Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Previews the typed phrase, so the user sees the text before buying.
                    Text(stringResource(R.string.distinction_preview), style = MaterialTheme.typography.labelSmall)
                    DistinctionPreview(product, phrase, xmppManager.scenes)
                    Text(stringResource(distinctionKindDescription(product.kind)), style = MaterialTheme.typography.bodySmall)
                    if (product.kind == "phrase" || product.kind == "entrance") {
                        // Integer division by 1000, so 2500 milliseconds shows as 2 seconds.
                        Text(
                            stringResource(R.string.distinction_display_seconds, product.displayMillis / 1000L),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Warns when another selected entitlement of the same kind exists.
                    if (data?.entitlements?.any { it.selected && it.kind == product.kind && it.product != product.code } == true) {
                        Text(
                            stringResource(R.string.distinction_replace_notice),
                            color = MaterialTheme.colorScheme.tertiary,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Text(stringResource(R.string.distinction_price, total))
                    // Uses the same available-balance test as the buy button, so the warning
                    // appears exactly when buying is blocked by balance.
                    if (total > (data?.balance ?: 0L) - (data?.reserved ?: 0L)) {
                        Text(
                            stringResource(R.string.distinction_purchase_balance),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Text(stringResource(R.string.distinction_months, months))
                    Text(stringResource(R.string.distinction_no_auto_renew), style = MaterialTheme.typography.bodySmall)
                    // Phrase products get an extra notice about review.
                    if (product.kind == "phrase") {
                        Text(stringResource(R.string.distinction_phrase_review_notice), style = MaterialTheme.typography.bodySmall)
                    }
                    // With steps = 10 between 1 and 12 there are 12 positions, one per month.
                    // roundToInt picks the nearest month, and coerceIn keeps rounding inside 1..12. The key is
                    // renewed only when the month count actually changes.
                    Slider(
                        value = months.toFloat(),
                        onValueChange = { value ->
                            val next = value.roundToInt().coerceIn(1, 12)
                            if (next != months) {
                                months = next
                                purchaseKey = UUID.randomUUID().toString()
                            }
                        },
                        valueRange = 1f..12f,
                        steps = 10,
                    )
                    // Only phrase products ask for text.
                    if (product.kind == "phrase") {
                        OutlinedTextField(
                            value = phrase,
                            onValueChange = { value ->
                                // The phrase is shown on a single line.
                                val clean = value.replace('\n', ' ').replace('\r', ' ')
                                if (clean.length <= product.maxChars && clean != phrase) {
                                    phrase = clean
                                    purchaseKey = UUID.randomUUID().toString()
                                }
                            },
                            modifier = Modifier.fillMaxWidth().bringIntoViewRequester(bringIntoView).onFocusChanged {
                                // Scrolls the field into view inside the bounded, scrolling column
                                // when it gains focus, alongside the dialog's imePadding.
                                if (it.isFocused) scope.launch { bringIntoView.bringIntoView() }
                            },
                            textStyle = multilingualInputTextStyle(
                                MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Start, textDirection = TextDirection.ContentOrLtr),
                            ),
                            label = { Text(stringResource(R.string.distinction_phrase_label)) },
                            supportingText = { Text("${phrase.length}/${product.maxChars}") },
                            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Done),
                            maxLines = 4,
                            minLines = 2,
                        )
                    }
                    // Shown until the next buy attempt or until a product is reopened.
                    if (purchaseError != 0) {
                        Text(
                            stringResource(purchaseError),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            },
        )
    }
}

/**
 * A store card showing the kind label, preview, localized title, monthly price, display time and
 * offer badge. Tapping the card calls onClick. The minimum height keeps the two cards in a row
 * closer in size.
 */
@Composable
internal fun DistinctionProductCard(
    product: DistinctionProduct,
    modifier: Modifier,
    scenes: SceneRepository,
    onClick: () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = modifier.heightIn(min = 178.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) {
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Owner-only products show a label here and no price below.
            if (product.ownerOnly) {
                Text(stringResource(R.string.scene_owner_only), color = MaterialTheme.colorScheme.tertiary)
            }
            // Products with a scene style are labeled as scenes, whatever their kind.
            Text(
                stringResource(distinctionKindTitle(if (SceneManifest.isScene(product.style)) "scene" else product.kind)),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
            )
            DistinctionPreview(product, scenes = scenes)
            // Arabic locales show the Arabic title, and all others show the English one.
            Text(
                if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (!product.ownerOnly) {
                Text(
                    stringResource(R.string.distinction_monthly_price, product.currentPrice()),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            // Only phrase and entrance products show a display time.
            if (product.kind == "phrase" || product.kind == "entrance") {
                Text(
                    stringResource(R.string.distinction_display_seconds, product.displayMillis / 1000L),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The offer badge shows when the current price is below the list price.
            if (product.currentPrice() < product.price) {
                Text(
                    stringResource(R.string.distinction_offer_label),
                    color = MaterialTheme.colorScheme.tertiary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Maps a kind to its explainer text. "all" and any unknown kind get the general explainer.
 */
private fun distinctionKindDescription(kind: String): Int = when (kind) {
    "entrance" -> R.string.distinction_entrance_explainer
    "phrase" -> R.string.distinction_phrase_explainer
    "font" -> R.string.distinction_font_explainer
    "badge" -> R.string.distinction_badge_explainer
    "frame" -> R.string.distinction_frame_explainer
    "scene" -> R.string.scene_packs_hint
    "style" -> R.string.distinction_style_explainer
    else -> R.string.distinction_all_explainer
}

/**
 * Maps a kind to its display title, with the same fallback as the explainer mapping.
 */
fun distinctionKindTitle(kind: String): Int = when (kind) {
    "entrance" -> R.string.distinction_kind_entrance
    "phrase" -> R.string.distinction_kind_phrase
    "font" -> R.string.distinction_kind_font
    "badge" -> R.string.distinction_kind_badge
    "frame" -> R.string.distinction_kind_frame
    "scene" -> R.string.scene_packs
    "style" -> R.string.distinction_kind_style
    else -> R.string.distinction_all_products
}

/**
 * Turns a purchase failure into a message. Only server stanza errors are told apart by condition.
 * Any other exception, including a failed request check, gets the connection message.
 */
internal fun distinctionPurchaseError(failure: Throwable): Int {
    val stanzaError = (failure as? XMPPException.XMPPErrorException)?.stanzaError
    return when (stanzaError?.condition) {
        StanzaError.Condition.not_acceptable -> R.string.distinction_purchase_balance
        StanzaError.Condition.resource_constraint -> R.string.distinction_purchase_limit
        StanzaError.Condition.conflict -> R.string.distinction_purchase_changed
        StanzaError.Condition.bad_request -> R.string.distinction_purchase_invalid
        StanzaError.Condition.forbidden -> R.string.distinction_purchase_forbidden
        StanzaError.Condition.internal_server_error -> R.string.distinction_purchase_server_error
        else -> R.string.distinction_purchase_connection_error
    }
}
