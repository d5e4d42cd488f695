/*
 * Shows a room's flash posts as a horizontal pager with one full-screen page per post, plus a
 * composer dialog and a delete confirmation dialog. Posts, permissions, busy and error flags all
 * come from the view model's state. A load runs each time the screen reaches STARTED, and a
 * one-shot operationComplete flag closes the composer. A page counts as active only when it is
 * current, the pager has settled, the screen is RESUMED and no dialog is open. Media loads only
 * for the active page, and a view is recorded once its content is ready. The composer copies
 * picked media into a cache file, sends it through an image or video editor, then hands everything
 * to the publish callback.
 */
package biz.selvitia.app.features.flashes

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.media.GlobalVideoPlayback
import biz.selvitia.app.core.util.media.SingleGalleryMediaPicker
import biz.selvitia.app.core.util.xmpp.RoomFlashPost
import biz.selvitia.app.features.chat.components.ImageEditorDialog
import biz.selvitia.app.features.flashes.components.FlashInlineVideo
import biz.selvitia.app.features.flashes.components.FlashVideoEditor
import coil.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ephemeral room flashes feed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomFlashScreen(
    room: String,
    initialPostId: String = "",
    onBack: () -> Unit,
    onManage: () -> Unit,
    onOpenReceipts: (String) -> Unit,
    viewModel: RoomFlashViewModel = hiltViewModel(),
) {
    // Keyed on Unit, so this runs once on first composition and closes the shared global player
    // before any flash video on this screen starts.
    LaunchedEffect(Unit) { GlobalVideoPlayback.close() }

    val state by viewModel.state.collectAsStateWithLifecycle()
    // While true the composer dialog is shown, and every page also counts as inactive, which stops
    // media loading and view recording underneath it.
    var composing by remember { mutableStateOf(false) }
    // Post awaiting delete confirmation.
    var selectedPost by remember { mutableStateOf<RoomFlashPost?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collected as State so `active` recomposes when the screen drops below RESUMED, for example
    // when the app goes to the background.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    // The page count lambda reads the latest state, so the pager follows the posts list as it
    // grows or shrinks after reloads or deletes.
    val pager = rememberPagerState { state.posts.size }
    // Remembered per room and initialPostId, so the one-time jump happens again only for a new
    // target and later list refreshes leave the user's page alone.
    var positioned by remember(room, initialPostId) { mutableStateOf(false) }

    // Jump once to the requested post when the list first arrives.
    LaunchedEffect(state.posts, initialPostId) {
        if (!positioned && state.posts.isNotEmpty()) {
            // indexOfFirst gives -1 when no id matches, including an empty initialPostId, and
            // coerceAtLeast(0) turns that into the first page. With posts [a, b, c], "c" lands on
            // page 2 and "z" lands on page 0.
            pager.scrollToPage(state.posts.indexOfFirst { it.id == initialPostId }.coerceAtLeast(0))
            positioned = true
        }
    }

    LaunchedEffect(room, lifecycleOwner) {
        // repeatOnLifecycle starts the block each time the lifecycle reaches STARTED and cancels
        // it on STOP. The list is therefore reloaded whenever the user comes back from the
        // background or from another screen.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.load(room)
        }
    }
    // The effect is keyed on the flag's value. consumeOperation resets it so that the next
    // completion, which sets it true again, triggers the effect once more.
    LaunchedEffect(state.operationComplete) {
        if (state.operationComplete) {
            composing = false
            viewModel.consumeOperation()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.room_flashes_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (state.canManage) {
                        IconButton(onClick = onManage) {
                            Icon(Icons.Default.Settings, contentDescription = null)
                        }
                    }
                },
            )
        },
        floatingActionButton = {
            if (state.canPublish) {
                FloatingActionButton(onClick = { composing = true }) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            }
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The spinner appears only when nothing is loaded yet. A reload with posts already
            // present keeps the pager on screen.
            if (state.loading && state.posts.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else if (state.posts.isEmpty()) {
                Column(Modifier.align(Alignment.Center).padding(24.dp)) {
                    // An error replaces the empty-feed text and offers a retry that calls load
                    // directly, outside the lifecycle-driven load.
                    state.error?.let { error ->
                        RoomFlashErrorText(error)
                        TextButton(onClick = { viewModel.load(room) }) { Text(stringResource(R.string.retry)) }
                    }
                    if (state.error == null) {
                        Text(stringResource(R.string.room_flash_empty))
                    }
                }
            } else {
                HorizontalPager(
                    state = pager,
                    modifier = Modifier.fillMaxSize(),
                    key = { state.posts[it].id },
                ) { page ->
                    val post = state.posts[page]
                    // Every condition must hold. Swiping, leaving RESUMED, opening the composer or
                    // picking a post for deletion all deactivate the visible page.
                    val active = pager.currentPage == page &&
                        !pager.isScrollInProgress &&
                        lifecycleState.isAtLeast(Lifecycle.State.RESUMED) &&
                        !composing &&
                        selectedPost == null
                    // Text posts have no media, so they start ready. Image and video posts stay
                    // unready until RoomFlashMedia reports that their content is showing.
                    var mediaReady by remember(post.id) { mutableStateOf(post.kind == "text") }

                    LaunchedEffect(active) {
                        // Leaving the active state resets readiness for media posts, so a later
                        // activation must show the media again before a view is recorded.
                        if (!active && post.kind != "text") mediaReady = false
                    }
                    LaunchedEffect(active, mediaReady, post.id) {
                        // This fires whenever active and mediaReady are both true after a key
                        // change. It runs again on each new activation of the same page, and this
                        // function does not suppress repeats.
                        if (active && mediaReady) viewModel.recordView(room, post)
                    }

                    Box(Modifier.fillMaxSize().background(Color(0xFF111622))) {
                        if (post.kind != "text") {
                            // Drawn first inside the Box, so the author header and body caption
                            // added after it are stacked on top of the media.
                            RoomFlashMedia(post, Modifier.fillMaxSize(), active) { mediaReady = true }
                        }
                        Column(
                            Modifier
                                .align(Alignment.TopStart)
                                .fillMaxWidth()
                                .background(Color.Black.copy(alpha = 0.55f))
                                .padding(16.dp),
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    post.author.substringBefore('@'),
                                    Modifier.weight(1f),
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                )
                                // The counter is 1-based: page index 0 of three posts reads "1/3".
                                Text("${page + 1}/${state.posts.size}", color = Color.White)
                                if (post.canViewReceipts) {
                                    IconButton(onClick = { onOpenReceipts(post.id) }) {
                                        Icon(Icons.Default.Info, contentDescription = null, tint = Color.White)
                                    }
                                }
                                if (state.canDelete) {
                                    // Only marks the post. Deletion waits for the confirmation
                                    // dialog, and while a post is marked every page is inactive.
                                    IconButton(onClick = { selectedPost = post }) {
                                        Icon(Icons.Default.Delete, contentDescription = null, tint = Color.White)
                                    }
                                }
                            }
                        }
                        // A blank body draws no overlay. Text posts centre their body in headline
                        // type, while media posts show it as a bottom caption in body type.
                        if (post.body.isNotBlank()) {
                            Surface(
                                modifier = Modifier
                                    .align(if (post.kind == "text") Alignment.Center else Alignment.BottomCenter)
                                    .fillMaxWidth()
                                    .padding(20.dp),
                                color = Color.Black.copy(alpha = 0.65f),
                            ) {
                                Text(
                                    post.body,
                                    Modifier.padding(16.dp),
                                    color = Color.White,
                                    style = if (post.kind == "text") {
                                        MaterialTheme.typography.headlineMedium
                                    } else {
                                        MaterialTheme.typography.bodyLarge
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Placed after the Scaffold so it draws above it. busy and error come from the shared screen
    // state, so a publish error shows both here and in the empty-feed message.
    if (composing) {
        RoomFlashComposer(
            roomJidBare = room,
            busy = state.busy,
            error = state.error,
            onDismiss = { composing = false },
            onPublish = viewModel::publish,
        )
    }

    // Confirming starts the delete and clears the selection straight away, without waiting for the
    // result. Clearing it lets the current page become active again.
    selectedPost?.let { post ->
        AlertDialog(
            onDismissRequest = { selectedPost = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.delete(room, post.id)
                    selectedPost = null
                }) { Text(stringResource(R.string.room_flash_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { selectedPost = null }) { Text(stringResource(R.string.room_flash_cancel)) }
            },
            title = { Text(stringResource(R.string.room_flash_delete_title)) },
            text = { Text(stringResource(R.string.room_flash_delete_confirm)) },
        )
    }
}

@Composable
private fun RoomFlashErrorText(error: RoomFlashError) {
    // Picks a message for each RoomFlashError value through an exhaustive when, so adding an enum
    // value requires a branch here. FAILED reuses the UNAVAILABLE message.
    Text(
        stringResource(
            when (error) {
                RoomFlashError.DISCONNECTED -> R.string.wallet_error_disconnected
                RoomFlashError.FORBIDDEN -> R.string.room_flash_error_forbidden
                RoomFlashError.UNAVAILABLE -> R.string.room_flash_error_unavailable
                RoomFlashError.INVALID -> R.string.room_flash_error_invalid
                RoomFlashError.FAILED -> R.string.room_flash_error_unavailable
            }
        ),
        color = MaterialTheme.colorScheme.error,
    )
}

/**
 * All draft state is remembered locally, so it is lost whenever the composer leaves composition,
 * for example when the parent sets composing to false.
 */
@Composable
private fun RoomFlashComposer(
    roomJidBare: String,
    busy: Boolean,
    error: RoomFlashError?,
    onDismiss: () -> Unit,
    onPublish: (String, String, File?, List<String>, Long) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var body by remember { mutableStateOf("") }
    var media by remember { mutableStateOf<File?>(null) }
    var preparing by remember { mutableStateOf(false) }
    var editImage by remember { mutableStateOf(false) }
    var editVideo by remember { mutableStateOf(false) }
    var targeted by remember { mutableStateOf(false) }
    var recipientsText by remember { mutableStateOf("") }
    // Recomputed on every recomposition. "ann, bob;\n carl ,," splits and trims to [ann, bob,
    // carl], and empty pieces are dropped.
    val recipients = recipientsText.split(',', ';', '\n').map { it.trim() }.filter { it.isNotEmpty() }

    // A null uri, meaning the user cancelled the picker, changes nothing.
    val picker = rememberLauncherForActivityResult(SingleGalleryMediaPicker()) { uri ->
        if (uri != null) {
            scope.launch {
                preparing = true
                val resolver = context.contentResolver
                // The choice is made from the resolver's MIME type. A missing or non-video type is
                // treated as an image and gets the .jpg suffix.
                val isVideo = resolver.getType(uri)?.startsWith("video/") == true
                val copied = withContext(Dispatchers.IO) {
                    // The copy runs on the IO dispatcher, and any exception becomes null, in which
                    // case no media is selected and no editor opens.
                    runCatching {
                        File.createTempFile("flash_", if (isVideo) ".mp4" else ".jpg", context.cacheDir).also { target ->
                            resolver.openInputStream(uri)?.use { input ->
                                target.outputStream().use { input.copyTo(it) }
                            }
                        }
                    }.getOrNull()
                }
                // preparing disables both the pick and publish buttons and shows a progress bar
                // for as long as the copy runs.
                preparing = false
                if (copied != null) {
                    media = copied
                    // A successful copy opens the editor that matches its type.
                    if (isVideo) editVideo = true else editImage = true
                }
            }
        }
    }

    // While an editor flag is set, the composer renders only the editor and returns early. The
    // Dialog leaves composition, but the remembered draft survives because this composable stays
    // composed. Both image callbacks simply close the editor and keep the copied file.
    if (editImage && media != null) {
        ImageEditorDialog(
            media!!,
            { editImage = false },
            { editImage = false },
        )
        return
    }
    if (editVideo && media != null) {
        FlashVideoEditor(
            file = media!!,
            onDone = { trimmed -> media = trimmed; editVideo = false },
            onCancel = { editVideo = false },
        )
        return
    }

    // Platform width and window insets are turned off, so the dialog is edge to edge. The status
    // bar, navigation bar and keyboard paddings below keep content clear of them.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
    Surface(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(stringResource(R.string.room_flash_new), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.room_flash_24h), style = MaterialTheme.typography.bodySmall)
        TextField(
            value = body,
            onValueChange = { if (it.length <= 1500) body = it },
            modifier = Modifier.fillMaxWidth(),
            textStyle = multilingualInputTextStyle(),
            label = { Text(stringResource(R.string.room_flash_text_placeholder)) },
            minLines = 3,
        )
        OutlinedButton(
            onClick = {
                picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
            },
            enabled = !busy && !preparing,
        ) { Text(stringResource(R.string.room_flash_pick_media)) }
        if (preparing) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }

        media?.let {
            Text(it.name, style = MaterialTheme.typography.bodySmall)
            // Removing media only clears the reference in the draft.
            TextButton(onClick = { media = null }) { Text(stringResource(R.string.room_flash_remove_media)) }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.room_flash_selected), Modifier.weight(1f))
            // Switching targeting off keeps the typed recipients, but they are not sent while it
            // is off.
            Switch(checked = targeted, onCheckedChange = { targeted = it })
        }
        if (targeted) {
            TextField(
                value = recipientsText,
                // Only bare nicknames are accepted; anything that looks like an address clears the field.
                onValueChange = { recipientsText = if ('@' in it || '/' in it) "" else it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.room_flash_recipients)) },
                supportingText = { Text(stringResource(R.string.room_flash_recipients_hint)) },
            )
        } else {
            Text(stringResource(R.string.room_flash_everyone), style = MaterialTheme.typography.bodySmall)
        }

        error?.let { RoomFlashErrorText(it) }

        Button(
            onClick = {
                onPublish(roomJidBare, body, media, if (targeted) recipients else emptyList(), 0xFF147C7B)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy && !preparing &&
                (body.isNotBlank() || media != null) &&
                (!targeted || recipients.isNotEmpty()),
        ) {
            if (busy) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
            } else Text(stringResource(R.string.flash_publish))
        }
        // This button is disabled while busy, but onDismissRequest still calls onDismiss.
        TextButton(onClick = onDismiss, enabled = !busy) { Text(stringResource(R.string.room_flash_cancel)) }
    }
    }
    }
}

