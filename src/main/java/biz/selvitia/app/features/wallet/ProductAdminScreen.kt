/*
 * Compose screens for managing wallet products. Only an owner sees the main menu of cards, a
 * pricing section that sets a rate with an audit reason, and a catalog section that lists non-gift
 * products and opens an editor for one of them. Screen data comes from viewModel.state. Two local
 * values, editing and section, choose what is shown, and back steps out of them one at a time. The
 * editor keeps a draft product plus separate text for the numeric fields, checks them, and passes
 * the finished copy to viewModel.updateProduct. When state.productDone becomes true, the editor
 * closes and a snackbar appears.
 */
package biz.selvitia.app.features.wallet

import android.app.DatePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.WalletProduct
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/**
 * Shows one of three views: the editor when editing is set, otherwise the menu or the section
 * named by section. The view model owns loading, errors, ownership and the product list. The
 * optional extra-tools callback adds one more menu card only when it is given.
 */
@Composable
fun ProductAdminScreen(
    viewModel: WalletViewModel,
    onBack: () -> Unit,
    onOpenTools: () -> Unit = {},
    onOpenExtraTools: (() -> Unit)? = null,
) {
    val state by viewModel.state.collectAsState()
    // Null shows the list. A product opens the editor for it, and a product with an empty code is
    // treated as new.
    var editing by remember { mutableStateOf<WalletProduct?>(null) }
    // Null shows the menu. Only "pricing" and "catalog" are ever assigned, and each one shows its
    // own block below.
    var section by remember { mutableStateOf<String?>(null) }
    val pricing = section == "pricing"

    // Back closes the editor first, then the open section, then leaves the screen.
    val back = {
        if (editing != null) {
            editing = null
        } else if (section != null) {
            section = null
        } else {
            onBack()
        }
    }
    BackHandler(onBack = back)

    // Keyed on the stored rate, so each new value from the view model resets the text. A rate of 0
    // or less shows an empty field instead of "0".
    var rateText by remember(state.stcPerUsd) {
        mutableStateOf(state.stcPerUsd.takeIf { it > 0L }?.toString() ?: "")
    }
    var reason by remember { mutableStateOf("") }
    val snackbar = remember { SnackbarHostState() }
    // Read during composition because showSnackbar runs in a coroutine, where stringResource
    // cannot be called.
    val saved = stringResource(R.string.product_update_success)

    // Keyed on Unit, so the refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }
    // The effect reruns only when productDone changes value. A later success therefore triggers it
    // again only if the flag has returned to false in between. showSnackbar suspends until the
    // message is dismissed, so consumeProductNotice runs after that.
    LaunchedEffect(state.productDone) {
        if (state.productDone) {
            editing = null
            snackbar.showSnackbar(saved)
            viewModel.consumeProductNotice()
        }
    }

    // The title follows section: "pricing" and "catalog" get their own titles, and the menu gets
    // the screen title.
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = {
                    Text(
                        stringResource(
                            when (section) {
                                "pricing" -> R.string.stc_pricing_title
                                "catalog" -> R.string.commerce_catalog
                                else -> R.string.product_management_title
                            }
                        )
                    )
                },
                navigationIcon = {
                    IconButton(onClick = back) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = viewModel::refresh, enabled = !state.loading) {
                        Icon(Icons.Default.Refresh, contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        if (editing != null) {
            // Saving calls updateProduct directly and does not close the editor. Only the
            // productDone effect clears editing, so after a failure the editor stays open with the
            // error text.
            ProductEditor(
                product = editing!!,
                loading = state.loading,
                error = state.error != null,
                modifier = Modifier.fillMaxSize().padding(padding),
                onSave = viewModel::updateProduct,
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { Text(stringResource(R.string.product_management_description)) }
                if (state.loading) {
                    item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
                }
                // Hidden while loading, so during a refresh only the progress bar shows until
                // ownership is known.
                if (!state.loading && !state.isOwner) {
                    item { Text(stringResource(R.string.product_management_owner_only)) }
                }
                if (state.isOwner) {
                    if (section == null) {
                        // The extra-tools card is added only when a callback was passed.
                        if (onOpenExtraTools != null) {
                            item {
                                Card(onClick = onOpenExtraTools, modifier = Modifier.fillMaxWidth()) {
                                    Text(stringResource(R.string.commerce_extra_tools), modifier = Modifier.padding(16.dp))
                                }
                            }
                        }
                        item {
                            Card(onClick = onOpenTools, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.commerce_tools), modifier = Modifier.padding(16.dp))
                            }
                        }
                        item {
                            Card(onClick = { section = "pricing" }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.stc_pricing_title), modifier = Modifier.padding(16.dp))
                            }
                        }
                        item {
                            Card(onClick = { section = "catalog" }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.commerce_catalog), modifier = Modifier.padding(16.dp))
                            }
                        }
                    }
                    if (pricing) {
                        item {
                            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                Text(stringResource(R.string.stc_rate_explanation))
                                // Keeps only digits, at most 9 of them, so the text always parses
                                // as a Long below one billion. For example, "150000000" is
                                // accepted as text but is outside 1..100,000,000, so the save
                                // button stays disabled.
                                CommerceField(
                                    rateText,
                                    { rateText = it.filter { c -> c.isDigit() }.take(9) },
                                    R.string.stc_rate_label,
                                    numeric = true,
                                )
                                // Capped at 400 characters. Saving also needs at least 8
                                // characters after trimming, so "   short  " does not count.
                                CommerceField(reason, { reason = it.take(400) }, R.string.commerce_audit_reason)
                                Button(
                                    onClick = { viewModel.updateRate(rateText.toLongOrNull() ?: 0L, reason) },
                                    enabled = !state.loading &&
                                        (rateText.toLongOrNull() ?: 0L) in 1L..100_000_000L &&
                                        reason.trim().length >= 8,
                                ) {
                                    Text(stringResource(R.string.stc_rate_save))
                                }
                            }
                        }
                    } else if (section == "catalog") {
                        // Catalog items below are keyed by code, so codes in state.products must
                        // be unique; the lazy list rejects duplicate keys.
                        item {
                            // An empty code marks the product as new: the editor generates a code,
                            // unlocks the kind chips and hides the code line. The template starts
                            // at price 100 for 30 days.
                            Button(onClick = {
                                editing = WalletProduct(
                                    code = "",
                                    titleAr = "",
                                    titleEn = "",
                                    price = 100L,
                                    basePrice = 100L,
                                    durationDays = 30,
                                )
                            }) {
                                Text(stringResource(R.string.product_add))
                            }
                        }
                        // Gift products are not edited from the catalog.
                        items(state.products.filter { it.kind != "gift" }, key = { it.code }) { product ->
                            Card(onClick = { editing = product }, modifier = Modifier.fillMaxWidth()) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text(product.titleEn)
                                    Text(product.code)
                                }
                            }
                        }
                    }
                    // Shown under whichever section is open while the view model holds any error.
                    if (state.error != null) {
                        item { Text(stringResource(R.string.product_update_failed)) }
                    }
                }
            }
        }
    }
}

