/*
 * Compose UI for the media shared with one contact: a horizontal preview card that loads entries
 * from XmppManager, tiles with a long-press menu, a details dialog, a delete dialog and a viewer
 * that acts on each media type. ContactMediaPreview owns all the state, keyed on the contact jid
 * and the current gallery owner, so switching either resets everything. A debounced change stream,
 * the refresh button and successful deletes all bump one counter, which restarts the load effect.
 * Tile callbacks only set openEntry, detailsEntry or deleteCandidate, and the viewer and dialogs
 * draw something only while their entry is non-null. Capture protection comes from the loaded
 * entries and the open entry, and feeds both the window flag and the viewer.
 */
package biz.selvitia.app.features.roster

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.security.ProtectWindow
import biz.selvitia.app.core.util.media.MediaAudioControls
import biz.selvitia.app.core.util.media.MediaPlayback
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.rememberMediaSaveLauncher
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.components.FullScreenImageViewer
import biz.selvitia.app.features.chat.components.FullScreenVideoPlayer
import biz.selvitia.app.features.chat.components.ViewerImage
import biz.selvitia.app.features.viewonce.rememberChatCaptureProtection
import coil.compose.AsyncImage
import androidx.compose.ui.layout.ContentScale
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URI
import java.text.DateFormat
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

/**
 * Forwards every argument unchanged to ConversationGalleryScreen; when onCaptureProtectionChanged
 * is omitted, it is the same callback as onExpiringMedia.
 */
@Composable
fun ContactMediaGalleryScreen(
    jid: String,
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onExpiringMedia: (Long) -> Unit,
    onCaptureProtectionChanged: (Long) -> Unit = onExpiringMedia
) {
    ConversationGalleryScreen(jid, xmppManager, onBack, onExpiringMedia, onCaptureProtectionChanged)
}

/**
 * The FlowPreview opt-in is needed for the debounce operator used on the media change stream
 * below.
 */