/**
 * Loads and renders the image or video of a [RoomFlashPost] while [active];
 * [onVideoEvent] fires once the media is shown.
 */
@Composable
internal fun RoomFlashMedia(
    post: RoomFlashPost,
    modifier: Modifier = Modifier,
    active: Boolean = true,
    onVideoEvent: () -> Unit = {},
) {
    val context = LocalContext.current
    // Remembered per post. The retry button increments it, which changes a produceState key and
    // restarts the load.
    val reloadKey = remember(post.id) { mutableIntStateOf(0) }
    // The pair holds (finished, file). The producer restarts whenever any key changes, including
    // active turning on or off.
    val mediaResult = androidx.compose.runtime.produceState<Pair<Boolean, File?>>(
        false to null,
        post.id,
        post.mediaUrl,
        post.mediaKey,
        post.expiresAt,
        active,
        reloadKey.intValue,
    ) {
        // Resetting on every restart keeps a file loaded under old keys from showing while the new
        // load runs, or after the page goes inactive.
        value = false to null
        if (!active) return@produceState
        // The file is loaded on the IO dispatcher. A null result marks a failed load and leads to
        // the error branch with retry.
        val file = withContext(Dispatchers.IO) { loadRoomFlashMediaFile(context, post) }
        value = true to file
    }
    val file = mediaResult.value.second

    // Inactive pages render nothing here, so they show only the page background and the overlays
    // drawn above.
    if (!active) return
    when {
        !mediaResult.value.first -> Box(modifier, contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        file == null -> Column(
            modifier.padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.room_flash_media_error),
                color = MaterialTheme.colorScheme.error,
            )
            TextButton(onClick = { reloadKey.intValue += 1 }) { Text(stringResource(R.string.retry)) }
        }
        // onVideoEvent also fires for images, once the image loads successfully, which marks the
        // page ready for view recording.
        post.kind == "image" -> AsyncImage(
            model = file,
            contentDescription = stringResource(R.string.image_message_cd),
            modifier = modifier,
            onSuccess = { onVideoEvent() },
            contentScale = ContentScale.Fit,
        )
        // Videos report readiness through onReady. A kind that is neither "image" nor "video"
        // matches no branch and draws nothing.
        post.kind == "video" -> FlashInlineVideo(
            videoFile = file,
            modifier = modifier,
            active = active,
            onReady = onVideoEvent,
        )
    }
}
