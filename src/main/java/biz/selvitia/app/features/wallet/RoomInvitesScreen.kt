/*
 * Loads a catalog of room invite packages and templates through the manager, lets the user pick
 * one of their own rooms, an active package and either an active template or a custom message, and
 * sends a purchase after a confirmation dialog. The fetch in refresh and the purchase in the
 * dialog both return a catalog that replaces the shared catalog state, and everything shown is
 * derived from it. Transient flags use remember, while the selections, message and request id use
 * rememberSaveable. A purchase only marks delivery pending; a later refresh turns that into
 * success once the selected room leaves the pending list.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Every selection handler clears requestId, success and deliveryPending together, so a changed
 * choice counts as a new purchase and drops any earlier delivery status.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomInvitesScreen(manager: XmppManager, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Null until the first successful fetch; a failed fetch keeps whatever catalog was already
    // shown.
    val catalog = remember { mutableStateOf<RoomInvitesIq?>(null) }
    val loading = remember { mutableStateOf(false) }
    // True from a successful purchase until a refresh no longer lists the selected room among
    // pending deliveries.
    val deliveryPending = remember { mutableStateOf(false) }
    val success = remember { mutableStateOf(false) }
    // Holds a string resource id rather than text, so the message is resolved in the current
    // locale when shown.
    val error = remember { mutableStateOf<Int?>(null) }
    // An empty string means nothing is chosen; the saved codes are only trusted after matching an
    // active catalog entry below.
    val selectedPackage = rememberSaveable { mutableStateOf("") }
    val selectedTemplate = rememberSaveable { mutableStateOf("") }
    val selectedRoom = rememberSaveable { mutableStateOf("") }
    val customMessage = rememberSaveable { mutableStateOf("") }
    // Kept across retries so a repeated request is recognised as the same one
    val requestId = rememberSaveable { mutableStateOf("") }
    // Plain remember, so an open dialog is not restored after the state is recreated.
    val confirmOpen = remember { mutableStateOf(false) }

    // Sets loading and clears the error, then fetches the catalog; loading is reset after either
    // outcome, since the reset runs after onSuccess or onFailure.
    fun refresh() {
        scope.launch {
            loading.value = true
            error.value = null
            runCatching { manager.roomInvitesRequest(RoomInvitesIq.catalog()) }
                .onSuccess {
                    catalog.value = it
                    // Example: pending is true, the selected room is "lobby@host" and the new
                    // catalog lists a pending delivery only for "hall@host", so pending becomes
                    // false and success becomes true.
                    if (deliveryPending.value && it.pendingDeliveries.none { delivery -> delivery.room == selectedRoom.value }) {
                        deliveryPending.value = false
                        success.value = true
                    }
                }
                .onFailure { error.value = R.string.room_invites_error }
            loading.value = false
        }
    }

    // Runs once when the screen enters composition; refresh launches on the remembered scope, so
    // the fetch is tied to that scope rather than to this effect.
    LaunchedEffect(Unit) { refresh() }
    val currentCatalog = catalog.value
    // Both lookups require an active entry, so a saved code that has since become inactive
    // resolves to null and keeps the submit button disabled.
    val selectedPackageData = currentCatalog?.packages?.firstOrNull { it.code == selectedPackage.value && it.active }
    val selectedTemplateData = currentCatalog?.templates?.firstOrNull { it.code == selectedTemplate.value && it.active }
    // False while no catalog is loaded, which also hides the custom template chip.
    val selectedRoomAllowed = selectedRoom.value in currentCatalog?.customMessageRooms.orEmpty()
    // The limit counts UTF-8 bytes, not characters: 100 two-byte characters make 200 bytes and
    // pass, while 67 three-byte characters make 201 and fail.
    val messageValid = selectedTemplate.value == "custom" &&
        selectedRoomAllowed &&
        customMessage.value.isNotBlank() &&
        customMessage.value.toByteArray(Charsets.UTF_8).size <= 200
    // Credit for the exact room and package pair, or 0 if none is listed; it only decides which
    // confirmation text the dialog shows.
    val roomCredit = currentCatalog?.credits
        ?.firstOrNull { it.room == selectedRoom.value && it.packageCode == selectedPackage.value }
        ?.quantity
        ?: 0

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.room_invites_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    TextButton(onClick = ::refresh, enabled = !loading.value) {
                        Text(stringResource(R.string.room_invites_retry))
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(
                    text = stringResource(R.string.room_invites_action_title),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            if (loading.value) {
                item { Text(stringResource(R.string.room_invites_loading)) }
            }
            error.value?.let { messageRes ->
                item {
                    Text(
                        text = stringResource(messageRes),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            if (success.value) {
                item { Text(stringResource(R.string.room_invites_delivered)) }
            }
            if (deliveryPending.value) {
                item { Text(stringResource(R.string.room_invites_pending)) }
            }
            // Keys are built from each delivery's requestId, and lazy list keys must be unique, so
            // the catalog must not repeat a request id here.
            items(catalog.value?.pendingDeliveries.orEmpty(), key = { "pending-${it.requestId}" }) { pending ->
                Text(text = pending.room)
            }
            // requestId is set when a purchase is confirmed and cleared on its success, so this
            // line shows while a purchase is in flight and after one has failed.
            if (requestId.value.isNotBlank() && !success.value) {
                item { Text(stringResource(R.string.room_invites_requested)) }
            }
            item {
                Text(
                    text = stringResource(R.string.room_invites_select_room),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            if (catalog.value?.ownedRooms?.isEmpty() == true) {
                item { Text(stringResource(R.string.room_invites_no_rooms)) }
            }
            // The chips are disabled while a request id exists, so the room cannot change under a
            // purchase that may be retried with that id.
            items(catalog.value?.ownedRooms.orEmpty()) { ownedRoom ->
                FilterChip(
                    selected = ownedRoom == selectedRoom.value,
                    onClick = {
                        selectedRoom.value = ownedRoom
                        requestId.value = ""
                        success.value = false
                        deliveryPending.value = false
                    },
                    label = { Text(ownedRoom.substringBefore('@')) },
                    enabled = requestId.value.isBlank(),
                )
            }
            item {
                Text(
                    text = stringResource(R.string.room_invites_packages),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // Credit is looked up per package for the currently selected room: a package "gold"
            // with 3 credits is labelled "gold (3)", and with 0 it is labelled "gold".
            items(catalog.value?.packages?.filter { it.active }.orEmpty()) { invitePackage ->
                val packageCredit = catalog.value?.credits
                    ?.firstOrNull { it.room == selectedRoom.value && it.packageCode == invitePackage.code }
                    ?.quantity
                    ?: 0
                FilterChip(
                    selected = invitePackage.code == selectedPackage.value,
                    onClick = {
                        selectedPackage.value = invitePackage.code
                        requestId.value = ""
                        success.value = false
                        deliveryPending.value = false
                    },
                    label = {
                        Text(if (packageCredit > 0) "${invitePackage.code} ($packageCredit)" else invitePackage.code)
                    },
                    enabled = requestId.value.isBlank(),
                )
            }
            item {
                Text(
                    text = stringResource(R.string.room_invites_templates),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            items(catalog.value?.templates?.filter { it.active }.orEmpty()) { template ->
                FilterChip(
                    selected = template.code == selectedTemplate.value,
                    onClick = {
                        selectedTemplate.value = template.code
                        requestId.value = ""
                        success.value = false
                        deliveryPending.value = false
                    },
                    label = { Text(template.code) },
                    enabled = requestId.value.isBlank(),
                )
            }
            // The custom option and its text field exist only for rooms the catalog lists in
            // customMessageRooms.
            if (selectedRoomAllowed) {
                item {
                    FilterChip(
                        selected = selectedTemplate.value == "custom",
                        onClick = {
                            selectedTemplate.value = "custom"
                            requestId.value = ""
                            success.value = false
                            deliveryPending.value = false
                        },
                        label = { Text(stringResource(R.string.room_invites_custom_template)) },
                        enabled = requestId.value.isBlank(),
                    )
                    if (selectedTemplate.value == "custom") {
                        OutlinedTextField(
                            value = customMessage.value,
                            onValueChange = {
                                // Drop control characters and keep the message within 200 UTF-8 bytes
                                val filtered = it.filter { char -> char >= ' ' && char != '\u007F' }
                                if (filtered.toByteArray(Charsets.UTF_8).size <= 200) {
                                    // Reached only when the filtered text fits in 200 bytes; a
                                    // longer edit is rejected as a whole and the previous text
                                    // stays, nothing is truncated.
                                    customMessage.value = filtered
                                    requestId.value = ""
                                    success.value = false
                                    deliveryPending.value = false
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = requestId.value.isBlank(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_custom_message)) },
                            singleLine = true,
                        )
                    }
                }
            }
            item {
                Text(
                    text = stringResource(R.string.room_invites_hourly_limit, catalog.value?.hourlyLimit ?: 2),
                )
                // The pending-delivery check is true when no catalog is loaded, but the package
                // lookup is then null, so the button stays disabled until a catalog arrives.
                val canSubmit = !loading.value &&
                    !deliveryPending.value &&
                    selectedRoom.value.isNotBlank() &&
                    catalog.value?.pendingDeliveries.orEmpty().none { it.room == selectedRoom.value } &&
                    selectedPackageData != null &&
                    (selectedTemplateData != null || messageValid)
                Button(
                    onClick = { confirmOpen.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canSubmit,
                ) {
                    Text(stringResource(R.string.room_invites_start_action))
                }
            }
        }
    }

    // Rechecks the package each composition; if a refresh makes it inactive, the dialog disappears
    // while confirmOpen stays true.
    if (confirmOpen.value && selectedPackageData != null) {
        AlertDialog(
            onDismissRequest = { confirmOpen.value = false },
            title = { Text(stringResource(R.string.room_invites_confirm_title)) },
            text = {
                Text(
                    text = if (roomCredit > 0) {
                        stringResource(
                            R.string.room_invites_confirm_credit,
                            selectedRoom.value.substringBefore('@'),
                        )
                    } else {
                        stringResource(
                            R.string.room_invites_confirm,
                            selectedRoom.value.substringBefore('@'),
                            selectedPackageData.price,
                        )
                    },
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        confirmOpen.value = false
                        var currentRequestId = requestId.value
                        if (currentRequestId.isBlank()) {
                            // A new id is made only when none is stored, so confirming again after
                            // a failure resends the same id; it is saved before the request starts
                            // so a failure leaves it in place.
                            currentRequestId = UUID.randomUUID().toString()
                            requestId.value = currentRequestId
                        }
                        val params = hashMapOf("template" to selectedTemplate.value)
                        if (messageValid) {
                            // The message is sent only when messageValid holds; otherwise
                            // customText goes out as an empty string.
                            params["message"] = customMessage.value
                        }
                        scope.launch {
                            loading.value = true
                            error.value = null
                            runCatching {
                                // The template code is sent as selected, so the custom option goes
                                // out as the code "custom" together with the message text.
                                manager.roomInvitesRequest(
                                    RoomInvitesIq.purchase(
                                        requestId = currentRequestId,
                                        room = selectedRoom.value,
                                        packageCode = selectedPackageData.code,
                                        templateCode = params.getValue("template"),
                                        expectedPrice = selectedPackageData.price,
                                        customText = params["message"].orEmpty(),
                                    ),
                                    true,
                                )
                            }.onSuccess {
                                // The response replaces the catalog, and clearing requestId makes
                                // the next purchase get a fresh id; success comes only from a
                                // later refresh, either from the top-bar button or when the screen
                                // enters composition again.
                                catalog.value = it
                                deliveryPending.value = true
                                success.value = false
                                requestId.value = ""
                            }.onFailure {
                                // requestId is kept here, so the chips stay locked and the next
                                // confirmation reuses it.
                                error.value = R.string.room_invites_error
                            }
                            loading.value = false
                        }
                    },
                ) {
                    // Uses the platform's own OK string rather than an app resource.
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { confirmOpen.value = false },
                ) { Text(stringResource(R.string.dialog_cancel)) }
            },
        )
    }
}
