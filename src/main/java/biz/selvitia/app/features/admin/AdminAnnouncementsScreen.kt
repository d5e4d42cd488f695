/*
 * Shows an admin form for composing a platform announcement, previewing it, and sending it through
 * XmppManager after a confirmation dialog. Access is resolved first from the manager's platform
 * access, server admin flag and a suggested-rooms query. Only then is the form shown. The form
 * keeps all draft values in remembered Compose state. The send button does not send anything
 * itself: it builds an AnnouncementReview snapshot, and only confirming that review launches
 * sendPlatformAnnouncement. TypeSpec entries here drive the type picker grid and the colors and
 * icons used by the live preview.
 */
package biz.selvitia.app.features.admin

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.core.ui.components.RichContentText
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.PlatformRole
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.features.messageactions.ActionPage
import biz.selvitia.app.features.messageactions.ActionStyle
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditor
import biz.selvitia.app.features.messageactions.AnnouncementButtons
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionChip
import biz.selvitia.app.features.messageactions.MessageActionComposer
import biz.selvitia.app.features.messageactions.localizedPage
import biz.selvitia.app.features.messageactions.post.PublicPost
import biz.selvitia.app.features.messageactions.post.PublicPostView
import biz.selvitia.app.util.platformNameInput
import kotlinx.coroutines.launch
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.MilitaryTech

/**
 * Order sets the picker layout: chunked(2) at render time turns these six entries into three rows
 * of two. AnnouncementPreview looks up its type here with first(), so each type it can receive
 * needs an entry or that lookup throws NoSuchElementException.
 */
private val typeSpecs = listOf(
    TypeSpec(AnnouncementType.BANNER, biz.selvitia.app.R.string.ann_type_banner, Icons.Filled.Campaign, Color(0xFF0E7C7B)),
    TypeSpec(AnnouncementType.NORMAL, biz.selvitia.app.R.string.ann_type_message, Icons.AutoMirrored.Filled.Chat, Color(0xFF2563EB)),
    TypeSpec(AnnouncementType.EVENT, biz.selvitia.app.R.string.ann_type_event, Icons.Filled.Event, Color(0xFF7C3AED)),
    TypeSpec(AnnouncementType.VIP, biz.selvitia.app.R.string.ann_type_vip, Icons.Filled.Diamond, Color(0xFF9333EA)),
    TypeSpec(AnnouncementType.GOLD, biz.selvitia.app.R.string.ann_type_gold, Icons.Filled.EmojiEvents, Color(0xFFD97706)),
    TypeSpec(AnnouncementType.SILVER, biz.selvitia.app.R.string.ann_type_silver, Icons.Filled.MilitaryTech, Color(0xFF64748B)),
)

/**
 * Public entry point; the real screen is rendered as the content lambda of
 * AccountBoundAdminContent with the same manager and callbacks.
 */
