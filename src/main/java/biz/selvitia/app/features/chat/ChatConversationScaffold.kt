/*
 * Builds the conversation screen that direct chats, private room chats and rooms share, and drives
 * it from the flows of one ChatViewModel. The main composable collects those flows and starts the
 * effects. These mark the chat active, mark it read, keep reactions live, move the message window
 * when either end of the reversed list is reached, and keep the encryption send mode current. It
 * then lays out the top bar, the message list over an optional wallpaper, the reply or edit bar
 * and the composer. Selected messages, picked files and open sheets are held in local remembered
 * state, which the dialogs and send previews drawn after the Scaffold read and clear. Private
 * composables below handle the room-only parts (games, audio stage, occupants drawer, room menu,
 * typing line, join bar), each message row, the remove dialog and the admin entries. Each takes
 * the same view model and reports back through callbacks.
 */
package biz.selvitia.app.features.chat

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Terminal
import biz.selvitia.app.features.messageactions.MessageActionComposer
import biz.selvitia.app.features.messageactions.MessageActionButtons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Gif
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperStore
import biz.selvitia.app.core.ui.components.RichContentText
import biz.selvitia.app.core.util.RegistrationNotice
import biz.selvitia.app.features.chat.components.RegistrationNoticeCard
import biz.selvitia.app.features.chat.components.ChatOverflowMenu
import androidx.core.content.ContextCompat
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.VoiceRecorder
import biz.selvitia.app.core.util.xmpp.RoomFlashPost
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.pendingDistinctionReviewId
import biz.selvitia.app.features.audio.VoiceCallEventCard
import biz.selvitia.app.features.cardgames.RoomGameResultCard
import biz.selvitia.app.features.cardgames.RoomGameResultNotice
import biz.selvitia.app.features.chat.model.MessageType
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Button
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.produceState
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import biz.selvitia.app.features.chat.components.ChatMoreOptions
import biz.selvitia.app.features.chat.components.ChatOverflowMenu
import biz.selvitia.app.features.chat.components.DetailsButtonText
import biz.selvitia.app.features.chat.components.DetailsIcon
import biz.selvitia.app.features.chat.components.DrawerHeaderIcon
import biz.selvitia.app.features.chat.components.JoinChatIcon
import biz.selvitia.app.features.chat.components.JoinChatNowText
import biz.selvitia.app.features.chat.components.OnlineOccupantsIcon
import biz.selvitia.app.features.chat.components.OnlineOccupantsTitle
import biz.selvitia.app.features.chat.components.RoomAnnouncementsDialog
import biz.selvitia.app.features.chat.components.RoomAnnouncementsTitle
import biz.selvitia.app.features.chat.components.RoomConversationLayout
import biz.selvitia.app.features.chat.components.RoomFlashTitle
import biz.selvitia.app.features.chat.components.RoomSupportTitle
import biz.selvitia.app.features.chat.components.RoomVisitLogHeading
import biz.selvitia.app.features.chat.components.RoomVisitLogOutlinedIcon
import biz.selvitia.app.features.chat.components.rememberRoomOccupantsDrawerState
import biz.selvitia.app.features.chat.components.roomParticipantRoleText
import biz.selvitia.app.features.chat.ignore.RoomIgnoredMembersPanel
import biz.selvitia.app.features.flashes.components.RoomFlashShelf
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOf
import androidx.compose.material.icons.filled.SportsEsports
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.audio.RoomAudioStageHost
import biz.selvitia.app.features.roomactivity.DrawingRelayPanel
import biz.selvitia.app.features.roomactivity.RoomGroupActivity
import biz.selvitia.app.features.roomactivity.rememberRoomActivityEntries
import biz.selvitia.app.features.roomgames.RoomGamesDock
import biz.selvitia.app.data.xmpp.encryptedControlVersion
import biz.selvitia.app.data.xmpp.readEncryptedMessage
import biz.selvitia.app.data.xmpp.refreshSendEncryptionMode
import biz.selvitia.app.data.xmpp.sendEncryptionModes
import biz.selvitia.app.features.chat.components.ArchiveSearchNewer
import biz.selvitia.app.features.chat.components.ArchiveSearchOlder
import biz.selvitia.app.features.chat.components.AttachmentSheet
import biz.selvitia.app.features.chat.components.ChatVideoSendPreview
import biz.selvitia.app.features.chat.components.KlipyPickerSheet
import biz.selvitia.app.features.chat.components.MessageActionMenu
import biz.selvitia.app.features.chat.components.MultiImageSendPreviewLayout
import biz.selvitia.app.features.chat.components.VoiceRecordingBar
import biz.selvitia.app.features.chat.components.createCameraCapture
import biz.selvitia.app.features.chat.components.renderRetryButton
import biz.selvitia.app.features.chat.components.viewOnceSummaryIcon
import biz.selvitia.app.features.chat.components.viewOnceSummaryText
import biz.selvitia.app.features.chat.components.viewOnceTitleText
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialog
import biz.selvitia.app.features.chat.forwarding.ForwardedMessageHeader
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.chat.reactions.MessageReactionPicker
import biz.selvitia.app.features.chat.reactions.MessageReactionStrip
import biz.selvitia.app.features.security.control.EncryptionConversationKey
import biz.selvitia.app.features.security.ui.ConversationEncryptionDialog
import biz.selvitia.app.features.security.ui.ConversationEncryptionLock
import biz.selvitia.app.features.viewonce.ProtectedMessage
import biz.selvitia.app.features.viewonce.ViewOnceCard
import biz.selvitia.app.features.viewonce.ViewOnceViewer
import coil.compose.AsyncImage
import coil3.request.ImageRequest
import java.io.File
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The conversation screen shared by direct chats, private room chats and rooms: the message
 * window of [viewModel] newest at the bottom, the reply and edit bar, and the composer. The
 * navigation callbacks are those of the chat and muc routes; the room ones default to no-ops for
 * the direct and private chats.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatConversationScaffold(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
    onOpenRoomConfig: () -> Unit = {},
    anchorMessageId: Long? = null,
    replyToId: Long? = null,
    onOpenChat: (String, Boolean) -> Unit = { _, _ -> },
    onOpenContactDetails: (String) -> Unit = {},
    onOpenParticipant: (String) -> Unit = {},
    onOpenAdminCommands: (String) -> Unit = {},
    onOpenRoster: () -> Unit = {},
    onOpenDistinctionReview: (String) -> Unit = {},
    roomSupportApproved: Boolean = false,
    onOpenSupport: () -> Unit = {},
    flashes: List<RoomFlashPost> = emptyList(),
    canPublishFlash: Boolean = false,
    onOpenRoomFlashes: () -> Unit = {},
    onOpenRoomFlashPost: (String) -> Unit = {},
    onOpenRoomProfile: () -> Unit = {},
    onOpenXoShop: () -> Unit = {},
    onOpenXoRoom: () -> Unit = {},
    onOpenXoLeaders: () -> Unit = {},
    onOpenChessShop: () -> Unit = {},
    onOpenChessRoom: () -> Unit = {},
    onOpenChessLeaders: () -> Unit = {},
    onOpenRoomAudio: () -> Unit = {},
) {
    // Each collectAsState recomposes the screen when its flow emits, so the title, list, composer
    // and call button follow the view model without any manual refresh.
    val title by viewModel.displayTitle.collectAsState()
    val messages by viewModel.uiMessages.collectAsState()
    val chatDisabled by viewModel.isChatDisabled.collectAsState()
    val joined by viewModel.isJoined.collectAsState()
    val peerTyping by viewModel.peerTyping.collectAsState()
    val callState by viewModel.voiceCalls.state.collectAsState()
    // The games button opens the dock's launcher; it shows while the dock has games or activities.
    var gamesLauncherOpen by remember(viewModel.contactJid) { mutableStateOf(false) }
    // Both flags are keyed on the conversation JID. Opening another conversation in the same
    // composition therefore resets the launcher to closed and hides the button until the dock
    // reports availability again through onAvailabilityChanged.
    var gamesAvailable by remember(viewModel.contactJid) { mutableStateOf(false) }
    // True while the window shows a slice of the past rather than the newest messages. It shows
    // the back-to-latest button and lets the forward paging effect below run.
    val browsingHistory by viewModel.isBrowsingHistory.collectAsState()
    val reactionStates by viewModel.reactions.states.collectAsState()
    val reactionsBusy by viewModel.reactions.busy.collectAsState()
    val forwardState by viewModel.forwardState.collectAsState()
    val klipyState by viewModel.klipyState.collectAsState()
    // Null until a user is authenticated. The send mode lookup, the wallpaper lookup and the
    // encryption dialog all depend on it, and the dialog does not show while it is null.
    val account by viewModel.xmppManager.authenticatedUserJid.collectAsState()
    val sendModes by viewModel.xmppManager.sendEncryptionModes.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read once for the life of this composition, so a locale change while the screen stays shown
    // is not picked up. The same tag goes to every GIF and sticker picker call below.
    val languageTag = remember { Locale.getDefault().toLanguageTag() }

    // The manager is told which conversation is open while this screen is shown.
    DisposableEffect(viewModel) {
        // activateChat returns a token that is handed back to deactivateChat on dispose. Because
        // the effect is keyed on the view model, swapping view models disposes the old token
        // before a new one is taken.
        val token = viewModel.activateChat()
        onDispose { viewModel.deactivateChat(token) }
    }
    // Runs only when the anchor id changes. A null anchor does nothing, so the window stays at the
    // newest messages.
    LaunchedEffect(anchorMessageId) { anchorMessageId?.let { viewModel.showMessageContext(it) } }
    // Keyed on replyToId so that a different reply target can be applied once more. The flag stops
    // later list changes from selecting the message again after the user has cancelled that reply.
    var replyToApplied by remember(replyToId) { mutableStateOf(false) }
    // Keyed on the window's size. Every growth or shrink of the list (a new message, a page loaded
    // either way) marks the conversation read again and retries finding the reply target, which
    // may only appear after a later load.
    LaunchedEffect(messages.size) {
        viewModel.markCurrentConversationRead()
        // A reply opened from a notification or the contact details selects its message once shown.
        if (replyToId != null && !replyToApplied && viewModel.replyingTo == null) {
            // When the target is not in the current window nothing is set and the flag stays
            // false, so the next change of size tries again.
            messages.firstOrNull { it.message.id == replyToId }?.let { viewModel.setReplyingTo(it.message); replyToApplied = true }
        }
    }
    // Reactions are loaded and kept live for the messages shown; each window's encrypted rows are
    // prepared for display.
    LaunchedEffect(viewModel) { observeReactions(viewModel) }
    // Each of these collections runs in its own effect coroutine on the same messages flow, and
    // each is cancelled and restarted when the view model changes.
    LaunchedEffect(viewModel) { viewModel.messages.collect(ReactionVisibilityCollector(viewModel)) }
    LaunchedEffect(viewModel) {
        // The BooleanRef is state the collector keeps across emissions. It is created inside the
        // effect, so it starts fresh whenever the effect restarts for a new view model.
        val collector = MessagesWindowCollector(Ref.BooleanRef(), viewModel)
        viewModel.messages.collect { collector(it) }
    }
    // Restarts whenever the signed-in account changes, which cancels the previous call's
    // coroutine. While the account is null nothing runs.
    LaunchedEffect(account) { account?.let { keepSendEncryptionModeFresh(viewModel, it) } }
    // The platform's notices of distinction requests open their review for a reviewer (the review catalog says who).
    val distinctionReviewCatalog = remember(viewModel.contactJid) { mutableStateOf<DistinctionIq?>(null) }
    // The effect is only composed for the platform notice conversation, so other conversations
    // never start the load.
    if (PlatformConversation.isPlatformNotice(viewModel.contactJid)) {
        LaunchedEffect(viewModel.contactJid) { loadDistinctionReviewCatalog(viewModel, distinctionReviewCatalog) }
    }

    val listState = rememberLazyListState()
    // The list is reversed, so the last visible index is the oldest message shown; a list that
    // fits the screen has not been scrolled to its top.
    val atOldest by remember {
        derivedStateOf {
            val info = listState.layoutInfo
            // Example: with 30 items and visible indexes 18 to 29, the oldest row is on screen. If
            // neither canScroll flag is true, the whole window fits and the result stays false, so
            // a short conversation does not page on its own.
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1 &&
                (listState.canScrollForward || listState.canScrollBackward)
        }
    }
    // Read so that the window knows when it has reached the newest stored message again.
    val latestStored by viewModel.latestStoredMessageKey.collectAsState()
    val atNewest by remember {
        // Index 0 is the newest row of the window because the layout is reversed. This is true as
        // soon as any part of that row is visible.
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index == 0 }
    }
    // At the top the window moves back, and once the stored rows run out the archive is asked
    // for the page before; at the bottom of a window in the past it moves forward again.
    LaunchedEffect(atOldest) {
        // Fires only when atOldest changes. Staying at the top does not page again until the value
        // drops (for example, rows are added above and the last index no longer matches) and
        // becomes true once more.
        if (atOldest && !viewModel.loadOlderMessages()) viewModel.loadMoreHistory()
    }
    // The size and the newest stored key are keys too. If a forward page loads while the newest
    // row is still on screen, the effect runs again and keeps asking until browsing ends.
    LaunchedEffect(atNewest, browsingHistory, messages.size, latestStored) {
        if (atNewest && browsingHistory) viewModel.loadNewerMessages()
    }

    // At most one row's menu is open, since each row compares its id with this single value.
    // Opening another row's menu replaces it.
    var menuMessage by remember { mutableStateOf<ChatMessage?>(null) }
    // These nullable messages each open a dialog drawn after the Scaffold while set, and each
    // dialog's dismissal sets its value back to null.
    var reactionPickerMessage by remember { mutableStateOf<ChatMessage?>(null) }
    var deleteMessage by remember { mutableStateOf<ChatMessage?>(null) }
    var viewOnceMessage by remember { mutableStateOf<ChatMessage?>(null) }
    var showAttachments by remember { mutableStateOf(false) }
    var showKlipy by remember { mutableStateOf(false) }
    var showEncryption by remember { mutableStateOf(false) }
    var searching by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    // A non-empty list opens the image send preview over the conversation, and an empty list
    // closes it.
    var pickedImages by remember { mutableStateOf<List<File>>(emptyList()) }
    var pickedVideo by remember { mutableStateOf<File?>(null) }
    // Holds the capture target between launching the camera and its result, because the
    // TakePicture callback receives only a Boolean.
    var cameraFile by remember { mutableStateOf<File?>(null) }

    // The copies run on the IO dispatcher, and their result replaces pickedImages on the main
    // thread.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        scope.launch { pickedImages = withContext(Dispatchers.IO) { copyGalleryUris(uris, context) } }
    }
    // A cancelled pick gives a null uri, and nothing changes.
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { pickedVideo = withContext(Dispatchers.IO) { copyPickedUri(context, uri) } }
    }
    // Audio and any-file picks share this launcher. The copy is sent as a file straight away, with
    // no preview, and a null copy sends nothing.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { withContext(Dispatchers.IO) { copyPickedUri(context, uri) }?.let(viewModel::sendFile) }
    }
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val file = cameraFile
        // The photo becomes a one-image pick, so it goes through the same preview and can be sent
        // as view-once.
        if (taken && file != null) pickedImages = listOf(file)
    }
    // Neither a room nor a room's private chat. Only these conversations get the encryption lock.
    val direct = !viewModel.isGroupChat && !viewModel.isMucPrivateChat
    // A new recorder is made only when the context changes. The dispose effect cancels any
    // recording still running when the screen leaves or the recorder is replaced.
    val voiceRecorder = remember(context) { VoiceRecorder(context) }
    var recording by remember { mutableStateOf(false) }
    DisposableEffect(voiceRecorder) { onDispose { cancelVoiceRecording(voiceRecorder) } }
    // recording takes the result of startVoiceRecording, so a start that fails keeps the text
    // composer. A refusal leaves everything as it was, and each start writes a new cache file
    // named by the current time in milliseconds.
    val askMicrophone = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) recording = startVoiceRecording(voiceRecorder, File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a"))
    }

    // The Scaffold and every dialog below are composed inside this lambda, which keeps
    // openOccupants in scope for the room top bar.
    RoomOccupantsDrawer(viewModel, onOpenParticipant) { openOccupants ->
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    // A direct chat offers the call the roster's contacts tab offers.
                    if (!viewModel.isGroupChat && !viewModel.isMucPrivateChat && callState.available && !callState.busy && callState.call == null) {
                        IconButton(onClick = { viewModel.voiceCalls.startCall(viewModel.contactJid) }) {
                            Icon(Icons.Filled.Call, contentDescription = null)
                        }
                    }
                    if (viewModel.isGroupChat && gamesAvailable) {
                        IconButton(onClick = { gamesLauncherOpen = true }) {
                            Icon(Icons.Filled.SportsEsports, contentDescription = stringResource(R.string.room_games_title))
                        }
                    }
                    val toggleSearch = {
                        searching = !searching
                        if (!searching) { searchQuery = ""; viewModel.searchArchiveText("") }
                    }
                    AdminConversationActions(viewModel, onOpenAdminCommands)
                    if (viewModel.isGroupChat) {
                        // The same toggle goes to ConversationTopBarActions. Turning search off
                        // clears the local query and calls searchArchiveText with an empty string.
                        IconButton(onClick = toggleSearch) {
                            Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
                        }
                        // Passed by position. Several parameters share the () -> Unit type, so the
                        // order must match the declaration of RoomTopBarActions or callbacks swap
                        // without a compile error.
                        RoomTopBarActions(
                            viewModel, openOccupants, roomSupportApproved, onOpenSupport, flashes, canPublishFlash,
                            onOpenRoomFlashes, onOpenRoomProfile, onOpenRoomAudio, onOpenRoomConfig, onOpenRoster,
                        )
                    } else ConversationTopBarActions(
                        viewModel = viewModel,
                        direct = direct,
                        sendMode = account?.let { sendModes[EncryptionConversationKey(it, viewModel.xmppManager.normalizeConversationId(viewModel.contactJid, false), false)] },
                        onSearch = toggleSearch,
                        onEncryption = { showEncryption = true },
                        onOpenRoomConfig = onOpenRoomConfig,
                        onOpenContactDetails = onOpenContactDetails,
                    )
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            // Rooms show their flash shelf above the search bar and the messages.
            if (viewModel.isGroupChat) RoomFlashShelf(flashes, onOpenRoomFlashPost)
            if (searching) {
                // Every keystroke updates the local query and starts a search in the view model at
                // once, with no debounce in this code.
                ConversationSearchBar(viewModel, searchQuery) { searchQuery = it; viewModel.searchArchiveText(it) }
            }
            // Rooms lay the messages out beside (landscape) or under (portrait) the games panel,
            // with the room overlays above them; direct chats leave both slots empty.
            RoomConversationLayout(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                games = {
                    if (viewModel.isGroupChat) {
                        // Also positional. The two lambdas close the launcher and record
                        // availability, and they feed gamesLauncherOpen and gamesAvailable in the
                        // top bar.
                        RoomGames(
                            viewModel, joined, gamesLauncherOpen, { gamesLauncherOpen = false }, { gamesAvailable = it },
                            onOpenXoShop, onOpenXoRoom, onOpenXoLeaders, onOpenChessShop, onOpenChessRoom, onOpenChessLeaders,
                        )
                    }
                },
                overlay = { _ -> viewModel.audioStage?.let { RoomStage(it, joined) } },
            ) {
            // The conversation's wallpaper (saved from the room preferences) lies behind the messages,
            // loaded as the picker's preview loads it and read again on each save or removal.
            val wallpaperVersion by ChatWallpaperStore.changes.collectAsState()
            // ChatWallpaperStore.get runs during composition whenever the account, the
            // conversation or the store's change counter changes. A save or removal made elsewhere
            // therefore reaches this screen.
            val wallpaper = remember(account, viewModel.contactJid, wallpaperVersion) {
                ChatWallpaperStore.get(context, account, viewModel.contactJid, viewModel.isGroupChat)
            }
            Box(Modifier.fillMaxSize()) {
            if (wallpaper != null) {
                // The memory cache key includes the change counter, so a wallpaper replaced at the
                // same path is loaded again instead of being taken from the image cache.
                coil3.compose.AsyncImage(
                    model = ImageRequest.Builder(context).data(wallpaper).memoryCacheKey("${wallpaper.absolutePath}-$wallpaperVersion").build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().testTag("chat-wallpaper"),
                    contentScale = ContentScale.Crop,
                )
            }
            LazyColumn(
                state = listState,
                reverseLayout = true,
                modifier = Modifier.fillMaxSize(),
            ) {
                // asReversed gives a reversed view without copying, and with reverseLayout the
                // newest message sits at index 0 at the bottom. Keys are message ids, so ids must
                // be unique within the window or the lazy list throws.
                items(messages.asReversed(), key = { it.message.id }) { item ->
                    val message = item.message
                    // A room game's result notice and a call event have cards of their own, as in the row of ChatConversationItem.
                    val gameCard = remember(message.rawXml, message.participantJid, message.senderNickname, message.isRetracted, message.contactJid) {
                        // Parsed again only when one of the listed fields changes. A null result
                        // means the message is not a game notice.
                        RoomGameResultNotice.from(message)
                    }
                    if (gameCard != null) {
                        RoomGameResultCard(notice = gameCard)
                        // Ends this item's content early, so a game notice gets no message row,
                        // menu or reactions. Call events below are handled the same way.
                        return@items
                    }
                    if (message.type == MessageType.CALL_EVENT) {
                        VoiceCallEventCard(message = message)
                        return@items
                    }
                    // Every row gets closures that capture its own message. Opening the reaction
                    // picker or the remove dialog first closes the menu.
                    ConversationMessageRow(
                        item = item,
                        viewModel = viewModel,
                        reaction = reactionStates[item.message.id],
                        reactionLoading = item.message.id in reactionsBusy,
                        menuOpen = menuMessage?.id == item.message.id,
                        onOpenMenu = { menuMessage = item.message },
                        onDismissMenu = { menuMessage = null },
                        onMoreReactions = { menuMessage = null; reactionPickerMessage = item.message },
                        onDelete = { menuMessage = null; deleteMessage = item.message },
                        onOpenViewOnce = { viewOnceMessage = item.message },
                        onOpenParticipant = onOpenParticipant,
                        onOpenChat = onOpenChat,
                        onOpenContactDetails = onOpenContactDetails,
                        distinctionReviewCatalog = distinctionReviewCatalog.value,
                        onOpenDistinctionReview = onOpenDistinctionReview,
                    )
                }
            }
            }
            }
            // Visible while the window shows the past. The button jumps back to the newest
            // messages.
            if (browsingHistory) {
                TextButton(onClick = viewModel::showLatestMessages, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    ArchiveSearchNewer()
                }
            }
            // Rooms list the typing nicknames. A direct peer's typing below shows only an
            // ellipsis, with no name.
            if (viewModel.isGroupChat) RoomTypingLine(viewModel)
            if (peerTyping) {
                Text(
                    "…",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            // When an edit and a reply are both set, the bar shows the edited message's body, and
            // the close button cancels only the edit.
            val replying = viewModel.replyingTo
            val editing = viewModel.editingMessage
            if (replying != null || editing != null) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        (editing ?: replying)?.body.orEmpty(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { if (editing != null) viewModel.cancelEditing() else viewModel.setReplyingTo(null) }) {
                        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel))
                    }
                }
            }
            // Rooms the user has left and closed private chats take no new messages.
            if (!chatDisabled && joined && recording) {
                // onClose sets recording back to false, which brings the text composer back after
                // a send or a cancel.
                VoiceComposer(viewModel, voiceRecorder) { recording = false }
            } else if (!chatDisabled && joined) {
                Row(
                    Modifier.fillMaxWidth().padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Attachments and GIFs go with a new message, not with an edit.
                    if (editing == null) {
                        IconButton(onClick = { showAttachments = true }) {
                            Icon(Icons.Filled.AttachFile, contentDescription = stringResource(R.string.attach_file))
                        }
                        // Opening the sheet also starts loading it in the current language tag.
                        IconButton(onClick = { showKlipy = true; viewModel.openKlipy(languageTag) }) {
                            Icon(Icons.Filled.Gif, contentDescription = stringResource(R.string.klipy_gifs_and_stickers))
                        }
                    }
                    // The field's text lives in the view model. onTextChanged receives every edit,
                    // and up to five lines show before the field scrolls.
                    OutlinedTextField(
                        value = viewModel.messageText,
                        onValueChange = viewModel::onTextChanged,
                        modifier = Modifier.weight(1f),
                        maxLines = 5,
                    )
                    // An empty composer records a voice note instead of sending text.
                    if (viewModel.messageText.isBlank() && editing == null) {
                        // With the permission already granted, recording starts at once. Otherwise
                        // the permission launcher asks first, and its callback starts the
                        // recording.
                        IconButton(onClick = {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                recording = startVoiceRecording(voiceRecorder, File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a"))
                            } else {
                                askMicrophone.launch(Manifest.permission.RECORD_AUDIO)
                            }
                        }) {
                            Icon(Icons.Filled.Mic, contentDescription = stringResource(R.string.attach_voice))
                        }
                    } else {
                        // Sends the current composer text. While editing, this button shows even
                        // when the text is blank, because the microphone needs both a blank text
                        // and no edit.
                        IconButton(onClick = { viewModel.sendMessage(viewModel.messageText) }) {
                            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.action_send))
                        }
                    }
                }
            } else if (viewModel.isGroupChat && !joined) {
                // Only a room that is not joined gets the join bar. Any other case with the
                // composer hidden shows no input row.
                RoomJoinBar(viewModel, onOpenChat)
            }
        }
        // The send previews cover the conversation until sent or cancelled.
        if (pickedImages.isNotEmpty()) {
            // Drawn after the Column in the Scaffold content, so it covers the messages. Closing
            // it empties pickedImages.
            ImageSendPreview(viewModel, pickedImages, Modifier.padding(padding)) { pickedImages = emptyList() }
        }
        pickedVideo?.let { file ->
            Box(Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.surface)) {
                // onSend receives the exported file, and that file is sent instead of the picked
                // one. pickedVideo is cleared first so the preview goes away.
                ChatVideoSendPreview(
                    file = file,
                    onSend = { exported -> pickedVideo = null; viewModel.sendFile(exported) },
                    onCancel = { pickedVideo = null },
                )
            }
        }
    }

    // The selected emoji is sent through the reactions controller for the message held when the
    // picker opened.
    reactionPickerMessage?.let { message ->
        MessageReactionPicker(
            onDismiss = { reactionPickerMessage = null },
            onSelect = { emoji -> viewModel.reactions.react(message, emoji) },
        )
    }
    deleteMessage?.let { message ->
        ConversationDeleteDialog(viewModel, message) { deleteMessage = null }
    }
    viewOnceMessage?.let { message ->
        ViewOnceViewer(message, viewModel.xmppManager) { viewOnceMessage = null }
    }
    // Driven by view-model state. The dialog shows while the forward state holds messages, and its
    // callbacks go straight to the view model.
    if (forwardState.messages.isNotEmpty()) {
        ForwardMessageDialog(
            state = forwardState,
            onQueryChange = viewModel::searchForwardTargets,
            onLoadMore = viewModel::loadMoreForwardTargets,
            onToggleTarget = viewModel::toggleForwardTarget,
            onConfirm = { viewModel.forwardToSelected {} },
            onDismiss = viewModel::closeForwarding,
            onStop = viewModel::stopForwarding,
        )
    }
    if (showAttachments) {
        // Every option first closes the sheet. Audio and any-file picks both use the file
        // launcher, differing only in their MIME filter.
        AttachmentSheet(
            onDismiss = { showAttachments = false },
            onPickImages = { showAttachments = false; pickImages.launch("image/*") },
            onPickVideo = { showAttachments = false; pickVideo.launch("video/*") },
            onCamera = {
                showAttachments = false
                val (file, uri) = createCameraCapture(context)
                cameraFile = file
                takePicture.launch(uri)
            },
            onPickAudio = { showAttachments = false; pickFile.launch("audio/*") },
            onPickFile = { showAttachments = false; pickFile.launch("*/*") },
        )
    }
    // Query, kind and retry changes each pass the current value of the parts they do not change.
    // The sheet closes only when sendKlipy reports that the media was sent.
    if (showKlipy) {
        KlipyPickerSheet(
            state = klipyState,
            onDismiss = { showKlipy = false },
            onQueryChange = { viewModel.searchKlipy(it, klipyState.kind, languageTag) },
            onRecentClick = viewModel::loadRecentKlipy,
            onKindChange = { viewModel.searchKlipy(klipyState.query, it, languageTag) },
            onLoadMore = { viewModel.loadMoreKlipy(languageTag) },
            onRetry = { viewModel.searchKlipy(klipyState.query, klipyState.kind, languageTag) },
            onSelected = { media -> viewModel.sendKlipy(media, languageTag) { sent -> if (sent) showKlipy = false } },
        )
    }
    // Copied to a local val because a delegated property cannot be smart cast, so the non-null
    // check can cover the dialog's arguments.
    val owner = account
    if (showEncryption && owner != null) {
        // Uses the same key as the top-bar lock (owner, normalized peer, not a group), so the
        // dialog and the lock show the same mode.
        ConversationEncryptionDialog(
            manager = viewModel.xmppManager,
            owner = owner,
            peer = viewModel.xmppManager.normalizeConversationId(viewModel.contactJid, false),
            group = false,
            mode = sendModes[EncryptionConversationKey(owner, viewModel.xmppManager.normalizeConversationId(viewModel.contactJid, false), false)],
            onDismiss = { showEncryption = false },
        )
    }
    }
}

