/*
 * Displays chat-room announcements in two places: a read-only dialog for a given list, and a
 * management screen that loads a room's notices through XmppManager. On that screen, users the
 * server marks as managers can publish and delete notices. Both places draw each notice with
 * AnnouncementCard, which styles unread items differently and shows the creator, the creation
 * time, an optional audience label and an optional expiry. The management screen keys all its form
 * and list state to the room, so switching rooms resets it, and a successful create or delete is
 * followed by refresh, which reloads the list and the manage flag. Failures become string resource
 * ids through roomNoticeError, and typed title and body pass through cleanNoticeText before they
 * reach state.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import java.text.DateFormat
import java.util.Date

/**
 * Draws one notice as a card. Unread notices get a translucent primaryContainer background and
 * read ones a low surface container. A null onDelete hides the delete button, so the caller grants
 * delete by passing a lambda or withholds it by passing nothing. showAudience only controls the
 * audience label in the footer row.
 */
@Composable
internal fun AnnouncementCard(
    announcement: RoomAnnouncement,
    showAudience: Boolean,
    onDelete: (() -> Unit)? = null,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (announcement.isRead) {
                MaterialTheme.colorScheme.surfaceContainerLow
            } else {
                // At alpha 0.48 the unread background stays lighter than the solid
                // primaryContainer circle behind the icon, so the icon still stands out.
                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.48f)
            }
        ),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
                    Icon(
                        Icons.Filled.Campaign,
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp).size(18.dp),
                    )
                }
                // weight(1f) gives the title column all free width, which pushes the optional
                // delete button to the trailing edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(announcement.title, style = MaterialTheme.typography.titleMedium)
                    // A blank or whitespace-only creatorNick produces no creator row at all, not
                    // an empty "by" label.
                    if (announcement.creatorNick.isNotBlank()) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                Icons.Filled.PersonOutline,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            // ContentOrLtr takes the direction from the nickname's own characters,
                            // so a right-to-left nick reads correctly inside a left-to-right
                            // layout; LTR is used when no strong character decides.
                            Text(
                                stringResource(R.string.room_announcement_by, announcement.creatorNick),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    textDirection = TextDirection.ContentOrLtr
                                ),
                            )
                        }
                    }
                }
                if (onDelete != null) {
                    // The click goes straight to the caller. Any confirmation is the caller's job;
                    // the management screen opens a confirm dialog instead of deleting at once.
                    IconButton(onClick = onDelete) {
                        Icon(Icons.Filled.Delete, contentDescription = null)
                    }
                }
            }
            // The body uses the same content-based direction as the nickname, with Start alignment
            // so it follows the detected direction.
            Text(
                announcement.body,
                style = MaterialTheme.typography.bodyMedium.copy(
                    textAlign = TextAlign.Start,
                    textDirection = TextDirection.ContentOrLtr,
                ),
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Outlined.Schedule,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // createdAt is read as epoch milliseconds and formatted by localTime in the
                    // device's default locale and time zone.
                    Text(
                        stringResource(R.string.room_announcement_created, localTime(announcement.createdAt)),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // audienceLabel maps any unrecognised audience string to the "all" label, so an
                // unexpected server value still shows text here.
                if (showAudience) {
                    Text(
                        stringResource(audienceLabel(announcement.audience)),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // A zero or negative expiresAt means no expiry line is drawn.
            if (announcement.expiresAt > 0L) {
                Text(
                    stringResource(R.string.room_announcement_expires, localTime(announcement.expiresAt)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Read-only list of the notices it is given; it never loads or changes anything. Both the Close
 * button and an outside dismissal call onDismiss. The list is capped at 440dp and scrolls beyond
 * that.
 */
@Composable
fun RoomAnnouncementsDialog(
    notices: List<RoomAnnouncement>,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.close_button))
            }
        },
        icon = { Icon(Icons.Filled.Campaign, contentDescription = null) },
        title = { Text(stringResource(R.string.room_announcements_title)) },
        text = {
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 440.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying by id keeps each card's composition tied to its notice when the list
                // changes. Duplicate ids in notices would make LazyColumn throw.
                items(notices, key = { it.id }) { announcement ->
                    AnnouncementCard(announcement, showAudience = false)
                }
            }
        },
    )
}

/**
 * Full-screen manager for one room's notices. All state is remembered with room as the key, and
 * LaunchedEffect loads on entry and on each room change. loading acts as a busy flag: while it is
 * true, the refresh button, create toggle and publish button are disabled and delete buttons are
 * removed.
 */
@Composable
fun RoomAnnouncementsManagement(
    room: String,
    xmppManager: XmppManager
) {
    // Jobs launched here for refresh, create and delete are cancelled when this composable leaves
    // composition.
    val scope = rememberCoroutineScope()
    var notices by remember(room) { mutableStateOf(emptyList<RoomAnnouncement>()) }
    var canManage by remember(room) { mutableStateOf(false) }
    var loading by remember(room) { mutableStateOf(false) }
    // errorMessage and statusMessage hold string resource ids, and 0 means nothing to show. The
    // list checks for != 0 before calling stringResource on them.
    var errorMessage by remember(room) { mutableIntStateOf(0) }
    var statusMessage by remember(room) { mutableIntStateOf(0) }
    var title by remember(room) { mutableStateOf("") }
    var body by remember(room) { mutableStateOf("") }
    // audience holds one of the raw values offered by the chips below, starting at "all". hours is
    // kept as text so the custom field can edit it directly, starting at "24".
    var audience by remember(room) { mutableStateOf("all") }
    var hours by remember(room) { mutableStateOf("24") }
    var showCreate by remember(room) { mutableStateOf(false) }
    // A non-null pendingDelete opens the confirmation dialog for that notice.
    var pendingDelete by remember(room) { mutableStateOf<RoomAnnouncement?>(null) }

    // Loads the notices and the canManage flag for room. Success clears any earlier error but
    // leaves statusMessage alone, so a "published" or "deleted" note survives the reload. On
    // failure the old list and flag remain and only errorMessage changes. The finally block resets
    // loading in every case, including cancellation.
    suspend fun refresh() {
        loading = true
        try {
            val result = xmppManager.getRoomAnnouncements(room)
            notices = result.notices
            canManage = result.canManage
            errorMessage = 0
        } catch (e: Exception) {
            // Rethrowing cancellation lets a cancelled effect or scope stop normally instead of
            // showing it as a room error.
            if (e is CancellationException) throw e
            errorMessage = roomNoticeError(e)
        } finally {
            loading = false
        }
    }

    // When room changes, the previous room's load is cancelled before the new one starts.
    LaunchedEffect(room) {
        refresh()
    }

    // The confirm button clears pendingDelete and sets loading before launching, so the dialog
    // closes and all delete buttons disappear at once.
    pendingDelete?.let { announcement ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete = null
                    loading = true
                    scope.launch {
                        // On success, refresh both reloads the list and clears loading. On failure
                        // refresh is not called, so loading must be reset here or the screen would
                        // stay busy.
                        try {
                            // announcement is the value captured when the dialog was composed, so
                            // the confirmed notice's id is used even though pendingDelete is
                            // already null.
                            xmppManager.deleteRoomAnnouncement(room, announcement.id)
                            statusMessage = R.string.room_announcement_deleted
                            refresh()
                        } catch (e: Exception) {
                            if (e is CancellationException) throw e
                            errorMessage = roomNoticeError(e)
                            loading = false
                        }
                    }
                }) {
                    Text(stringResource(R.string.room_announcement_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) {
                    Text(stringResource(R.string.cancel_button))
                }
            },
            icon = { Icon(Icons.Filled.Delete, contentDescription = null) },
            title = { Text(stringResource(R.string.room_announcement_delete_confirm_title)) },
            text = {
                Text(stringResource(R.string.room_announcement_delete_confirm_body, announcement.title))
            },
        )
    }

    // Items appear in this order: header, progress bar, error card, status text, create toggle,
    // create form, empty text, then the notices. imePadding keeps the form fields above the
    // keyboard.
    LazyColumn(
        modifier = Modifier.fillMaxSize().imePadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.room_announcements_title),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // The count reflects the last successfully loaded list, and it stays during a
                    // reload or after a failed one.
                    Text(
                        stringResource(R.string.room_announcement_count, notices.size),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Disabled while loading so a second refresh is not stacked on one already
                // running.
                IconButton(onClick = { scope.launch { refresh() } }, enabled = !loading) {
                    Icon(Icons.Filled.Refresh, contentDescription = null)
                }
            }
        }
        if (loading) {
            item {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
        // A failure from load, create or delete ends up here. Only a successful refresh sets
        // errorMessage back to 0.
        if (errorMessage != 0) {
            item {
                Card(
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
                ) {
                    Column(modifier = Modifier.padding(14.dp)) {
                        Text(
                            stringResource(errorMessage),
                            color = MaterialTheme.colorScheme.onErrorContainer,
                        )
                        TextButton(onClick = { scope.launch { refresh() } }) {
                            Text(stringResource(R.string.retry_button))
                        }
                    }
                }
            }
        }
        // Once a publish or delete sets statusMessage, it stays until the room changes, because
        // nothing else here resets it to 0.
        if (statusMessage != 0) {
            item {
                Text(
                    stringResource(statusMessage),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // canManage comes from the last successful load. False hides the toggle and the form and
        // removes every delete button.
        if (canManage) {
            item {
                OutlinedButton(
                    onClick = { showCreate = !showCreate },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading,
                ) {
                    // The same button both opens the form (Add) and closes it (Close / cancel
                    // label).
                    Icon(
                        if (showCreate) Icons.Filled.Close else Icons.Filled.Add,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        stringResource(
                            if (showCreate) R.string.cancel_button else R.string.room_announcement_create
                        )
                    )
                }
            }
        }
        // Collapsing the form keeps the typed title and body, because they live in the outer state
        // and not inside the animated content.
        if (canManage) {
            item {
                AnimatedVisibility(
                    visible = showCreate,
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut(),
                ) {
                    Card(shape = RoundedCornerShape(20.dp)) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            Text(
                                stringResource(R.string.room_announcement_create),
                                style = MaterialTheme.typography.titleMedium,
                            )
                            // Each edit is cleaned and capped at 100 UTF-8 bytes, with line breaks
                            // turned into spaces. For example, pasting "a\nb" yields "a b".
                            OutlinedTextField(
                                value = title,
                                onValueChange = { title = it.cleanNoticeText(100, false) },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = multilingualInputTextStyle(),
                                label = { Text(stringResource(R.string.room_announcement_title_label)) },
                                singleLine = true,
                            )
                            // The body keeps line breaks, turns each CR into LF and is capped at
                            // 2048 bytes. A CRLF pair therefore becomes two LFs: "x\r\ny" yields
                            // "x\n\ny".
                            OutlinedTextField(
                                value = body,
                                onValueChange = { body = it.cleanNoticeText(2048, true) },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = multilingualInputTextStyle(
                                    MaterialTheme.typography.bodyLarge.copy(
                                        textAlign = TextAlign.Start,
                                        textDirection = TextDirection.ContentOrLtr,
                                    )
                                ),
                                label = { Text(stringResource(R.string.room_announcement_body_label)) },
                                maxLines = 6,
                                minLines = 3,
                            )
                            Text(
                                stringResource(R.string.room_announcement_text_limit),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            Text(
                                stringResource(R.string.room_announcement_audience),
                                style = MaterialTheme.typography.labelLarge,
                            )
                            // The raw strings shown here are also the values sent to
                            // createRoomAnnouncement. chunked(3) lays the five options out as one
                            // row of three chips and one row of two.
                            listOf("all", "owner", "admin", "member", "visitor").chunked(3).forEach { row ->
                                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    row.forEach { value ->
                                        FilterChip(
                                            selected = audience == value,
                                            onClick = { audience = value },
                                            label = { Text(stringResource(audienceLabel(value))) },
                                        )
                                    }
                                }
                            }
                            Text(
                                stringResource(R.string.room_announcement_hours),
                                style = MaterialTheme.typography.labelLarge,
                            )
                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // A preset chip shows as selected when the hours text equals its
                                // number exactly, so a custom "024" selects none of them.
                                listOf(1, 24, 168).forEach { value ->
                                    FilterChip(
                                        selected = hours == value.toString(),
                                        onClick = { hours = value.toString() },
                                        label = {
                                            Text(stringResource(R.string.room_announcement_duration_hours, value))
                                        },
                                    )
                                }
                            }
                            // Announcements without expiry are only offered for the visitor audience
                            if (audience == "visitor") {
                                // Switching the audience away from visitor hides this chip but
                                // leaves hours at "0". canSubmit then rejects the form until a
                                // valid duration is picked.
                                FilterChip(
                                    selected = hours == "0",
                                    onClick = { hours = "0" },
                                    label = { Text(stringResource(R.string.room_announcement_permanent)) },
                                )
                            }
                            // Keeps at most three digits, so the field holds 0 to 999 or nothing.
                            // For example, typing "12a45" gives "124".
                            OutlinedTextField(
                                value = hours,
                                onValueChange = { value -> hours = value.filter { it.isDigit() }.take(3) },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = multilingualInputTextStyle(),
                                label = { Text(stringResource(R.string.room_announcement_custom_hours)) },
                                supportingText = { Text(stringResource(R.string.room_announcement_hours_limit)) },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                singleLine = true,
                            )
                            // Empty text gives null, which fails the range check below.
                            val hoursValue = hours.toIntOrNull()
                            // && binds tighter than ||, so the last clause means hoursValue == 0
                            // and audience is visitor. For example, "800" fails, "0" with audience
                            // "admin" fails, and "0" with "visitor" passes.
                            val canSubmit = !loading && title.isNotBlank() && body.isNotBlank() &&
                                (hoursValue in 1..720 || hoursValue == 0 && audience == "visitor")
                            Button(
                                onClick = {
                                    loading = true
                                    scope.launch {
                                        try {
                                            // The button is enabled only when canSubmit holds, so
                                            // hoursValue is non-null whenever this runs.
                                            xmppManager.createRoomAnnouncement(
                                                room,
                                                title,
                                                body,
                                                audience,
                                                hoursValue ?: 0,
                                            )
                                            // Only title and body are cleared after publishing;
                                            // audience and hours carry over to the next notice.
                                            title = ""
                                            body = ""
                                            showCreate = false
                                            statusMessage = R.string.room_announcement_published
                                            // refresh reloads the list, including the new notice,
                                            // and resets loading.
                                            refresh()
                                        } catch (e: Exception) {
                                            if (e is CancellationException) throw e
                                            errorMessage = roomNoticeError(e)
                                            // As with delete, loading is reset here because
                                            // refresh is skipped on failure.
                                            loading = false
                                        }
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = canSubmit,
                            ) {
                                Text(stringResource(R.string.room_announcement_publish))
                            }
                        }
                    }
                }
            }
        }
        // The empty message needs no error and no load in progress. A failed first load shows the
        // error card instead of claiming there are no notices.
        if (notices.isEmpty() && errorMessage == 0 && !loading) {
            item {
                Text(
                    stringResource(R.string.room_announcements_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Managers get a delete button only while nothing is loading; passing null removes it
        // entirely.
        items(notices, key = { it.id }) { announcement ->
            AnnouncementCard(
                announcement,
                showAudience = canManage,
                onDelete = if (canManage && !loading) {
                    { pendingDelete = announcement }
                } else {
                    null
                },
            )
        }
    }
}

/**
 * "all" and any unknown value both resolve to the "all" label.
 */
private fun audienceLabel(value: String): Int {
    return when (value) {
        "member" -> R.string.room_announcement_member
        "admin" -> R.string.room_announcement_admin
        "owner" -> R.string.room_announcement_owner
        "visitor" -> R.string.room_announcement_visitor
        else -> R.string.room_announcement_all
    }
}

/**
 * Uses a medium date and a short time in the default locale and time zone, and creates a new
 * formatter on each call.
 */
private fun localTime(millis: Long): String {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(millis))
}

/**
 * Only XMPP error replies with the forbidden, bad-request or resource-constraint conditions get
 * specific messages. Any other failure, XMPP or not, gets the generic error.
 */
private fun roomNoticeError(failure: Throwable): Int {
    // as? yields null for other exception types, and a null condition falls through to the else
    // branch.
    val condition = (failure as? XMPPException.XMPPErrorException)
        ?.stanzaError?.condition

    return when (condition) {
        StanzaError.Condition.forbidden ->
            R.string.room_announcements_forbidden
        StanzaError.Condition.bad_request ->
            R.string.room_announcements_invalid
        StanzaError.Condition.resource_constraint ->
            R.string.room_announcements_limit
        else -> R.string.room_announcements_error
    }
}

// Drops control characters, bidi embedding/isolate controls and BOMs, and cuts the text at maxBytes of UTF-8
private fun String.cleanNoticeText(maxBytes: Int, multiline: Boolean): String {
    val output = StringBuilder()
    var bytes = 0
    var index = 0
    // Walking by code point keeps a surrogate pair together, so an emoji is either kept or dropped
    // whole and never split at the limit.
    while (index < length) {
        val code = codePointAt(index)
        index += Character.charCount(code)
        // The replacement is computed first, but the blocked check below can still discard the
        // character. CR and LF are exempt from that check, so they always reach the output as "\n"
        // or a space.
        val replacement = when {
            code == '\n'.code || code == '\r'.code ->
                if (multiline) "\n" else " "
            else -> String(Character.toChars(code))
        }
        // Tab (9) is dropped too, because it is below 32 and is neither CR nor LF.
        val blocked = code < 32 && code != '\r'.code && code != '\n'.code ||
            code in 127..159 ||
            code in 0x202A..0x202E ||
            code in 0x2066..0x2069 ||
            code == 0xFEFF
        if (blocked) continue

        // Sizes are counted on the emitted text: 1 byte for ASCII, 2 for most Latin accents, Greek
        // and Cyrillic, 3 for most CJK, and 4 for code points outside the BMP.
        val size = replacement.toByteArray(Charsets.UTF_8).size
        // Cleaning stops at the first character that would overflow instead of skipping it. With
        // 99 of 100 bytes used, a 3-byte character ends the text, even if a 1-byte character
        // follows it.
        if (bytes + size > maxBytes) break
        output.append(replacement)
        bytes += size
    }
    return output.toString()
}
