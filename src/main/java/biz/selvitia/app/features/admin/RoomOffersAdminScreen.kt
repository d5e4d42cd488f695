/*
 * Admin screen for editing room offers, their audience targets and viewing sales over XMPP, with
 * all form fields kept as remembered Compose state. refresh loads the catalog through
 * RoomInvitesIq.catalog and, only when the catalog allows management, the sales list. select
 * copies a catalog offer into the form, and the save and target buttons turn form state into
 * string maps passed to configure. configure sends them with the offer's revision, so the server
 * can refuse stale writes. A failed write with no server error reply sets uncertain, which blocks
 * every write until the next refresh reconciles the pending write against the reloaded catalog.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomOffer
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.CatalogDurationPicker
import biz.selvitia.app.features.gamerewards.rewardNumberInput
import biz.selvitia.app.features.offers.OfferDateTime
import biz.selvitia.app.features.offers.OfferSession
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import java.util.Calendar
import java.util.UUID

@Composable
fun RoomOffersAdminScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    // The screen content is built inside the trailing lambda of AccountBoundAdminContent, which is
    // given the same xmppManager.
    AccountBoundAdminContent(xmppManager) {
        RoomOffersAdminScreenContent(xmppManager, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RoomOffersAdminScreenContent(
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    // Every network request below is launched in this scope, so busy, error and the catalog are
    // updated from coroutines rather than during composition.
    val scope = rememberAdminCoroutineScope()
    var catalog by remember { mutableStateOf<RoomInvitesIq?>(null) }
    var sales by remember { mutableStateOf<RoomInvitesIq?>(null) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf(false) }
    // Generated once per composition lifetime: "offer-" plus 32 lowercase hex digits is 38
    // characters, which fits the 48-character limit of util_isAsciiToken.
    var code by remember { mutableStateOf("offer-${UUID.randomUUID().toString().replace("-", "")}") }
    // Revision of the offer loaded into the form. It stays 0 for a new offer, and it is sent with
    // each save so the server can detect a stale edit.
    var revision by remember { mutableStateOf(0L) }
    // Set when a write fails with no server error reply, so it is unknown whether the write
    // landed.
    var uncertain by remember { mutableStateOf(false) }
    // The map of the write in flight. refresh reads its code and revision to reconcile after an
    // uncertain failure.
    var pendingWrite by remember { mutableStateOf<Map<String, String>?>(null) }
    var arabic by remember { mutableStateOf("") }
    var english by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var roomDays by remember { mutableStateOf("30") }
    var memberDays by remember { mutableStateOf("30") }
    var invitePackage by remember { mutableStateOf("") }
    var inviteCount by remember { mutableStateOf("2") }
    // Times are epoch seconds held as strings; the default window runs from now to now plus
    // 604,800 seconds (7 days).
    var startsAt by remember { mutableStateOf((System.currentTimeMillis() / 1000L).toString()) }
    var endsAt by remember { mutableStateOf((System.currentTimeMillis() / 1000L + 7L * 24L * 60L * 60L).toString()) }
    var audience by remember { mutableStateOf("all") }
    var active by remember { mutableStateOf(false) }
    var targetKind by remember { mutableStateOf("account") }
    var targetValue by remember { mutableStateOf("") }

    // Overwrites every offer field in the form, including revision, but leaves the target fields
    // targetKind and targetValue alone.
    fun select(offer: RoomOffer) {
        revision = offer.revision
        code = offer.code
        arabic = offer.arabic
        english = offer.english
        price = offer.price.toString()
        roomDays = offer.roomDays.toString()
        memberDays = offer.memberDays.toString()
        invitePackage = offer.invitePackage
        inviteCount = offer.inviteCount.toString()
        startsAt = offer.startsAt.toString()
        endsAt = offer.endsAt.toString()
        audience = offer.audience
        active = offer.active
    }

    fun refresh() {
        // When no session can be captured, refresh does nothing and busy and error keep their
        // values.
        val session = OfferSession.capture(xmppManager) ?: return
        scope.launch {
            busy = true
            error = false
            runCatching {
                val result = session.request(RoomInvitesIq.catalog())
                catalog = result
                val marker = pendingWrite
                // After an unconfirmed write, adopt the server's offer if its revision moved past the written one.
                if (uncertain && marker != null) {
                    // Example: the marker holds revision "3". A server offer at revision 4 is
                    // adopted into the form, while one still at 3 leaves the form as typed. A
                    // missing or unparsable marker revision counts as 0.
                    val offer = result.offers.firstOrNull { it.code == marker["code"] }
                    if (offer != null && offer.revision >
                        (marker["revision"]?.toLongOrNull() ?: 0L)) {
                        select(offer)
                    }
                    // A revision that has not moved shows the write has not landed: the form keeps
                    // its values, and should it land later, the server refuses a write with the old
                    // revision.
                    uncertain = false
                    // Clearing both flags here re-enables saving whether or not the offer was
                    // adopted.
                    pendingWrite = null
                }
                // Sales are fetched only for managers. Otherwise sales keeps whatever it held
                // before, and a failure here still sets error although catalog was already
                // replaced.
                if (catalog?.canManage == true) {
                    sales = session.request(RoomInvitesIq.sales())
                }
            }.onFailure { error = true }
            // Runs after both success and failure, because runCatching absorbs the exception.
            busy = false
        }
    }

    fun configure(values: Map<String, String>) {
        // Blocks overlapping writes and any write while an earlier outcome is unknown. The buttons
        // apply the same checks, and this guard covers callers that reach configure anyway.
        if (uncertain || busy) return
        // Writes are refused unless the loaded catalog reports revision support, which also rules
        // out calling before the first catalog load.
        if (catalog?.supportsOfferRevisions != true) return
        val session = OfferSession.capture(xmppManager) ?: return
        scope.launch {
            busy = true
            error = false
            // Recorded before sending, so it is present if the request fails without a reply.
            pendingWrite = values
            runCatching { session.request(RoomInvitesIq.configure(values), true) }
                .onSuccess { result ->
                    catalog = result
                    pendingWrite = null
                    // Only offer saves reload the form from the returned catalog, matched by the
                    // form's current code, which picks up the new revision. Target changes leave
                    // the form untouched.
                    if (values["action"] == "offer") {
                        result.offers.firstOrNull { it.code == code }?.let { select(it) }
                    }
                }
                .onFailure { e ->
                    error = true
                    // Only a server error reply proves the write was rejected.
                    uncertain = e !is XMPPException.XMPPErrorException
                }
            busy = false
        }
    }

    // Sends every form field as a string plus the enabled flag. The server validates these values;
    // the UI gates the call through util_isValidOffer.
    fun saveOffer(enabled: Boolean) {
        configure(
            mapOf(
                "action" to "offer",
                "code" to code,
                "ar" to arabic,
                "en" to english,
                "price" to price,
                "room-days" to roomDays,
                "member-days" to memberDays,
                "invite-package" to invitePackage,
                "invite-count" to inviteCount,
                "starts-at" to startsAt,
                "ends-at" to endsAt,
                "audience" to audience,
                "active" to enabled.toString(),
                "revision" to revision.toString(),
            ),
        )
    }

    // The Int days is multiplied by a Long, so the product is computed in Long. Example: now 1,000
    // and days 7 give endsAt 605,800.
    fun scheduleDays(days: Int) {
        val now = System.currentTimeMillis() / 1000L
        startsAt = now.toString()
        endsAt = (now + days * 86_400L).toString()
    }

    // Keyed on Unit, so the first catalog load starts once when the screen enters composition, not
    // on recomposition.
    LaunchedEffect(Unit) {
        refresh()
    }

    // Recomputed on every recomposition from the current field values and catalog. Only the save
    // button reads it.
    val valid = util_isValidOffer(code, arabic, english, price, roomDays, memberDays, inviteCount,
        startsAt, endsAt, catalog, invitePackage, active)

    Scaffold(
        topBar = {
            androidx.compose.material3.TopAppBar(
                title = { Text("إدارة العروض") },
                navigationIcon = {
                    androidx.compose.material3.IconButton(onClick = onBack) {
                        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع")
                    }
                },
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // While uncertain, saving and "new offer" are disabled. The next refresh that loads the
            // catalog clears this state.
            if (uncertain) {
                item {
                    Text("تعذر تأكيد الحفظ. لن تُجدد العملية؛ حدّث حتى يظهر الرمز الدائم والإصدار المتوقع.", color = MaterialTheme.colorScheme.error)
                }
            }
            // Shown only after a catalog has loaded; before that, catalog is null and the message
            // stays hidden.
            if (catalog != null && catalog?.supportsOfferRevisions != true) {
                item {
                    Text(
                        text = "هذا الخادم لا يدعم إصدارات العروض، لذلك تم تعطيل حفظ العرض.",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            if (busy) {
                item { androidx.compose.material3.LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
            }
            // The refresh button appears only after a failure; refresh is otherwise started once
            // by the LaunchedEffect and after no write.
            if (error) {
                item {
                    TextButton(onClick = ::refresh) { Text("تحديث") }
                }
            }
            // The empty message appears only when idle, with no catalog and no error.
            if (!busy && catalog == null && !error) {
                item { Text("لا توجد بيانات.") }
            }
            if (catalog != null && catalog?.canManage != true) {
                item { Text("لا تملك صلاحية إدارة العروض.", color = MaterialTheme.colorScheme.error) }
            }
            if (catalog?.canManage == true) {
                item { Text("العروض", style = MaterialTheme.typography.titleMedium) }
                // Offer codes are used as lazy-list keys. Compose requires keys to be unique, so
                // this list relies on the server returning distinct codes.
                items(catalog?.offers.orEmpty(), key = { it.code }) { offer ->
                    TextButton(onClick = { select(offer) }) {
                        Text("${offer.code} - ${offer.revision} ${if (offer.active) "نشط" else "موقف"}", maxLines = 1)
                    }
                }
                item {
                    // Starts a fresh draft with a new code and revision 0. The package defaults to
                    // the first active one, or "" if there is none, which fails util_isAsciiToken
                    // and keeps saving disabled until a package is chosen.
                    OutlinedButton(
                        onClick = {
                            code = "offer-${UUID.randomUUID().toString().replace("-", "")}"
                            revision = 0L
                            arabic = ""
                            english = ""
                            price = ""
                            roomDays = "30"
                            memberDays = "30"
                            inviteCount = "2"
                            invitePackage = catalog?.packages?.firstOrNull { it.active }?.code ?: ""
                            audience = "all"
                            active = false
                            scheduleDays(7)
                        },
                        enabled = !busy && !uncertain,
                    ) { Text("عرض جديد") }
                    Text(stringResource(R.string.room_offer_bundle_scope))
                    Text(stringResource(R.string.room_offers_edit), style = MaterialTheme.typography.titleMedium)
                    // take(200) limits characters, but validation limits encoded bytes to 200.
                    // Long Arabic text can therefore be typed here yet still disable saving.
                    OutlinedTextField(arabic, { arabic = it.take(200) }, textStyle = multilingualInputTextStyle(), label = { Text("الاسم العربي") })
                    OutlinedTextField(english, { english = it.take(200) }, textStyle = multilingualInputTextStyle(), label = { Text("Offer name (English, required)") })
                    OutlinedTextField(price, { price = rewardNumberInput(it, 9) }, textStyle = multilingualInputTextStyle(), label = { Text("SYP / Nefertiti") })
                    Text(stringResource(R.string.room_offers_room_days), style = MaterialTheme.typography.titleSmall)
                    Text(stringResource(R.string.room_offer_room_benefit))
                    CatalogDurationPicker(roomDays, { roomDays = rewardNumberInput(it, 3) }, !busy && !uncertain, maxDays = 365)
                    Text(stringResource(R.string.room_offers_member_days), style = MaterialTheme.typography.titleSmall)
                    Text(stringResource(R.string.room_offer_member_benefit))
                    CatalogDurationPicker(memberDays, { memberDays = rewardNumberInput(it, 3) }, !busy && !uncertain, maxDays = 365)
                    Text(stringResource(R.string.room_offers_invite_package), style = MaterialTheme.typography.titleSmall)
                    // Only active packages are offered as chips. An offer loaded with an inactive
                    // package shows no chip selected, and it can be saved only while inactive.
                    catalog?.packages.orEmpty().filter { it.active }.forEach { pkg ->
                        FilterChip(
                            selected = invitePackage == pkg.code,
                            onClick = { invitePackage = pkg.code },
                            label = {
                                val kindLabel = stringResource(
                                    when (pkg.kind) {
                                        "vip" -> R.string.ann_type_vip
                                        "gold" -> R.string.ann_type_gold
                                        else -> R.string.ann_type_banner
                                    },
                                )
                                Text("$kindLabel \u00b7 ${stringResource(R.string.wallet_coin_price, pkg.price)}")
                            },
                        )
                    }
                    OutlinedTextField(inviteCount, { inviteCount = rewardNumberInput(it, 3) }, textStyle = multilingualInputTextStyle(), label = { Text("عدد الدعوات") })
                    OfferDateTime(stringResource(R.string.room_offers_starts_at), startsAt, { startsAt = it }, !busy && !uncertain)
                    OfferDateTime(stringResource(R.string.room_offers_ends_at), endsAt, { endsAt = it }, !busy && !uncertain)
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // These chips are presets, not toggles. Each is always unselected and
                        // overwrites both times from the current clock; six hours is 21,600
                        // seconds.
                        FilterChip(selected = false, onClick = {
                            val now = System.currentTimeMillis() / 1000L
                            startsAt = now.toString()
                            endsAt = (now + 6L * 60L * 60L).toString()
                        }, label = { Text("6 ساعات") })
                        FilterChip(selected = false, onClick = { scheduleDays(1) }, label = { Text("يوم") })
                        FilterChip(selected = false, onClick = { scheduleDays(7) }, label = { Text("أسبوع") })
                        // Unlike the fixed-second presets, this adds one calendar month, so the
                        // length varies. Calendar clamps the day, so 31 January ends at the last
                        // day of February.
                        FilterChip(selected = false, onClick = {
                            val now = Calendar.getInstance()
                            startsAt = (now.timeInMillis / 1000L).toString()
                            now.add(Calendar.MONTH, 1)
                            endsAt = (now.timeInMillis / 1000L).toString()
                        }, label = { Text("شهر") })
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(selected = audience == "all", onClick = { audience = "all" }, label = { Text("الجميع") })
                        FilterChip(selected = audience == "targeted", onClick = { audience = "targeted" }, label = { Text("محدد") })
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.room_offers_enabled), modifier = Modifier.weight(1f))
                        // Toggling changes only local state. Nothing is sent until the offer is
                        // saved.
                        Switch(checked = active, onCheckedChange = { active = it })
                    }
                    Button(
                        onClick = { saveOffer(active) },
                        enabled = !busy && !uncertain && catalog?.supportsOfferRevisions == true && valid,
                    ) { Text("حفظ العرض") }
                }
                item {
                    Text(stringResource(R.string.room_offers_targets), style = MaterialTheme.typography.titleMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(selected = targetKind == "account", onClick = { targetKind = "account" }, label = { Text("حساب") })
                        FilterChip(selected = targetKind == "segment", onClick = { targetKind = "segment" }, label = { Text("فئة") })
                    }
                    if (targetKind == "account") {
                        OutlinedTextField(targetValue, { targetValue = it.take(48) }, textStyle = multilingualInputTextStyle(), label = { Text("الحساب") })
                    } else {
                        for ((segment, labelRes) in listOf(
                            "pinned-owner" to R.string.room_offers_segment_owner,
                            "member" to R.string.room_offers_segment_member,
                            "supporter" to R.string.room_offers_segment_supporter,
                        )) {
                            FilterChip(
                                selected = targetValue == segment,
                                onClick = { targetValue = segment },
                                label = { Text(stringResource(labelRes)) },
                            )
                        }
                    }
                    // Adds a target to the offer whose code is in the form. The revision comes
                    // from the loaded catalog, not the form, so unsaved edits do not affect it.
                    Button(
                        onClick = {
                            configure(
                                mapOf(
                                    "action" to "offer-target",
                                    "code" to code,
                                    "kind" to targetKind,
                                    "value" to targetValue,
                                    "enabled" to "true",
                                    "revision" to (catalog?.offers?.firstOrNull { it.code == code }?.revision ?: 0L).toString(),
                                ),
                            )
                        },
                        enabled = !busy && !uncertain && catalog?.supportsOfferRevisions == true &&
                            catalog?.offers.orEmpty().any { it.code == code } &&
                            if (targetKind == "account") util_isAsciiToken(targetValue)
                            else listOf("pinned-owner", "member", "supporter").contains(targetValue),
                    ) { Text("إضافة الهدف") }
                }
                // Removal sends the listed target's own offer code, kind and value.
                items(catalog?.targets.orEmpty()) { t ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "${t.kind}: ${t.value}", modifier = Modifier.weight(1f), maxLines = 1)
                        // The revision is looked up for the target's own offer. If that offer is
                        // missing from the catalog, 0 is sent.
                        TextButton(onClick = {
                            configure(
                                mapOf(
                                    "action" to "offer-target",
                                    "code" to t.offerCode,
                                    "kind" to t.kind,
                                    "value" to t.value,
                                    "enabled" to "false",
                                    "revision" to (catalog?.offers?.firstOrNull { it.code == t.offerCode }?.revision ?: 0L).toString(),
                                ),
                            )
                        }) { Text("إزالة") }
                    }
                }
                item { Text("الشراء والهدية", style = MaterialTheme.typography.titleMedium) }
                // Each sale is shown as the string form of its offer field, capped at two lines.
                items(sales?.offerSales.orEmpty()) { sale ->
                    Text("${sale.offer}", maxLines = 2)
                }
            }
        }
    }
}

/**
 * The whole value must match: a lowercase letter or digit first, then up to 47 lowercase letters,
 * digits, "_" or "-", for 1 to 48 characters. For example "a-1" passes, while "-a" and "" fail.
 */