/**
 * The room's games: the dock of XO, chess and the card games with the room activities whose panels
 * exist (the drawing relay) in its launcher; a chosen activity's panel shows under the dock.
 */
@Composable
private fun RoomGames(
    viewModel: ChatViewModel,
    joined: Boolean,
    launcherOpen: Boolean,
    onDismissLauncher: () -> Unit,
    onAvailabilityChanged: (Boolean) -> Unit,
    onOpenXoShop: () -> Unit,
    onOpenXoRoom: () -> Unit,
    onOpenXoLeaders: () -> Unit,
    onOpenChessShop: () -> Unit,
    onOpenChessRoom: () -> Unit,
    onOpenChessLeaders: () -> Unit,
) {
    val account by viewModel.xmppManager.authenticatedUserJid.collectAsState()
    var activity by remember(viewModel.contactJid) { mutableStateOf<RoomGroupActivity?>(null) }
    // Only the drawing relay entry is kept from the room's activity entries. The trailing lambda
    // stores the chosen activity, which opens its panel below the dock.
    val activities = rememberRoomActivityEntries(viewModel.xmppManager, viewModel.contactJid, account, joined, {}) { activity = it }
        .filter { it.id == RoomGroupActivity.DrawingRelay.availabilityAction }
    RoomGamesDock(
        viewModel.contactJid, viewModel.xmppManager,
        onOpenXoShop, onOpenXoRoom, onOpenXoLeaders, onOpenChessShop, onOpenChessRoom, onOpenChessLeaders,
        launcherOpen, onDismissLauncher, onAvailabilityChanged, activities,
    )
    // Closing the panel sets activity to null. The choice also resets when the room changes, since
    // it is keyed on the room JID.
    if (activity == RoomGroupActivity.DrawingRelay) {
        DrawingRelayPanel(viewModel.contactJid, viewModel.xmppManager, account) { activity = null }
    }
}

