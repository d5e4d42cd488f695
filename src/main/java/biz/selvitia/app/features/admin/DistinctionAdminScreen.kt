/*
 * Lets an admin fetch a distinction catalog, decide pending requests and, as owner, edit products,
 * with every server call made through xmppManager.distinctionRequest in a coroutine on the
 * screen's scope. load fetches the catalog and stores it. review and saveProduct send their change
 * and, on success, clear their selection and call load again, so the lists show the server's new
 * state. All three calls share one busy flag and one error flag. The list shown is kept in shown,
 * separately from the chips offered, and at most one pending request or product is under edit at a
 * time.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import biz.selvitia.app.core.ui.components.LocalizedAlertDialog
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.launch

/**
 * Distinction administration: pending requests to decide, reviewed requests and (for the owner)
 * the products, whose price and sale state a tap on one edits. requestId preselects that pending
 * request, section the shown list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DistinctionAdminScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
    requestId: String,
    section: String,
) {
    val scope = rememberCoroutineScope()
    var catalog by remember { mutableStateOf<DistinctionIq?>(null) }
    // A blank section opens the pending list. Any name other than products or reviewed also falls
    // through to the pending list below, with no chip selected.
    var shown by remember { mutableStateOf(section.ifBlank { "pending" }) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf(false) }
    // selected is the one pending request whose decision form is open. decision and reason belong
    // to that form and are reset each time a form is opened.
    var selected by remember { mutableStateOf<DistinctionRequest?>(null) }
    var decision by remember { mutableStateOf("approve") }
    var reason by remember { mutableStateOf("") }
    // The owner's product being edited, with its price (digits only) and whether it is sold.
    var product by remember { mutableStateOf<DistinctionProduct?>(null) }
    // price and active are copies seeded from the tapped product. The dialog edits only these, and
    // they are what saveProduct sends.
    var price by remember { mutableStateOf("") }
    var active by remember { mutableStateOf(false) }

    // A failure only raises the error flag and keeps the last catalog, so the lists keep showing
    // the old data. requestId preselects its pending request only when nothing is selected, so a
    // reload never replaces an open form. After a review clears selected, the reload opens that
    // request again only if it is still pending.
    fun load() = scope.launch {
        busy = true
        runCatching { xmppManager.distinctionRequest(DistinctionIq.catalog()) }
            .onSuccess { reply ->
                catalog = reply
                error = false
                if (selected == null && requestId.isNotBlank()) selected = reply.pending.firstOrNull { it.id == requestId }
            }
            .onFailure { error = true }
        busy = false
    }

    fun review(request: DistinctionRequest) = scope.launch {
        busy = true
        // The decision and reason are read from the shared form state when the request is sent. On
        // success the form closes and load() starts a separate coroutine to refetch. On failure
        // the form stays open with its choices, so it can be sent again.
        runCatching { xmppManager.distinctionRequest(DistinctionIq.review(request.id, decision, reason), true) }
            .onSuccess {
                selected = null
                load()
            }
            .onFailure { error = true }
        busy = false
    }

    // The product goes back whole (set-product replaces it) with the edited price and state, at its revision.
    fun saveProduct(edited: DistinctionProduct) = scope.launch {
        busy = true
        // price is the dialog's digit text as typed and active is the switch. Every other value is
        // the listed product's field turned into a string, so apart from those two the server gets
        // the product unchanged.
        val values = mapOf(
            "code" to edited.code, "kind" to edited.kind, "title-ar" to edited.titleAr, "title-en" to edited.titleEn,
            "style" to edited.style, "price" to price, "offer-price" to edited.offerPrice.toString(),
            "offer-start" to edited.offerStart.toString(), "offer-end" to edited.offerEnd.toString(),
            "max-chars" to edited.maxChars.toString(), "active" to active.toString(),
            "revision" to edited.revision.toString(), "display-ms" to edited.displayMillis.toString(),
            "owner-only" to edited.ownerOnly.toString(),
        )
        runCatching { xmppManager.distinctionRequest(DistinctionIq.setProduct(values), true) }
            .onSuccess {
                // On success the dialog closes and the catalog is refetched. On failure the dialog
                // stays open with its edits, and the error line appears in the list behind it.
                product = null
                load()
            }
            .onFailure { error = true }
        busy = false
    }

    // Keyed on xmppManager, the catalog loads once when the screen enters composition, and again
    // only if a different manager is passed.
    LaunchedEffect(xmppManager) { load() }

    // The chip list is rebuilt on each recomposition from the latest catalog, so before the first
    // reply arrives only the pending and reviewed chips exist.
    val sections = buildList {
        add("pending" to R.string.distinction_pending)
        add("reviewed" to R.string.distinction_reviewed_title)
        // The products section is only offered to the catalog owner.
        if (catalog?.isOwner == true) add("products" to R.string.distinction_products)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.distinction_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { load() }, enabled = !busy) {
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    sections.forEach { (name, title) ->
                        FilterChip(selected = shown == name, onClick = { shown = name }, label = { Text(stringResource(title)) })
                    }
                }
            }
            // The error line stays until a later load succeeds or a Decide button is pressed. It
            // covers failures of load, review and saveProduct alike.
            if (error) {
                item { Text(stringResource(R.string.distinction_error), color = MaterialTheme.colorScheme.error) }
            }
            // The catalog is read once into current, so every list in this pass comes from the
            // same reply; before the first reply every list is empty.
            val current = catalog
            // Product cards have no key and open the editor seeded from the tapped product. The
            // reviewed and pending lists are keyed by request id, so rows keep their state when
            // the list changes.
            when (shown) {
                "products" -> items(current?.products.orEmpty()) { listed ->
                    Card(
                        onClick = {
                            product = listed
                            price = listed.price.toString()
                            active = listed.active
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                    ) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(listed.titleEn.ifBlank { listed.code }, style = MaterialTheme.typography.titleMedium)
                            // The card shows currentPrice(), while the editor is seeded from the
                            // product's price field.
                            Text(stringResource(R.string.distinction_price, listed.currentPrice()))
                            Text(stringResource(if (listed.active) R.string.distinction_enabled else R.string.distinction_disabled))
                        }
                    }
                }
                "reviewed" -> items(current?.reviewed.orEmpty(), key = { it.id }) { request ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(stringResource(R.string.distinction_request_account, request.user.substringBefore('@')))
                            Text(request.phrase)
                            Text(stringResource(R.string.distinction_request_status, request.state))
                            // The reviewer line appears only when the server names a reviewer.
                            if (request.reviewer.isNotBlank()) Text(stringResource(R.string.distinction_reviewed_by, request.reviewer))
                        }
                    }
                }
                else -> items(current?.pending.orEmpty(), key = { it.id }) { request ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(stringResource(R.string.distinction_request_account, request.user.substringBefore('@')))
                            Text(request.phrase)
                            Text(stringResource(R.string.distinction_request_duration, request.months))
                            Text(stringResource(R.string.distinction_price, request.price))
                            // selected holds only one request, so opening a form on another row
                            // closes this one. Decide here needs the catalog's canReview flag,
                            // while the send button in the open form is gated only on busy.
                            if (selected?.id != request.id) {
                                // A new decision starts from "approve" with no reason and no error.
                                Button(
                                    onClick = {
                                        selected = request
                                        reason = ""
                                        decision = "approve"
                                        error = false
                                    },
                                    enabled = current?.canReview == true,
                                ) { Text(stringResource(R.string.distinction_decide)) }
                            } else {
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    FilterChip(selected = decision == "approve", onClick = { decision = "approve" },
                                        label = { Text(stringResource(R.string.distinction_state_approved)) })
                                    FilterChip(selected = decision == "reject", onClick = { decision = "reject" },
                                        label = { Text(stringResource(R.string.distinction_state_rejected)) })
                                }
                                OutlinedTextField(
                                    value = reason,
                                    onValueChange = { reason = it },
                                    label = { Text(stringResource(R.string.audio_admin_reason)) },
                                    modifier = Modifier.fillMaxWidth(),
                                )
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Button(onClick = { review(request) }, enabled = !busy) {
                                        Text(stringResource(R.string.distinction_decide))
                                    }
                                    // Cancel only clears selected. decision and reason stay as
                                    // they are until the next Decide resets them.
                                    OutlinedButton(onClick = { selected = null }) {
                                        Text(stringResource(R.string.distinction_cancel))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // The dialog exists while a product is being edited. Dismissing it discards the edited price
    // and state, which are seeded again from the catalog on the next tap.
    product?.let { edited ->
        LocalizedAlertDialog(
            onDismissRequest = { product = null },
            title = { Text(edited.titleEn.ifBlank { edited.code }) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Price keeps only digits, at most nine of them, so the largest value,
                    // 999999999, stays below Int's maximum of 2147483647. Save is disabled while
                    // the price is empty or a call runs.
                    OutlinedTextField(
                        value = price,
                        onValueChange = { typed -> price = typed.filter { it.isDigit() }.take(9) },
                        label = { Text(stringResource(R.string.gift_price)) },
                        singleLine = true,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Switch(checked = active, onCheckedChange = { active = it })
                        Text(stringResource(if (active) R.string.distinction_enabled else R.string.distinction_disabled))
                    }
                }
            },
            confirmButton = {
                Button(onClick = { saveProduct(edited) }, enabled = !busy && price.isNotEmpty()) {
                    Text(stringResource(R.string.save))
                }
            },
            dismissButton = {
                OutlinedButton(onClick = { product = null }) { Text(stringResource(R.string.distinction_cancel)) }
            },
        )
    }
}