private fun util_isAsciiToken(value: String): Boolean = Regex("[a-z0-9][a-z0-9_-]{0,47}").matches(value)

private fun util_isValidOffer(
    code: String,
    arabic: String,
    english: String,
    price: String,
    roomDays: String,
    memberDays: String,
    inviteCount: String,
    startsAt: String,
    endsAt: String,
    catalog: RoomInvitesIq?,
    invite: String,
    active: Boolean,
): Boolean {
    // Both names must be non-blank and at most 200 bytes once encoded.
    if (!util_isAsciiToken(code) || arabic.isBlank() || arabic.toByteArray().size > 200 || english.isBlank() || english.toByteArray().size > 200) return false
    if (!util_isAsciiToken(invite)) return false
    // The invite package must exist in the catalog. An active offer also needs an active package,
    // while an inactive offer may reference an inactive one. With no catalog, this check always
    // fails.
    if (catalog?.packages.orEmpty().none { it.code == invite && (!active || it.active) }) return false
    val p = price.toLongOrNull() ?: return false
    if (p !in 0..100_000_000L) return false
    // A null from toIntOrNull is not in the range, so non-numeric or empty input returns false.
    if (roomDays.toIntOrNull() !in 1..365 || memberDays.toIntOrNull() !in 1..365) return false
    // Zero invites are allowed; the upper bound is 100 inclusive.
    if (inviteCount.toIntOrNull() !in 0..100) return false
    val start = startsAt.toLongOrNull() ?: return false
    val end = endsAt.toLongOrNull() ?: return false
    // start must lie in 0..4,102,444,800, and end must be strictly later than start but within the
    // same bound. For example, start 100 with end 100 is rejected, while end 101 passes.
    return start in 0..4_102_444_800L && end in start + 1..4_102_444_800L
}