/** The room's audio stage over the messages, with the microphone permission the host asks for. */
@Composable
private fun RoomStage(controller: RoomAudioStageController, joined: Boolean) {
    val context = LocalContext.current
    // Checked on each recomposition rather than through a permission callback, so a grant made
    // elsewhere shows once the stage recomposes.
    val microphonePermitted =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    RoomAudioStageHost(controller, joined, microphonePermitted)
}

/**
 * The room's occupants drawer around the conversation: the online occupants (a tap opens the
 * occupant's details), the full list, the visit log for those who may see it and the ignored
 * members. [content] gets the action that opens the drawer; direct chats have no drawer.
 */
@Composable
private fun RoomOccupantsDrawer(
    viewModel: ChatViewModel,
    onOpenParticipant: (String) -> Unit,
    content: @Composable (openOccupants: () -> Unit) -> Unit,
) {
    if (!viewModel.isGroupChat) {
        content {}
        return
    }
    // Keyed on the room JID, so every room has its own drawer state.
    val drawerState = rememberRoomOccupantsDrawerState(viewModel.contactJid)
    val scope = rememberCoroutineScope()
    // drawerState.close suspends until the animation ends, so it is launched in the remembered
    // scope instead of being called from the click.
    val close: () -> Unit = { scope.launch { drawerState.close() } }
    // Gestures follow isOpen: a swipe can close the open drawer but cannot open it. The opener
    // passed to content is the only way in.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen,
        drawerContent = {
            ModalDrawerSheet {
                RoomOccupantsDrawerContent(viewModel, onOpenParticipant, close)
            }
        },
    ) {
        content {
            // The room directory is refreshed before the drawer opens, so the lists below show
            // fresh occupants.
            viewModel.refreshRoomDirectory()
            scope.launch { drawerState.open() }
        }
    }
}