@OptIn(FlowPreview::class)
@Composable
fun ContactMediaPreview(
    jid: String,
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onExpiringMedia: (Long) -> Unit,
    onCaptureProtectionChanged: (Long) -> Unit = onExpiringMedia
) {
    // The owner is collected as state, and every remember below is keyed on it and jid, so an
    // owner change recomposes and resets all of them together.
    val galleryOwner by xmppManager.contactGalleryOwner.collectAsState()
    var media by remember(galleryOwner, jid) { mutableStateOf<List<SharedMediaEntry>>(emptyList()) }
    var isLoading by remember(jid, galleryOwner) { mutableStateOf(true) }
    var loadFailed by remember(jid, galleryOwner) { mutableStateOf(false) }
    // A plain counter used only as an effect key: incrementing it restarts the load effect,
    // whatever caused the increment.
    var reloadVersion by remember(jid, galleryOwner) { mutableIntStateOf(0) }
    var deleteCandidate by remember(jid, galleryOwner) { mutableStateOf<SharedMediaEntry?>(null) }
    var openEntry by remember(galleryOwner, jid) { mutableStateOf<SharedMediaEntry?>(null) }
    var detailsEntry by remember(galleryOwner, jid) { mutableStateOf<SharedMediaEntry?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition, so opening, closing or reloading an entry can switch
    // protection on or off.
    val captureProtected = media.any { it.captureProtected } || openEntry?.captureProtected == true
    // The value returned here, not captureProtected itself, is what goes to the window and to the
    // viewer.
    val protectScreenshots = rememberChatCaptureProtection(xmppManager, jid, captureProtected)
    ProtectWindow(protectScreenshots)

    // Bursts of media changes trigger a single reload.
    LaunchedEffect(jid, galleryOwner) {
        // Only an emission followed by 350 ms of quiet passes, so five changes 100 ms apart cause
        // one reload about 350 ms after the last. reloadVersion is not a key of this effect, so
        // the increments it makes never restart the collection.
        xmppManager.observeContactMediaChanges()
            .debounce(350)
            .collect { reloadVersion++ }
    }

    LaunchedEffect(jid, galleryOwner, reloadVersion) {
        // The spinner shows only when nothing is on screen yet, so a reload keeps the current
        // tiles visible. First load with an empty list gives a spinner; a later reload with ten
        // tiles keeps the ten tiles.
        isLoading = media.isEmpty()
        loadFailed = false
        val loaded = try {
            // Loading runs on the Default dispatcher so it stays off the main thread.
            withContext(Dispatchers.Default) {
                sharedMediaEntries(xmppManager.loadContactMedia(jid, galleryOwner))
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that an effect restarted by a key change simply stops,
            // instead of being counted as a load failure.
            throw e
        } catch (_: Exception) {
            // On failure the previous list is kept; the flag shows the refresh button and, if the
            // list is empty, the failure text instead of the empty text.
            loadFailed = true
            media
        }
        // Drop the result if the gallery owner changed while loading.
        if (galleryOwner == xmppManager.currentGalleryOwner()) {
            media = loaded
            isLoading = false
        }
    }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(vertical = 12.dp)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.contact_gallery_title),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f)
                )
                if (loadFailed) {
                    // The refresh button exists only after a failed load, and it retries through
                    // the same counter as every other reload.
                    IconButton(onClick = { reloadVersion++ }) {
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                }
                TextButton(onClick = onBack) {
                    Text(text = "")
                }
            }
            // Three exclusive states: spinner while the first load runs, a text when there is
            // nothing to show, otherwise the tile row.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp).size(24.dp))
            } else if (media.isEmpty()) {
                Text(
                    text = stringResource(
                        if (loadFailed) R.string.gallery_load_failed else R.string.contact_gallery_empty
                    ),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
                )
            } else {
                LazyRow(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Lazy list keys must be unique, so each message id and URL pair must appear
                    // once; two media in one message still get distinct keys through their URLs.
                    items(media, key = { "${it.message.id}:${it.media.url}" }) { entry ->
                        SharedMediaTile(
                            entry = entry,
                            modifier = Modifier.size(96.dp),
                            onOpen = { openEntry = entry },
                            onOpenMessage = { onExpiringMedia(entry.message.id) },
                            onDetails = { detailsEntry = entry },
                            onDelete = { deleteCandidate = entry }
                        )
                    }
                }
            }
        }
    }
    // The callback replaces openEntry only while the open entry still has the reported key, so a
    // result for an entry the user has since closed or switched away from is ignored.
    ValidateGallerySelection(openEntry, galleryOwner, jid, xmppManager) { key, entry ->
        if (openEntry?.key == key) openEntry = entry
    }

    // The viewer gets the list built by galleryViewerEntries rather than media itself, and
    // protectScreenshots as its capture flag.
    SharedMediaViewer(
        entry = openEntry,
        media = galleryViewerEntries(openEntry, media),
        onDismiss = { openEntry = null },
        onExpiringMedia = onExpiringMedia,
        captureProtected = protectScreenshots
    )
    SharedMediaDetailsDialog(detailsEntry) { detailsEntry = null }
    DeleteSharedMediaDialog(
        entry = deleteCandidate,
        onDismiss = { deleteCandidate = null },
        onDelete = { entry ->
            scope.launch {
                // Deletion runs on the IO dispatcher in the composable's scope; the dialog stays
                // open until it finishes, because the candidate is cleared only afterwards.
                val deleted = withContext(Dispatchers.IO) { deleteMediaEntry(context, xmppManager, jid, entry) }
                deleteCandidate = null
                // Success reloads the gallery; failure keeps the list as it is and shows a toast.
                if (deleted) reloadVersion++ else Toast.makeText(context, R.string.gallery_delete_failed, Toast.LENGTH_SHORT).show()
            }
        }
    )
}

/**
 * Draws nothing for a null entry. Confirming passes the entry to onDelete without dismissing, so
 * the caller decides when the dialog closes.
 */
@Composable
fun DeleteSharedMediaDialog(
    entry: SharedMediaEntry?,
    onDismiss: () -> Unit,
    onDelete: (SharedMediaEntry) -> Unit
) {
    entry ?: return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onDelete(entry) }) { Text("") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("") } },
        title = { Text("") },
        text = { Text("") }
    )
}

/**
 * Draws nothing for a null entry; otherwise shows the type label, sender and full date of the
 * entry. Any media type not listed, for example YOUTUBE, is labelled as a link.
 */