/**
 * Edits a copy of the product. Price, duration, offer price and discount stay as text until save,
 * where they are converted and merged into the draft.
 */
@Composable
private fun ProductEditor(
    product: WalletProduct,
    loading: Boolean,
    error: Boolean,
    modifier: Modifier,
    onSave: (WalletProduct) -> Unit,
) {
    // Keyed on product, so opening a different product resets the draft. A new product gets a code
    // prefixed with its current kind.
    var draft by remember(product) {
        mutableStateOf(
            if (product.code.isEmpty()) product.copy(code = newProductDraftCode(product.kind)) else product
        )
    }
    // Starts from basePrice, not price. On save the entered value is written to both fields.
    var price by remember { mutableStateOf(draft.basePrice.toString()) }
    var duration by remember { mutableStateOf(draft.durationDays.toString()) }
    var offerPrice by remember { mutableStateOf(draft.offerPrice.toString()) }
    var discount by remember { mutableStateOf(draft.roomDiscount.toString()) }

    // An offer price of 0 means no offer; otherwise it must undercut the price within a future window.
    val offer = offerPrice.toLongOrNull() ?: -1L
    val offerValid = offer == 0L || (
        offer >= 1L &&
            offer < (price.toLongOrNull() ?: 0L) &&
            draft.offerEnd > draft.offerStart &&
            draft.offerEnd > System.currentTimeMillis() / 1000L
        )

    LazyColumn(
        modifier = modifier.imePadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text(stringResource(R.string.product_editor_title)) }
        // Only existing products show their code. A new product's generated code stays hidden.
        if (product.code.isNotEmpty()) {
            item { Text(stringResource(R.string.commerce_product_code) + " \u00b7 " + draft.code) }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The gift chip is display only and disabled, since gifts cannot be chosen as a
                // kind.
                if (draft.kind == "gift") {
                    FilterChip(
                        selected = true,
                        onClick = {},
                        label = { Text(stringResource(R.string.commerce_kind_gift)) },
                        enabled = false,
                    )
                }
                // Kind can only change for a new product. Switching to room makes a fresh
                // room-prefixed code and resets the discount in both the draft and its text,
                // because only members use a discount.
                FilterChip(
                    selected = draft.kind == "room",
                    onClick = {
                        draft = draft.copy(
                            code = if (product.code.isEmpty() && draft.kind != "room") newProductDraftCode("room") else draft.code,
                            kind = "room",
                            roomDiscount = 0,
                        )
                        discount = "0"
                    },
                    label = { Text(stringResource(R.string.commerce_kind_room)) },
                    enabled = product.code.isEmpty(),
                )
                // Switching to member also makes a fresh code, but keeps the discount text, which
                // then appears as its own field.
                FilterChip(
                    selected = draft.kind == "member",
                    onClick = {
                        draft = draft.copy(
                            code = if (product.code.isEmpty() && draft.kind != "member") newProductDraftCode("member") else draft.code,
                            kind = "member",
                        )
                    },
                    label = { Text(stringResource(R.string.commerce_kind_member)) },
                    enabled = product.code.isEmpty(),
                )
            }
        }
        // Titles are capped at 80 characters, and saving needs both of them to be non-blank.
        item { CommerceField(draft.titleAr, { draft = draft.copy(titleAr = it.take(80)) }, R.string.product_title_ar) }
        item { CommerceField(draft.titleEn, { draft = draft.copy(titleEn = it.take(80)) }, R.string.product_title_en) }
        item {
            CommerceField(draft.descriptionAr, { draft = draft.copy(descriptionAr = it.take(400)) }, R.string.commerce_description_ar)
        }
        item {
            CommerceField(draft.descriptionEn, { draft = draft.copy(descriptionEn = it.take(400)) }, R.string.commerce_description_en)
        }
        item { CommerceField(draft.features, { draft = draft.copy(features = it.take(400)) }, R.string.commerce_features) }
        item {
            // Keeps only digits, at most 9, so price.toLong() on save cannot overflow.
            CommerceField(price, { price = it.filter { c -> c.isDigit() }.take(9) }, R.string.product_price, numeric = true)
        }
        item {
            // At most 4 digits. Saving needs a value in 1..3660.
            CommerceField(duration, { duration = it.filter { c -> c.isDigit() }.take(4) }, R.string.product_duration, numeric = true)
        }
        // Only members can edit the discount. For other kinds the discount text is still checked
        // by canSave, but 0 is saved.
        if (draft.kind == "member") {
            item {
                CommerceField(discount, { discount = it.filter { c -> c.isDigit() }.take(2) }, R.string.commerce_discount, numeric = true)
            }
        }
        item {
            CommerceField(offerPrice, { offerPrice = it.filter { c -> c.isDigit() }.take(9) }, R.string.commerce_offer_price, numeric = true)
        }
        // The date pickers show only for a positive offer. An empty field or 0 hides them.
        if ((offerPrice.toLongOrNull() ?: 0L) > 0L) {
            // The start is stored as midnight UTC of the picked day.
            item { CommerceDate(R.string.commerce_offer_start, draft.offerStart) { draft = draft.copy(offerStart = it) } }
            // The offer ends at the last second of the picked day.
            item { CommerceDate(R.string.commerce_offer_end, draft.offerEnd) { draft = draft.copy(offerEnd = it + 86399L) } }
        }
        item {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(stringResource(R.string.commerce_active))
                Switch(
                    checked = draft.active,
                    onCheckedChange = { draft = draft.copy(active = it) },
                    enabled = !loading,
                )
            }
        }
        if (error) {
            item { Text(stringResource(R.string.product_update_failed)) }
        }
        item {
            // The code must be 1 to 48 letters, digits, underscores or dashes. A generated member
            // code is 7 + 32 = 39 characters. An empty discount becomes -1, which fails the 0..60
            // range.
            val canSave = !loading &&
                draft.code.matches(Regex("[A-Za-z0-9_-]{1,48}")) &&
                draft.titleAr.isNotBlank() &&
                draft.titleEn.isNotBlank() &&
                (price.toLongOrNull() ?: 0L) in 1L..100_000_000L &&
                (duration.toIntOrNull() ?: 0) in 1..3660 &&
                (discount.toIntOrNull() ?: -1) in 0..60 &&
                offerValid
            // Every toLong and toInt here parses text that canSave has already checked, so each is
            // a valid number once the button is enabled. discount is converted only for members.
            Button(
                onClick = {
                    onSave(
                        draft.copy(
                            price = price.toLong(),
                            basePrice = price.toLong(),
                            durationDays = duration.toInt(),
                            offerPrice = offerPrice.toLong(),
                            roomDiscount = if (draft.kind == "member") discount.toInt() else 0,
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = canSave,
            ) {
                Text(stringResource(R.string.product_save))
            }
        }
    }
}

// Dates are UTC epoch seconds; 0 means not set.
@Composable
private fun CommerceDate(label: Int, value: Long, onPick: (Long) -> Unit) {
    // Supplies the Context that the platform DatePickerDialog needs.
    val context = LocalContext.current
    // The dialog opens on the stored date, or on today when none is set, and both are read in UTC.
    OutlinedButton(
        onClick = {
            val zone = TimeZone.getTimeZone("UTC")
            val calendar = Calendar.getInstance(zone)
            calendar.timeInMillis = if (value > 0L) value * 1000L else System.currentTimeMillis()
            DatePickerDialog(
                context,
                { _, year, month, day ->
                    val picked = Calendar.getInstance(zone)
                    // Clearing removes the current time of day, so the result is 00:00:00 UTC of
                    // the picked date. The end date later adds 86,399 seconds to reach 23:59:59.
                    picked.clear()
                    picked.set(year, month, day)
                    // Converts milliseconds to the epoch seconds that the draft stores.
                    onPick(picked.timeInMillis / 1000L)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
            ).show()
        },
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Uses the default locale's date style, but the time zone is set to UTC, so the label
        // shows the day that was picked and not a day shifted by the device's offset.
        val format = DateFormat.getDateInstance()
        format.timeZone = TimeZone.getTimeZone("UTC")
        Text(stringResource(label) + if (value > 0L) " \u00b7 " + format.format(Date(1000L * value)) else "")
    }
}

/**
 * Thin wrapper around OutlinedTextField. numeric only switches the keyboard type, so callers do
 * their own digit filtering and length limits.
 */
@Composable
private fun CommerceField(
    value: String,
    onValueChange: (String) -> Unit,
    label: Int,
    numeric: Boolean = false,
    enabled: Boolean = true,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        textStyle = multilingualInputTextStyle(),
        label = { Text(stringResource(label)) },
        keyboardOptions = KeyboardOptions(keyboardType = if (numeric) KeyboardType.Number else KeyboardType.Text),
    )
}

/**
 * A fresh code for a product not yet saved: the kind, a dash and 32 lowercase hex digits, within
 * the 48 characters product codes allow.
 */
fun newProductDraftCode(kind: String): String = "$kind-${UUID.randomUUID().toString().replace("-", "")}"