/**
 * Builds the drawer as one lazy list: a header with the title, the online occupants (participants
 * before visitors), a details button, the visit log when allowed and not empty, and the ignored
 * members panel last.
 */
@Composable
private fun RoomOccupantsDrawerContent(
    viewModel: ChatViewModel,
    onOpenParticipant: (String) -> Unit,
    onClose: () -> Unit,
) {
    val directory by viewModel.roomDirectory.collectAsState()
    val visitLog by viewModel.roomVisitLog.collectAsState()
    val title by viewModel.displayTitle.collectAsState()
    LazyColumn(Modifier.fillMaxWidth()) {
        item {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                DrawerHeaderIcon()
                Text(title, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.titleMedium)
            }
        }
        item {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                OnlineOccupantsIcon()
                Box(Modifier.padding(start = 8.dp)) { OnlineOccupantsTitle() }
            }
        }
        // The keys are full JIDs, which must be unique across participants and visitors together.
        // An empty list shows the no-occupants text instead.
        val occupants = directory.participants + directory.visitors
        if (occupants.isEmpty()) {
            item { Text(stringResource(R.string.no_occupants_discovered), Modifier.padding(16.dp)) }
        }
        items(occupants, key = { it.fullJid }) { participant ->
            ListItem(
                headlineContent = { Text(participant.nickname) },
                supportingContent = { Text(roomParticipantRoleText(participant.affiliation, participant.role)) },
                modifier = Modifier.clickable {
                    // The drawer starts closing before navigation, so it is not left open behind
                    // the details screen.
                    onClose()
                    // The occupant JID (room/nick) is what the participant details match.
                    onOpenParticipant(participant.fullJid)
                },
            )
        }
        item {
            // The room itself opens the full occupant list.
            TextButton(onClick = { onClose(); onOpenParticipant(viewModel.contactJid) }, Modifier.padding(horizontal = 8.dp)) {
                DetailsIcon()
                DetailsButtonText()
            }
        }
        // Both must hold: the directory allows seeing recent visitors, and at least one visit is
        // logged.
        if (directory.canViewRecentVisitors && visitLog.isNotEmpty()) {
            item { RoomVisitLogHeading() }
            items(visitLog) { visit ->
                Row(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    RoomVisitLogOutlinedIcon()
                    Text(
                        visit.nickname,
                        Modifier.padding(start = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        item { Box(Modifier.padding(16.dp)) { RoomIgnoredMembersPanel(viewModel) } }
    }
}

/**
 * The room's top-bar buttons: announcements (when there are any), support (when the room's
 * support is approved), flashes, the audio stage, the occupants drawer and the room menu (room
 * profile, room settings, pin, mute, block, leave).
 */
@Composable
private fun RoomTopBarActions(
    viewModel: ChatViewModel,
    openOccupants: () -> Unit,
    roomSupportApproved: Boolean,
    onOpenSupport: () -> Unit,
    flashes: List<RoomFlashPost>,
    canPublishFlash: Boolean,
    onOpenRoomFlashes: () -> Unit,
    onOpenRoomProfile: () -> Unit,
    onOpenRoomAudio: () -> Unit,
    onOpenRoomConfig: () -> Unit,
    onOpenRoster: () -> Unit,
) {
    // Keyed on the room JID so another room starts with no announcements until
    // loadRoomAnnouncements fills the list.
    val announcements = remember(viewModel.contactJid) { mutableStateOf(emptyList<RoomAnnouncement>()) }
    var showAnnouncements by remember { mutableStateOf(false) }
    LaunchedEffect(viewModel.contactJid) { loadRoomAnnouncements(viewModel, announcements) }
    if (announcements.value.isNotEmpty()) {
        IconButton(onClick = { showAnnouncements = true }) { RoomAnnouncementsTitle() }
    }
    if (showAnnouncements) {
        // LaunchedEffect(Unit) starts each time the dialog enters composition, so every opening
        // marks the unread announcements read again.
        LaunchedEffect(Unit) { markUnreadRoomAnnouncementsRead(announcements, viewModel) }
        RoomAnnouncementsDialog(announcements.value, onDismiss = { showAnnouncements = false })
    }
    if (roomSupportApproved) {
        IconButton(onClick = onOpenSupport) { RoomSupportTitle() }
    }
    if (flashes.isNotEmpty() || canPublishFlash) {
        IconButton(onClick = onOpenRoomFlashes) { RoomFlashTitle() }
    }
    IconButton(onClick = onOpenRoomAudio) {
        Icon(Icons.Filled.GraphicEq, contentDescription = stringResource(R.string.audio_stage_title))
    }
    IconButton(onClick = openOccupants) {
        Icon(Icons.Filled.Groups, contentDescription = stringResource(R.string.online_occupants_title))
    }
    var menuOpen by remember { mutableStateOf(false) }
    val pinned by viewModel.pinnedJids.collectAsState()
    val controls by viewModel.xmppManager.conversationControls.collectAsState()
    // The collected controls value only triggers the re-read. The control itself always comes from
    // getConversationControl for this room as a group.
    val control = remember(controls) { viewModel.xmppManager.getConversationControl(viewModel.contactJid, true) }
    // produceState restarts when menuOpen changes. Opening the menu reads the block list, and any
    // failure counts as not blocked. Closing runs nothing and keeps the last value.
    val blocked by produceState(false, menuOpen) {
        if (menuOpen) value = runCatching { viewModel.contactJid in viewModel.xmppManager.getBlockedJids() }.getOrDefault(false)
    }
    Box {
        IconButton(onClick = { menuOpen = true }) { ChatMoreOptions() }
        ChatOverflowMenu(
            expanded = menuOpen,
            isPinned = pinned.any { it.equals(viewModel.contactJid, ignoreCase = true) },
            isGroup = true,
            canClearChat = false,
            isBlocked = blocked,
            isMuted = control.muteNotifications,
            onDismiss = { menuOpen = false },
            onTogglePin = viewModel::toggleChatPin,
            onClearChat = {},
            onUnblockContact = { viewModel.unblockContact(viewModel.contactJid) },
            onBlockContact = { viewModel.blockContact(viewModel.contactJid) },
            onToggleMute = {
                viewModel.xmppManager.updateConversationControl(
                    viewModel.contactJid, true, !control.muteNotifications, control.muteMessages,
                )
            },
            onLeaveGroup = { viewModel.leaveRoom { left -> if (left) onOpenRoster() } },
            canEditGroup = true,
            onEditGroup = onOpenRoomConfig,
            onChatSettings = onOpenRoomProfile,
        )
    }
}

/** The nicknames of the occupants typing in the room, under the messages. */
@Composable
private fun RoomTypingLine(viewModel: ChatViewModel) {
    val typing by viewModel.roomTypingNicknames.collectAsState()
    if (typing.isNotEmpty()) {
        Text(
            typing.joinToString(", ") + " …",
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}

/**
 * In place of the composer while the user is not in the room (a saved room opened from the
 * roster, or after leaving): joins with the suggested nickname and shows why a join failed. This
 * screen stays when the join lands in its own room, so what the join brings (the entrance cards)
 * stays with it; another room's chat is opened.
 */
@Composable
private fun RoomJoinBar(viewModel: ChatViewModel, onOpenChat: (String, Boolean) -> Unit) {
    val joining by viewModel.joiningLinkedRoom.collectAsState()
    val error by viewModel.linkedRoomJoinError.collectAsState()
    Column(Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        // Disabled while joiningLinkedRoom holds a value, so a second join cannot start while one
        // is running.
        Button(
            onClick = { viewModel.joinLinkedRoom(viewModel.contactJid, viewModel.suggestedRoomNickname(), null) { joined -> if (!joined.equals(viewModel.contactJid, ignoreCase = true)) onOpenChat(joined, true) } },
            enabled = joining == null,
        ) {
            JoinChatIcon()
            Box(Modifier.padding(start = 8.dp)) { JoinChatNowText() }
        }
    }
}

/**
 * The picked images before sending; a single image can be sent as view-once, which the recipient
 * can open one time.
 */
@Composable
private fun ImageSendPreview(viewModel: ChatViewModel, files: List<File>, modifier: Modifier, onClose: () -> Unit) {
    // Keyed on the file list, so every new pick starts with view-once off.
    var viewOnce by remember(files) { mutableStateOf(false) }
    Column(modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        // The switch only appears for exactly one image. With more images viewOnce stays false and
        // all of them are sent as files.
        if (files.size == 1) {
            ListItem(
                headlineContent = { viewOnceTitleText() },
                supportingContent = { viewOnceSummaryText() },
                leadingContent = { viewOnceSummaryIcon() },
                trailingContent = { Switch(checked = viewOnce, onCheckedChange = { viewOnce = it }) },
            )
        }
        Box(Modifier.weight(1f)) {
            MultiImageSendPreviewLayout(
                files = files,
                onSend = { picked ->
                    onClose()
                    if (viewOnce) viewModel.sendViewOnceImage(picked.first()) {} else viewModel.sendFiles(picked)
                },
                onCancel = onClose,
            )
        }
    }
}

/** The composer while a voice note records: its time and level, pause or resume, cancel and send. */
@Composable
private fun VoiceComposer(viewModel: ChatViewModel, voiceRecorder: VoiceRecorder, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept as a MutableState rather than a delegate so the same state object can be handed to
    // sendVoiceRecording.
    val busy = remember { mutableStateOf(false) }
    var elapsed by remember { mutableStateOf(0L) }
    var paused by remember { mutableStateOf(false) }
    var samples by remember { mutableStateOf(emptyList<Int>()) }
    // Ticks every 100 ms and counts elapsed time from the ticks, not from the recorder's clock,
    // only while the recorder is not paused. samples keeps the last 40 amplitude readings: after 5
    // s there have been 50 ticks and the first 10 are dropped.
    LaunchedEffect(voiceRecorder) {
        while (true) {
            delay(100)
            if (!voiceRecorder.isPaused()) {
                elapsed += 100
                samples = (samples + voiceRecorder.maxAmplitude()).takeLast(40)
            }
        }
    }
    VoiceRecordingBar(
        durationMillis = elapsed,
        samples = samples,
        isPaused = paused,
        onPauseResume = {
            if (voiceRecorder.isPaused()) voiceRecorder.resume() else voiceRecorder.pause()
            paused = voiceRecorder.isPaused()
        },
        onCancel = { cancelVoiceRecording(voiceRecorder); onClose() },
        onSend = {
            if (!busy.value) {
                // busy is set before the coroutine starts, so a second tap during the send does
                // nothing. onClose runs after sendVoiceRecording returns.
                busy.value = true
                scope.launch { sendVoiceRecording(viewModel, context, voiceRecorder, busy); onClose() }
            }
        },
    )
}

/**
 * The 1:1 top bar actions: in-chat search, the conversation's encryption lock for direct chats,
 * and the room options or contact details.
 */
@Composable
private fun ConversationTopBarActions(
    viewModel: ChatViewModel,
    direct: Boolean,
    sendMode: biz.selvitia.app.features.security.control.ConversationSendMode?,
    onSearch: () -> Unit,
    onEncryption: () -> Unit,
    onOpenRoomConfig: () -> Unit,
    onOpenContactDetails: (String) -> Unit,
) {
    IconButton(onClick = onSearch) {
        Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
    }
    // Only direct chats show the lock. A room's private chat has none.
    if (direct) {
        ConversationEncryptionLock(sendMode, onEncryption)
    }
    // Room and private room chats stop at the info button, which opens the room settings. Only
    // direct chats reach the menu below.
    if (viewModel.isGroupChat || viewModel.isMucPrivateChat) {
        IconButton(onClick = onOpenRoomConfig) {
            Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.chat_more_options))
        }
        return
    }
    // A direct chat's menu: its settings are the contact's details.
    var menuOpen by remember { mutableStateOf(false) }
    val pinned by viewModel.pinnedJids.collectAsState()
    var peerBlocked by remember { mutableStateOf(false) }
    var muted by remember { mutableStateOf(false) }
    // Read each time the menu opens, so it shows the block list and mute as they are now.
    LaunchedEffect(menuOpen) {
        if (menuOpen) {
            muted = viewModel.isNotificationsMuted()
            peerBlocked = viewModel.isPeerBlocked()
        }
    }
    IconButton(onClick = { menuOpen = true }) {
        Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.chat_more_options))
    }
    ChatOverflowMenu(
        expanded = menuOpen,
        isPinned = pinned.any { it.equals(viewModel.contactJid, ignoreCase = true) },
        isGroup = false,
        canClearChat = false,
        isBlocked = peerBlocked,
        isMuted = muted,
        onDismiss = { menuOpen = false },
        onTogglePin = viewModel::toggleChatPin,
        onClearChat = {},
        onUnblockContact = { viewModel.unblockUser(viewModel.contactJid); peerBlocked = false },
        onBlockContact = { viewModel.blockUser(viewModel.contactJid); peerBlocked = true },
        onToggleMute = { muted = !muted; viewModel.setNotificationsMuted(muted) },
        onLeaveGroup = {},
        onChatSettings = { onOpenContactDetails(viewModel.contactJid) },
    )
}

/** The in-chat search field with the match count and the older/newer steps. */
@Composable
private fun ConversationSearchBar(viewModel: ChatViewModel, query: String, onQueryChange: (String) -> Unit) {
    val count by viewModel.archiveSearchCount.collectAsState()
    val position by viewModel.archiveSearchPosition.collectAsState()
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.weight(1f),
            singleLine = true,
            placeholder = { Text(stringResource(R.string.search)) },
        )
        // position is zero-based, so the third of seven matches shows as 3/7. No matches shows a
        // plain 0.
        Text(if (count > 0) "${position + 1}/$count" else "0", modifier = Modifier.padding(horizontal = 4.dp))
        // Older and newer move through the matches in the view model, and the counter above
        // follows its position flow.
        IconButton(onClick = { viewModel.moveArchiveSearch(newer = false) }) { ArchiveSearchOlder() }
        IconButton(onClick = { viewModel.moveArchiveSearch(newer = true) }) { ArchiveSearchNewer() }
    }
}