@Composable
fun AdminAnnouncementsScreen(manager: XmppManager, onBack: () -> Unit, onDone: () -> Unit) {
    AccountBoundAdminContent(manager) {
        AdminAnnouncementsScreenContent(manager, onBack, onDone)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdminAnnouncementsScreenContent(manager: XmppManager, onBack: () -> Unit, onDone: () -> Unit) {
    // Access uses three sources: platformAccess decides alone when it is non-null; otherwise the
    // server admin flag or the suggested-rooms permission grants entry.
    val isServerAdmin by manager.isServerAdmin.collectAsState()
    val platformAccess by manager.platformAccess.collectAsState()
    // Tri-state: null means the suggested-rooms query has not answered yet, which the loading
    // check below relies on.
    var canManageSuggestions by remember { mutableStateOf<Boolean?>(null) }
    // Keyed on Unit, so the query runs once when this content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Any exception from the request becomes false instead of crashing, so a failed query
        // counts as no permission rather than leaving the screen loading.
        canManageSuggestions = runCatching {
            manager.suggestedRoomsRequest(SuggestedRoomsIq.query()).canManage
        }.getOrDefault(false)
    }
    // Example: platformAccess null, isServerAdmin false, query returned canManage true gives
    // allowed true. With platformAccess present its allows result wins even if the user is a
    // server admin.
    val allowed = platformAccess?.allows(PlatformRole.ANNOUNCEMENTS) ?: (isServerAdmin || canManageSuggestions == true)
    // Still waiting for the access information
    if (platformAccess == null && !isServerAdmin && canManageSuggestions == null) {
        // Spinner only while every source is still unknown; once any of them can answer, the
        // allowed check below decides.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    if (!allowed) {
        // Denial view keeps a back button so the user can leave without reaching the form.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(biz.selvitia.app.R.string.ann_admin_hero_title)) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                )
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(stringResource(biz.selvitia.app.R.string.ann_admin_note))
            }
        }
        return
    }
    // Reached only when allowed is true.
    AnnouncementsFormContent(manager, onBack, onDone)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AnnouncementsFormContent(manager: XmppManager, onBack: () -> Unit, onDone: () -> Unit) {
    // Default action list: one "services" action pointing at the SERVICES page, with its label
    // localized for "ar" and "en". It is used for the initial state, when the composer publishes
    // no actions, and after a successful send.
    fun initialButtons(context: Context): List<MessageAction> {
        val page = ActionPage.SERVICES
        return listOf(
            MessageAction(
                "services",
                localizedPage(context, page, "ar"),
                localizedPage(context, page, "en"),
                ActionStyle.TEAL,
                ActionTarget.Page(page),
            ),
        )
    }

    // Coroutine scope used for the send in the review dialog.
    val scope = rememberAdminCoroutineScope()
    var type by remember { mutableStateOf(AnnouncementType.BANNER) }
    var text by remember { mutableStateOf("") }
    // Duration and startsIn are kept as digit strings for the text fields and parsed only when
    // validating or building the review.
    var duration by remember { mutableStateOf("12") }
    var startsIn by remember { mutableStateOf("30") }
    var room by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    // Holds a string resource id for the result message; null hides the message.
    var status by remember { mutableStateOf<Int?>(null) }
    val context = LocalContext.current
    // Buttons start as the single default services action, so canSend's non-empty check passes
    // from the first frame.
    var buttons by remember { mutableStateOf(initialButtons(context)) }
    var review by remember { mutableStateOf<AnnouncementReview?>(null) }
    val currentJid by manager.authenticatedUserJid.collectAsState()
    // Example: "alice@host/phone" gives "alice"; a null JID gives an empty localpart.
    val localpart = (currentJid ?: "").substringBefore('@').substringBefore('/')
    // Re-decoded only when text or localpart changes. A non-null result means text holds an
    // encoded public post, which swaps the plain text field for PublicPostView and hides the
    // button editor.
    val post = remember(text, localpart) { PublicPost.decode(text, localpart) }
    // Keyed on currentJid, so switching accounts closes an open composer.
    var showComposer by remember(currentJid) { mutableStateOf(false) }
    if (showComposer) {
        // Editing starts from the post's fallback text when one is decoded, otherwise from the raw
        // text.
        MessageActionComposer(
            manager,
            "platform-announcement",
            false,
            post?.fallback ?: text,
            onPublish = { document, files, actions, author, connection ->
                text = manager.preparePublicPost(document, files, actions, author, connection)
                buttons = if (actions.isEmpty()) initialButtons(context) else actions
            },
            onDismiss = { showComposer = false },
        )
    }
    // These three types have default wording in AnnouncementPreview, so their text may be left
    // blank.
    val textOptional = type == AnnouncementType.GOLD || type == AnnouncementType.SILVER || type == AnnouncementType.EVENT
    // Send needs every condition at once. Examples: BANNER with duration "4" fails the 5..300
    // second range; EVENT with startsIn "0" fails while "360" passes the 1..360 minute range. Only
    // the field matching the current type is checked. Buttons must also serialize through
    // AnnouncementButtons.json without throwing.
    val canSend = !sending && buttons.isNotEmpty() && (text.isNotBlank() || textOptional) &&
        (
            if (type == AnnouncementType.EVENT) {
                startsIn.toLongOrNull()?.let { it in 1L..360L } == true
            } else {
                duration.toLongOrNull()?.let { it in 5L..300L } == true
            }
            ) &&
        runCatching { AnnouncementButtons.json(buttons, localpart) }.isSuccess
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(biz.selvitia.app.R.string.ann_admin_hero_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Header banner with a gradient background; purely visual.
            Box(
                Modifier.fillMaxWidth()
                    .background(
                        Brush.horizontalGradient(listOf(MaterialTheme.colorScheme.primary, Color(0xFF3B4A8C))),
                        RoundedCornerShape(18.dp),
                    )
                    .padding(16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Campaign, contentDescription = null, modifier = Modifier.size(34.dp), tint = Color.White)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(stringResource(biz.selvitia.app.R.string.ann_admin_hero_title), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                        Text(stringResource(biz.selvitia.app.R.string.ann_admin_hero_desc), color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.height(18.dp))
            // onDone leads away to the active announcements list; it does not send anything.
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(biz.selvitia.app.R.string.ann_manage_active))
            }
            Spacer(Modifier.height(18.dp))
            // Type
            Text(stringResource(biz.selvitia.app.R.string.ann_type_title), Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            // Two cards per row; each card gets weight 1 so both halves share the width equally.
            for (row in typeSpecs.chunked(2)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    for (spec in row) {
                        TypeCard(spec, type == spec.type, Modifier.weight(1f)) {
                            // Type changes are ignored while a send is running so the in-flight
                            // review and the form stay consistent.
                            if (!sending) {
                                type = spec.type
                                // Switching type resets duration to that type's default, for
                                // example GOLD gives "65" seconds. The when has no else and is
                                // assigned to a String, so it must cover every AnnouncementType
                                // value.
                                duration = when (spec.type) {
                                    AnnouncementType.BANNER -> "12"
                                    AnnouncementType.NORMAL, AnnouncementType.EVENT -> "30"
                                    AnnouncementType.VIP, AnnouncementType.SILVER -> "50"
                                    AnnouncementType.GOLD -> "65"
                                }
                                // A new type clears the previous send result message.
                                status = null
                            }
                        }
                    }
                    // A lone card in a row gets an equal-weight spacer, keeping it half width
                    // instead of stretching across the row.
                    if (row.size == 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            Spacer(Modifier.height(6.dp))
            // Live preview
            Text(stringResource(biz.selvitia.app.R.string.ann_preview_title), Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            // Preview shows the post's fallback text when the draft is a public post, so it never
            // renders the encoded post string.
            AnnouncementPreview(type, post?.fallback ?: text, startsIn)
            Spacer(Modifier.height(18.dp))
            TextButton(onClick = { showComposer = true }, enabled = !sending) {
                Text(stringResource(biz.selvitia.app.R.string.ann_compose_post))
            }
            // Content
            if (post != null) {
                PublicPostView(post, manager)
                // Replaces the encoded post with its plain fallback cut to 300 characters, the
                // same limit the plain text field enforces.
                TextButton(onClick = { text = post.fallback.take(300) }, enabled = !sending) {
                    Text(stringResource(biz.selvitia.app.R.string.ann_convert_to_text))
                }
            } else {
                // The value change handler rejects the whole edit when the result would exceed 300
                // characters, so a paste that overflows is dropped rather than truncated. Edits
                // are also ignored while sending.
                OutlinedTextField(
                    text,
                    { if (!sending && it.length <= 300) text = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(if (textOptional) biz.selvitia.app.R.string.ann_text_optional_label else biz.selvitia.app.R.string.ann_text_label)) },
                    supportingText = { Text("${text.length}/300") },
                )
            }
            Spacer(Modifier.height(10.dp))
            // Timing
            if (type == AnnouncementType.EVENT) {
                OutlinedTextField(
                    startsIn,
                    { startsIn = it.filter { c -> c.isDigit() }.take(4) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(biz.selvitia.app.R.string.ann_starts_in_label)) },
                    supportingText = { Text(stringResource(biz.selvitia.app.R.string.ann_starts_in_hint)) },
                    singleLine = true,
                )
            } else {
                // Same digit-only, four-character cap as startsIn; the 5..300 second range is
                // checked by canSend.
                OutlinedTextField(
                    duration,
                    { duration = it.filter { c -> c.isDigit() }.take(4) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(biz.selvitia.app.R.string.ann_duration_label)) },
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Quick picks; a chip shows as selected only when duration equals its string
                    // exactly, so typed "010" selects none.
                    for (seconds in listOf("10", "30", "50", "65", "120")) {
                        FilterChip(
                            selected = duration == seconds,
                            onClick = { duration = seconds },
                            label = { Text(seconds + stringResource(biz.selvitia.app.R.string.ann_seconds_suffix)) },
                        )
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // Target room
            OutlinedTextField(
                room,
                { if (!sending) room = platformNameInput(it) },
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(biz.selvitia.app.R.string.ann_room_label)) },
                placeholder = { Text(stringResource(biz.selvitia.app.R.string.ann_room_placeholder)) },
                singleLine = true,
            )
            // Interactive buttons
            if (post == null) {
                // Editor is shown only for plain text drafts. With a post, buttons come from the
                // composer's onPublish.
                AnnouncementButtonEditor(manager, buttons, !sending, onActionsChange = { buttons = it })
            }
            status?.let { res ->
                Spacer(Modifier.height(8.dp))
                // Success is shown in the primary color and any other result resource in the error
                // color.
                Text(
                    stringResource(res),
                    color = if (res == biz.selvitia.app.R.string.ann_sent_ok) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(14.dp))
            Button(
                onClick = {
                    if (canSend) {
                        // Blank input gives null. A bare name without "@" goes through
                        // manager.resolveRoomJid, and anything with "@" is used as typed. Example:
                        // " lobby " is trimmed to "lobby" and then resolved.
                        val roomJid = room.trim().ifBlank { null }?.let { if (!it.contains("@")) manager.resolveRoomJid(it) else it }
                        // EVENT minutes to milliseconds: "30" gives 1,800,000. checkNotNull cannot
                        // fail here because canSend already parsed this field.
                        val startsInMs = if (type == AnnouncementType.EVENT) checkNotNull(startsIn.toLongOrNull()) * 60_000L else null
                        // The review snapshots the account, trimmed text and a copy of the
                        // buttons. Later edits to the form do not change what the dialog confirms.
                        review = AnnouncementReview(
                            currentJid ?: "",
                            type,
                            text.trim(),
                            startsInMs ?: (checkNotNull(duration.toLongOrNull()) * 1000L),
                            roomJid,
                            startsInMs,
                            buttons.toList(),
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().height(54.dp)
                    .background(
                        Brush.horizontalGradient(listOf(MaterialTheme.colorScheme.primary, Color(0xFF3B4A8C))),
                        RoundedCornerShape(14.dp),
                    ),
                enabled = canSend,
                shape = RoundedCornerShape(14.dp),
            ) {
                // Shows a spinner in place of the label while a send is in progress.
                if (sending) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Filled.Send, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(biz.selvitia.app.R.string.ann_send), fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(10.dp))
            Text(stringResource(biz.selvitia.app.R.string.ann_admin_note), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
    // Confirming clears the review first so the dialog closes before the network call starts.
    review?.let { pending ->
        AlertDialog(
            onDismissRequest = { review = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        review = null
                        // Only send for the account that prepared the review
                        if (manager.authenticatedUserJid.value == pending.account && !sending) {
                            // Sending disables the form inputs and the confirm button until the
                            // coroutine finishes.
                            sending = true
                            status = null
                            scope.launch {
                                // An exception from the send counts as failure instead of escaping
                                // the coroutine.
                                val ok = runCatching { manager.sendPlatformAnnouncement(pending) }.getOrDefault(false)
                                status = if (ok) biz.selvitia.app.R.string.ann_sent_ok else biz.selvitia.app.R.string.ann_sent_failed
                                // Only success clears the draft text and restores the default
                                // button; type, timing and room stay for a follow-up announcement.
                                if (ok) {
                                    text = ""
                                    buttons = initialButtons(context)
                                }
                                // Reset on both outcomes so the form becomes editable again.
                                sending = false
                            }
                        }
                    },
                    enabled = !sending,
                ) { Text(stringResource(biz.selvitia.app.R.string.ann_send)) }
            },
            dismissButton = {
                TextButton(onClick = { review = null }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text(stringResource(biz.selvitia.app.R.string.announcement_review_title)) },
            text = {
                Column(
                    Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(stringResource(biz.selvitia.app.R.string.announcement_review_hint))
                    // Drafts that decode as public posts are rendered as rich content; plain text
                    // gets the same preview as the form.
                    if (PublicPost.decode(pending.text, localpart) != null) {
                        RichContentText(pending.text, manager, {})
                    } else {
                        // Converts back to minutes for the countdown. Non-event reviews have no
                        // startsInMs and show "0", which only EVENT previews display.
                        AnnouncementPreview(pending.type, pending.text, ((pending.startsInMs ?: 0L) / 60_000L).toString())
                    }
                    // The resolved room JID is shown so the admin sees the actual target; nothing
                    // is shown when no room was given.
                    pending.room?.let { Text(it) }
                    if (PublicPost.decode(pending.text, localpart) == null) {
                        for (action in pending.buttons) {
                            // Chips use the Arabic label when the first configured locale's
                            // language is "ar"; they are display-only and cannot be clicked.
                            val locale = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]
                            MessageActionChip(action, locale?.language == "ar", clickable = false, onClick = {})
                        }
                    }
                }
            },
        )
    }
}

/**
 * Picker card: the selected card gets a 2 dp border in the type color and a lightly tinted
 * background, and the others get a 1 dp outline.
 */
@Composable
private fun TypeCard(spec: TypeSpec, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Card(
        modifier = modifier.clickable(onClick = onClick)
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) spec.color else MaterialTheme.colorScheme.outlineVariant,
                RoundedCornerShape(16.dp),
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) spec.color.copy(alpha = 0.08f) else MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.size(40.dp).background(spec.color.copy(alpha = 0.14f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(spec.icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = spec.color)
            }
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(spec.labelRes),
                color = if (selected) spec.color else MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Mimics how each announcement type looks to recipients. countdown is a minute value as text and
 * is shown only for EVENT.
 */
@Composable
private fun AnnouncementPreview(type: AnnouncementType, text: String, countdown: String) {
    // Blank text falls back to per-type default wording. BANNER, NORMAL and VIP show the text
    // field label instead.
    val label = text.ifBlank {
        stringResource(
            when (type) {
                AnnouncementType.SILVER -> biz.selvitia.app.R.string.ann_invite_silver_default
                AnnouncementType.GOLD -> biz.selvitia.app.R.string.ann_invite_gold_default
                AnnouncementType.EVENT -> biz.selvitia.app.R.string.ann_event_default
                else -> biz.selvitia.app.R.string.ann_text_label
            },
        )
    }
    // Throws if the type has no typeSpecs entry; all six are listed there.
    val spec = typeSpecs.first { it.type == type }
    when (type) {
        AnnouncementType.BANNER -> {
            Row(
                Modifier.fillMaxWidth()
                    .background(Brush.horizontalGradient(listOf(Color(0xFF0E7C7B), Color(0xFF3B4A8C))), RoundedCornerShape(14.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("\ud83d\udce3", fontSize = 18.sp)
                Spacer(Modifier.width(10.dp))
                // Banner text is clipped to two lines with an ellipsis.
                Text(label, Modifier.weight(1f), color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
        AnnouncementType.NORMAL -> {
            Row(
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null, modifier = Modifier.size(22.dp), tint = spec.color)
                Spacer(Modifier.width(10.dp))
                Text(label, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
        }
        // The three invite types share one card layout and differ only by icon and color from
        // their TypeSpec.
        AnnouncementType.VIP, AnnouncementType.SILVER, AnnouncementType.GOLD -> {
            // Invite card
            Column(
                Modifier.fillMaxWidth()
                    .border(2.dp, spec.color, RoundedCornerShape(18.dp))
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(Modifier.size(44.dp).background(spec.color.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                    Icon(spec.icon, contentDescription = null, modifier = Modifier.size(26.dp), tint = spec.color)
                }
                Spacer(Modifier.height(8.dp))
                Text(label, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(4.dp))
                Text(stringResource(biz.selvitia.app.R.string.ann_preview_from), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
        }
        AnnouncementType.EVENT -> {
            Column(
                Modifier.fillMaxWidth()
                    .background(Color(0xFF1E1B4B), RoundedCornerShape(16.dp))
                    .padding(14.dp),
            ) {
                Text(stringResource(biz.selvitia.app.R.string.ann_event_badge), color = Color(0xFFA5B4FC), fontSize = 10.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("\u23f3", fontSize = 16.sp)
                    Spacer(Modifier.width(8.dp))
                    Text(label, color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                }
                Spacer(Modifier.height(6.dp))
                // The minutes suffix is appended to the countdown before it fills the countdown
                // format string, so "30" is shown as "30" plus the suffix.
                Text(
                    stringResource(biz.selvitia.app.R.string.ann_event_countdown, countdown + stringResource(biz.selvitia.app.R.string.ann_minutes_suffix)),
                    color = Color(0xFFA5B4FC),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
