/*
 * Lists the offered bundles page by page, opens a quote dialog for one bundle and, after a
 * purchase, a receipt dialog. Every server call goes through a checkout captured from the
 * manager's account, connection state and connection, and first checks that it exists and is still
 * current, so a stale or missing one shows the error line instead. Pages load in an effect keyed
 * on checkout, cursor and a reload counter, while quoting and buying run in the screen's scope.
 * All three share isLoading and hasError, and isLoading disables the list, paging and dialog
 * buttons while one runs.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * The bundle shop: the offered bundles page by page. A [code] opens that bundle's quote at once.
 * Buying goes through the purchase journal so an unanswered purchase is sent again, not twice.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BundleOffersScreen(
    manager: XmppManager,
    code: String,
    onBack: () -> Unit,
    onOpenInvitations: () -> Unit,
    onOpenPhrases: () -> Unit,
    onOpenGifts: () -> Unit,
    onOpenRoomPlans: () -> Unit,
) {
    val account by manager.authenticatedUserJid.collectAsState()
    val state by manager.connectionState.collectAsState()
    // A change of account, connection state or connection captures a new checkout, which resets
    // the state keyed on it below; capture can give null, and then every call fails its check.
    val checkout = remember(account, state, manager.connection) { BundleCheckoutSession.capture(manager) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Page, cursor, history, offer and receipt are keyed on the checkout, so a new checkout starts
    // with no page, an empty cursor, no history and no open dialog.
    var page by remember(checkout) { mutableStateOf<BundleOffersPage?>(null) }
    var cursor by remember(checkout) { mutableStateOf("") }
    // Stack of earlier cursors: onNext pushes the current cursor, onPrevious pops it back. Going
    // from cursor "" to "b" to "c" leaves history ["", "b"]; Previous then sets cursor "b" and
    // leaves [""].
    var cursorHistory by remember(checkout) { mutableStateOf(emptyList<String>()) }
    var offer by remember(checkout) { mutableStateOf<BundleOffer?>(null) }
    var receipt by remember(checkout) { mutableStateOf<BundleReceipt?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    var hasError by remember { mutableStateOf(false) }
    // Bumped by the refresh button; as a key of the page effect it reruns the load for the same
    // cursor.
    var reloadCount by remember { mutableIntStateOf(0) }

    // Launched in the screen scope rather than an effect, so a key change does not cancel it; on
    // success the quoted offer opens the dialog below.
    fun openQuote(offerCode: String) {
        scope.launch {
            isLoading = true
            hasError = false
            try {
                // A failed check throws IllegalStateException, which the Exception branch turns
                // into the error line, so a stale checkout never quotes.
                check(checkout != null && checkout.isCurrent())
                offer = checkout.quote(offerCode)
            } catch (e: CancellationException) {
                // Only the screen's own cancellation ends quietly; any other is a failure to show.
                ensureActive()
                hasError = true
            } catch (e: Exception) {
                hasError = true
            } finally {
                isLoading = false
            }
        }
    }

    // Restarts whenever the checkout, cursor or reload counter changes, cancelling the load still
    // running for the old keys.
    LaunchedEffect(checkout, cursor, reloadCount) {
        isLoading = true
        hasError = false
        try {
            check(checkout != null && checkout.isCurrent())
            // The page is replaced only on success; after a failure the previous page's items stay
            // listed under the error line.
            page = checkout.page(cursor)
        } catch (e: CancellationException) {
            ensureActive()
            hasError = true
        } catch (e: Exception) {
            hasError = true
        } finally {
            isLoading = false
        }
    }
    // Opens the quote for a linked code once per checkout and code; an empty code opens nothing.
    LaunchedEffect(checkout, code) {
        if (code.isNotEmpty()) openQuote(code)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.bundle_shop_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_cd))
                    }
                },
                actions = {
                    TextButton(onClick = { reloadCount++ }, enabled = !isLoading) {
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
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    TextButton(onClick = onOpenInvitations) { Text(stringResource(R.string.bundle_kind_invitation)) }
                    TextButton(onClick = onOpenPhrases) { Text(stringResource(R.string.bundle_kind_phrase)) }
                    TextButton(onClick = onOpenGifts) { Text(stringResource(R.string.bundle_kind_gift)) }
                    TextButton(onClick = onOpenRoomPlans) { Text(stringResource(R.string.commerce_room_plan)) }
                }
            }
            if (isLoading) {
                item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            }
            if (hasError) {
                item { Text(stringResource(R.string.bundle_load_failed), color = MaterialTheme.colorScheme.error) }
            }
            // Keyed by code, so codes within one page must be unique, as LazyColumn rejects
            // duplicate keys; the title falls back to the Arabic one when the English title is
            // empty.
            items(page?.items.orEmpty(), key = { it.code }) { summary ->
                ListItem(
                    headlineContent = { Text(summary.titleEn.ifEmpty { summary.titleAr }) },
                    supportingContent = { Text(stringResource(R.string.bundle_price, summary.price)) },
                    modifier = Modifier.clickable(enabled = !isLoading) { openQuote(summary.code) },
                )
            }
            item {
                // Next is offered while the page gives a non-empty next cursor, Previous while the
                // history holds an earlier cursor; onPrevious reads the last entry before dropping
                // it.
                BundlePageButtons(
                    enabled = !isLoading,
                    hasPrevious = cursorHistory.isNotEmpty(),
                    hasNext = !page?.next.isNullOrEmpty(),
                    onPrevious = {
                        cursor = cursorHistory.lastOrNull().orEmpty()
                        cursorHistory = cursorHistory.dropLast(1)
                    },
                    onNext = {
                        cursorHistory = cursorHistory + cursor
                        cursor = page?.next.orEmpty()
                    },
                )
            }
        }
    }

    offer?.let { quoted ->
        AlertDialog(
            onDismissRequest = { if (!isLoading) offer = null },
            title = { Text(quoted.definition.titleEn.ifEmpty { quoted.definition.titleAr }) },
            text = { Text(stringResource(R.string.bundle_price, quoted.definition.price)) },
            confirmButton = {
                TextButton(
                    enabled = !isLoading,
                    onClick = {
                        scope.launch {
                            isLoading = true
                            hasError = false
                            try {
                                check(checkout != null && checkout.isCurrent())
                                // The journal is scoped to the quoted offer's account and epoch,
                                // so a pending purchase is picked up again only for that same
                                // pair.
                                val journal = BundlePurchaseJournal(context, quoted.account, quoted.epoch)
                                // A purchase left unanswered earlier is sent again with its own id.
                                val intent = journal.load() ?: quoted.intent()
                                // The intent must be staged before it is sent; if staging fails
                                // the check throws and nothing is bought.
                                check(journal.stage(intent))
                                // If buy throws, the intent stays staged and the next confirm
                                // loads it again instead of making a new one.
                                receipt = checkout.buy(intent)
                                // Cleared only after a receipt arrives; closing the quote next
                                // lets the receipt dialog show on its own.
                                journal.resolve(intent)
                                offer = null
                            } catch (e: CancellationException) {
                                ensureActive()
                                hasError = true
                            } catch (e: Exception) {
                                hasError = true
                            } finally {
                                isLoading = false
                            }
                        }
                    },
                ) { Text(stringResource(R.string.bundle_checkout_continue)) }
            },
            dismissButton = {
                TextButton(onClick = { offer = null }, enabled = !isLoading) { Text(stringResource(R.string.bundle_sale_close)) }
            },
        )
    }
    // Shows a fixed owned message; nothing from the receipt itself is displayed.
    receipt?.let {
        AlertDialog(
            onDismissRequest = { receipt = null },
            text = { Text(stringResource(R.string.bundle_owned_title)) },
            confirmButton = { TextButton(onClick = { receipt = null }) { Text(stringResource(R.string.bundle_sale_close)) } },
        )
    }
}

/** Previous and next buttons of the cursor-paged bundle and gift lists. */
@Composable
internal fun BundlePageButtons(
    enabled: Boolean,
    hasPrevious: Boolean,
    hasNext: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    // Each button needs both the shared enabled flag and its own flag, so paging is off while a
    // load runs.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = onPrevious, enabled = enabled && hasPrevious) {
            Text(stringResource(R.string.bundle_page_previous))
        }
        TextButton(onClick = onNext, enabled = enabled && hasNext) {
            Text(stringResource(R.string.bundle_page_next))
        }
    }
}