/**
 * One message: the forward and reply headers, the text, its media, a view-once card, the delivery
 * status of the user's own messages with a retry once sending failed, the reactions strip, and
 * the message menu on a long press.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ConversationMessageRow(
    item: MessageUiModel,
    viewModel: ChatViewModel,
    reaction: MessageReaction?,
    reactionLoading: Boolean,
    menuOpen: Boolean,
    onOpenMenu: () -> Unit,
    onDismissMenu: () -> Unit,
    onMoreReactions: () -> Unit,
    onDelete: () -> Unit,
    onOpenViewOnce: () -> Unit,
    onOpenParticipant: (String) -> Unit,
    onOpenChat: (String, Boolean) -> Unit,
    onOpenContactDetails: (String) -> Unit,
    distinctionReviewCatalog: DistinctionIq?,
    onOpenDistinctionReview: (String) -> Unit,
) {
    val message = item.message
    val context = LocalContext.current
    // A non-null asset marks the message as view-once here. It shows the card and makes the menu's
    // primary action open the viewer. It is parsed again only when the raw XML changes.
    val viewOnceAsset = remember(message.rawXml) { ProtectedMessage.asset(message.rawXml) }
    // In rooms, a tap on another occupant's message opens that occupant as room/nickname. Own
    // messages, messages with no nickname and direct chats do nothing.
    val onClick = {
        if (viewModel.isGroupChat && !message.isSentByMe) {
            message.senderNickname?.let { onOpenParticipant("${viewModel.contactJid}/$it") }
        }
    }
    // A sealed direct message is stored with a placeholder: its text is what the verified read opens.
    // The read is run again when the row's controls move (it leaves the outbox, a read marker, edit or
    // reaction for it arrives), as the read is what projects them onto the row.
    val controls by remember(message.ownerJid, message.contactJid, message.id, message.isEncrypted) {
        // Unencrypted rows use a constant flow, so the read below is never re-run for them.
        if (message.isEncrypted) viewModel.xmppManager.encryptedControlVersion(message.ownerJid, message.contactJid, message.id) else flowOf(0L)
    }.collectAsState(0L)
    // Encrypted room messages are not read here and keep their stored body. The value stays null
    // until a read finishes, so the stored placeholder shows in the meantime.
    val sealedText by produceState<String?>(null, message.id, message.isEncrypted, message.isEdited, controls) {
        if (message.isEncrypted && !message.isGroupChat) {
            value = try {
                viewModel.xmppManager.readEncryptedMessage(message.ownerJid, message.contactJid, message.id).body
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown, so a key change or the row leaving the list stops the
                // read instead of producing a null body. Any other failure falls back to the
                // stored body.
                throw cancelled
            } catch (_: Exception) {
                null
            }
        }
    }
    // The opened text wins over the stored body, which is what every check below (media match,
    // menu flags, copy) uses.
    val body = sealedText ?: message.body
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
        contentAlignment = if (message.isSentByMe) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Column(
            Modifier
                .widthIn(max = 320.dp)
                .background(
                    if (message.isSentByMe) MaterialTheme.colorScheme.primaryContainer
                    else MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp),
                )
                .combinedClickable(onClick = onClick, onLongClick = onOpenMenu)
                .padding(horizontal = 10.dp, vertical = 6.dp),
        ) {
            // Only another occupant's room message with a nickname that is not blank gets a name
            // line.
            if (viewModel.isGroupChat && !message.isSentByMe && !message.senderNickname.isNullOrBlank()) {
                Text(
                    message.senderNickname.orEmpty(),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            ForwardedMessageHeader(message.rawXml, MaterialTheme.colorScheme.onSurfaceVariant)
            // Example: a nickname and a body show as "nick: body". A missing nickname leaves only
            // the body, and a blank body shows no line at all.
            if (!message.replyToBody.isNullOrBlank()) {
                Text(
                    listOfNotNull(message.replyToNickname, message.replyToBody).joinToString(": "),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (viewOnceAsset != null) {
                ViewOnceCard(message.isSentByMe, message.viewOnceOpened, onClick = onOpenViewOnce)
            }
            // Images load inline up to 300 dp wide. Other media show the last path segment of
            // their URL, or the whole URL when there is none.
            item.mediaItems.forEach { media ->
                if (media.type == MessageMediaExtractor.MediaType.IMAGE) {
                    AsyncImage(
                        model = media.url,
                        contentDescription = null,
                        modifier = Modifier.widthIn(max = 300.dp).padding(vertical = 2.dp),
                    )
                } else {
                    Text(
                        Uri.parse(media.url).lastPathSegment ?: media.url,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            // A message that is only its media link shows the media alone. A registration notice
            // shows as its card; other bodies (public posts, room and contact links) through the
            // first commit's rich text, and a message's action buttons under it.
            if (body.isNotBlank() && item.mediaItems.none { it.url == body.trim() }) {
                // Parsed again only when the body changes, including when the opened text replaces
                // the placeholder.
                val registration = remember(body) { RegistrationNotice.parse(body) }
                if (registration != null) {
                    RegistrationNoticeCard(registration)
                } else {
                    RichContentText(
                        body, viewModel.xmppManager, onJoinRoom = { room -> onOpenChat(room, true) },
                        onViewProfile = onOpenContactDetails, onClick = onClick, onLongClick = onOpenMenu,
                    )
                }
            }
            // Action buttons render after the body for every message. Sending text from a button
            // opens the given room as a chat.
            MessageActionButtons(message, viewModel.xmppManager, onSendText = { room -> onOpenChat(room, true) })
            val reviewId = remember(message.rawXml) { pendingDistinctionReviewId(message.rawXml) }
            // Needs all of these: a pending review id in the message, a message from someone else,
            // a loaded catalog that allows reviewing, and the id still among its pending entries.
            // A settled request loses its button when the catalog changes.
            if (reviewId != null && !message.isSentByMe && distinctionReviewCatalog?.canReview == true &&
                distinctionReviewCatalog.pending.any { it.id == reviewId }
            ) {
                TextButton(onClick = DistinctionReviewAction(onOpenDistinctionReview, reviewId)) {
                    Text(stringResource(R.string.distinction_open_review))
                }
            }
            if (message.isSentByMe) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The status enum's name in lower case fills the label, so FAILED shows as
                    // failed with a retry button beside it.
                    Text(
                        stringResource(R.string.status_label, message.status.name.lowercase(Locale.ROOT)),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    if (message.status == MessageStatus.FAILED) {
                        TextButton(onClick = { viewModel.retryOutgoingMessage(message) }) { renderRetryButton() }
                    }
                }
            }
            // A reaction with no counts shows no strip. Participant details can only be loaded in
            // rooms, and direct chats pass null.
            if (reaction != null && reaction.counts.isNotEmpty()) {
                MessageReactionStrip(
                    reaction = reaction,
                    readOnly = false,
                    onReactionSelected = { emoji -> viewModel.reactions.react(message, emoji) },
                    onLoadParticipants = if (viewModel.isGroupChat) ({ viewModel.reactions.details(message) }) else null,
                )
            }
        }
        // The edit and copy flags use the opened body, so a sealed message with text can be edited
        // and copied. Edit passes a copy carrying the opened text, so the editor starts from
        // readable text rather than the stored placeholder.
        MessageActionMenu(
            isVisible = menuOpen,
            reaction = reaction,
            isLoading = reactionLoading,
            onReactionSelected = { emoji -> onDismissMenu(); viewModel.reactions.react(message, emoji) },
            onMoreReactions = onMoreReactions,
            canDelete = true,
            showEdit = message.isSentByMe && !message.isRetracted && body.isNotBlank(),
            showCopy = body.isNotBlank(),
            onCopy = {
                onDismissMenu()
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, body))
            },
            showReport = false,
            showShare = !message.isRetracted,
            onDismiss = onDismissMenu,
            onPrimary = { onDismissMenu(); if (viewOnceAsset != null) onOpenViewOnce() },
            showReply = !message.isRetracted,
            onReply = { onDismissMenu(); viewModel.setReplyingTo(message) },
            showPin = false,
            onPin = onDismissMenu,
            onDetails = onDismissMenu,
            onDelete = onDelete,
            onEdit = { onDismissMenu(); viewModel.startEditing(sealedText?.let { message.copy(body = it) } ?: message) },
            onReport = onDismissMenu,
            onShare = { onDismissMenu(); viewModel.beginForwarding(message) },
            mediaItems = emptyList(),
            onMediaItemSelected = {},
        )
    }
}

/**
 * Remove asks where: the user's own sent messages can be retracted for everyone, and a room's
 * moderator retracts another occupant's message for everyone; any message can be removed from
 * this device only.
 */