@Composable
fun SharedMediaDetailsDialog(entry: SharedMediaEntry?, onDismiss: () -> Unit) {
    entry ?: return
    val type = stringResource(when (entry.media.type) {
        MessageMediaExtractor.MediaType.IMAGE -> R.string.contact_gallery_images
        MessageMediaExtractor.MediaType.VIDEO -> R.string.contact_gallery_videos
        MessageMediaExtractor.MediaType.AUDIO -> R.string.contact_gallery_audio
        MessageMediaExtractor.MediaType.FILE -> R.string.contact_gallery_files
        else -> R.string.contact_gallery_links
    })
    // Own messages use the localized "me" string; otherwise the jid part before '@' is shown, or
    // the whole jid if it has no '@'.
    val sender = if (entry.message.isSentByMe) stringResource(R.string.message_copy_me) else entry.message.contactJid.substringBefore('@')
    val locale = galleryLocale()
    // Formatting is remembered per timestamp and locale, so it runs once rather than on each
    // recomposition.
    val date = remember(entry.message.timestamp, locale) {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(Date(entry.message.timestamp))
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("") } },
        title = { Text("") },
        text = { Text(stringResource(R.string.contact_gallery_details, type, sender, date)) }
    )
}

/**
 * A tap calls onOpen and a long press opens the action menu. viewOnly draws a wide row with icon,
 * name, URL host and time; otherwise a square shows an image thumbnail or an icon with the name,
 * plus a time badge.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SharedMediaTile(
    entry: SharedMediaEntry,
    modifier: Modifier,
    onOpen: () -> Unit,
    onOpenMessage: () -> Unit,
    onDetails: () -> Unit,
    onDelete: () -> Unit,
    viewOnly: Boolean = false
) {
    val locale = galleryLocale()
    val date = remember(entry.message.timestamp, locale) {
        // Tiles show only the short time; the details dialog shows the full date and time.
        DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(Date(entry.message.timestamp))
    }
    // Unkeyed, but the lazy row keys its items, so each tile's menu state stays with its entry.
    val menuOpen = remember { mutableStateOf(false) }
    // YOUTUBE shares the video icon, and IMAGE falls through to the link icon, which is seen only
    // in viewOnly mode because the square layout shows a thumbnail for images.
    val icon = when (entry.media.type) {
        MessageMediaExtractor.MediaType.VIDEO, MessageMediaExtractor.MediaType.YOUTUBE -> Icons.Filled.PlayArrow
        MessageMediaExtractor.MediaType.AUDIO -> Icons.Filled.MusicNote
        MessageMediaExtractor.MediaType.FILE -> Icons.Filled.InsertDriveFile
        else -> Icons.Filled.Link
    }
    Box(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .combinedClickable(onLongClick = { menuOpen.value = true }, onClick = onOpen),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surfaceVariant) {
            if (viewOnly) {
                Row(
                    Modifier.fillMaxSize().padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
                        Icon(icon, contentDescription = null, modifier = Modifier.padding(10.dp).size(24.dp))
                    }
                    Column(Modifier.weight(1f)) {
                        Text(
                            entry.name,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleSmall
                        )
                        // A malformed URL throws and yields an empty string; a URL with no host,
                        // such as a relative path, gives null and is also shown as empty.
                        Text(
                            runCatching { URI(entry.media.url).host ?: "" }.getOrDefault(""),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Text(date, style = MaterialTheme.typography.labelSmall)
                }
            } else if (entry.media.type == MessageMediaExtractor.MediaType.IMAGE) {
                GalleryThumbnail(entry.media.url, stringResource(R.string.image_message_cd), Modifier.fillMaxSize())
            } else {
                Column(
                    Modifier.fillMaxSize().padding(8.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(30.dp))
                    Text(
                        entry.name,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        // The badge is left out in viewOnly mode because that row already shows the time inline.
        if (!viewOnly) {
            Surface(
                modifier = Modifier.align(Alignment.BottomStart).padding(3.dp),
                shape = RoundedCornerShape(5.dp),
                color = Color.Black.copy(alpha = 0.74f)
            ) {
                Text(
                    date,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        // Each item closes the menu before calling its callback.
        DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
            DropdownMenuItem(text = { Text("") }, onClick = {
                menuOpen.value = false
                onOpen()
            })
            DropdownMenuItem(text = { Text("") }, onClick = {
                menuOpen.value = false
                onOpenMessage()
            })
            DropdownMenuItem(text = { Text("") }, onClick = {
                menuOpen.value = false
                onDetails()
            })
            // Deleting is offered only for own messages that carry a stanza id.
            val stanzaId = entry.message.stanzaId
            // A blank stanza id counts as missing, just like null.
            if (entry.message.isSentByMe && !stanzaId.isNullOrBlank()) {
                DropdownMenuItem(text = { Text("") }, onClick = {
                    menuOpen.value = false
                    onDelete()
                })
            }
        }
    }
}

/**
 * Draws nothing for a null entry. Videos and YouTube links open the full-screen player, audio
 * opens a dialog with controls, images open the image viewer, and any other type is handed to the
 * system and dismissed at once.
 */
