/*
 * Runs an admin screen for room invite settings, and every read and write goes through
 * XmppManager.roomInvitesRequest. One catalog request decides what is shown: users who can manage
 * get four tabs (packages, templates, access, sales) with forms that post changes, and users who
 * can only manage access get a smaller access form. Each change goes through configure, which
 * sends one request, stores the catalog it returns and then reloads everything through
 * refreshData. The busy flag and errorMessage are shared by all these paths, and busy disables the
 * save buttons while a request runs. inviteAdminError turns failures into string resource ids.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.wallet.newProductDraftCode
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

/**
 * لوحة إدارة دعوات الغرف، مرتبطة بالحساب الحالي.
 */
@Composable
fun RoomInvitesAdminScreen(xmppManager: XmppManager, onBack: () -> Unit) {
    // All state of the screen lives in RoomInvitesAdminScreenContent, which is composed only
    // through the lambda handed to AccountBoundAdminContent.
    AccountBoundAdminContent(xmppManager) { RoomInvitesAdminScreenContent(xmppManager, onBack) }
}

/**
 * Holds the screen state, the suspend loader refreshData and the write helper configure, and
 * builds the list from the loaded catalog. The opt-in is needed because Material3 marks TopAppBar
 * as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RoomInvitesAdminScreenContent(xmppManager: XmppManager, onBack: () -> Unit) {
    // The coroutines started by refresh, configure and the retry buttons all run in this scope.
    val scope = rememberAdminCoroutineScope()
    // Stays null until the first catalog request succeeds. A later failed load keeps the previous
    // value, because nothing resets it on failure.
    var catalog by remember { mutableStateOf<RoomInvitesIq?>(null) }
    var sales by remember { mutableStateOf<RoomInvitesIq?>(null) }
    // These three values are kept as MutableState holders, with a delegated var beside each one,
    // because retryPendingDelivery is given the holders themselves rather than their values.
    val pendingDeliveriesState = remember { mutableStateOf<List<PendingInviteDelivery>>(emptyList()) }
    var pendingDeliveries by pendingDeliveriesState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // معرّف نص الخطأ، و0 يعني لا خطأ.
    val errorMessageState = remember { mutableIntStateOf(0) }
    // Holds a string resource id, so 0 can act as "no error" and the list guards stringResource
    // with a check for 0.
    var errorMessage by errorMessageState
    // Kept as text for the field. It is overwritten from catalog.hourlyLimit on every manager
    // refresh, so an unsaved edit is lost on any reload, including the one after another form is
    // saved.
    var limit by remember { mutableStateOf("2") }

    // نموذج حزمة جديدة.
    var packageCode by rememberSaveable { mutableStateOf(newProductDraftCode("invite-banner")) }
    // When true, packageCode is a generated draft and the kind chips generate a new one. The edit
    // buttons and a successful save of this code set it to false.
    var packageCreating by rememberSaveable { mutableStateOf(true) }
    var packageKind by rememberSaveable { mutableStateOf("banner") }
    // Entered as a number of units. It is multiplied by 1000 when sent, so "12" goes out as
    // "12000".
    var packageDuration by rememberSaveable { mutableStateOf("12") }
    var packagePrice by rememberSaveable { mutableStateOf("100") }
    var templateCode by rememberSaveable { mutableStateOf(newProductDraftCode("invite-template")) }
    var templateAr by rememberSaveable { mutableStateOf("") }
    var templateEn by rememberSaveable { mutableStateOf("") }
    // "block-word" is offered only in the manager form. refreshData swaps it for "block-user" when
    // the user cannot manage.
    var accessKind by remember { mutableStateOf("block-word") }
    var accessValue by remember { mutableStateOf("") }
    // Picks the manager tab. It uses plain remember, so it returns to "packages" after recreation
    // until refreshData forces "access" for users who cannot manage.
    var section by remember { mutableStateOf("packages") }

    // Loads the catalog first and chooses the mode from its canManage flag. Only managers then
    // fetch sales and pending deliveries, one request after another. busy stays true for the whole
    // sequence.
    suspend fun refreshData() {
        busy = true
        errorMessage = 0
        // One runCatching covers all three requests, so the first failure skips the rest but keeps
        // what was already assigned. For example, if the sales request fails, catalog and limit
        // are new while sales and pendingDeliveries keep their old values.
        runCatching {
            catalog = xmppManager.roomInvitesRequest(RoomInvitesIq.catalog())
            // Users who cannot manage see only the access branch below, which ignores section.
            // Forcing "access" here keeps the tab value consistent with that.
            if (catalog?.canManage != true) section = "access"
            // These four kinds are the only chips in the access form shown to users who cannot
            // manage, so the default "block-word" becomes "block-user" for them.
            if (catalog?.canManage != true && accessKind !in listOf("block-user", "block-room", "message-user", "message-room")) accessKind = "block-user"
            if (catalog?.canManage == true) {
                // The !! is needed because a delegated var cannot be smart cast. The canManage
                // check above ensures catalog is non-null here.
                limit = catalog!!.hourlyLimit.toString()
                sales = xmppManager.roomInvitesRequest(RoomInvitesIq.sales())
                pendingDeliveries = xmppManager.roomInvitesRequest(RoomInvitesIq.pendingDeliveries()).pendingDeliveries
            }
        }.onFailure { errorMessage = inviteAdminError(it) }
        // runCatching never rethrows, so this line runs on success and on failure alike.
        busy = false
    }

    // A non-suspending wrapper, so it can be called from plain callbacks such as the
    // LaunchedEffect.
    fun refresh() {
        scope.launch { refreshData() }
    }

    // يرسل الإعداد ثم يعيد تحميل البيانات عند النجاح.
    fun configure(values: Map<String, String>) {
        // busy stays true from the write until refreshData finishes on success. On failure it is
        // cleared below, because refreshData is not called then.
        scope.launch {
            busy = true
            errorMessage = 0
            runCatching {
                // Only the "access" action is built with configureAccess. The "policy", "package"
                // and "template" maps all go through configure.
                val request = if (values["action"] == "access") {
                    RoomInvitesIq.configureAccess(values)
                } else {
                    RoomInvitesIq.configure(values)
                }
                // The returned RoomInvitesIq is treated as the updated catalog in onSuccess.
                xmppManager.roomInvitesRequest(request, true)
            }.onSuccess { updated ->
                if (values["action"] == "package" && values["code"] == packageCode) packageCreating = false
                // The catalog from the response is shown at once. refreshData then replaces it and
                // also reloads the limit, sales and pending deliveries.
                catalog = updated
                refreshData()
            }.onFailure {
                // Without this reset busy would stay true, and every button gated on it would
                // remain disabled.
                errorMessage = inviteAdminError(it)
                busy = false
            }
        }
    }

    // Keyed on Unit, so the first load runs once when the content enters composition and not on
    // each recomposition.
    LaunchedEffect(Unit) { refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.room_invites_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (busy) {
                item { LinearProgressIndicator() }
            }
            // Reading resource id 0 would fail, so the error text is shown only when a real id was
            // set.
            if (errorMessage != 0) {
                item { Text(stringResource(errorMessage), color = MaterialTheme.colorScheme.error) }
            }
            // The empty notice appears only when nothing is loading, no catalog exists and no
            // error is set. A failed first load shows the error instead.
            if (!busy && catalog == null && errorMessage == 0) {
                item { Text(stringResource(R.string.admin_empty)) }
            }
            // This also shows for users who can manage but lack canManageAccess, alongside their
            // tabs.
            if (catalog != null && catalog?.canManageAccess != true) {
                item { Text(stringResource(R.string.room_invites_admin_no_access)) }
            }
            if (catalog?.canManage == true) {
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The tab keys are shown as raw text labels and double as the values of
                        // section.
                        items(listOf("packages", "templates", "access", "sales")) { tab ->
                            FilterChip(
                                selected = section == tab,
                                onClick = { section = tab },
                                label = { Text(tab) },
                            )
                        }
                    }
                }
            }
            if (catalog?.canManage == true) {
                // The hourly limit form needs both flags, while the rest of the packages tab needs
                // only canManage.
                if (section == "packages" && catalog?.canManageAccess == true) {
                    item {
                        OutlinedTextField(
                            value = limit,
                            onValueChange = { limit = it.filter(Char::isDigit).take(3) },
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_hourly_limit)) },
                        )
                        // An empty or oversized value disables saving. Empty text gives null,
                        // which is not in 0..100, and "150" is out of range even though the field
                        // accepts three digits.
                        Button(
                            onClick = { configure(mapOf("action" to "policy", "limit" to limit)) },
                            enabled = !busy && limit.toIntOrNull() in 0..100,
                        ) { Text(stringResource(R.string.admin_save)) }
                    }
                }
                if (section == "packages") {
                    item {
                        Text(
                            stringResource(R.string.room_invites_packages),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                if (section == "packages") {
                    // Package codes serve as list keys, and LazyColumn requires keys to be unique
                    // within the list.
                    items(catalog?.packages ?: emptyList(), key = { it.code }) { invitePackage ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(invitePackage.code)
                            // Editing copies only the code and leaves creating mode. Kind,
                            // duration and price keep whatever the form already holds.
                            TextButton(
                                onClick = {
                                    packageCode = invitePackage.code
                                    packageCreating = false
                                },
                                enabled = !busy,
                            ) { Text(stringResource(R.string.admin_edit)) }
                        }
                    }
                }
                if (section == "packages") {
                    item {
                        Text(
                            stringResource(R.string.room_invites_auto_identity),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Makes a fresh draft code from the current kind and returns to creating
                        // mode.
                        TextButton(
                            onClick = {
                                packageCode = newProductDraftCode("invite-$packageKind")
                                packageCreating = true
                            },
                            enabled = !busy,
                        ) { Text(stringResource(R.string.room_invites_new_code)) }
                        Text(stringResource(R.string.room_invites_package_kind))
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // These four kind keys match the set the save button checks.
                            for ((kind, label) in listOf(
                                "banner" to R.string.ann_type_banner,
                                "silver" to R.string.ann_type_silver,
                                "gold" to R.string.ann_type_gold,
                                "vip" to R.string.ann_type_vip,
                            )) {
                                FilterChip(
                                    selected = packageKind == kind,
                                    onClick = {
                                        if (!busy) {
                                            packageKind = kind
                                            // In edit mode the existing code is kept, so changing
                                            // the kind does not rename the package being edited.
                                            if (packageCreating) packageCode = newProductDraftCode("invite-$kind")
                                        }
                                    },
                                    label = { Text(stringResource(label)) },
                                    enabled = !busy,
                                )
                            }
                        }
                        OutlinedTextField(
                            value = packageDuration,
                            onValueChange = { packageDuration = it.filter(Char::isDigit).take(3) },
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_duration)) },
                        )
                        OutlinedTextField(
                            value = packagePrice,
                            onValueChange = { packagePrice = it.filter(Char::isDigit).take(9) },
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_price)) },
                        )
                        // Every save sends "active" as true. Duration goes out as the entered
                        // value times 1000, for example 24 becomes "24000". Enabling also requires
                        // the code to match the code regex and the kind to be one of the four
                        // chips.
                        Button(
                            onClick = {
                                configure(
                                    mapOf(
                                        "action" to "package",
                                        "code" to packageCode,
                                        "kind" to packageKind,
                                        "duration" to ((packageDuration.toIntOrNull() ?: 0) * 1000).toString(),
                                        "price" to packagePrice,
                                        "active" to "true",
                                    ),
                                )
                            },
                            enabled = !busy &&
                                Regex("[a-z0-9][a-z0-9_-]{0,47}").matches(packageCode) &&
                                packageKind in listOf("banner", "silver", "gold", "vip") &&
                                packageDuration.toIntOrNull() in 5..300 &&
                                (packagePrice.toLongOrNull() ?: -1L) in 0L..100_000_000L,
                        ) { Text(stringResource(R.string.admin_save)) }
                    }
                }
                if (section == "templates") {
                    item {
                        Text(
                            stringResource(R.string.room_invites_templates),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                if (section == "templates") {
                    // Template codes are list keys, so they must be unique within
                    // catalog.templates.
                    items(catalog?.templates ?: emptyList(), key = { it.code }) { template ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(template.code)
                            // Only the code is copied. The Arabic and English texts keep what the
                            // form holds, so saving overwrites that template with the current
                            // texts.
                            TextButton(
                                onClick = { templateCode = template.code },
                                enabled = !busy,
                            ) { Text(stringResource(R.string.admin_edit)) }
                        }
                    }
                }
                if (section == "templates") {
                    item {
                        Text(
                            stringResource(R.string.room_invites_auto_identity),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // A new draft also clears both texts, so the save button stays disabled
                        // until each text contains {room} again.
                        TextButton(
                            onClick = {
                                templateCode = newProductDraftCode("invite-template")
                                templateAr = ""
                                templateEn = ""
                            },
                            enabled = !busy,
                        ) { Text(stringResource(R.string.room_invites_new_code)) }
                        // Each language text is capped at 200 characters when typed.
                        OutlinedTextField(
                            value = templateAr,
                            onValueChange = { templateAr = it.take(200) },
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_template_ar)) },
                        )
                        OutlinedTextField(
                            value = templateEn,
                            onValueChange = { templateEn = it.take(200) },
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_template_en)) },
                        )
                        // The regex must match the whole code: one lowercase letter or digit, then
                        // up to 47 of lowercase letters, digits, "_" or "-", so codes are 1 to 48
                        // characters long. Both language texts must also contain the literal
                        // {room} placeholder.
                        Button(
                            onClick = {
                                configure(
                                    mapOf(
                                        "action" to "template",
                                        "code" to templateCode,
                                        "ar" to templateAr,
                                        "en" to templateEn,
                                        "active" to "true",
                                    ),
                                )
                            },
                            enabled = !busy &&
                                Regex("[a-z0-9][a-z0-9_-]{0,47}").matches(templateCode) &&
                                "{room}" in templateAr &&
                                "{room}" in templateEn,
                        ) { Text(stringResource(R.string.admin_save)) }
                    }
                }
                // This is the manager access form. It needs canManageAccess as well, while the
                // list of existing entries below does not.
                if (section == "access" && catalog?.canManageAccess == true) {
                    item {
                        Text(
                            stringResource(R.string.room_invites_access),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Text(stringResource(R.string.room_invites_access_kind))
                        // chunked(2) turns the six kind pairs into three rows of two chips each.
                        for (row in listOf(
                            "allow-room" to R.string.room_invites_allow_room,
                            "block-room" to R.string.room_invites_block_room,
                            "block-user" to R.string.room_invites_block_user,
                            "block-word" to R.string.room_invites_block_word,
                            "message-user" to R.string.room_invites_message_user,
                            "message-room" to R.string.room_invites_message_room,
                        ).chunked(2)) {
                            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                for ((kind, label) in row) {
                                    FilterChip(
                                        selected = accessKind == kind,
                                        onClick = { accessKind = kind },
                                        label = { Text(stringResource(label)) },
                                    )
                                }
                            }
                        }
                        // Unlike the form for users who cannot manage, this field keeps spaces and
                        // only caps the length at 255. Blank text still disables both buttons.
                        OutlinedTextField(
                            value = accessValue,
                            onValueChange = { accessValue = it.take(255) },
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(stringResource(R.string.room_invites_access_value)) },
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Enable and disable send the same kind and value and differ only in
                            // the "enabled" flag.
                            Button(
                                onClick = {
                                    configure(
                                        mapOf(
                                            "action" to "access",
                                            "kind" to accessKind,
                                            "value" to accessValue,
                                            "enabled" to "true",
                                        ),
                                    )
                                },
                                enabled = !busy && accessValue.isNotBlank(),
                            ) { Text(stringResource(R.string.room_invites_access_enable)) }
                            OutlinedButton(
                                onClick = {
                                    configure(
                                        mapOf(
                                            "action" to "access",
                                            "kind" to accessKind,
                                            "value" to accessValue,
                                            "enabled" to "false",
                                        ),
                                    )
                                },
                                enabled = !busy && accessValue.isNotBlank(),
                            ) { Text(stringResource(R.string.room_invites_access_disable)) }
                        }
                    }
                }
                // These rows need only the access tab, so a manager without canManageAccess still
                // sees each entry with its disable button.
                if (section == "access") {
                    // No key is given, so rows are keyed by position.
                    items(catalog?.access ?: emptyList()) { access ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("${access.kind}: ${access.value}")
                            TextButton(
                                onClick = {
                                    configure(
                                        mapOf(
                                            "action" to "access",
                                            "kind" to access.kind,
                                            "value" to access.value,
                                            "enabled" to "false",
                                        ),
                                    )
                                },
                                enabled = !busy,
                            ) { Text(stringResource(R.string.room_invites_access_disable)) }
                        }
                    }
                }
                if (section == "sales") {
                    item {
                        Text(
                            stringResource(R.string.room_invites_sales),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                // The subheading appears only when there is at least one pending delivery.
                if (section == "sales" && pendingDeliveries.isNotEmpty()) {
                    item {
                        Text(
                            stringResource(R.string.room_invites_pending_deliveries),
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                }
                if (section == "sales") {
                    // requestId is the key, so each pending delivery needs a distinct requestId.
                    items(pendingDeliveries, key = { it.requestId }) { delivery ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(delivery.requestId, modifier = Modifier.weight(1f))
                            TextButton(
                                onClick = {
                                    scope.launch {
                                        // The state holders are passed in so retryPendingDelivery
                                        // can read and write busy, the error id and the pending
                                        // list directly.
                                        retryPendingDelivery(scope, busyState, errorMessageState, xmppManager, delivery, pendingDeliveriesState)
                                    }
                                },
                                enabled = !busy,
                            ) { Text(stringResource(R.string.room_invites_retry)) }
                        }
                    }
                }
                if (section == "sales") {
                    // Sales come from the separate sales request, not from the catalog, and are
                    // shown only after a manager refresh.
                    items(sales?.sales ?: emptyList()) { sale ->
                        ListItem(
                            headlineContent = { RoomInviteSaleBuyerText(sale) },
                            supportingContent = { RoomInviteSaleRoomText(sale) },
                            trailingContent = { RoomInviteSaleTotalText(sale) },
                        )
                    }
                }
            }
            // This branch serves users who can manage access but not the rest. Its kinds are the
            // four that refreshData allows for them.
            if (catalog?.canManageAccess == true && catalog?.canManage != true) {
                item {
                    Text(
                        stringResource(R.string.room_invites_access),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                item {
                    for ((kind, label) in listOf(
                        "block-user" to R.string.room_invites_block_user,
                        "block-room" to R.string.room_invites_block_room,
                        "message-user" to R.string.room_invites_message_user,
                        "message-room" to R.string.room_invites_message_room,
                    )) {
                        FilterChip(
                            selected = accessKind == kind,
                            onClick = { accessKind = kind },
                            label = { Text(stringResource(label)) },
                        )
                    }
                    OutlinedTextField(
                        value = accessValue,
                        onValueChange = { accessValue = it.trim().take(255) },
                        textStyle = multilingualInputTextStyle(),
                        label = { Text(stringResource(R.string.room_invites_access_value)) },
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(
                            onClick = {
                                configure(
                                    mapOf(
                                        "action" to "access",
                                        "kind" to accessKind,
                                        "value" to accessValue,
                                        "enabled" to "true",
                                    ),
                                )
                            },
                            enabled = !busy && accessValue.isNotBlank(),
                        ) { Text(stringResource(R.string.room_invites_access_enable)) }
                        OutlinedButton(
                            onClick = {
                                configure(
                                    mapOf(
                                        "action" to "access",
                                        "kind" to accessKind,
                                        "value" to accessValue,
                                        "enabled" to "false",
                                    ),
                                )
                            },
                            enabled = !busy && accessValue.isNotBlank(),
                        ) { Text(stringResource(R.string.room_invites_access_disable)) }
                    }
                }
                // The same position-keyed list as the manager tab. Each row disables its entry
                // using the entry's own kind and value.
                items(catalog?.access ?: emptyList()) { access ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("${access.kind}: ${access.value}")
                        TextButton(
                            onClick = {
                                configure(
                                    mapOf(
                                        "action" to "access",
                                        "kind" to access.kind,
                                        "value" to access.value,
                                        "enabled" to "false",
                                    ),
                                )
                            },
                            enabled = !busy,
                        ) { Text(stringResource(R.string.room_invites_access_disable)) }
                    }
                }
            }
        }
    }
}

/**
 * Returns a string resource id and never 0, so a failure always shows a message. Forbidden, bad
 * request and resource constraint get their own texts, and every other condition gets the general
 * error text.
 */
internal fun inviteAdminError(cause: Throwable): Int {
    // Failures that are not XMPP error responses give null here and fall to the general error
    // text.
    val stanza = (cause as? XMPPException.XMPPErrorException)?.stanzaError
    return when (stanza?.condition) {
        StanzaError.Condition.forbidden -> R.string.room_invites_admin_forbidden
        StanzaError.Condition.bad_request -> R.string.room_invites_admin_invalid
        StanzaError.Condition.resource_constraint -> R.string.room_invites_admin_limit
        else -> R.string.room_invites_error
    }
}