@Composable
private fun ConversationDeleteDialog(viewModel: ChatViewModel, message: ChatMessage, onDismiss: () -> Unit) {
    val directory by viewModel.roomDirectory.collectAsState()
    // Moderation needs a room, a message from someone else and the user's directory role being
    // exactly the string moderator.
    val moderates = viewModel.isGroupChat && !message.isSentByMe && directory.currentUserRole == "moderator"
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.global_remove)) },
        confirmButton = {
            if (message.isSentByMe && message.stanzaId != null) {
                TextButton(onClick = { onDismiss(); viewModel.retractOwnMessage(message) }) {
                    Text(stringResource(R.string.delete_for_everyone))
                }
            } else if (moderates && message.stanzaId != null) {
                // ModerateDeleteAction is built from the view model and then called with the
                // message after the dialog closes.
                TextButton(onClick = { onDismiss(); ModerateDeleteAction(viewModel)(message) }) {
                    Text(stringResource(R.string.delete_for_everyone))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = { onDismiss(); viewModel.deleteLocalMessage(message) }) {
                Text(stringResource(R.string.global_remove))
            }
        },
    )
}

/**
 * A server admin's entries in a conversation: a designed post with action buttons sent into this
 * chat (the first commit's MessageActionComposer, which sends through sendActionPost when no
 * onPublish is given) and the chat's ad-hoc commands (XEP-0050).
 */
@Composable
private fun AdminConversationActions(viewModel: ChatViewModel, onOpenAdminCommands: (String) -> Unit) {
    val isServerAdmin by viewModel.isServerAdmin.collectAsState()
    // Non-admins get nothing: the early return skips both buttons and the composer.
    if (!isServerAdmin) return
    var composing by remember { mutableStateOf(false) }
    IconButton(onClick = { composing = true }) {
        Icon(Icons.Filled.Campaign, contentDescription = stringResource(R.string.ann_compose_post))
    }
    IconButton(onClick = { onOpenAdminCommands(viewModel.contactJid) }) {
        Icon(Icons.Filled.Terminal, contentDescription = stringResource(R.string.cap_adhoc_commands))
    }
    // The composer closes on a successful send and on dismissal, both through the same flag.
    if (composing) {
        MessageActionComposer(
            viewModel.xmppManager, viewModel.contactJid, viewModel.isGroupChat,
            onSent = { composing = false }, onDismiss = { composing = false },
        )
    }
}