@Composable
fun SharedMediaViewer(
    entry: SharedMediaEntry?,
    media: List<SharedMediaEntry>,
    onDismiss: () -> Unit,
    onExpiringMedia: (Long) -> Unit,
    onCaptureProtectionChanged: ((Int) -> Unit)? = null,
    captureProtected: Boolean = false
) {
    entry ?: return
    val context = LocalContext.current
    val saveMedia = rememberMediaSaveLauncher()
    val url = entry.media.url
    when (entry.media.type) {
        MessageMediaExtractor.MediaType.VIDEO, MessageMediaExtractor.MediaType.YOUTUBE -> FullScreenVideoPlayer(
            url,
            onDismiss,
            captureProtected = captureProtected
        )
        MessageMediaExtractor.MediaType.AUDIO -> {
            // Keyed on the URL, so the track is selected once per URL and not on every
            // recomposition.
            LaunchedEffect(url) { MediaPlayback.select(context, url) }
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = { TextButton(onClick = onDismiss) { Text("") } },
                title = { Text("") },
                text = { MediaAudioControls(url) }
            )
        }
        MessageMediaExtractor.MediaType.IMAGE -> {
            // Only image entries go to the viewer, and the open entry is found by both message id
            // and URL.
            val images = media.filter { it.media.type == MessageMediaExtractor.MediaType.IMAGE }.map { ViewerImage(it.message.id, it.media.url) }
            val index = images.indexOfFirst { it.messageId == entry.message.id && it.url == url }
            // Remembered per entry: true once the image has appeared in the list. If it is open at
            // index 2 and a reload removes it, index becomes -1 while this is still true, so the
            // effect dismisses the viewer. An entry that was never in the list keeps this false
            // and is shown on its own.
            var wasInGallery by remember(entry) { mutableStateOf(index >= 0) }
            LaunchedEffect(index) {
                when {
                    index >= 0 -> wasInGallery = true
                    wasInGallery -> onDismiss()
                }
            }
            // An image that has left the gallery is not shown; the effect above closes the viewer.
            if (!wasInGallery || index >= 0) {
                FullScreenImageViewer(
                    if (index < 0) listOf(ViewerImage(entry.message.id, url)) else images,
                    index.coerceAtLeast(0),
                    onDismiss,
                    saveMedia,
                    { messageId ->
                        onDismiss()
                        // The viewer is dismissed before the message id is passed on, so openEntry
                        // is cleared before onExpiringMedia runs.
                        onExpiringMedia(messageId)
                    },
                    onCaptureProtectionChanged,
                    captureProtected
                )
            }
        }
        else -> LaunchedEffect(url) {
            // When no app can handle the intent, the exception is caught and a toast is shown.
            // onDismiss always runs, which clears openEntry; tapping the same tile again then sets
            // it from null and reruns this effect.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                .onFailure { Toast.makeText(context, R.string.gallery_open_failed, Toast.LENGTH_SHORT).show() }
            onDismiss()
        }
    }
}

/** An image entry's thumbnail, cropped to the tile. */
@Composable
private fun GalleryThumbnail(url: String, contentDescription: String?, modifier: Modifier) {
    AsyncImage(model = url, contentDescription = contentDescription, modifier = modifier, contentScale = ContentScale.Crop)
}

/**
 * Retracts the entry's message for everyone; an entry without a stanza id cannot be retracted and
 * counts as failed, as does a failed request.
 */
private suspend fun deleteMediaEntry(context: Context, xmppManager: XmppManager, jid: String, entry: SharedMediaEntry): Boolean {
    val stanzaId = entry.message.stanzaId ?: return false
    return runCatching { xmppManager.retractMessage(jid = jid, isGroupChat = false, stanzaId = stanzaId) }.getOrDefault(false)
}
